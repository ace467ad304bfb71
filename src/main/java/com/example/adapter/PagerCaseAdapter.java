/*
 * Pages through a fixed list of prebuilt views. Each view is added to the container when shown,
 * returned as its own page key, and removed again in destroyItem.
 */
package com.example.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager 的页面适配器, 每个 View 一页。
 */
public class PagerCaseAdapter extends PagerAdapter {
    private List<View> views;

    public PagerCaseAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of failing.
        return views != null ? views.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = views.get(position);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
