/*
 * A GridView with full-width header rows above the adapter's items. It measures to its whole
 * content height. HeaderAdapter puts headerCells() positions ahead of the real items. The first
 * cell of each header row holds the header, and the other cells are invisible spacers of the same
 * height. Item click positions are shifted back by the same count, and layoutChildren moves each
 * header to the left edge. Add headers before setAdapter, because adding one does not notify the
 * grid.
 */
package com.example.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可加表头的 GridView：每个表头占满一整行（numColumns 格），点击表头不触发条目点击；
 * 高度按全部内容计算，便于放在 ScrollView 中
 */
public class HeaderGridView extends GridView {

    /**
     * Each header is wrapped in a FrameLayout that forces the grid's inner width.
     */
    private final List<FrameLayout> headers = new ArrayList<FrameLayout>();
    /**
     * The last value given to setNumColumns, used while getNumColumns() is not yet positive.
     */
    private int columns;
    /**
     * The width from the latest measure pass, read when the header rows measure themselves.
     */
    private int gridWidth;

    public HeaderGridView(Context context) {
        super(context);
    }

    /**
     * 加一行表头，需在 setAdapter 之前调用
     */
    public void addHeaderView(View view) {
        FrameLayout row = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // The header spans the grid minus its padding. Before the grid's first measure
                // gridWidth is 0, so the offered spec is used instead.
                int width = gridWidth - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
                super.onMeasure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) : widthMeasureSpec, heightMeasureSpec);
            }
        };
        row.addView(view);
        headers.add(row);
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        columns = numColumns;
    }

    private int headerCells() {
        // One row of n cells per header: 2 headers in a 3-column grid take 6 cells. The fallback
        // keeps n at least 1.
        int n = getNumColumns() > 0 ? getNumColumns() : Math.max(columns, 1);
        return headers.size() * n;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new HeaderAdapter(adapter));
    }

    /**
     * 监听器收到的位置和 id 对应原适配器的条目
     */
    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header cells are disabled, so clicks land only on items. Position 7 with 6
                // header cells maps to item 1.
                listener.onItemClick(parent, view, position - headerCells(), id);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        gridWidth = MeasureSpec.getSize(widthMeasureSpec);
        // An AT_MOST spec with a huge size that still fits MeasureSpec makes GridView add up every
        // row, so it reports its full height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    // 表头行不随 gravity 居中到第一格，而从左边开始
    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        for (FrameLayout row : headers) {
            if (row.getParent() == this) {
                // Only attached rows are moved, by padding left minus current left. A row at 30
                // with 8px padding moves by -22.
                row.offsetLeftAndRight(getPaddingLeft() - row.getLeft());
            }
        }
    }

    /**
     * 前 headerCells() 格是表头：每行第一格放表头，其余格是与表头同高的空白
     */
    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return headerCells() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headerCells() ? null : adapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returns false because header cells are disabled, so the grid asks isEnabled for each
            // position.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= headerCells() && adapter.isEnabled(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // IGNORE keeps headers and spacers out of view recycling, so they are never passed to
            // the wrapped adapter as convertView.
            return position < headerCells() ? ITEM_VIEW_TYPE_IGNORE : adapter.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return adapter.getView(position - headerCells(), convertView, parent);
            }
            // The number of cells per header row. With 6 cells over 2 headers this is 3, so
            // position 4 is header 1, column 1, a spacer.
            int cellsPerRow = headerCells() / headers.size();
            final FrameLayout row = headers.get(position / cellsPerRow);
            if (position % cellsPerRow == 0) {
                return row;
            }
            View blank = new View(parent.getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // The spacer matches the header's measured height so the grid row keeps the
                    // header's height.
                    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), row.getMeasuredHeight());
                }
            };
            blank.setVisibility(INVISIBLE);
            return blank;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
            // Forwarding the observer means notifyDataSetChanged on the wrapped adapter also
            // refreshes the grid.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
