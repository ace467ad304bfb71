/*
 * Builds the outer list of drug categories, where each row holds a title and a nested ListView of
 * that category's drugs. The constructor takes the titles from the keys of classifyInfo and
 * creates one empty checked-state map per category, in the same index order. getView registers
 * that category's map with DrugBoxCheckBoxData under the row position. It then unpacks the
 * category's rows into five parallel arrays and binds a new DrugBoxListAdapater built from them.
 * getList returns the selections held by the inner adapters.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dome.DrugBoxCheckBoxData;
import com.example.util.Utils;
import com.example.zhyx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Class DrugBoxAdapter
 */
public class DrugBoxAdapter extends BaseAdapter {

    /**
     * 绑定视图
     */
    private Context context;

    /**
     * 加载区
     */
    private LayoutInflater inflater;

    /**
     * 绑定数据
     */
    private String[] userNames, drugName, title, drugComponents, enterprise, userIds;

    /**
     * 自定义气泡
     */
    private TextView bubble;

    /**
     * Holds only the inner adapter created by the most recent getView call.
     */
    private DrugBoxListAdapater drugBoxListAdapater;

    /**
     * 保存选中CheckBox的数组
     */
    private List<String> list = new ArrayList<String>();

    private Map<String, List<List<String>>> classifys;
    private List<Map<Integer, Boolean>> mapList = new ArrayList<>();
    private Map<Integer, Boolean> map;

    private static int number = 0;


    public DrugBoxAdapter(Context context, String[] title, String[] userNames, String[] drugName, String[] drugComponents, String[] enterprise, TextView bubble, Map<String, List<List<String>>> classifyInfo) {
        this.context = context;
        this.drugName = drugName;
        this.userNames = userNames;
        this.bubble = bubble;
        this.drugComponents = drugComponents;
        this.enterprise = enterprise;
        if (classifyInfo != null) {
            // The order of the titles follows the key order of the given map, and title[k] pairs
            // with mapList.get(k) only because both are filled in this same order.
            this.title = classifyInfo.keySet().toArray(new String[classifyInfo.keySet().size()]);
            classifys = classifyInfo;
        } else {
            // With no classify map, title stays null, so getCount returns 0 and getView is never
            // called.
            classifys = null;
        }
        // 每个分类一个选中状态表
        for (int i = 0; classifys != null && i < classifys.size(); i++) {
            map = new HashMap<>();
            mapList.add(map);
        }
    }

    /**
     * 根据坐标获取视图
     *
     * @param positionNum
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(final int positionNum, View convertView, ViewGroup parent) {
        // The inner adapter built below receives positionNum as its group number and looks up
        // get(num), so it finds this category's map. The map must be in place before that adapter
        // binds any row.
        DrugBoxCheckBoxData.getInstance().put(positionNum, mapList.get(positionNum));


        if (convertView == null) {
            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_drug, null);
        }
        TextView tx = (TextView) convertView.findViewById(R.id.item_class);
        ListView lv = (ListView) convertView.findViewById(R.id.item_drug_list);

        tx.setText(title[positionNum]);
        if (classifys != null) {
            // Category keys are unique, so only i == positionNum matches. For example, with titles
            // {"A", "B"} and positionNum 1, only i = 1 matches, and the arrays are rebuilt from
            // the lists under "B".
            for (int i = 0; i < title.length; i++) {
                if (title[positionNum].equals(title[i])) {
                    List<List<String>> classList = classifys.get(title[i]);
                    // These arrays are fields that are replaced on every bind, so the getters
                    // below return the arrays of whichever category was bound last.
                    drugName = new String[classList.size()];
                    userNames = new String[classList.size()];
                    drugComponents = new String[classList.size()];
                    enterprise = new String[classList.size()];
                    userIds = new String[classList.size()];
                    int ii = 0;
                    // Each row list needs five entries: 0 user name, 1 drug name, 2
                    // components, 3 enterprise, 4 user id. For example, [a, b, c, d, e] sets
                    // userNames[k] to a and enterprise[k] to d.
                    for (List<String> ll : classList) {
                        userNames[ii] = ll.get(0);
                        drugName[ii] = ll.get(1);
                        drugComponents[ii] = ll.get(2);
                        enterprise[ii] = ll.get(3);
                        userIds[ii] = ll.get(4);
                        ii = ii + 1;
                    }
                }
            }
            // A new inner adapter is built on every bind of this row. It receives freshly created
            // arrays, so it does not share them with other categories.
            drugBoxListAdapater = new DrugBoxListAdapater(context, userNames, drugName, drugComponents, enterprise, bubble, positionNum, userIds);
            lv.setAdapter(drugBoxListAdapater);
            // The nested list is resized only after its adapter is set, so the sizing sees this
            // category's rows.
            Utils.setListViewHeightBasedOnChildren(lv);
        }
        return convertView;

    }

    /**
     * The inner adapters share one static list, so whichever adapter is stored here returns every
     * group's selections. The result is null only until a category row has been bound.
     */
    public List<String> getList() {
        if (drugBoxListAdapater != null) {
            list = drugBoxListAdapater.getList();
            return list;
        } else {
            return null;
        }
    }


    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public Object getItem(int i) {
        return title != null ? title[i] : null;
    }

    @Override
    public int getCount() {
        return title != null ? title.length : 0;
    }

    public String[] getTitle() {
        return title != null ? title : null;
    }

    public String[] getDrugName() {
        return drugName != null ? drugName : null;
    }

    public String[] getDrugComponents() {
        return drugComponents != null ? drugComponents : null;
    }

    public String[] getEnterprise() {
        return enterprise != null ? enterprise : null;
    }

    public String[] getUserNames() {
        return userNames != null ? userNames : null;
    }
}
