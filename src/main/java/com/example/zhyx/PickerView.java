/*
 * Draws a vertical wheel of strings with the selected one centred, and lets a drag move the
 * selection row by row. The view's height is split into five equal rows. onDraw places each item
 * by its distance from the selection plus the drag offset. onTouchEvent turns that offset into
 * selection changes, drops the leftover offset on release and reports the final item to the
 * listener.
 */
package com.example.zhyx;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：选中项显示在中间，上下显示相邻项；上下拖动滚动，松手时选中最近的一项
 */
public class PickerView extends View {

    /** 显示的行数 */
    private static final int ROWS = 5;

    public interface onSelectListener {
        void onSelect(String text);
    }

    private List<String> data = new ArrayList<String>();
    private int selected;
    private float offset;      // 拖动中偏离选中项的距离
    private float lastY;
    private onSelectListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        this.data = data;
        selected = 0;
        invalidate();
    }

    /**
     * 选中第 index 项，不通知监听器
     */
    public void setSelected(int index) {
        // Clamps the index into 0..size-1; with an empty list min gives -1 and max raises it to 0.
        selected = Math.max(0, Math.min(index, data.size() - 1));
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    private float rowHeight() {
        return getHeight() / (float) ROWS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        // Draws the selection, two rows on each side and one extra row each way, so text scrolling
        // in from an edge is already drawn; the bounds are clipped to the list, and an empty list
        // draws nothing.
        for (int i = Math.max(0, selected - ROWS / 2 - 1); i <= Math.min(data.size() - 1, selected + ROWS / 2 + 1); i++) {
            float y = getHeight() / 2f + (i - selected) * row + offset;
            // 离中间越远，字越小、颜色越浅
            float scale = Math.max(0f, 1f - Math.abs(y - getHeight() / 2f) / (getHeight() / 2f));
            paint.setTextSize(row * (0.35f + 0.3f * scale));
            paint.setColor(Color.argb((int) (80 + 175 * scale), 51, 51, 51));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting half of ascent plus descent centres the glyphs on y instead of using y
            // as their baseline.
            canvas.drawText(data.get(i), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                float row = rowHeight();
                // 拖过半行就换到相邻项
                while (row > 0 && offset > row / 2 && selected > 0) {
                    selected--;
                    offset -= row;
                }
                while (row > 0 && offset < -row / 2 && selected < data.size() - 1) {
                    selected++;
                    offset += row;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dropping the leftover offset snaps the nearest item to the centre; the listener
                // is told on every release, even when the selection did not change.
                offset = 0;
                invalidate();
                if (listener != null) {
                    listener.onSelect(data.get(selected));
                }
                break;
        }
        return true;
    }
}
