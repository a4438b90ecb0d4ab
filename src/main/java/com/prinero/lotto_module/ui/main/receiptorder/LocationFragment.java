/*
 * Lets the user pick a service location on a map and save it with a chosen range. initUI asks for
 * location permission and wires the views, and once a permission is granted initData sets up the
 * map. From there it starts in one of three ways: it geocodes a passed city name, loads the
 * coach's saved service area, or waits for the first location fix. Each settled camera move is
 * reverse geocoded by poiSearch, which fills the POI list and pins a marker at the map centre.
 * When that list is empty, doSearchQuery runs a paged POI search around the marker, and load-more
 * pages through it. Shared flags (userTouchMove, userClickItemMove, isCurrentPosition,
 * flagStartLocation, isFirstStartLocation) tell the touch, list-click, camera and location
 * callbacks whether a camera move should rebuild the list. The commit button sends the adapter's
 * selected item and the geocoded province and city to the server, then navigates according to the
 * "from" argument.
 */
package com.prinero.lotto_module.ui.main.receiptorder;

import android.Manifest;
import android.content.Intent;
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

import androidx.annotation.NonNull;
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
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.net.httpmanager.HttpManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements LocationSource so the map drives the location client through activate and deactivate,
 * AMapLocationListener to receive fixes, and OnPoiSearchListener to receive paged POI results in
 * onPoiSearched.
 */
public class LocationFragment extends MvcBaseFragment implements LocationSource,
        AMapLocationListener, PoiSearch.OnPoiSearchListener {
    AMap aMap;

    ImageView iv_locationself;
    LinearLayout lin_bottom;
    FrameLayout fl_map;
    /**
     * The single centre pin: cameraMarkers removes the old one before adding a new one.
     * doSearchQuery reads its position when no search result is chosen, so a geocode or POI
     * callback must already have placed it.
     */
    Marker marker;

    ImageView iv_loading;
    private View rootView;
    private MapView mMapView;

    /**
     * Last successful fix, written on every error-free location callback whether or not the camera
     * moved to it.
     */
    private LatLng latLng;

    LocationSource.OnLocationChangedListener mListener;
    AMapLocationClient mlocationClient;
    AMapLocationClientOption mLocationOption;

    /**
     * The list being shown. A reverse-geocode result or a page-one POI result replaces the
     * reference, and load-more appends to it, so each change is passed to the adapter through
     * refreshDatas.
     */
    List<PoiItem> poiItems = new ArrayList<>();
    PoiAdapter poiAdapter;
    RecyclerView mRvLocationList;
    TextView tv_city;
    EditText et_search;
    SmartRefreshLayout refreshLayout;

    public static LocationFragment newInstance() {
        return new LocationFragment();
    }

    public String provinceName;
    public String cityName;
    public String districtsName;
    /**
     * Radius in metres, so 60000 is 60 km; used both as the reverse-geocode range and as the POI
     * search bound.
     */
    int searchRadius = 60000;

    /**
     * True when the latest camera move came from a touch or a relocate request. Together with
     * userClickItemMove being false, it lets camera moves show the loading view and lets geocode
     * results replace the list.
     */
    boolean userTouchMove = true;
    /**
     * Set by a list click so that the camera move it starts keeps the current list and selection
     * instead of reloading them.
     */
    boolean userClickItemMove = false; //点击列表项滚动
    /**
     * -1 means nothing is selected yet. The adapter gets the old index as well as the new one so
     * it can redraw both rows.
     */
    private int selectItemPosition = -1;

    /**
     * Must match the check in onActivityResult for the city-search screen's result.
     */
    private int REQUESTCODE = 110;
    /**
     * POI chosen in the city search. Once it is set, doSearchQuery centres on it instead of on the
     * marker, including on later load-more pages.
     */
    private PoiItem resultItem = null;
    /**
     * 1-based page index: a new reverse-geocode or search result resets it to 1, and each
     * load-more adds 1.
     */
    private int pageNum = 1;
    private boolean flagLoadMore = false; //是否加载更多数据
    private boolean flagStartLocation = false; //是否触发start locate
    /**
     * While true, onCameraChangeFinish ignores camera moves, so the opening zoom animation does
     * not start a reverse geocode. It is cleared once a geocode result fills the list or the saved
     * service area is loaded.
     */
    private boolean isFirstStartLocation = true;
    private boolean isCurrentPosition = false; //是否为当前位置
    /**
     * initData runs only after a location permission is granted. requestEach emits one Permission
     * per requested entry, and only the first granted entry posts the initData call.
     */
    private void requestPermission(Bundle savedInstanceState) {
        String[] permissions =  {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        RxPermissions rxPermissions = new RxPermissions(this);
        // A one-element array so the lambda can flip the flag. Without it, granting both
        // permissions would post initData twice.
        final boolean[] initDataPosted = {false};
        rxPermissions
                .requestEach(permissions)
                .compose(RxUtil.rxObservableSchedulerHelper())
                .subscribe(response -> {
                    if (response instanceof Permission) {
                        if (response.granted) {
                            if (initDataPosted[0]) return;
                            initDataPosted[0] = true;
                            // Posting queues initData on this thread's looper instead of running
                            // it inside the subscriber, so it runs after the current work, such as
                            // the rest of initUI, has finished.
                            Handler handler = new Handler();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    initData(savedInstanceState);
                                }
                            });
                        } else if (response.shouldShowRequestPermissionRationale) {
                            ToastUtil.showText(getActivity(), "Denied permission without ask never again");
                        } else {
                            ToastUtil.showText(getActivity(), "Permission denied, can't enable");
                        }
                    }
                }, response -> {

                }, () -> {

                });
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        // The permission request goes out before the views are bound, but initData reaches them
        // only through the posted runnable.
        requestPermission(savedInstanceState);
        rootView = getRootView();

        iv_loading = rootView.findViewById(R.id.iv_loading);
        iv_locationself = rootView.findViewById(R.id.iv_locationself);
        lin_bottom = rootView.findViewById(R.id.lin_bottom);
        fl_map = rootView.findViewById(R.id.fl_map);
        Glide.with(getActivity()).load(com.prinero.commonlib.R.drawable.loadingnew).into(iv_loading);

        rootView.findViewById(R.id.tv_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog returns the chosen scope string. The request reads
                // poiAdapter.selAdapterPoiItem, so a list item must be selected before confirming.
                ServiceRangeDialog serviceRangeDialog = new ServiceRangeDialog(getActivity(), new ServiceRangeDialog.CallBackListener() {
                    @Override
                    public void confirmOpration(String scope) {
                        Map map=new HashMap();
                        map.put("cityName",cityName);
                        map.put("detailedAddress",poiAdapter.selAdapterPoiItem.getSnippet());
                        // districtsName goes out as an empty string and mapType as a fixed "1".
                        // Coordinates are turned into strings by appending "".
                        map.put("districtsName","");
                        map.put("latitude",poiAdapter.selAdapterPoiItem.getLatLonPoint().getLatitude()+"");
                        map.put("longitude",poiAdapter.selAdapterPoiItem.getLatLonPoint().getLongitude()+"");
                        map.put("mapType","1");
                        map.put("provinceName",provinceName);
                        map.put("range",scope);

                        HttpManager.saveServiceRange(map, new ResultJSONObjectObserver(getLifecycle()) {
                            @Override
                            public void onSuccess(JSONObject data) {
                                Bundle b = getArguments();
                                // Bundle.getInt gives 0 when "from" is absent. The base-setting
                                // type leads to ReceiptOrderSettingActivity and any other value
                                // leads to ServiceContentPriceActivity.
                                int type = b.getInt("from");
                                if(type == ServiceRangeActivity.Companion.getTYPE_FROMRECEIPTORDERBASESETTING()) {
                                    new IntentUtils().skipAnotherActivity(getActivity(), ReceiptOrderSettingActivity.class);
                                } else {
                                    new IntentUtils().skipAnotherActivity(getActivity(), ServiceContentPriceActivity.class);
                                }
                            }

                            @Override
                            public void onFail(String error) {
                                ToastUtil.showText(getActivity(), error);
                            }
                        });
                    }
                });
                serviceRangeDialog.show();
            }
        });
        rootView.findViewById(R.id.lin_search).setOnClickListener(v -> {
            HashMap hashMap = new HashMap();
            hashMap.put("cityName", cityName);
            // Opens the city search with the current city. The chosen POI comes back through
            // onActivityResult under REQUESTCODE.
            new IntentUtils().skipAnotherActivityForResult(getActivity(), CitySearchActivity.class, hashMap, REQUESTCODE);
        });
        et_search = rootView.findViewById(R.id.et_search);
        tv_city = rootView.findViewById(R.id.tv_city);
        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //教练服务范围设置
                SelectCityActivity.Companion.startToSelectCityActivity(getActivity(), getArguments().getInt("from"));
            }
        });

        mMapView = (MapView)rootView.findViewById(R.id.csv_location_map);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off; only load-more is used. Each pull marks an append and asks
        // doSearchQuery for the next page around the same centre.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {

            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                flagLoadMore = true;
                pageNum++;
                doSearchQuery();
            }
        });
        mRvLocationList = (RecyclerView) rootView.findViewById(R.id.rv_location_list);
        mRvLocationList.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        poiAdapter = new PoiAdapter(poiItems, getActivity(), R.layout.lt_poi_item_layout, new PoiAdapter.ItemClickCallBack() {
            @Override
            public void clickItem(PoiItem address, int itemPosition) {
                // The click flags are set before the camera moves. The camera callbacks then skip
                // the loading view, and the reverse geocode on finish updates the city and marker
                // but not the list.
                isCurrentPosition = false;

                userClickItemMove = true;
                userTouchMove = false;

                cameraMove(address.getLatLonPoint().getLatitude(), address.getLatLonPoint().getLongitude());
                // The adapter gets both the previous and the new index so it can clear the old
                // highlight.
                poiAdapter.refreshData(selectItemPosition, itemPosition);

                selectItemPosition = itemPosition;
            }
        });
        mRvLocationList.setAdapter(poiAdapter);
    }

    protected void initData(Bundle savedInstanceState) {
        Bundle b=getArguments();
        // This argument picks the start path: a non-empty city is geocoded below, an empty one in
        // the base-setting flow loads the saved area, and otherwise the first location fix centres
        // the map.
        cityName=b.getString("cityName");

        // The MapView must be created before getMap and before the location style is applied.
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        // Alpha 0 in both stroke and fill hides the accuracy circle, so only the custom icon marks
        // the position.
        myLocationStyle.strokeColor(Color.argb(0,0,0,0));//设置定位蓝点精度圆圈的边框颜色的方法。
        myLocationStyle.radiusFillColor(Color.argb(0,0,0,0));//设置定位蓝点精度圆圈的填充颜色的方法。
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.lt_gps_point));// 设置小蓝点的图标
        aMap.setMyLocationStyle(myLocationStyle);
        // With a location source set and my-location enabled, the map calls activate, which builds
        // and starts the location client.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                Log.e("Tttt","onCameraChange......");
                // The loading view covers the list only for touch or relocate moves; moves started
                // by a list click keep the list visible.
                if(!userClickItemMove && userTouchMove) {
                    iv_loading.setVisibility(View.VISIBLE);
                    lin_bottom.setVisibility(View.INVISIBLE);
                }

                // The locate icon turns blue only while the camera is on the device's own
                // position.
                iv_locationself.setImageResource(isCurrentPosition?R.mipmap.lt_locate_blue:R.mipmap.lt_loacate);
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                Log.e("Tttt","onCameraChangeFinish,,,,,start====="+isFirstStartLocation);
                // Skips geocoding until the first start path has set isFirstStartLocation to
                // false.
                if (isFirstStartLocation) {
                    return;
                }
                // 逆地理编码查询的查询点是改变地图的中心点，请注意！！！
                LatLonPoint latLng = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
                // Reverse geocodes the settled centre, which can rebuild the list and always
                // re-pins the marker on success.
                poiSearch(latLng.getLongitude(), latLng.getLatitude(), searchRadius);
            }
        });
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                Log.e("Tttt","MotionEvent......");
                // A touch marks the move as user-driven, so the next settled move replaces the
                // list. It also clears the current-position look.
                userTouchMove = true;
                userClickItemMove = false;
                isCurrentPosition = false;
            }
        });
        // Zoom 20 matches the level cameraMove uses for every later move.
        aMap.animateCamera(CameraUpdateFactory.zoomTo(20f));
        UiSettings uiSetting = aMap.getUiSettings();
        uiSetting.setZoomControlsEnabled(false);
        uiSetting.setMyLocationButtonEnabled(false);

        rootView.findViewById(R.id.iv_locationself).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flags as a touch, plus isCurrentPosition. flagStartLocation makes
                // onLocationChanged move the camera even when a city name was passed in.
                userTouchMove = true;
                userClickItemMove = false;
                isCurrentPosition = true;
                //定位
                flagStartLocation = true;
                mlocationClient.startLocation();
            }
        });

        if(!TextUtils.isEmpty(cityName)) {
            //城市搜索定位,先获取城市经纬度
            searchlngLatByCityName(cityName);
        }

        //获取服务城市，教练专属
        int type = getArguments().getInt("from");
        // Only the base-setting flow with no passed city asks the server for a saved area.
        if(TextUtils.isEmpty(cityName) && ServiceRangeActivity.Companion.getTYPE_FROMRECEIPTORDERBASESETTING() == type) {
            HttpManager.getCoachServiceArea(new ResultJSONObjectObserver(getLifecycle()) {
                @Override
                public void onSuccess(JSONObject data) {
                    //cityName为空调用定位 非空定位到该城市
                    try {
                        // No saved city, so the map falls back to a fresh fix, with the flags set
                        // as if the locate button were pressed.
                        if(data.isNull("cityName")) {
                            userTouchMove = true;
                            userClickItemMove = false;
                            isCurrentPosition = true;
                            flagStartLocation = true;
                            //定位
                            mlocationClient.startLocation();
                        } else {
                            // Cleared before moving so the camera-finish callback reverse geocodes
                            // the saved coordinates.
                            isFirstStartLocation = false;

                            cameraMove(data.getDouble("latitude"), data.getDouble("longitude"));
                            LatLng latLng = new LatLng(data.getDouble("latitude"), data.getDouble("longitude"));
                            aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(String error) {
                    ToastUtil.showText(getActivity(), error);
                }
            });
        }
    }

    private void doSearchQuery() {
        // No keyword or type, so the search is bounded only by cityName and the circle set below.
        // Up to 30 items come back per page.
        PoiSearch.Query query = new PoiSearch.Query("", "", cityName);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(30);// 设置每页最多返回多少条poiitem
        query.setPageNum(pageNum);// 设置查询页码
        PoiSearch poiSearch = null;
        try {
            poiSearch = new PoiSearch(getActivity(), query);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        // If the search object can't be built, the error is logged and no query is sent.
        if(poiSearch == null) return;

        //设置监听
        poiSearch.setOnPoiSearchListener(this);

        // The centre is the search result when one was chosen, and otherwise the pinned marker,
        // which must already exist.
        if(resultItem == null) {
            //搜索坐标
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(marker.getPosition().latitude, marker.getPosition().longitude), searchRadius));
            Log.e("Tttt","doSearchQuery......"+marker.getPosition().latitude+"     "+marker.getPosition().longitude);
        } else {
            //搜索坐标
            poiSearch.setBound(new PoiSearch.SearchBound(resultItem.getLatLonPoint(), searchRadius));
            Log.e("Tttt","doSearchQuery......"+resultItem.getLatLonPoint().getLatitude()+"     "+resultItem.getLatLonPoint().getLongitude());
        }

        // Results arrive in onPoiSearched.
        poiSearch.searchPOIAsyn();
    }

    @Override
    public int getLayoutId() {
        return R.layout.lt_fragment_location_layout;
    }

    @Override
    public void initView() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The MapView's lifecycle calls are forwarded from the fragment's own callbacks here and
        // in the overrides below.
        mMapView.onDestroy();
        if(null != mlocationClient){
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
    /**
     * 激活定位
     * */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The map calls this once my-location is enabled.
        fixLocation(listener);
    }

    private void fixLocation(LocationSource.OnLocationChangedListener listener) {
        // The listener is kept so fixes can be forwarded to the map's location dot.
        mListener = listener;
        // The client is built only when none exists. deactivate nulls it, so a later activate
        // builds a fresh one.
        if (mlocationClient == null) {
            try {
                // Privacy consent is recorded before the client is constructed; a failure in
                // either step is caught and only logged.
                ServiceSettings.updatePrivacyShow(requireContext(),true,true);
                ServiceSettings.updatePrivacyAgree(requireContext(),true);
                //初始化定位
                mlocationClient = new AMapLocationClient(getActivity());
                //初始化定位参数
                mLocationOption = new AMapLocationClientOption();
                //设置定位回调监听
                mlocationClient.setLocationListener(this);
                //设置为单次、高精度定位模式
                mLocationOption.setOnceLocation(true);
                // Once-location mode yields a single fix per startLocation call, which is why the
                // locate button calls startLocation again.
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //设置定位参数
                mlocationClient.setLocationOption(mLocationOption);
                //启动定位
                mlocationClient.startLocation();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    /**
     * 停止定位
     * */
    @Override
    public void deactivate() {
        // The client is stopped and destroyed, and the fields are nulled so that the next activate
        // rebuilds them.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
        mLocationOption=null;
    }
    /**
     * 定位成功后回调函数
     * */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        Log.e("Tttt","startLocation......");
        // Error code 0 means success; any other code takes the failure branch.
        if (aMapLocation.getErrorCode() == 0) {
            //可在其中解析amapLocation获取相应内容。
            int locationType = aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
            double longitude = aMapLocation.getLongitude();//获取经度
            double latitude = aMapLocation.getLatitude();//获取纬度
            float accuracy = aMapLocation.getAccuracy();//获取精度信息

            int type = getArguments().getInt("from");
            // The camera follows the fix only after a user or fallback relocate
            // (flagStartLocation), or when no city was passed outside the base-setting flow. For
            // example, with from equal to the base-setting type, an empty city and
            // flagStartLocation false, the fix is only stored in latLng.
            if (flagStartLocation || (TextUtils.isEmpty(cityName) && ServiceRangeActivity.Companion.getTYPE_FROMRECEIPTORDERBASESETTING() != type)) {
                isCurrentPosition = true;
                cityName = aMapLocation.getCity();
                // Forwarding the fix makes the map draw the custom location icon there.
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点

                // Geocoding runs straight from the fix, and the camera move below starts another
                // geocode when it settles.
                poiSearch(longitude, latitude, searchRadius);

                // 移动镜头到当前的位置
                cameraMove(latitude, longitude);

                tv_city.setText(cityName);

                Log.e("Tttt","onLocationChangedend......cityName"+cityName+"   latitude==="+latitude+"  longitude==="+longitude);
            }

            latLng = new LatLng(latitude, longitude);
        } else {
            // On failure the city label shows the error text and latLng keeps its previous value.
            tv_city.setText("定位失败");
            //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
            Logger.e("location Error, ErrCode:"
                    + aMapLocation.getErrorCode() + ", errInfo:"
                    + aMapLocation.getErrorInfo());
        }
    }

    private void cameraMove(double latitude, double longitude) {
        // 更新Camera为指定的位置
        LatLng latLng = new LatLng(latitude, longitude);
        // Target, zoom 20, tilt 0 and bearing 0; the move is animated, and its finish callback
        // reverse geocodes the new centre unless isFirstStartLocation is set.
        CameraUpdate cu = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 20f, 0, 0));
        aMap.animateCamera(cu);
    }

    private void cameraMarkers(double latitude, double longitude) {
        // Removing the old marker keeps a single pin on the map.
        if (marker != null) {
            marker.remove();
        }

        // 在指定位置添加一个marker，并固定在地图区域中心
        MarkerOptions markerOption = new MarkerOptions();
        LatLng pos = new LatLng(latitude, longitude);

        markerOption.position(pos);
        markerOption.title("当前位置");
        markerOption.visible(true);
        BitmapDescriptor bitmapDes = BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(getResources(), R.mipmap.lt_ding));
        markerOption.icon(bitmapDes);

        marker = aMap.addMarker(markerOption);

        int[] location = new int[2];
        // 获取view在当前窗口的绝对坐标
        fl_map.getLocationInWindow(location);

        // Pinned by pixels at half the screen width and half the map frame's height, so it stays
        // at the centre while the map pans. With a 1080-px screen and a 1200-px frame that is
        // (540, 600).
        marker.setPositionByPixels(DensityUtil.getScreenWidth(this.getActivity())/2, fl_map.getHeight()/2);
    }

    /**
     * 根据经纬度查找位置
     * @param longitude
     * @param latitude
     * @param searchRadius
     */
    private void poiSearch(double longitude, double latitude, int searchRadius) {
        // Reverse geocodes the point within searchRadius metres. The listener updates the city,
        // province and district, may replace the list, and re-pins the marker.
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);

        GeocodeSearch geocodeSearch = null;
        try {
            geocodeSearch = new GeocodeSearch(this.getActivity());
        } catch (AMapException e) {
            e.printStackTrace();
        }
        // If the search object can't be built, nothing is queried and the list stays as it is.
        if(geocodeSearch == null) return;

        // 第一个参数表示一个Latlng(经纬度)，第二参数表示范围多少米，第三个参数表示坐标系类型
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, searchRadius, GeocodeSearch.AMAP);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                Log.e("Tttt","poiSearch......");
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                    cityName = regeocodeAddress.getCity();
                    tv_city.setText(cityName);

                    provinceName = regeocodeAddress.getProvince();
                    districtsName = regeocodeAddress.getDistrict();

                    // Only user-driven moves replace the list. A move started by a list click
                    // still updates the city and the marker.
                    if(!userClickItemMove && userTouchMove) {
                        iv_loading.setVisibility(View.INVISIBLE);
                        lin_bottom.setVisibility(View.VISIBLE);
                        poiItems = regeocodeAddress.getPois();
                        for (PoiItem poiItem :
                                poiItems) {
                            // Each POI is tagged with the geocoded district name and adcode before
                            // it is shown.
                            poiItem.setAdName(regeocodeAddress.getDistrict());
                            poiItem.setAdCode(regeocodeAddress.getAdCode());
                        }
                        // Resetting to page 1 and selecting row 0 means a later load-more asks for
                        // page 2.
                        pageNum = 1;
                        selectItemPosition = 0;
                        poiAdapter.refreshDatas(poiItems, selectItemPosition, 0);
                        Log.e("Tttt","list====="+poiItems.size());
                        mRvLocationList.scrollToPosition(0);
                        isFirstStartLocation = false;
                        // When the geocode returns no POIs, the marker is placed first so that
                        // doSearchQuery can read its position for the paged fallback search.
                        if(null == poiItems || poiItems.size()<=0){
                            cameraMarkers(regeocodeResult.getRegeocodeQuery().getPoint().getLatitude(),
                                    regeocodeResult.getRegeocodeQuery().getPoint().getLongitude());

                            doSearchQuery();
                        }
                    }

                    // Re-pinned after every successful reverse geocode, so the marker follows the
                    // queried point.
                    cameraMarkers(regeocodeResult.getRegeocodeQuery().getPoint().getLatitude(),
                            regeocodeResult.getRegeocodeQuery().getPoint().getLongitude());
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                Logger.d("" + i);
                Logger.d(geocodeResult.getGeocodeAddressList().toString());
                Logger.d(geocodeResult.getGeocodeQuery().toString());
            }
        });
        // 异步请求逆地理编码结果
        geocodeSearch.getFromLocationAsyn(regeocodeQuery);
    }

    /**
     * Forward geocodes the city name and uses the first match: it reverse geocodes that point and
     * moves the camera there. A successful call with no match shows a toast.
     */
    private void searchlngLatByCityName(String cityName) {
        GeocodeSearch geocodeSearch = null;
        try {
            geocodeSearch = new GeocodeSearch(getActivity());
        } catch (AMapException e) {
            e.printStackTrace();
        }
        if(geocodeSearch == null) return;

        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                Log.e("Tttt","searchlngLatByCityName......");
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null &&
                            geocodeResult.getGeocodeAddressList().size() > 0) {
                        GeocodeAddress geocodeAddress = geocodeResult.getGeocodeAddressList().get(0);
                        double latitude = geocodeAddress.getLatLonPoint().getLatitude();//纬度
                        double longitude = geocodeAddress.getLatLonPoint().getLongitude();//经度

                        poiSearch(longitude, latitude, searchRadius);

                        // 移动镜头到当前的位置
                        cameraMove(latitude, longitude);
                    }else {
                        ToastUtil.showText(getActivity(), "城市名名出错");
                    }
                }
            }
        });

        // name表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode
        GeocodeQuery query = new GeocodeQuery(cityName.trim(), "");
        // Results go to onGeocodeSearched above; the reverse callback is left empty for this
        // search.
        geocodeSearch.getFromLocationNameAsyn(query);// 异步地理编码请求
    }

    /**
     * Releases the map and the location client again when the fragment itself is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁地图
        mMapView.onDestroy();
        //销毁定位
        if(null != mlocationClient){
            mlocationClient.onDestroy();
        }
    }

    /**
     * finishLoadMore is called on every result, so the load-more spinner stops even when the code
     * is not 1000. Its arguments are a 1000 ms delay, success, and more data still allowed.
     */
    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        refreshLayout.finishLoadMore(1000, true, false);
        if (i == 1000) {
            ArrayList<PoiItem> poiItems1 = poiResult.getPois();
            // A load-more page is appended; any other result replaces the list.
            if(flagLoadMore) {
                poiItems.addAll(poiItems1);
            } else {
                poiItems = poiItems1;
            }

            if(poiItems.size()>32) {
                String cityName = poiItems.get(32).getAdName();
            }

            poiAdapter.refreshDatas(poiItems);

            // The marker moves to the query's centre, which is the search result or the old marker
            // position.
            cameraMarkers(poiResult.getQuery().getLocation().getLatitude(),
                    poiResult.getQuery().getLocation().getLongitude());

            // Cleared so that the next non-load-more search replaces the list again.
            flagLoadMore = false;
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the city-search request code with a returned intent carrying "poiItem".
        if(REQUESTCODE == requestCode && null != data) {
            if(data.hasExtra("poiItem")) {
                resultItem = data.getParcelableExtra("poiItem");
                if (resultItem != null) {
                    // This camera move also ends in a reverse geocode, which replaces the list
                    // only when the touch flags allow it.
                    cameraMove(resultItem.getLatLonPoint().getLatitude(), resultItem.getLatLonPoint().getLongitude());
                }
                // Page, list and adapter selection are reset, then page 1 is searched around the
                // chosen POI.
                pageNum = 1;
                poiItems.clear();
                poiAdapter.newPosition = 0;//清空单选之前选中的项
                flagLoadMore = false;
                doSearchQuery();
            }
        }
    }
}
