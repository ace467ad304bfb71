/*
 * Lists friends by name with a circular image loaded from the matching entry of uris. Tapping a
 * row opens FriendManagementActivity with that friend's id, name and image URL, plus the myUrl
 * given to the constructor. Rows index three parallel sources (the username list, uris and
 * friendId), so both arrays need at least username.size() entries.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.util.CircleImageView;
import com.example.zhyx.FriendManagementActivity;
import com.example.zhyx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Class FriendsAdapter
 */
public class FriendsAdapter extends BaseAdapter {
    /**
     * @Param context 上下文对象
     * @Param username 用户名集合
     * @Param uris 图片连接集合
     * @Param inflater 加载器
     */
    private Context context = null;
    /**
     * The empty default is replaced by the constructor argument. A null argument makes getCount
     * return 0.
     */
    private List<String> username = new ArrayList<String>();
    private LayoutInflater inflater;
    private String uris[];
    private String[] friendId;
    private String myUrl ="";

    /**
     * @Name FriendsAdapter
     * @Param context 上下文对象
     * @Param username 用户名集合
     */
    public FriendsAdapter(Context context, List<String> username, String[] uris,String[] friendId,String myUrl) {
        this.context = context;
        this.username = username;
        this.uris = uris;
        this.friendId =friendId;
        this.myUrl =myUrl;
    }

    @Override
    public int getCount() {
        return username != null ? username.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public Object getItem(int i) {
        return username != null ? username.get(i) : null;
    }

    /**
     * @Param i 当前数据的坐标
     * @Param v 复用视图
     * @Param parent 父视图容器
     * return 返回当前视图用于显示该行
     */
    @Override
    public View getView(final int i, View v, ViewGroup parent) {
        if (v == null) {
            inflater = LayoutInflater.from(context);
            v = inflater.inflate(R.layout.item_friends, null);
        }

        TextView userName = (TextView) v.findViewById(R.id.friends_name);
        CircleImageView cv = (CircleImageView) v.findViewById(R.id.image_friends);
        userName.setText(username.get(i));


        // uris must have an entry for every position below getCount, or this line throws
        // ArrayIndexOutOfBoundsException.
        String path = uris[i];
        cv.setImageURL(path);

        // A new listener on every bind ensures that a recycled row opens the friend it currently
        // shows, using the final index i.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, FriendManagementActivity.class);
                intent.putExtra("friend_id",friendId[i]);
                intent.putExtra("username",username.get(i));
                Log.e("FRIENDURLTEST",uris[i]);
                intent.putExtra("friendUrl",uris[i]);
                Log.e("MYURLTEST",myUrl);
                // The same myUrl is sent from every row.
                intent.putExtra("myUrl",myUrl);

                context.startActivity(intent);
            }
        });

        return v;
    }
}
