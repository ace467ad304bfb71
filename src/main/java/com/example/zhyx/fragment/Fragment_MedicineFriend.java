/*
 * Builds a ViewPager in code with a tab strip along its top, fills it with pages from
 * MyFragmentPagerAdapter and opens it on the page index given at construction.
 */
package com.example.zhyx.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.adapter.MyFragmentPagerAdapter;

/**
 * 药友: 消息、好友、添加好友三页
 */
public class Fragment_MedicineFriend extends Fragment {

    private int tab;           // 打开时显示的页

    /**
     * Leaves tab at 0, so a fragment created this way opens on the first page.
     */
    public Fragment_MedicineFriend() {

    }

    @SuppressLint("ValidFragment")
    public Fragment_MedicineFriend(Activity context, int tab) {
        this.tab = tab;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewPager pager = new ViewPager(getActivity());
        // A pager built in code has no id; a generated unique one gives the child fragment manager
        // a container it can attach the page fragments to.
        pager.setId(View.generateViewId());

        PagerTabStrip strip = new PagerTabStrip(getActivity());
        ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.TOP;
        // The strip is added with top gravity, so it sits above the pages rather than becoming one
        // of them.
        pager.addView(strip, lp);

        // The child fragment manager nests the page fragments inside this fragment.
        pager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), getActivity()));
        pager.setCurrentItem(tab);
        return pager;
    }
}
