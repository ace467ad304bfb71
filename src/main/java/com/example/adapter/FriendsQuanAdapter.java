/*
 * Binds FriendsQuan posts to rows. The portrait and the post image are loaded by URL through
 * HTTPImageView, beside the poster's name, time, title and message text. Count and items come
 * straight from data, giving 0 and null when no list was given.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.dome.FriendsQuan;
import com.example.views.HTTPImageView;
import com.example.zhyx.R;

import java.util.List;

/**
 * @Class  FriendsQuanAdapter
 */
public class FriendsQuanAdapter extends BaseAdapter {

    /**
     * 加载器
     */
    private LayoutInflater inflater;
    /**
     * 绑定视图
     */
    private Context context;

    /**
     * 绑定数据载体
     */
    private List<FriendsQuan> data;


    public FriendsQuanAdapter(Context context, List<FriendsQuan> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public Object getItem(int i) {
        return data != null ? data.get(i) : null;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused as is. All six views are set again below, so nothing from the
        // row's earlier post remains.
        if (view == null) {
            inflater=LayoutInflater.from(context);
            view=inflater.inflate(R.layout.item_friends_quan,null);
        }
        HTTPImageView portrait = (HTTPImageView) view.findViewById(R.id.user_portrait);
        TextView userMame = (TextView) view.findViewById(R.id.user_name);
        TextView userTime = (TextView) view.findViewById(R.id.speak_time);
        HTTPImageView messageImage = (HTTPImageView) view.findViewById(R.id.user_massage_image);
        TextView title = (TextView) view.findViewById(R.id.title_massage);
        TextView message = (TextView) view.findViewById(R.id.content_massage);

        // i is below getCount, so data is non-null here. The bean is fetched again for each field.
        portrait.setImageURL(data.get(i).getPortrait());
        userMame.setText(data.get(i).getUserMame());
        userTime.setText(data.get(i).getUserTime());
        messageImage.setImageURL(data.get(i).getMessageImage());
        title.setText(data.get(i).getTitle());
        message.setText(data.get(i).getMessage());

        return view;
    }
}
