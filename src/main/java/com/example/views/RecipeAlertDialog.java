/*
 * Dialog that lists the given strings with PopListAdapter and tracks a selected index from where
 * scrolling stops. When scrolling goes idle, the scroll listener sets the static num from the last
 * visible row. The confirm button then passes num and the array to the caller's listener. Both
 * buttons dismiss the dialog afterwards.
 */
package com.example.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adapter.PopListAdapter;
import com.example.zhyx.R;

public class RecipeAlertDialog extends Dialog implements View.OnClickListener {
    private ListView list;
    private TextView confirm,cancel;
    private Context context;
    private String[] data;
    /**
     * Static, so the value is shared by every instance; the constructor resets it to 0 for each
     * new dialog.
     */
    private static int num;  //记录选择的项
    private View view;

    public interface OnDialogButtonClickListener {
        public void onDialogButtonClick(View view, int num,String []data);
    }

    private OnDialogButtonClickListener listener;

    public RecipeAlertDialog(Context context, View view, String[] data, OnDialogButtonClickListener listener) {
        super(context);
        this.context=context;
        this.data = data;
        num=0;
        this.view=view;
        this.listener=listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_pop3);

        list=(ListView)findViewById(R.id.list_pop3);
        confirm = (TextView)findViewById(R.id.pop3_confirm_btn);
        cancel = (TextView) findViewById(R.id.pop3_cancel_btn);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);


        list.setAdapter(new PopListAdapter(context,data));
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
//            滚动状态改变时回调
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch(scrollState) {
                    case OnScrollListener.SCROLL_STATE_IDLE://当不滚动时
                        // Takes the row two above the last visible one, e.g. last visible position
                        // 7 gives 5. If the final row is showing and flush with the list's bottom,
                        // it takes the row one above instead, e.g. count 10 with last visible 9
                        // gives 8.
                        num = view.getLastVisiblePosition()-2;
                        if (view.getLastVisiblePosition()==view.getCount()-1 && isBottom(view)) {
                            num = view.getLastVisiblePosition()-1;
                        }

                        break;
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://滚动时
                        break;
                    case OnScrollListener.SCROLL_STATE_FLING://是当用户由于之前划动屏幕并抬起手指，屏幕产生惯性滑动时
                        break;
                }
            }

//滚动时回调
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

            }

        });
    }

    /**
     * Compares the bottom edge of the last attached child view with the bottom of the list field.
     */
    private boolean isBottom(AbsListView view) {
        int cnt = view.getChildCount();
        View v = view.getChildAt(cnt-1);
        return v.getBottom() == list.getBottom();
    }



    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.pop3_confirm_btn:
                listener.onDialogButtonClick(view,num,data);
                break;
            case R.id.pop3_cancel_btn:
                RecipeAlertDialog.this.cancel();
                break;
        }
        // Runs after either button, so confirming also closes the dialog, and cancelling is
        // followed by dismiss.
        dismiss();
    }
}
