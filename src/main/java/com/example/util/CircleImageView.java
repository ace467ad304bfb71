/*
 * Draws the inherited network-loaded image clipped to the largest circle that fits centered in the
 * view.
 */
package com.example.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.example.views.HTTPImageView;

/**
 * 圆形头像：按控件内切圆裁剪显示，可用 setImageURL 加载网络图片
 */
public class CircleImageView extends HTTPImageView {

    private final Path circle = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        circle.reset();
        // The radius is half the shorter side: a 120x80 view gives radius 40, centered at (60,40).
        // The path is rebuilt on every draw, so size changes take effect.
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore limit the clip to this drawing, so later drawing on the canvas is not
        // clipped.
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restore();
    }
}
