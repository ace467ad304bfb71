/*
 * Shows a map screen by inflating its own layout and holding a TextureMapView from it, instead of
 * using the map view the parent SupportMapFragment would build. The fragment's create, resume,
 * pause and destroy callbacks are passed on to that view so the map follows the fragment's
 * lifecycle. The view must exist before any of the later callbacks run, because each one calls
 * mapView directly. The remaining fields hold search, location and overlay state for the screen.
 */
package com.example.zhyx.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiSearch;
import com.example.overlay.PoiOverlay;
import com.example.zhyx.R;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Map extends SupportMapFragment{
    private String TAG =getClass().getSimpleName();
    private View mRoot;
    private AutoCompleteTextView searchText;             //输入框控件
    private TextureMapView mapView;
    private ImageView navigation;              //导航按钮
    //声明AMapLocationClient类对象，定位发起端
    private AMapLocationClient mlocationClient;
    //声明mLocationOption对象，定位参数
    private AMapLocationClientOption mLocationOption = null;
    private boolean isItemClickAction;
    private AMap aMap;

    private int currentPage = 0;// 当前页面，从0开始计数
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// POI搜索
    private PoiSearch mPoiSearch;
    private ListView listView;
    private SegmentedGroup mSegmentedGroup;  //扩充圆形切换栏
    private List<Tip> autoTips;
    //搜索界面发生改变的数据源
    private List<PoiItem> poiItems;// poi数据
    private List<PoiItem> resultData;
    /**
     * Labels of the POI categories that can be searched; the order matters because searchType
     * takes the first one by default.
     */
    private String[] items = {"药店","诊所","医院"};
    /**
     * Starts as the first category, "药店", so a search made before the user picks a category still
     * has a type.
     */
    private String searchType = items[0]; // 要输入的poi搜索类型
    private ProgressDialog progDialog = null;// 搜索时进度条
    private String searchKey = "";
    private LatLonPoint searchLatlonPoint;
    private boolean isfirstinput = true;
    private Marker locationMarker; // 选择的点
    private GeocodeSearch geocoderSearch;        //地址转换
    private PoiOverlay mPoiOverlay;// poi图层
    private PoiItem firstItem;
    private SearchResultAdapter searchResultAdapter;  //自定义的数据适配器
    /**
     * 权限
     */
    private static final int PERMISSON_REQUESTCODE = 0;
    /**
     * 需要进行检测的权限数组
     */
    protected String[] needPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * 是否需要进行权限检测
     */
    private boolean isNeedCheck = true;


    /**
     * Builds the fragment's view from R.layout.activity_map rather than the parent's own map view,
     * and assigns mapView, which every later lifecycle callback relies on.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.activity_map, container, false);
        //获取地图控件引用
        mapView =  (TextureMapView) mRoot.findViewById(R.id.map);
        //执行mapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mapView.onCreate(savedInstanceState);
        //初始化数据
        resultData = new ArrayList<>();

        Log.d(TAG, "onCreateView");
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the map only after the fragment has resumed, keeping the map's rendering in step
        // with the visible screen.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the map view taken from the most recent onCreateView; this is tied to the
        // fragment's destruction rather than the view's.
        mapView.onDestroy();
    }

}
