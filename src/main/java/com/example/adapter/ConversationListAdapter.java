package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.dome.ConversationListItemBean;
import com.example.util.CircleImageView;
import com.example.zhyx.PrivaConversationActivity;
import com.example.zhyx.R;

import java.util.List;

/**
 * @Class  ConversationListAdapter
 */
public class ConversationListAdapter extends BaseAdapter {
    /**
     * 绑定数据
     */
    List<ConversationListItemBean> beans;

    /**
     * 绑定容器
     */
    private Context context;

    /**
     * 加载器
     */
    private LayoutInflater inflater;

    public ConversationListAdapter(Context context, List<ConversationListItemBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return beans != null ? beans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean itself, or null when no list was given. The position must still be
        // below getCount.
        return beans != null ? beans.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_conversation_list, null);
        }
        CircleImageView headImage = (CircleImageView) convertView.findViewById(R.id.head_image);
        TextView username = (TextView) convertView.findViewById(R.id.username_conversationlist);
        TextView messageNew = (TextView) convertView.findViewById(R.id.message_new);
        // getView is only asked for positions below getCount, so when it runs beans is non-null
        // and holds this index.
        final ConversationListItemBean bean = beans.get(position);
        headImage.setImageURL(bean.getHeadImageUrl());
        username.setText(bean.getUsername());
        messageNew.setText(bean.getMessageNew());
        // A recycled row arrives with the listener from its earlier position. Setting a new one on
        // every bind makes a tap open the conversation for the row as currently shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e("传值", "list: " + beans.get(position).getUsername());

                Intent i=new Intent(context, PrivaConversationActivity.class);

                // The friend is identified by the bean's id. The head image URL goes out as
                // "friendUrl" and the user image URL as "myUrl".
                i.putExtra("friend_id",beans.get(position).getId());
                i.putExtra("userName",beans.get(position).getUsername());
                Log.e("FRIENDURL",beans.get(position).getUserImageUrl());
                i.putExtra("friendUrl",beans.get(position).getHeadImageUrl());

                Log.e("GETUSERIMAGEURL",beans.get(position).getUserImageUrl());
                i.putExtra("myUrl",beans.get(position).getUserImageUrl());
                context.startActivity(i);
            }
        });

        return convertView;
    }
}
