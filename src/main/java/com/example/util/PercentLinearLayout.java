/*
 * A plain LinearLayout with only the XML-inflation constructor, so creating one in code needs an
 * AttributeSet.
 */
package com.example.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 时间表等界面使用的线性布局
 */
public class PercentLinearLayout extends LinearLayout {

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
