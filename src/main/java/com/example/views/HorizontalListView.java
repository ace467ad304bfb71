/*
 * An AdapterView that lays out every adapter item as a child in one left-to-right row, with no
 * scrolling or recycling. Setting the adapter, or any data change, rebuilds all children in
 * fillChildren. Each child gets a click listener that records the selection, calls the selected
 * listener and then performs the item click. onMeasure sums the children's widths and takes the
 * tallest height, and onLayout places them edge to edge.
 */
package com.example.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列的列表：每个适配器项一个子控件，从左到右排成一行；点击子项即选中该项
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * -1 means nothing is selected, and getSelectedView then returns null.
     */
    private int selected = -1;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillChildren();
        }

        @Override
        public void onInvalidated() {
            fillChildren();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering first stops a replaced adapter from rebuilding this view later.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillChildren();
    }

    // 按适配器重新生成全部子控件
    private void fillChildren() {
        // The InLayout variants skip a layout request per child; the single requestLayout below
        // covers them all.
        removeAllViewsInLayout();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final int position = i;
            View child = adapter.getView(i, null, this);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(v, position);
                }
            });
            // -1 appends the child. A child without params gets ViewGroup's WRAP_CONTENT defaults,
            // so onMeasure can read its params.
            addViewInLayout(child, -1, child.getLayoutParams() != null ? child.getLayoutParams() : generateDefaultLayoutParams(), true);
        }
        requestLayout();
        invalidate();
    }

    private void select(View child, int position) {
        // The order is: store the selection, call the selected listener, then call the click
        // listener.
        selected = position;
        long id = adapter.getItemId(position);
        if (getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, child, position, id);
        }
        performItemClick(child, position, id);
    }

    @Override
    public View getSelectedView() {
        return getChildAt(selected);
    }

    @Override
    public void setSelection(int position) {
        // Only records the index. Nothing redraws, scrolls or notifies a listener.
        selected = position;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight();
        int height = 0;
        // Each child measures at its natural width, so the row can be wider than the space
        // offered.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), child.getLayoutParams().height);
            child.measure(childWidthSpec, childHeightSpec);
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        // resolveSize caps the sums to the parent's limits. Items of 60, 80 and 50px with 10px
        // padding on each side want 210px; under AT_MOST 180 the view is 180, but children still
        // lay out at full width.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are aligned to the top padding and keep their measured size, so shorter
            // items are not stretched.
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }
}
