/*
 * Renders each string as a centered row with a fixed 40dp height. The fixed height gives the
 * scrolling picker evenly spaced rows.
 */
package com.example.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * RecipeAlertDialog 的滚动选择列表, 每项一行文字。
 * 行高固定 40dp, 选中的是中间一行。
 */
public class PopListAdapter extends ArrayAdapter<String> {

    public PopListAdapter(Context context, String[] data) {
        super(context, android.R.layout.simple_list_item_1, data);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView tv = (TextView) super.getView(i, view, viewGroup);
        // 40dp is converted to pixels for the current density, for example 80px at density 2.0.
        // New AbsListView params are set on every call, replacing whatever height the row layout
        // had.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getContext().getResources().getDisplayMetrics());
        tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        tv.setGravity(Gravity.CENTER);
        return tv;
    }
}
