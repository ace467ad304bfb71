/*
 * Lists the strings in data one per row and, when a row's text or its container is tapped, opens a
 * dialog holding a grid of the data2 strings. The same data2 array backs that dialog for every
 * row, and the tapped position is not passed on, so every row opens the same choices. The adapter
 * itself is the click listener and routes taps by view id.
 */
package com.example.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zhyx.R;

public class RemindingListDataAdapter extends BaseAdapter  implements View.OnClickListener{

    private LayoutInflater inflater;
    private String[] data;
    private String[] data2;
    private LinearLayout item_remid_click;
    private Context context;

    public RemindingListDataAdapter(Context context, String[] data, String[] data2) {
        this.data = data;
        this.data2 = data2;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.length;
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_remiding, null);
        }
        // Reassigned on every bind, so this field holds only the container of the row bound last.
        item_remid_click = (LinearLayout) view.findViewById(R.id.item_remid_click);
        TextView it = (TextView) view.findViewById(R.id.item_remid_tv);
        it.setText(data[i]);
        it.setOnClickListener(this);
        item_remid_click.setOnClickListener(this);
        return view;
    }

    public void skip() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View mview = LayoutInflater.from(context).inflate(R.layout.pop_remiding, null);
        builder.setView(mview);
        // show() creates and displays the dialog, so its window exists at this point and the
        // wrap-content size set below applies to the visible dialog.
        AlertDialog dialog = builder.show();
        GridView grid = (GridView) mview.findViewById(R.id.pop_remid_grid);

        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        w.setAttributes(lp);
        grid.setAdapter(new PopRemidingGridAdapter(context, data2, grid));
    }

    @Override
    public void onClick(View view) {
        // Both ids open the same dialog; taps on views with any other id do nothing.
        switch (view.getId()) {
            case R.id.item_remid_click:
                skip();
                break;
            case R.id.item_remid_tv:
                skip();
                break;
        }
    }
}
