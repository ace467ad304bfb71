/*
 * A BaseDialog that, when touched outside its area, calls exit on the shared ExitUtils instance.
 */
package com.example.views;

import android.content.Context;

import com.example.util.ExitUtils;

public class ExitDialog extends BaseDialog {

    public ExitDialog(Context context) {
        super(context);
    }

    @Override
    protected void onTouchOutside() {
        ExitUtils.getInstance().exit();
    }
}
