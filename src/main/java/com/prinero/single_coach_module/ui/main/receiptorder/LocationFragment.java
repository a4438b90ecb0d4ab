/*
 * Lets the user pick a service location on an AMap map and then saves it together with a chosen
 * range. initUI wires the views and asks for location permission, and the first grant posts
 * initData, which sets up the map with this fragment as its location source. Location fixes, map
 * drags, list taps and search results all lead to reverse geocoding or POI searches, and their
 * callbacks refill poiItems, update the city and province fields and redraw the centre marker. The
 * shared flags userTouchMove, userClickItemMove, isCurrentPosition, flagStartLocation and
 * isFirstStartLocation decide, across these callbacks, whether a camera move reloads the list. The
 * commit button sends the selected item's address and coordinates to the server and opens the next
 * screen chosen by the "from" argument.
 */
package com.prinero.single_coach_module.ui.main.receiptorder;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.prinero.commonlib.base.mvc.MvcBaseFragment;
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver;
import com.prinero.commonlib.rx.RxUtil;
import com.prinero.commonlib.util.DensityUtil;
import com.prinero.commonlib.util.IntentUtils;
import com.prinero.commonlib.util.Logger;
import com.prinero.commonlib.util.ToastUtil;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.net.httpmanager.HttpManager;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The map calls activate and deactivate through LocationSource to start and stop fixes, each fix
 * arrives in onLocationChanged, and pages of POI search results arrive in onPoiSearched.
 */
public class LocationFragment extends MvcBaseFragment  implements
        LocationSource, AMapLocationListener, PoiSearch.OnPoiSearchListener {
    AMap aMap;
    EditText et_search;
    TextView tv_city;
    FrameLayout fl_map;
    private MapView mMapView;
    ImageView iv_locationself,iv_loading;
    LinearLayout lin_bottom;
    RecyclerView mRvLocationList;
    PoiAdapter poiAdapter;
    SmartRefreshLayout refreshLayout;
    /**
     * The list the adapter shows. Reverse geocoding and first-page POI searches replace the whole
     * reference, while load-more results are appended to it.
     */
    List<PoiItem> poiItems = new ArrayList<>();
    /**
     * Radius in metres, used both for the reverse geocode range and for the circle bound of the
     * POI search.
     */
    int searchRadius = 60000;
    AMapLocationClientOption mLocationOption;
    AMapLocationClient mlocationClient;
    LocationSource.OnLocationChangedListener mListener;
    /**
     * A drag sets userTouchMove, so the next camera stop reloads the list. Tapping an item sets
     * userClickItemMove instead, so the camera move it causes only redraws the marker and keeps
     * the current list and selection.
     */
    boolean userTouchMove = true, userClickItemMove = false;
    private View rootView;
    private LatLng latLng;
    Marker marker;
    /**
     * Stays -1 until the first reverse geocode result selects row 0 or the user taps a row. It is
     * passed to the adapter as the previously selected row.
     */
    private int selectItemPosition = -1;
    private int REQUESTCODE = 110;//城市搜索activity请求code
    /**
     * Filled from the CitySearchActivity result. While it is non-null, doSearchQuery centres its
     * search circle on this item instead of on the marker.
     */
    private PoiItem resultItem = null;
    private int pageNum = 1;//在地图上移动的时候的页数
    /**
     * True between onLoadMore and the next onPoiSearched, so the new page is appended instead of
     * replacing the list.
     */
    private boolean flagLoadMore = false;
    private boolean flagStartLocation = false;//是否启动定位的标志
    /**
     * While true, onCameraChangeFinish skips reverse geocoding. It is cleared once a drag-driven
     * geocode result fills the list, or when a saved service area is loaded.
     */
    private boolean isFirstStartLocation = true;//是否首次进入
    private boolean isCurrentPosition = false;//是否是当前位置
    public String cityName;//城市名称
    public String provinceName,districtsName;//省、市县名称

    public static LocationFragment newInstance() {
        LocationFragment mbf = new LocationFragment();
        return mbf;
    }

    /**
     * requestEach emits one Permission per requested permission, so both may come back granted.
     * The one-element array is a mutable flag that the inner class can change, and it makes sure
     * initData is posted only once.
     */
    private void requestPermission(Bundle savedInstanceState){
        String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        final boolean[] initDataPosted = {false};
        new RxPermissions(this).requestEach(permissions)
                .compose(RxUtil.<Permission>rxObservableSchedulerHelper())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object permission) throws Exception {
                        if (permission instanceof Permission) {
                            if (((Permission) permission).granted) {
                                // 用户已经同意该权限
                                if (initDataPosted[0]) return;
                                initDataPosted[0] = true;
                                // Posting runs initData on a later turn of the current thread's
                                // looper, after initUI has finished looking up mMapView and the
                                // other views that initData uses.
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        initData(savedInstanceState);
                                    }
                                });
                            } else if (((Permission) permission).shouldShowRequestPermissionRationale) {
                                // 用户拒绝了该权限，没有选中『不再询问』
                                ToastUtil.showText(LocationFragment.this.getActivity(),"Denied permission without ask never again");
                            } else {
                                // 用户拒绝了该权限，并且选中『不再询问』
                                ToastUtil.showText(LocationFragment.this.getActivity(),"Permission denied, can't enable");
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {

                    }
                });
    }



    @Override
    protected void initUI(final Bundle savedInstanceState) {
        // Permission is requested before any view lookups. This only works because initData is
        // posted and does not run inline.
        requestPermission(savedInstanceState);
        rootView = getRootView();
        iv_loading = rootView.findViewById(R.id.iv_loading);
        iv_locationself = rootView.findViewById(R.id.iv_locationself);
        lin_bottom = rootView.findViewById(R.id.lin_bottom);
        fl_map = rootView.findViewById(R.id.fl_map);
        // The loading animation is shown over the map while a drag is in progress and hidden when
        // the reverse geocode result arrives.
        Glide.with(getActivity()).load(com.prinero.commonlib.R.drawable.loadingnew).into(iv_loading);
        rootView.findViewById(R.id.tv_commit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After a range is confirmed, the request body is built from the adapter's
                // selected item (its snippet and coordinates), the current city and province names
                // and the confirmed range.
                new ServiceRangeDialog(getActivity(), new ServiceRangeDialog.CallBackListener() {
                    @Override
                    public void confirmOpration(String range) {
                        Map map = new HashMap();
                        map.put("cityName",cityName);
                        map.put("detailedAddress",poiAdapter.selAdapterPoiItem.getSnippet());
                        map.put("districtsName","");
                        map.put("latitude",""+poiAdapter.selAdapterPoiItem.getLatLonPoint().getLatitude());
                        map.put("longitude",""+poiAdapter.selAdapterPoiItem.getLatLonPoint().getLongitude());
                        map.put("mapType","1");
                        map.put("provinceName",provinceName);
                        map.put("range",range);

                        HttpManager.saveServiceRange(map,new ResultJSONObjectObserver(getLifecycle()){

                            @Override
                            public void onSuccess(JSONObject result) {
                                //完成了定位功能，跳转到服务内容页面
                                int from = LocationFragment.this.getArguments().getInt("from");
                                // The screen opened on success depends on the "from" argument: the
                                // receipt-order settings flow returns to
                                // ReceiptOrderSettingActivity, and any other value continues to
                                // ServiceContentPriceActivity.
                                if(ServiceRangeActivity.Companion.getTYPE_FROMRECEIPTORDERBASESETTING() == from) {//如果是来自接单设置
                                    new IntentUtils().skipAnotherActivity(getActivity(), ReceiptOrderSettingActivity.class);
                                } else {
                                    new IntentUtils().skipAnotherActivity(getActivity(), ServiceContentPriceActivity.class);
                                }
                            }

                            @Override
                            public void onFail(String message) {
                                ToastUtil.showText(getActivity(), message);
                            }
                        });

                    }
                }).show();

            }
        });
        rootView.findViewById(R.id.lin_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String,String> map = new HashMap<>();
                map.put("cityName",cityName);
                // The current city goes to the search screen. Its picked PoiItem comes back
                // through onActivityResult under REQUESTCODE.
                new IntentUtils().skipAnotherActivityForResult(getActivity(), CitySearchActivity.class,map,REQUESTCODE);
            }
        });
        et_search = rootView.findViewById(R.id.et_search);
        tv_city = rootView.findViewById(R.id.tv_city);
        tv_city.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SelectCityActivity.Companion.startToSelectCityActivity(getActivity(),LocationFragment.this.getArguments().getInt("from"));
            }
        });
        mMapView = rootView.findViewById(R.id.csv_location_map);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        // Pull-to-refresh is turned off, so only load more is used. Each load-more request asks
        // for the next page of the city POI search.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                flagLoadMore = true;
                pageNum++;
                doSearchQuery();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

            }
        });
        mRvLocationList = rootView.findViewById(R.id.rv_location_list);
        mRvLocationList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // Tapping a row sets the flags so that the camera move it triggers does not show the
        // loading view, and the later reverse geocode result does not replace the list. The
        // adapter gets the old and the new selected positions.
        poiAdapter = new PoiAdapter(poiItems, getActivity(), R.layout.poi_item_layout, new PoiAdapter.ItemClickCallBack() {
            @Override
            public void clickItem(PoiItem item, int position) {
                isCurrentPosition = false;
                userClickItemMove = true;
                userTouchMove = false;
                cameraMove(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
                poiAdapter.refreshData(selectItemPosition,position);
                selectItemPosition = position;
            }
        });
        mRvLocationList.setAdapter(poiAdapter);
    }

    /**
     * mMapView.onCreate runs here, after permission has been granted, not in initUI. So the map
     * and aMap exist only once initData has run.
     */
    protected void initData(Bundle savedInstanceState) {
        cityName =  getArguments().getString("cityName");
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }

        //初始化定位蓝点样式类
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // A fully transparent stroke and fill hide the accuracy circle, so only the location icon
        // is drawn.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point));//设置定位蓝点图片
        aMap.setMyLocationStyle(myLocationStyle);
        // Setting this fragment as location source and then enabling my-location makes the map
        // call activate, which starts the first fix. LOCATION_TYPE_LOCATE locates once and moves
        // the view there.
        aMap.setLocationSource(this);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        // While the camera moves, the loading view replaces the list only for drag-driven moves.
        // The locate button shows its blue icon only when the view is on the device's own
        // position.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                Log.e("Tttt", "onCameraChange......");
                if(!userClickItemMove && userTouchMove) {
                    iv_loading.setVisibility(View.VISIBLE);
                    lin_bottom.setVisibility(View.INVISIBLE);
                }
                iv_locationself.setImageResource(isCurrentPosition ? R.mipmap.locate_blue : R.mipmap.loacate);
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                Log.e("Tttt", "onCameraChangeFinish,,,,,start====="+isFirstStartLocation);
                if(!isFirstStartLocation) {
                    poiSearch(cameraPosition.target.longitude, cameraPosition.target.latitude, searchRadius);
                }
            }
        });
        // Any touch marks the next camera move as a user drag and no longer on the current
        // position.
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                Log.e("Tttt", "MotionEvent......");
                userTouchMove = true;
                userClickItemMove = false;
                isCurrentPosition = false;
            }
        });
        // Level 20 is also the zoom that cameraMove uses.
        aMap.animateCamera(CameraUpdateFactory.zoomTo(20));
        //设置默认定位按钮是否显示
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        // flagStartLocation makes onLocationChanged apply the fix even when cityName is already
        // set. mlocationClient exists only after activate has built it.
        rootView.findViewById(R.id.iv_locationself).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userTouchMove = true;
                userClickItemMove = false;
                isCurrentPosition = true;
                flagStartLocation = true;
                mlocationClient.startLocation();
            }
        });

        // The start point comes from a city name passed in when one is given. Otherwise the
        // receipt-order settings flow loads the saved service area.
        if(!TextUtils.isEmpty(cityName)){
            searchlngLatByCityName(cityName);
        }
        int from = LocationFragment.this.getArguments().getInt("from");
        if(TextUtils.isEmpty(cityName) && ServiceRangeActivity.Companion.getTYPE_FROMRECEIPTORDERBASESETTING() == from){
            HttpManager.getCoachServiceArea(new ResultJSONObjectObserver(getLifecycle()) {
                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        // With no saved city, a device fix is started with the same flags as the
                        // locate button. Otherwise the camera moves to the saved point, and
                        // because isFirstStartLocation was cleared first, the camera stop reverse
                        // geocodes it.
                        if(result.isNull("cityName")) {
                            userTouchMove = true;
                            userClickItemMove = false;
                            isCurrentPosition = true;
                            flagStartLocation = true;
                            mlocationClient.startLocation();
                        } else {
                            isFirstStartLocation = false;
                            cameraMove(result.getDouble("latitude"), result.getDouble("longitude"));
                            LatLng latLng = new LatLng(result.getDouble("latitude"),result.getDouble("longitude"));
                            aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(String message) {
                    ToastUtil.showText(getActivity(), message);
                }
            });
        }

    }

    /**
     * Runs a keyword-free, type-free POI search inside cityName, with 30 items per page and page
     * pageNum, bounded by a circle of searchRadius. When resultItem is null the circle is centred
     * on the marker, so a marker must already have been placed by cameraMarkers. Results arrive in
     * onPoiSearched.
     */
    private void doSearchQuery() {
        PoiSearch.Query query = new PoiSearch.Query("", "", cityName);//第一个参数表示查询关键字，第二个参数表示POI搜索类型，第三个参数表示POI搜索区域
        query.setPageSize(30);// 设置每页最多返回多少条poiitem
        query.setPageNum(pageNum);//设置查询页码
        PoiSearch poiSearch = null;
        try {
            poiSearch = new PoiSearch(getActivity(), query);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        // If the constructor threw AMapException, poiSearch is still null and no search is made.
        if(poiSearch == null) {
            return;
        }
        poiSearch.setOnPoiSearchListener(this);
        if(resultItem == null) {
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(marker.getPosition().latitude, marker.getPosition().longitude), searchRadius));//搜索圆心和半径
            Log.e("Tttt", "doSearchQuery......"+marker.getPosition().latitude+"     "+marker.getPosition().longitude);
        } else {
            poiSearch.setBound(new PoiSearch.SearchBound(resultItem.getLatLonPoint(), searchRadius));//搜索圆心和半径
            Log.e("Tttt", "doSearchQuery......"+resultItem.getLatLonPoint().getLatitude()+"     "+resultItem.getLatLonPoint().getLongitude());
        }
        poiSearch.searchPOIAsyn();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_location_layout;
    }

    @Override
    public void initView() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMapView.onDestroy();
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    // 开始定位
    @Override
    public void activate(OnLocationChangedListener listener) {
        // Called by the map once setMyLocationEnabled(true) is set in initData.
        fixLocation(listener);
    }

    /**
     * Keeps the map's listener and builds the client only once. Later fixes, such as from the
     * locate button, reuse it. With once-location set, each startLocation call gives a single
     * high-accuracy fix. If setup throws, the error is only printed and mlocationClient may stay
     * null.
     */
    private void fixLocation(OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            try {
                // Privacy consent is recorded with the SDK before the client is built.
                ServiceSettings.updatePrivacyShow(requireContext(), true, true);
                ServiceSettings.updatePrivacyAgree(requireContext(), true);
                mlocationClient = new AMapLocationClient(getActivity());
                mLocationOption = new AMapLocationClientOption();
                //设置定位监听
                mlocationClient.setLocationListener(this);
                //单次定位，高精度定位模式
                mLocationOption.setOnceLocation(true);
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //设置定位参数
                mlocationClient.setLocationOption(mLocationOption);
                mlocationClient.startLocation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 停止定位
    @Override
    public void deactivate() {
        // The listener, client and options are all cleared, so a later activate builds a fresh
        // client.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
        mLocationOption = null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        Log.e("Tttt", "startLocation......");
        // Error code 0 means success. Any other code shows the failure text in the city label and
        // logs the code and info.
        if (amapLocation.getErrorCode() == 0) {
            //定位成功回调信息，设置相关消息
            amapLocation.getLocationType();//获取当前定位结果来源
            double longitude = amapLocation.getLongitude();//获取经度
            double latitude = amapLocation.getLatitude();//获取纬度
            amapLocation.getAccuracy();//获取精度信息

            int from = LocationFragment.this.getArguments().getInt("from");
            // The fix is applied only when the user asked for it, or when no city is known and the
            // screen was not opened from the receipt-order settings flow. Otherwise only latLng is
            // stored. Example: from settings with an empty city and a saved area that has no city,
            // flagStartLocation is already true, so the fix is applied.
            if(flagStartLocation || (TextUtils.isEmpty(cityName) && ServiceRangeActivity.Companion.getTYPE_FROMRECEIPTORDERBASESETTING() != from)) {
                isCurrentPosition = true;
                cityName = amapLocation.getCity();//城市信息
                // Passing the fix to the map's listener draws the location icon. This needs
                // mListener, which activate sets.
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                poiSearch(longitude, latitude, searchRadius);//执行搜索
                cameraMove(latitude, longitude);
                tv_city.setText(cityName);
                Log.e("Tttt", "onLocationChangedend......"+"cityName"+cityName+"   latitude==="+latitude+"  longitude==="+longitude);
            }
            latLng = new LatLng(latitude, longitude);
        } else {
            tv_city.setText("定位失败");
            //显示错误信息ErrCode是错误码，errInfo是错误信息
            Logger.e("location Error, ErrCode:"
                    + amapLocation.getErrorCode() + ", errInfo:"
                    + amapLocation.getErrorInfo());
        }
    }

    /**
     * Animates to the point at zoom 20 with no tilt or bearing. The move fires the camera
     * listeners, so onCameraChangeFinish may start a reverse geocode of the new centre.
     */
    private void cameraMove(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude,longitude);
        CameraPosition cameraPosition = new CameraPosition(
                latLng, 20, 0f, 0f);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        aMap.animateCamera(cameraUpdate);
    }

    private void cameraMarkers(double latitude, double longitude) {
        // Only one marker exists at a time, and doSearchQuery reads the position of this one.
        if(null != marker) {//清除上一个
            marker.remove();
        }
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(new LatLng(latitude, longitude));
        markerOption.title("当前位置");
        markerOption.visible(true);
        Bitmap bMap = BitmapFactory.decodeResource( this.getResources(), R.mipmap.ding);
        BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(bMap);
        markerOption.icon(des);
        marker = aMap.addMarker(markerOption);

        int[] location=new int[2];
        fl_map.getLocationInWindow(location);//获取在当前窗口内的绝对坐标
        // The marker is pinned to a screen pixel and not to a coordinate, so it stays at the map's
        // centre while the map is dragged. Example: on a 1080-pixel-wide screen with a
        // 1600-pixel-high fl_map it sits at (540, 800).
        marker.setPositionByPixels(DensityUtil.getScreenWidth(getActivity()) / 2, fl_map.getHeight() / 2);
    }

    /**
     * Reverse geocodes the point (longitude first in the parameters) within searchRadius, using
     * AMap coordinates. Result code 1000 updates the city, province and district and redraws the
     * marker. Other codes do nothing.
     */
    private void poiSearch(double longitude, double latitude, int searchRadius) {
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
        GeocodeSearch geocodeSearch = null;
        try {
            geocodeSearch = new GeocodeSearch(this.getActivity());
        } catch (AMapException e) {
            e.printStackTrace();
        }
        if(geocodeSearch == null) {
            return;
        }
        //latLonPoint参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, searchRadius, GeocodeSearch.AMAP);//逆地理编码查询
        //使用GeocodeSearch类设置监听回调
        GeocodeSearch.OnGeocodeSearchListener onGeocodeSearchListener = new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                Log.e("Tttt", "poiSearch......");
                if (1000 == rCode) {
                    RegeocodeAddress address = result.getRegeocodeAddress();
                    cityName = address.getCity();//城市信息
                    tv_city.setText(cityName);
                    provinceName = address.getProvince();//省信息
                    districtsName = address.getDistrict();//区县信息
                    // Only drag-driven or location-driven moves replace the list. Each POI gets
                    // the district name and adcode, and the list resets to page 1 with row 0
                    // selected.
                    if(!userClickItemMove && userTouchMove) {
                        iv_loading.setVisibility(View.INVISIBLE);
                        lin_bottom.setVisibility(View.VISIBLE);
                        poiItems = address.getPois();
                        for (PoiItem poi : poiItems) {
                            poi.setAdName(address.getDistrict());
                            poi.setAdCode(address.getAdCode());
                        }
                        pageNum = 1;
                        selectItemPosition = 0;
                        poiAdapter.refreshDatas(poiItems,selectItemPosition,0);
                        Log.e("Tttt", "list=====" + poiItems.size());
                        mRvLocationList.scrollToPosition(0);
                        isFirstStartLocation = false;
                        // If no POIs are found nearby, a city-wide POI search runs instead. The
                        // marker is placed first because doSearchQuery reads its position when
                        // resultItem is null.
                        if (poiItems == null || poiItems.size() <= 0) {//如果周边啥都没有，就在城市范围内搜索
                            cameraMarkers(result.getRegeocodeQuery().getPoint().getLatitude(),result.getRegeocodeQuery().getPoint().getLongitude());
                            doSearchQuery();
                        }
                    }
                    cameraMarkers(result.getRegeocodeQuery().getPoint().getLatitude(),result.getRegeocodeQuery().getPoint().getLongitude());//标记
                }
            }
            // Only reverse queries are sent with this listener, so forward results are just
            // logged.
            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
                Logger.d(rCode+"");
                Logger.d(result.getGeocodeAddressList().toString());
                Logger.d(result.getGeocodeQuery().toString());
            }
        };
        geocodeSearch.setOnGeocodeSearchListener(onGeocodeSearchListener);
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * 地址转经纬度
     */
    private void searchlngLatByCityName(String cityname) {
        // Forward geocodes the city name. The first match's coordinates feed both the reverse
        // geocode that fills the list and the camera move.
        GeocodeSearch geocodeSearch = null;
        try {
            geocodeSearch = new GeocodeSearch(getActivity());
        } catch (AMapException e) {
            e.printStackTrace();
        }
        if(geocodeSearch == null) {
            return;
        }
        GeocodeSearch.OnGeocodeSearchListener listener = new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

            }

            /**
             * 地理编码查询回调
             */
            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
                Log.e("Tttt", "searchlngLatByCityName......");
                // Only code 1000 is handled. Other codes are ignored with no message, and a
                // success with no addresses shows a toast.
                if (rCode == 1000) {
                    if (result != null && result.getGeocodeAddressList() != null
                            && result.getGeocodeAddressList().size() > 0) {
                        GeocodeAddress address = result.getGeocodeAddressList().get(0);
                        double latitude = address.getLatLonPoint().getLatitude();//纬度
                        double longitude = address.getLatLonPoint().getLongitude();//经度
                        poiSearch(longitude, latitude, searchRadius);
                        cameraMove(latitude, longitude);
                    } else {
                        ToastUtil.showText(getActivity(), "城市名名出错");
                    }
                }
            }
        };
        //地址转经纬度表示地址第一个参数搜索关键字，第二个参数 城市或城市编码
        geocodeSearch.setOnGeocodeSearchListener(listener);
        // The second argument, the city, is empty, so the match is made on the trimmed name alone.
        GeocodeQuery query = new GeocodeQuery(cityname.trim(), "");
        geocodeSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {//搜索结果返回
        // Load more is closed after a 1000 ms delay as successful, without marking no more data,
        // so another page can still be requested.
        refreshLayout.finishLoadMore(1000, true, false);
        if(i == 1000) {
            // A load-more page is appended to the current list. Any other result replaces it. The
            // marker then moves to the search circle's centre, and the flag is cleared for the
            // next search.
            List<PoiItem> poiItems2 = poiResult.getPois();
            if(flagLoadMore) {
                poiItems.addAll(poiItems2);
            } else {
                poiItems = poiItems2;
            }

            if(poiItems.size() > 32) {
                poiItems.get(32).getAdName();
            }

            poiAdapter.refreshDatas(poiItems);
            cameraMarkers(poiResult.getQuery().getLocation().getLatitude(),poiResult.getQuery().getLocation().getLongitude());//标记
            flagLoadMore = false;
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A city search result sets resultItem, so this and later POI searches centre on it.
        // Paging, the list, the adapter's position and the append flag are reset first so that
        // page 1 replaces everything. The camera move can also fire onCameraChangeFinish, so a
        // reverse geocode may run alongside this search.
        if(REQUESTCODE == requestCode && null != data && data.hasExtra("poiItem")) {//城市搜索完成
            resultItem = data.getParcelableExtra("poiItem");
            if(resultItem != null) {
                cameraMove(resultItem.getLatLonPoint().getLatitude(), resultItem.getLatLonPoint().getLongitude());
            }
            pageNum = 1;//页重置为1
            poiItems.clear();
            poiAdapter.newPosition = 0;
            flagLoadMore = false;
            doSearchQuery();
        }
    }
}
