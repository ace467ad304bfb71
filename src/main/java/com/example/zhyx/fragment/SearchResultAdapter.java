/*
 * Lists search result items in the platform's one-line list row, which shows each item's toString.
 */
package com.example.zhyx.fragment;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/**
 * 地图搜索结果列表的适配器
 */
public class SearchResultAdapter extends ArrayAdapter<PoiItem> {

    public SearchResultAdapter(Context context, List<PoiItem> data) {
        super(context, android.R.layout.simple_list_item_1, data);
    }
}
