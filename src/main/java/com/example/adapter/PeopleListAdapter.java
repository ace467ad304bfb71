/*
 * Lists names one per row. A click listener installed on the given ListView sends the tapped name
 * back as the activity's result and closes that activity.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 服药人列表, 每人一行。点击一行把姓名返回给 DrugRemindingActivity (resultCode 8, "name")。
 */
public class PeopleListAdapter extends ArrayAdapter<String> {

    public PeopleListAdapter(Context context, String[] data, final AppCompatActivity who, ListView listView) {
        // A null array becomes an empty one, so the list shows no rows instead of failing.
        super(context, android.R.layout.simple_list_item_1, data != null ? data : new String[0]);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                intent.putExtra("name", getItem(i));
                // The caller must check for result code 8 and read the name under "name".
                who.setResult(8, intent);
                who.finish();
            }
        });
    }
}
