/*
 * Binds one row per medicine record to the recipe list and keeps two shared singleton lists in
 * step with what each row shows. The constructor copies each record's fields into parallel arrays
 * indexed by list position. getView fills a row from those arrays, stores a MedicineRecordBean for
 * that position in MedicineRecordBeanInfo, and copies the same texts plus the remarks field into
 * the DrugBoxBean at that position in DrugBox2RemidingInfo. Tapping a selectable field opens a
 * RecipeAlertDialog of choices, and the picked entry updates both the row and that DrugBoxBean.
 * Edits to the remarks field reach the same DrugBoxBean through a TextWatcher kept in the field's
 * tag.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dome.DrugBox2RemidingInfo;
import com.example.dome.DrugBoxBean;
import com.example.dome.MedicineRecordBean;
import com.example.dome.MedicineRecordBeanInfo;
import com.example.views.RecipeAlertDialog;
import com.example.zhyx.R;

import java.util.Iterator;
import java.util.List;

public class RecipeListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context=null;
    /**
     * Parallel arrays: index i of each holds the matching field of the i-th record given to the
     * constructor, so all five have the same length and getCount reads only drugName's.
     */
    private String[] drugName=null;
    private String[] usageTime=null;
    private String[] dinner=null;
    private String[] dosage=null;
    private String[] usage=null;
    /**
     * These are reassigned on every getView call, so they point at the row bound last, not at any
     * fixed row; the click handlers below write through their own view argument instead.
     */
    private TextView drugNameTv=null;
    private TextView usageTimeTv=null;
    private TextView dinnerTv=null;
    private TextView dosageTv=null;
    private TextView usageTv=null;
    private EditText identifying_code;

    /**
     * Copies the list once, in iteration order, so later changes to datas do not show in the rows;
     * an empty list gives arrays of length 0 and a count of 0.
     */
    public RecipeListAdapter(Context context, List<MedicineRecordBean> datas) {
        this.context=context;
        int length=datas.size();
        drugName=new String[length];
        usageTime= new String[length];
        dinner=new String[length];
        dosage=new String[length];
        usage=new String[length];
        int  i=0;
        for(Iterator<MedicineRecordBean> iterator=datas.iterator();iterator.hasNext();){
            MedicineRecordBean bean=iterator.next();
            drugName[i]=bean.getDrugName();
            usageTime[i]=bean.getUsageTime();
            dinner[i]=bean.getDinner();
            dosage[i]=bean.getDosage();
            usage[i]=bean.getUsage();
            i++;
        }
    }

    private static int itemNum;
    @Override
    public int getCount() {
        return drugName==null?0:drugName.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a record, so callers get an Integer equal to the
        // argument.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.e("position", "getView: "+position );
        // A row is inflated only when the list offers no recycled view. A recycled view still
        // carries the old position's text, watcher and listeners, and the steps below replace all
        // of them.
        if (convertView==null){
            inflater=LayoutInflater.from(context);
            convertView=inflater.inflate(R.layout.item_recipe_record,null);
        }
        if(drugName!=null){
            drugNameTv=(TextView)convertView.findViewById(R.id.recipe_drug_name_tv);
            usageTimeTv=(TextView)convertView.findViewById(R.id.recipe_usage_time_tv);
            dinnerTv=(TextView)convertView.findViewById(R.id.recipe_dinner_tv);
            dosageTv=(TextView)convertView.findViewById(R.id.recipe_dosage_tv);
            usageTv=(TextView)convertView.findViewById(R.id.recipe_usage_tv);
            identifying_code = (EditText) convertView.findViewById(R.id.identifying_code);
            drugNameTv.setText(drugName[position]);
            // setFlags replaces every paint flag with the underline flag, which also clears
            // anti-aliasing, so setAntiAlias must come after it to turn smoothing back on; the
            // same pair repeats for the other three selectable fields.
            usageTimeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            usageTimeTv.getPaint().setAntiAlias(true);
            usageTimeTv.setText(usageTime[position]);
            dinnerTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            dinnerTv.getPaint().setAntiAlias(true);
            dinnerTv.setText(dinner[position]);
            dosageTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            dosageTv.getPaint().setAntiAlias(true);
            dosageTv.setText(dosage[position]);
            usageTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            usageTv.getPaint().setAntiAlias(true);
            usageTv.setText(usage[position]);

            /**
             * record item value to MedicineRecordBeanInfo
             */
            MedicineRecordBean m_datas=new MedicineRecordBean();
            // One record per position: a rebind of a position already shown replaces its record.
            m_datas.setDrugName(drugNameTv.getText().toString());
            m_datas.setUsageTime(usageTimeTv.getText().toString());
            m_datas.setUsage(usageTv.getText().toString());
            m_datas.setDosage(dosageTv.getText().toString());
            m_datas.setDinner(dinnerTv.getText().toString());
            while (MedicineRecordBeanInfo.getInstance().size() <= position) MedicineRecordBeanInfo.getInstance().add(null);
            MedicineRecordBeanInfo.getInstance().set(position, m_datas);
            // Each position indexes the DrugBox2RemidingInfo list directly, so that list must hold
            // at least getCount() entries. A reused row shows this position's remarks, and what is
            // typed in it is stored for this position.
            if (identifying_code.getTag() instanceof TextWatcher) identifying_code.removeTextChangedListener((TextWatcher) identifying_code.getTag());
            // TextView.setText turns null into empty text, so the write-back below stores an empty
            // string, not null, for a position that has no remarks yet.
            identifying_code.setText(DrugBox2RemidingInfo.getInstance().get(position).getRemarks());
            // Field mapping used here and by the dialogs: usageTimeTv text goes to EatNum, usageTv
            // to EatWay, dosageTv to Num and dinnerTv to EatTime. These texts were just set from
            // the arrays, so each bind replaces those bean fields with the constructor's values.
            DrugBox2RemidingInfo.getInstance().get(position).setDrugName(drugNameTv.getText().toString());
            DrugBox2RemidingInfo.getInstance().get(position).setEatNum(usageTimeTv.getText().toString());
            DrugBox2RemidingInfo.getInstance().get(position).setEatWay(usageTv.getText().toString());
            DrugBox2RemidingInfo.getInstance().get(position).setNum(dosageTv.getText().toString());
            DrugBox2RemidingInfo.getInstance().get(position).setEatTime(dinnerTv.getText().toString());
            DrugBox2RemidingInfo.getInstance().get(position).setRemarks(identifying_code.getText().toString());
            Log.e("数据", "getView: "+DrugBox2RemidingInfo.getInstance().get(position).getDrugName()+DrugBox2RemidingInfo.getInstance().get(position).getEatNum()+
                    DrugBox2RemidingInfo.getInstance().get(position).getEatWay()+DrugBox2RemidingInfo.getInstance().get(position).getNum()+
                    DrugBox2RemidingInfo.getInstance().get(position).getEatTime()+DrugBox2RemidingInfo.getInstance().get(position).getRemarks());
            // Captures the final position, so every edit stores the field's whole text as that
            // position's remarks until the next bind of this row removes the watcher.
            TextWatcher remarks = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    DrugBox2RemidingInfo.getInstance().get(position).setRemarks(s.toString());
                }
            };
            identifying_code.addTextChangedListener(remarks);
            // The tag is how the next bind of this reused row finds and removes this watcher.
            identifying_code.setTag(remarks);
            // Each tap builds a new dialog anchored on the tapped view. The index num from the
            // callback picks the label that is shown and stored, and the same pattern repeats for
            // the other three fields, each with its own bean setter.
            usageTimeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Choice labels handed to the dialog, padded with an empty entry at each end.
                    String[] dd={"","1次","2次","3次","4次","5次","6次",""};
                    RecipeAlertDialog dialog2=new RecipeAlertDialog(context, view, dd, new RecipeAlertDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(View views, int num, String[] data) {
                            Log.e("num is:", "onDialogButtonClick: "+num );
                            // Writes to the tapped view captured as final rather than the shared
                            // usageTimeTv field, which may by now point at another row.
                            TextView tx= (TextView) view;
                            tx.setText(data[num]);
                            // Uses the position captured at bind time, so the choice lands in the
                            // bean of the row that was tapped.
                            DrugBoxBean m_drugBoxBean=DrugBox2RemidingInfo.getInstance().get(position);
                            m_drugBoxBean.setEatNum(data[num]);
                        }
                    });
                    dialog2.show();;
                }
            });
            dinnerTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final String[] dd={"","饭前","饭中","饭后",""};
                    RecipeAlertDialog dialog=new RecipeAlertDialog(context, view, dd, new RecipeAlertDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(View views, int num, String[] data) {
                            Toast.makeText(context,"num is:"+num,Toast.LENGTH_LONG);
                            TextView tx= (TextView) view;
                            tx.setText(data[num]);
                            DrugBoxBean m_drugBoxBean2=DrugBox2RemidingInfo.getInstance().get(position);
                            m_drugBoxBean2.setEatTime(data[num]);
                        }
                    });
                    dialog.show();
                }
            });
            dosageTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final String[] dd={"","1片","2片","3片","4片","5片","6片",""};
                    RecipeAlertDialog dialog=new RecipeAlertDialog(context, view, dd, new RecipeAlertDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(View views, int num, String[] data) {
                            Toast.makeText(context,"num is:"+num,Toast.LENGTH_LONG);
                            TextView tx= (TextView) view;
                            tx.setText(data[num]);
                            DrugBoxBean m_drugBoxBean2=DrugBox2RemidingInfo.getInstance().get(position);
                            m_drugBoxBean2.setNum(data[num]);
                        }
                    });
                    dialog.show();
                }
            });
            usageTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final String[] dd={"","涂抹","口服","点滴","打针","吃药",""};
                    RecipeAlertDialog dialog=new RecipeAlertDialog(context, view, dd, new RecipeAlertDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(View views, int num, String[] data) {
                            Toast.makeText(context,"num is:"+num,Toast.LENGTH_LONG);
                            TextView tx= (TextView) view;
                            tx.setText(data[num]);
                            DrugBoxBean m_drugBoxBean2=DrugBox2RemidingInfo.getInstance().get(position);
                            m_drugBoxBean2.setEatWay(data[num]);
                        }
                    });
                    dialog.show();
                }
            });
        }
        // A view is returned on every path, so the list never receives null.
        return convertView;
    }
}
