/*
 * Shows drug names as grid cells, each with a visible close button. Tapping close removes that
 * name and installs a fresh adapter built from the shorter array on the same grid, so the grid
 * redraws from scratch. The adapter keeps two copies of the names: an array read for display and a
 * list edited on removal.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zhyx.R;

import java.util.ArrayList;
import java.util.List;

public class PopRemidingGridAdapter extends BaseAdapter {
    private Context context = null;
    private GridView grid = null;
    private String[] data = null;
    private List<String> datas = null;
    private LayoutInflater inflater = null;


    /**
     * 初始化,得到控件的内容
     * @param c 上下文
     * @param d 内容
     */
    public PopRemidingGridAdapter(Context c, String[] d, GridView g) {
        context = c;
        grid = g;
        data = d;
        // A mutable copy of the names, so one entry can be removed by index before the array is
        // regenerated.
        datas = new ArrayList<>();
        if (data != null) {
            for (int i =0;i<d.length;i++) {
                datas.add(d[i]);
            }
        }

    }

    @Override
    public int getCount() {
        return data != null ? data.length : 0;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Captures the cell's position for the listeners below.
        final int num = i;
        if (view == null) {
            inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_pop_remid,null);
        }
        TextView tv = (TextView) view.findViewById(R.id.item_grid_pop_drug_name);
        final LinearLayout close = (LinearLayout) view.findViewById(R.id.close_btn);
        close.setVisibility(View.VISIBLE);
        tv.setText(data[i]);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // remove(int) removes by index, not by value. Example: names {A, B, C} with close
                // tapped on position 1 leave {A, C}, and a new adapter is installed.
                datas.remove(num);
                data = datas.toArray(new String[datas.size()]);
                grid.setAdapter(new PopRemidingGridAdapter(context,data,grid));
            }
        });
        // A long press installs the same close handler again and returns true to consume the
        // press.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        datas.remove(num);
                        data = datas.toArray(new String[datas.size()]);
                        grid.setAdapter(new PopRemidingGridAdapter(context,data,grid));
                    }
                });
                return true;
            }
        });
        return view;
    }
}
