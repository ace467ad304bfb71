/*
 * Shows one grid cell per MedicineTimeBean, holding its drug name, usage and dinner text. Tapped
 * cells are dimmed to half opacity and their positions are remembered. The constructor copies the
 * beans into three parallel arrays; a null or empty list leaves them null, which gives zero cells.
 * getView redraws each cell's dimming from the remembered positions.
 */
package com.example.adapter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.dome.DrugBox2RemidingInfo;
import com.example.dome.MedicineTimeBean;
import com.example.zhyx.R;

import java.util.ArrayList;
import java.util.List;

public class MedicineTimeGridAdapter extends BaseAdapter {
    private Context context = null;
    private String[] drugName = null;
    private String[] usage = null;
    private String[] dinner = null;
    private TextView eatEndBtn = null;
    private PendingIntent pendingIntent = null;
    private AlarmManager alarmManager;
    /**
     * Filled with "0" to "n-1", where n is the size of the DrugBox2RemidingInfo instance when the
     * adapter is built.
     */
    private List<String> num = new ArrayList<>();
    /**
     * Positions already tapped; the same position is added again on each further tap.
     */
    private List<Integer> taken = new ArrayList<>();//已点过的格子


    public MedicineTimeGridAdapter(Context context, List<MedicineTimeBean> datas, TextView eatEndBtn) {
        this.context = context;
        this.eatEndBtn = eatEndBtn;
        int i = 0;
        for (i=0;i<DrugBox2RemidingInfo.getInstance().size();i++){
            num.add(String.valueOf(i));
        }

        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // The bean list is walked in order, so cell k shows the k-th bean.
        if (datas != null && datas.size() > 0) {
            int size = datas.size();
            Log.e("sdfsdfsafa", "MedicineTimeGridAdapter: ");
            drugName = new String[size];
            usage = new String[size];
            dinner = new String[size];
            i = 0;
            for (MedicineTimeBean bean: datas) {
                drugName[i] = bean.getDrugName();
                Log.e("药品名", ": "+ drugName[i]);
                usage[i] = bean.getUsage();
                dinner[i] = bean.getDinner();
                i++;
            }
        }
    }

    @Override
    public int getCount() {
        // Zero when the constructor received no beans.
        return drugName != null ? drugName.length : 0;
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
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.medicine_time_grid_item, null);
        }
        if (drugName != null && usage != null && dinner != null) {
            TextView drugNameTv = (TextView) view.findViewById(R.id.drug_name_tv);
            TextView usageTv = (TextView) view.findViewById(R.id.usage_tv);
            TextView dinnerTv = (TextView) view.findViewById(R.id.dinner_tv);
            drugNameTv.setText(drugName[i]);
            usageTv.setText(usage[i]);
            dinnerTv.setText(dinner[i]);
        }
        // Alpha is set on every bind so that a recycled view does not keep another position's
        // dimming.
        view.setAlpha(taken.contains(i) ? 0.5f : 1f);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dims at once and records the position, so the dimming survives when the view is
                // scrolled away and rebound.
                view.setAlpha(0.5f);
                taken.add(i);
            }
        });
        return view;
    }
}
