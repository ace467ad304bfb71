/*
 * Builds a friends-feed screen entirely from hard-coded sample data. One post, carrying a single
 * symptom tag, feeds FriendsQuanAdapter for the list, and six symptom names feed
 * FriendsSubSymptomsAdapter for the grid. After each adapter is set, the list or grid is passed to
 * a Utils.setListViewHeightBasedOnChildren overload; the grid call adds the value 3.
 */
package com.example.zhyx;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.adapter.FriendsQuanAdapter;
import com.example.adapter.FriendsSubSymptomsAdapter;
import com.example.dome.FriendsQuan;
import com.example.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class FriendsQuanFragment extends Fragment {

    /**
     * These view references are found in onCreateView and used only there.
     */
    private GridView gridView;
    private ImageView imageBtn;
    private ListView list;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view, and the framework adds it
        // to the container itself.
        View view = inflater.inflate(R.layout.drug_friends_quan,container, false);
        gridView = (GridView)view.findViewById(R.id.symptom_grid_view);
        imageBtn = (ImageView) view.findViewById(R.id.btn_quan);
        list = (ListView)view.findViewById(R.id.friends_quan_list);

        //初始化数据
        List<FriendsQuan> data = new ArrayList<>();
        // Single sample post whose setters fill every field the list row may read.
        FriendsQuan bean = new FriendsQuan();
        bean.setPortrait("http://ubmcmm.baidustatic.com/media/v1/0f000n1TzPHnunMim1-XUf.jpg");
        bean.setMessageImage("http://ubmcmm.baidustatic.com/media/v1/0f000n1TzPHnunMim1-XUf.jpg");
        bean.setTitle("大头小猪佩奇");
        bean.setUserMame("王麻子");
        bean.setUserTime("2018年8月22日");
        bean.setMessage("小呀么小猪佩奇");
        // Symptom tags attached to the sample post, one entry here.
        List<String> data2 = new ArrayList<>();
        data2.add("癌症");
        bean.setSymptoms(data2);
        data.add(bean);

        //设置适配器
        list.setAdapter(new FriendsQuanAdapter(view.getContext(),data));
        // Runs only after setAdapter, so the adapter is already attached when Utils receives the
        // list.
        Utils.setListViewHeightBasedOnChildren(list);

        //初始化数据
        List<String> data1 = new ArrayList<>();
        data1.add("癌症");
        data1.add("艾滋");
        data1.add("流感");
        data1.add("麻痹");
        data1.add("肺炎");
        data1.add("狂犬病");
        //设置适配器
        gridView.setAdapter(new FriendsSubSymptomsAdapter(view.getContext(),data1));
        //设置高度自适应
        Utils.setListViewHeightBasedOnChildren(gridView,3);

        //设置监听
        imageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The inflated view becomes the fragment's content.
        return view;
    }

}
