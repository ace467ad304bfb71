/*
 * Lists people's names in a row of cells. The first cell is highlighted with larger teal text, a
 * visible background image and a 20-unit left margin. The last cell gets a 20-unit right margin.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.util.Utils;
import com.example.zhyx.R;

public class MyCasePeopleAdapteer extends BaseAdapter {
    private Context context = null;

    private String[] data = null;
    private LayoutInflater inflater = null;


    /**
     * 初始化,得到控件的内容
     * @param c 上下文
     * @param d 内容
     */
    public MyCasePeopleAdapteer(Context c, String[] d) {
        context = c;
        if (d != null) {
            data = d;
        } else {
            // A null array becomes one empty string, so the adapter still shows a single empty
            // cell.
            data = new String[]{""};
        }
    }

    @Override
    public int getCount() {
        return data != null ? data.length : 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public Object getItem(int i) {
        // Returns the name string at that position.
        return data != null ? data[i] : null;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_people_my_case,null);
        }
        final TextView people = (TextView) view.findViewById(R.id.item_people_mycase);
        final ImageView imgg = (ImageView) view.findViewById(R.id.background_btn);

        people.setText(data[i]);
        Log.e("DATAARRAY",i+": "+data[i]);
        // Example: with three names, position 0 gets the highlight and left margin, and position 2
        // gets the right margin. With one name, both branches run on the same cell.
        if (i == 0){
            Utils.setMargins(people,20,0,0,0);
            Utils.setMargins(imgg,20,0,0,0);
            people.setTextSize(18);
            people.setTextColor(Color.parseColor("#01DBCB"));
            imgg.setVisibility(View.VISIBLE);
        }
        if (i == data.length-1){
            Utils.setMargins(people,0,0,20,0);
            Utils.setMargins(imgg,0,0,20,0);
        }
        return view;
    }
}
