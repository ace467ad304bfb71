/*
 * Binds one drug category's rows: the drug name, enterprise, owner, components, a selection
 * checkbox, and an info icon that opens a conversation with the drug's owner. Checking a row
 * records it in three places: the category's map in DrugBoxCheckBoxData (row index to true), the
 * static list as "group-row", and DrugBox2RemidingInfo as a DrugBoxBean. It also raises the number
 * shown in the shared bubble by one, and unchecking reverses each step. getView attaches the
 * listener first and then restores the checkbox from the category's map.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dome.DrugBox2RemidingInfo;
import com.example.dome.DrugBoxBean;
import com.example.dome.DrugBoxCheckBoxData;
import com.example.dome.UserHead;
import com.example.zhyx.PrivaConversationActivity;
import com.example.zhyx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Class DrugBoxListAdapater
 */
public class DrugBoxListAdapater extends BaseAdapter {


    /**
     * 绑定数据
     */
    private String[] userNames, drugName, drugComponents, enterprise, userIds;

    /**
     * 定义保存选中checkbox的数组，每项为“组号-行号”
     */
    private static List<String> list = new ArrayList<String>();

    /**
     * 定义自定义气泡
     */
    private TextView bubble;

    /**
     * 定义视图绑定
     */
    private Context context;

    /**
     * 定义加载器
     */
    private LayoutInflater inflater;

    /**
     * Outer category position. It selects this group's map in DrugBoxCheckBoxData and prefixes
     * each entry this adapter adds to list.
     */
    private int num;

    public DrugBoxListAdapater(Context context, String[] userNames, String[] drugName, String[] drugComponents, String[] enterprise, TextView bubble, int number, String[] userIds) {
        this.context = context;
        this.drugName = drugName;
        this.userNames = userNames;
        this.bubble = bubble;
        this.drugComponents = drugComponents;
        this.enterprise = enterprise;
        num = number;
        this.userIds = userIds;
    }

    /**
     * 得到选中数据的li数组
     *
     * @return
     */
    public List<String> getList() {
        // The list is initialised once and never reassigned here, so it is never null. The caller
        // receives the shared list itself, not a snapshot.
        if (list != null) {
            Log.e("数组", "s" + list);
            return list;
        } else {
            return null;
        }
    }


    @Override
    public int getCount() {

        // Row count follows drugName, so the other four arrays must hold at least as many entries.
        // DrugBoxAdapter builds all five with the same length.
        return drugName != null ? drugName.length : 0;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public Object getItem(int index) {
        return drugName != null ? drugName[index] : null;
    }

    /**
     * 获取视图
     *
     * @param i           当前数据坐标
     * @param convertView 复用视图
     * @param parent      父视图
     * @return 返回视图用于显示该行
     */
    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        if (convertView == null) {
            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item, null);
        }
        final TextView userName;
        final TextView drugNametv = (TextView) convertView.findViewById(R.id.drugname_tv);
        final TextView company = (TextView) convertView.findViewById(R.id.firm);
        userName = (TextView) convertView.findViewById(R.id.username_tv);
        ImageView userInfo = (ImageView) convertView.findViewById(R.id.info_img);
        final TextView components = (TextView) convertView.findViewById(R.id.components);
        final CheckBox pitch = (CheckBox) convertView.findViewById(R.id.pitch);

        // A row owned by the user named in UserHead.username hides the info icon. Every other row
        // shows it, and a recycled view is reset either way.
        if (UserHead.username.equals(userNames[i].toString())) {
            userInfo.setVisibility(View.GONE);
        } else {
            userInfo.setVisibility(View.VISIBLE);
        }

        drugNametv.setText(drugName[i]);
        company.setText(enterprise[i]);
        userName.setText(userNames[i]);
        components.setText(drugComponents[i]);

        // The listener is set before setChecked below, so restoring a row's state fires it again.
        // For a checked row the match loop keeps the same drug from being added twice; for an
        // unchecked row (a recycled checked view) the map holds no entry, so nothing is removed.
        pitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {

                    Log.e("DRUGBOXLIST", "再次添加" + userName.getText().toString());

                    // get(num) must already hold a map, and DrugBoxAdapter registers it before
                    // creating this adapter. Otherwise this line throws a NullPointerException.
                    DrugBoxCheckBoxData.getInstance().get(num).put(i, true);

                    Log.e("DRUGBOXLIST", DrugBoxCheckBoxData.getInstance().toString());

                    // Entries are matched on all four displayed texts, so two rows with identical
                    // text count as one selection.
                    boolean exists = false;
                    for (int j = 0; j < DrugBox2RemidingInfo.getInstance().size(); j++) {
                        String userName1 = DrugBox2RemidingInfo.getInstance().get(j).getUserName();
                        String drugName = DrugBox2RemidingInfo.getInstance().get(j).getDrugName();
                        String components1 = DrugBox2RemidingInfo.getInstance().get(j).getDrugComponents();
                        String enterprise1 = DrugBox2RemidingInfo.getInstance().get(j).getEnterprise();

                        if (userName.getText().toString().equals(userName1) && drugNametv.getText().toString().equals(drugName) && company.getText().toString().equals(enterprise1) && components.getText().toString().equals(components1)) {
                            exists = true;
                        }
                    }
                    if (!exists) {
                        // The bubble text holds the running count, and empty text counts as 0.
                        // Text that is not a number makes parseInt throw NumberFormatException.
                        // For example, with the bubble showing "2" and row 0 of group 1 being
                        // checked, the bubble becomes "3" and "1-0" is added to list.
                        String show = String.valueOf(bubble.getText());
                        int count;
                        if (show != null && !"".equals(show)) {
                            count = Integer.parseInt(show);
                        } else {
                            count = 0;
                        }
                        count++;
                        // list is static, so every instance of this adapter adds to and reads the
                        // same list. The group number tells rows of different groups apart.
                        list.add(num + "-" + i);
                        String s = String.valueOf(count);
                        DrugBoxBean dbb = new DrugBoxBean();

                        dbb.setUserName(userName.getText().toString());
                        dbb.setDrugName(drugNametv.getText().toString());
                        dbb.setEnterprise(company.getText().toString());
                        dbb.setDrugComponents(components.getText().toString());
                        DrugBox2RemidingInfo.getInstance().add(dbb);

                        bubble.setText(s);
                        bubble.setVisibility(View.VISIBLE);

                    }
                } else {

                    // i is boxed to an Integer key, so this removes the map entry for that row.
                    // Without one the row was not checked: its state is only being restored.
                    if (DrugBoxCheckBoxData.getInstance().get(num).remove(i) == null) {
                        return;
                    }

                    String show = String.valueOf(bubble.getText());
                    int count;

                    // When the bubble is empty, unchecking only drops the map entry. The count,
                    // list and DrugBox2RemidingInfo are left unchanged.
                    if (show != null && !"".equals(show)) {

                        // Example: the bubble shows "3" and row 2 of group 0 is unchecked. The
                        // bubble becomes "2", "0-2" leaves list, and the last matching bean is
                        // removed.
                        if (!"0".equals(show)) {
                            int match = -1;
                            for (int j = 0; j < DrugBox2RemidingInfo.getInstance().size(); j++) {
                                String userName1 = DrugBox2RemidingInfo.getInstance().get(j).getUserName();
                                String drugName = DrugBox2RemidingInfo.getInstance().get(j).getDrugName();
                                String components1 = DrugBox2RemidingInfo.getInstance().get(j).getDrugComponents();
                                String enterprise1 = DrugBox2RemidingInfo.getInstance().get(j).getEnterprise();

                                if (userName.getText().toString().equals(userName1) && drugNametv.getText().toString().equals(drugName) && company.getText().toString().equals(enterprise1) && components.getText().toString().equals(components1)) {
                                    // With several matches, the index of the last one is kept.
                                    // With none, match stays -1 and no entry is removed.
                                    match = j;
                                }
                            }

                            count = Integer.parseInt(show);
                            count--;
                            // The argument is a String, so this is remove(Object). It drops the
                            // first equal entry rather than removing by index.
                            list.remove(num + "-" + i);
                            String s = String.valueOf(count);

                            if (match != -1) {
                                DrugBox2RemidingInfo.getInstance().remove(match);
                            }

                            bubble.setText(s);
                            bubble.setVisibility(View.VISIBLE);
                        } else {
                            // At "0", all selection beans are cleared and the bubble is hidden.
                            // The list and the maps are not touched on this path.
                            bubble.setVisibility(View.GONE);

                            DrugBox2RemidingInfo.getInstance().clear();
                        }
                    }
                }
            }
        });

        // Starts PrivaConversationActivity with the drug's owner.
        userInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The owner's id and name come from the same row index. Both image URLs are sent
                // empty.
                Intent intent = new Intent(context, PrivaConversationActivity.class);
                intent.putExtra("friend_id", userIds[i]);
                intent.putExtra("userName", userNames[i]);
                intent.putExtra("friendUrl", "");
                intent.putExtra("myUrl", "");
                context.startActivity(intent);
            }
        });

        // A missing map or missing key leaves the row unchecked. For example, a map of {2=true}
        // checks only row 2.
        if (DrugBoxCheckBoxData.getInstance().get(num) != null && DrugBoxCheckBoxData.getInstance().get(num).containsKey(i)) {

            Log.e("DRUGBOXLIST", DrugBoxCheckBoxData.getInstance().get(num).toString());

            // CompoundButton calls the listener only when the state actually changes. A recycled
            // view that is already checked therefore triggers nothing here.
            pitch.setChecked(true);
        } else {
            Log.e("DRUGBOXLIST", "map值为空");
            pitch.setChecked(false);
        }


        return convertView;
    }
}
