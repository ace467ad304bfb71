/*
 * Shows each string as one centered cell with teal text on a pale background. The platform's
 * simple_list_item_1 row does the inflating and binding.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 药友圈顶部的症状标签, 每个标签一格。
 */
public class FriendsSubSymptomsAdapter extends ArrayAdapter<String> {

    public FriendsSubSymptomsAdapter(Context context, List<String> data) {
        super(context, android.R.layout.simple_list_item_1, data);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The base class binds getItem(i) into a new or recycled row, so the cast relies on that
        // layout being a single TextView.
        TextView tv = (TextView) super.getView(i, view, viewGroup);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#01DBCB"));
        tv.setBackgroundColor(Color.parseColor("#D3F8F6"));
        return tv;
    }
}
