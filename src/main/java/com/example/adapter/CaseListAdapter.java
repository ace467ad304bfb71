/*
 * Feeds a ListView one row per CaseBean in data, with the row count taken from the list size (0
 * when the list is null). Each row shows the same symptom label built in code, and data sets only
 * how many rows there are. getView inflates item_list_drugs only when no recycled view is passed
 * in, looks up the row's four child views, and refills the symptom container with a new TextView
 * on every bind.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dome.CaseBean;
import com.example.zhyx.R;

import java.util.List;

/**
 * @Class  CaseListAdapter
 */
public class CaseListAdapter extends BaseAdapter {

    /**
     * 自定义一个数据载体
     */
    private List<CaseBean> data;

    /**
     * 上下文对象管理视图
     */
    private Context context;

    /**
     * 加载器
     */
    private LayoutInflater inflater;

    /**
     * 构造方法用于绑定上下文和数据
     *
     * @param context
     * @param data
     */
    public CaseListAdapter(Context context, List<CaseBean> data) {

        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than the CaseBean at that
        // index.
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        // The framework passes a previously returned row as v when it can, so inflation happens
        // only for the first few visible rows.
        if (v == null) {
            inflater = LayoutInflater.from(context);
            v = inflater.inflate(R.layout.item_list_drugs, null);
        }
        TextView tvImageUrl = (TextView) v.findViewById(R.id.case_drug_name);
        LinearLayout symptomList = (LinearLayout) v.findViewById(R.id.case_symptom_list);
        ImageView iv = (ImageView)v.findViewById(R.id.image_case);
        TextView remark = (TextView) v.findViewById(R.id.remark);
        // A new TextView is created on every bind. The removeAllViews call below keeps recycled
        // rows from collecting one extra label per scroll.
        TextView tv=new TextView(context);
        // Width and height wrap the text. The weight of 1 lets the label share any spare width in
        // the horizontal container, and the gravity centres it vertically.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        tv.setLayoutParams(layoutParams);
        tv.setTextSize(12);
        tv.setText("头晕");
        tv.setTextColor(Color.parseColor("#01DBCB"));
        tv.setBackgroundColor(Color.parseColor("#D3F8F6"));
        // A recycled row still holds its earlier label: it shows only this bind's.
        symptomList.removeAllViews();
        symptomList.addView(tv);


        return v;
    }
}
