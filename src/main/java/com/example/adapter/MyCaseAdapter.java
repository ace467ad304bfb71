/*
 * Shows one CaseBean per row: the disease name, an image loaded from the case's URL and a remark.
 * It also builds a strip of symptom labels in code each time a row is bound. The row's symptom
 * container is cleared before refilling, so recycled rows show only their own case's symptoms.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dome.CaseBean;
import com.example.views.HTTPImageView;
import com.example.zhyx.R;

import java.util.List;

public class MyCaseAdapter extends BaseAdapter {
    private Context context = null;
    private List<CaseBean> data = null;
    private LayoutInflater inflater = null;


    /**
     * 初始化,得到控件的内容
     * @param c 上下文
     * @param d 内容
     */
    public MyCaseAdapter(Context c, List<CaseBean> d) {
        context = c;
        data = d;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public Object getItem(int i) {
        // Returns the CaseBean itself, unlike the position-returning adapters beside it.
        return data != null ? data.get(i) : null;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_case,null);
        }
        final TextView dname = (TextView) view.findViewById(R.id.case_drug_name);
        //症状
        final LinearLayout symptom = (LinearLayout) view.findViewById(R.id.case_symptom_list);
        //图片
        final HTTPImageView image = (HTTPImageView)view.findViewById(R.id.image_case);
        //备注
        final TextView remark = (TextView)view.findViewById(R.id.remark);



        // The same list entry is fetched once per field; position i indexes both the list and the
        // row.
        dname.setText(data.get(i).getDisease());
        image.setImageURL(data.get(i).getUrlImage());
        remark.setText(data.get(i).getRemark());

        String[] symptoms = data.get(i).getSymptoms();

            // Clearing first keeps a recycled row from stacking the previous case's labels on top
            // of the new ones.
            symptom.removeAllViews();
            // One params object is shared by all labels. Each pass sets the same 20/10 margins, so
            // every label ends up with identical spacing.
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            // Example: symptoms {"cough", "fever"} adds two teal-on-pale labels in that order.
            for (int j = 0;j<symptoms.length;j++){
                TextView textView = new TextView(context);
                layoutParams.setMargins(20,10,20,10);
                textView.setTextSize(14);
                textView.setBackgroundColor(Color.parseColor("#D3F8F6"));
                Log.e("++++++++++++++++++++++","第"+i+"个");
                textView.setText(symptoms[j]);
                textView.setTextColor(Color.parseColor("#01DBCB"));
                textView.setLayoutParams(layoutParams);
                textView.setPadding(20,10,20,10);
                symptom.addView(textView);
            }


        return view;
    }
}
