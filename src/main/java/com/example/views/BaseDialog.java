/*
 * A Dialog base class that sends taps outside its window to the subclass hook and consumes them.
 */
package com.example.views;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * 对话框基类：点到对话框窗口以外时调用 onTouchOutside()
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    /**
     * 点到对话框以外时调用
     */
    protected abstract void onTouchOutside();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View decor = getWindow().getDecorView();
        // && binds tighter than ||, so this means ACTION_OUTSIDE, or an ACTION_DOWN outside the
        // decor view's bounds. For example, y = -5 on ACTION_DOWN counts as outside.
        boolean outside = event.getAction() == MotionEvent.ACTION_OUTSIDE
                || event.getAction() == MotionEvent.ACTION_DOWN
                && (event.getX() < 0 || event.getY() < 0 || event.getX() > decor.getWidth() || event.getY() > decor.getHeight());
        if (outside) {
            onTouchOutside();
            // Returning true here skips Dialog's own outside-touch handling.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
