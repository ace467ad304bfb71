/*
 * Supplies three pager tabs: conversations, friends, and friend search. Titles come from mTitles.
 * The third tab's placeholder title is turned into a one-character title drawn as the add-friend
 * icon.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;

import com.example.zhyx.R;
import com.example.zhyx.fragment.ConversationListFragment;
import com.example.zhyx.fragment.FragmentFriends;
import com.example.zhyx.fragment.Fragment_SeachFriend;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    private String[] mTitles = new String[]{"消息", "好友", "s"};
    private boolean isDebug;
    private Context mContext;

    public MyFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.mContext = context;
    }

    @Override
    public Fragment getItem(int position) {

        // Positions 0, 1 and 2 map to their own fragments. Any other position falls back to the
        // conversation list, though getCount only allows 0 to 2. FragmentPagerAdapter calls this
        // only when no fragment for that position exists yet.
        return position == 0 ? new ConversationListFragment():position == 1?new FragmentFriends():
                position == 2?new Fragment_SeachFriend():new ConversationListFragment();
    }

    @Override
    public int getCount() {
        return mTitles != null ? mTitles.length : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(mTitles[position]);

        if (position==2){
            // The "s" placeholder becomes a single space, giving a one-character string that the
            // image span below covers.
            String str = mTitles[position].replace("s"," ");
            ssb = new SpannableStringBuilder(str);

            Drawable myDrawable = mContext.getResources().getDrawable(R.drawable.add_friend);
            // The icon is drawn 60 by 60 pixels, from 20 to 80 on each axis.
            myDrawable.setBounds(20, 20, 80, 80);
            ImageSpan span = new ImageSpan(myDrawable, ImageSpan.ALIGN_BASELINE);
            ssb.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The range runs from 1 to the length, which is 1 here, so this size span covers no
            // characters.
            ssb.setSpan(new RelativeSizeSpan(1.2f),1,ssb.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }
}
