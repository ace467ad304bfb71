package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 服药人列表, 每人一行。点击一行把姓名返回给 DrugRemindingActivity (resultCode 8, "name")。
 */
public class PeopleListAdapter extends BaseAdapter {
    private Context context;
    private String[] data;

    public PeopleListAdapter(Context context, String[] data, final AppCompatActivity who, ListView listView) {
        this.context = context;
        this.data = data;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                intent.putExtra("name", PeopleListAdapter.this.data[i]);
                who.setResult(8, intent);
                who.finish();
            }
        });
    }

    @Override
    public int getCount() {
        return data != null ? data.length : 0;
    }

    @Override
    public Object getItem(int i) {
        return data[i];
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
            tv.setTextSize(16);
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setPadding(30, 30, 30, 30);
        }
        tv.setText(data[i]);
        return tv;
    }
}
