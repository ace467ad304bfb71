/*
 * Shows each selected symptom string with a close button that removes it. The adapter keeps the
 * caller's list object itself, so a removal changes that list, and it also keeps an array copy
 * that getCount and getView read. Each removal rebuilds the grid by setting a fresh adapter on it.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zhyx.R;

import java.util.List;

public class SelectedSymptomAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String> datas;
    private String[] data;
    private Context context;
    private GridView gv;

    public SelectedSymptomAdapter(Context context, List<String> datas, GridView gv){
        this.context=context;
        this.gv = gv;
        this.datas = datas;
        // Snapshot used for counting and binding; it changes only in the removal handler.
        this.data = datas.toArray(new String[datas.size()]);
    }

    @Override
    public int getCount() {
        return data==null?0:data.length;
    }

    @Override
    public Object getItem(int i) {
        return data==null?null:data[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null){
            inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_selected_symptom,null);
        }
        TextView item = (TextView) view.findViewById(R.id.symptom_item);
        ImageView close = (ImageView) view.findViewById(R.id.close_bbtn);
        item.setText(data[i]);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove(int) deletes by index, not by value. Worked case: for [a, b, c], closing
                // b (i = 1) leaves [a, c], and the new adapter then rebinds a at 0 and c at 1, so
                // every close button captures a current index again.
                datas.remove(i);
                data = datas.toArray(new String[datas.size()]);
                gv.setAdapter(new SelectedSymptomAdapter(context,datas,gv));
            }
        });
        return view;
    }
}
