/*
 * Static helpers shared by the screens: saved login into UserHead, full-content heights for
 * ListView and GridView, margins, conversation dedup, birth-year options, JPEG temp files, storage
 * permissions and a local IPv4 address. Both height methods measure rows with itemHeight and write
 * the total plus padding through setHeight. They do nothing until an adapter is set, and they get
 * real widths only after the view has been laid out.
 */
package com.example.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.dome.ConversationListItemBean;
import com.example.dome.UserHead;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 常用工具方法
 */
public class Utils {

    /**
     * Both storage permissions are requested together under request code 1, which the activity's
     * result callback must match.
     */
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public Utils() {
    }

    /**
     * 读取 dir/userInfo.txt（"用户名##用户ID"）并给 UserHead 赋值；文件不存在时为未登录（null）
     */
    public static void userInfo(File dir) {
        // Clearing first means a missing, empty or malformed file leaves the user logged out
        // instead of keeping an earlier login.
        UserHead.username = null;
        UserHead.userId = null;
        File file = new File(dir, "userInfo.txt");
        if (!file.exists()) {
            return;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line = reader.readLine();
            reader.close();
            if (line != null && line.contains("##")) {
                // The limit of 2 splits only at the first "##", so "a##12##x" gives name "a" and
                // id "12##x".
                String[] info = line.split("##", 2);
                UserHead.username = info[0];
                UserHead.userId = info[1];
            }
        } catch (IOException e) {
            // After a read error both fields stay null from the reset above.
            e.printStackTrace();
        }
    }

    /**
     * 根据子项计算 ListView 高度，使其显示全部行
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Before the first layout getWidth() is 0, so this width goes negative. itemHeight then
        // measures rows with no width limit, and text that would wrap can measure shorter.
        int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            height += itemHeight(adapter, i, listView, width);
        }
        // Dividers sit only between rows. Three 50px rows with 2px dividers give 150 + 4 = 154,
        // and an empty adapter gives 0 plus padding.
        setHeight(listView, height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0));
    }

    /**
     * 根据子项计算 GridView 高度（每行 columns 项），使其显示全部行
     */
    public static void setListViewHeightBasedOnChildren(GridView gridView, int columns) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        int rows = 0;
        // Moves one grid row per step. columns must be at least 1, or i never advances.
        for (int i = 0; i < adapter.getCount(); i += columns) {
            int rowHeight = 0;
            for (int j = i; j < i + columns && j < adapter.getCount(); j++) {
                // A row is as tall as its tallest cell. Five items in 2 columns make 3 rows, the
                // last holding one cell.
                rowHeight = Math.max(rowHeight, itemHeight(adapter, j, gridView, gridView.getColumnWidth()));
            }
            height += rowHeight;
            rows++;
        }
        // Spacing is added only between rows: 3 rows with 10px spacing add 20px.
        setHeight(gridView, height + gridView.getVerticalSpacing() * Math.max(rows - 1, 0));
    }

    // 子项在给定宽度（未知时不限）下的高度
    private static int itemHeight(ListAdapter adapter, int position, ViewGroup parent, int width) {
        // A null convertView means every call builds a fresh view for the item.
        View item = adapter.getView(position, null, parent);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // AT_MOST lets text wrap within the width; the height is always left unconstrained.
        item.measure(width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST) : unspecified, unspecified);
        return item.getMeasuredHeight();
    }

    private static void setHeight(View view, int contentHeight) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view with no params yet gets MATCH_PARENT width, so only the height is imposed.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        // Padding is added because the summed rows cover only the content area.
        params.height = contentHeight + view.getPaddingTop() + view.getPaddingBottom();
        view.setLayoutParams(params);
    }

    /**
     * 设置控件外边距；控件还没有 LayoutParams 时新建
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        ViewGroup.MarginLayoutParams margins;
        // Existing margin params are edited in place. Plain params are copied into margin params,
        // keeping width and height. No params at all means WRAP_CONTENT both ways.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            margins = (ViewGroup.MarginLayoutParams) params;
        } else if (params != null) {
            margins = new ViewGroup.MarginLayoutParams(params);
        } else {
            margins = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        margins.setMargins(left, top, right, bottom);
        view.setLayoutParams(margins);
    }

    /**
     * 会话列表去重：每个发送者 id 只留第一条
     */
    public static List<ConversationListItemBean> removeDuplicate(List<ConversationListItemBean> list) {
        Set<String> ids = new HashSet<String>();
        List<ConversationListItemBean> result = new ArrayList<ConversationListItemBean>();
        for (ConversationListItemBean bean : list) {
            // Set.add returns false for an id already seen, so the first bean in list order wins
            // and the order is kept.
            if (ids.add(bean.getId())) {
                result.add(bean);
            }
        }
        return result;
    }

    /**
     * 出生年份选项：近100年到今年，首尾各一个空项（与其他选择框的选项一样）
     */
    public static List<String> year() {
        List<String> years = new ArrayList<String>();
        // Blank entries pad both ends of the picker. In between are the 101 years from now-100
        // through this year, 103 items in all.
        years.add("");
        int now = Calendar.getInstance().get(Calendar.YEAR);
        for (int y = now - 100; y <= now; y++) {
            years.add(String.valueOf(y));
        }
        years.add("");
        return years;
    }

    /**
     * 把图片压缩成 JPEG 写入临时文件并返回该文件
     */
    public static File compressImage(Bitmap bitmap) {
        try {
            // The file is created in the default temp directory; the caller owns it and must
            // delete it.
            File file = File.createTempFile("img", ".jpg");
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
            return file;
        } catch (IOException e) {
            // An I/O failure surfaces as an unchecked exception rather than a null file.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 没有存储权限时申请读写权限
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Asks when either permission is missing. The request is asynchronous, so nothing is
        // granted yet when this returns.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, 1);
        }
    }

    /**
     * 本机第一个非回环 IPv4 地址，没有时返回 null
     */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // A four-byte address means IPv4. Interfaces are scanned in the order the
                    // system reports them.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Returns null both when no address matches and when the interface list can't be read.
        return null;
    }
}
