package com.example.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 药友圈顶部的症状标签, 每个标签一格。
 */
public class FriendsSubSymptomsAdapter extends BaseAdapter {
    private Context context;
    private List<String> data;

    public FriendsSubSymptomsAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView tv = (TextView) view;
        if (tv == null) {
            tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(14);
            tv.setTextColor(Color.parseColor("#01DBCB"));
            tv.setBackgroundColor(Color.parseColor("#D3F8F6"));
            tv.setPadding(20, 10, 20, 10);
        }
        tv.setText(data.get(i));
        return tv;
    }
}
