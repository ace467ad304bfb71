/*
 * Backs a RecyclerView chat list in which each Msg fills one item_msg row. A message of type 0
 * (received) shows the left bubble and the friend's avatar. A message of type 1 (sent) shows the
 * right bubble and the user's own avatar. Each avatar URL has its double quotes stripped before
 * loading. The list is read directly, so any change to it shows after the adapter is notified.
 */
package com.example.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dome.Msg;
import com.example.util.CircleImageView;
import com.example.zhyx.R;

import java.util.List;

public class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.ViewHolder> {

    private List<Msg> mMsgList;

    /**
     * Looks up every child view once per inflation, so binding needs no findViewById calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout leftLayout;
        LinearLayout rightLayout;
        TextView leftMsg;
        TextView rightMsg;
        CircleImageView friendsImg;
        CircleImageView myImg;
        LinearLayout msgLeftLayout;
        LinearLayout msgRightLayout;
        TextView leftLeft;
        TextView leftRight;
        TextView rightLeft;
        TextView rightRight;

        public ViewHolder(View view) {
            super(view);
            leftLayout = (LinearLayout) view.findViewById(R.id.left_layout);
            rightLayout = (LinearLayout) view.findViewById(R.id.right_layout);
            leftMsg = (TextView) view.findViewById(R.id.left_msg);
            rightMsg = (TextView) view.findViewById(R.id.right_msg);
            friendsImg = (CircleImageView) view.findViewById(R.id.friend_img);
            myImg = (CircleImageView) view.findViewById(R.id.my_img);
            msgLeftLayout = (LinearLayout) view.findViewById(R.id.left_layout_msg);
            msgRightLayout = (LinearLayout) view.findViewById(R.id.right_layout_msg);
            leftLeft = (TextView) view.findViewById(R.id.img_leftleft);
            leftRight = (TextView) view.findViewById(R.id.img_leftright);
            rightLeft = (TextView) view.findViewById(R.id.img_rightleft);
            rightRight = (TextView) view.findViewById(R.id.img_rightright);
        }

    }

    public MsgAdapter(List<Msg> msgList) {
        mMsgList = msgList;
    }

    @Override
    public MsgAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching it, so the RecyclerView attaches the row
        // and the layout params come from the parent.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_msg, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Msg msg = mMsgList.get(position);
        // Each branch sets both layouts' visibility because holders are recycled. A type other
        // than 0 or 1 leaves the holder as it was last bound.
        if (msg.getType() == 0) {
            // 如果是收到的消息，则显示左边的消息布局，将右边的消息布局隐藏
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.rightLayout.setVisibility(View.GONE);
            // replace removes every double-quote character, e.g. "\"a.png\"" becomes "a.png".
            holder.friendsImg.setImageURL(msg.getFriendUrl().replace("\"",""));
            Log.e("IIIIIIIIIIIIIIIII", msg.getFriendUrl().replace("\"",""));
            holder.leftMsg.setText(msg.getContent());
        } else if (msg.getType() == 1) {
            // 如果时发出的消息，则显示右边的消息布局，将左边的消息布局隐藏
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.leftLayout.setVisibility(View.GONE);
            holder.myImg.setImageURL(msg.getMyUrl().replace("\"",""));
            Log.e("EEEEEEEEEEEEEEEE", msg.getMyUrl().replace("\"",""));
            holder.rightMsg.setText(msg.getContent());
        }

    }
    /**
     * Copies only the height from the given params onto the image's own params, keeping its width,
     * then reapplies them so the change takes effect.
     */
    private void adjustImageHeight(ImageView img, ViewGroup.LayoutParams hh){
        ViewGroup.LayoutParams lp = img.getLayoutParams();
        lp.height = hh.height;
        img.setLayoutParams(lp);
    }

    @Override
    public int getItemCount() {
        // Zero when the adapter was built with a null list.
        return mMsgList != null ? mMsgList.size() : 0;
    }
}
