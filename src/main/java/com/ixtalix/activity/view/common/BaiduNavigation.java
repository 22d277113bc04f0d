/*
 * Shows a Baidu map marking each destination from the "points" extra, tracks the device position,
 * and plans a driving route from the first fix to the last point. onCreate initializes the SDK,
 * reads the points, wires the route search and starts a LocationClient. Each fix writes the shared
 * Consts.latitude and Consts.longitude strings and myPoint, and only the first fix centers the map
 * and starts the search, whose result SearchListener draws and lists in a step dialog. The
 * navigation button launches the in-app navigator from the current fix through every point once
 * the engine from initNavi is ready, while the title's right button hands start and last point to
 * the Baidu Map app.
 */
package com.ixtalix.activity.view.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.ixtalix.activity.R;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.MyProgressDialog;
import com.ixtalix.activity.commontools.ui.TopBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaiduNavigation extends BaseActivity implements LocationListener {
    BaiduMap mBMapMan = null;//声明地图
    MapView map_view = null;//声明地图控件
    private LocationClient mLocationClient = null;//定位SDK客户端
    private MyReceiveListenner mListenner = new MyReceiveListenner();//监听函数
    private LocationClientOption option = null;//定位参数设置
    private Button mBtnNavigation;
    private String titleStr = "自驾线路";
    private TopBar titleBar;
    /**
     * Interval in milliseconds for setScanSpan, so a fix about every 6 seconds.
     */
    private int myLocationTime = 6000;
    private int dRoute = 1;
    /**
     * Latest fix from the Baidu client; null until the first arrives, and the start of
     * navigationClick.
     */
    private LatLng myPoint;
    private GeoCoder geoCoder;
    private boolean isBusClick;
    private String city;
    /**
     * Destinations in extra order; the last is the end of both the driving search and
     * navigationClick.
     */
    private List<LatLng> points;
    /**
     * One-shot guard so the map is centered and the route searched only on the first fix.
     */
    private boolean isFirstLoc = true;
    /**
     * Step dialog from the last driving result, kept so onDestroy can dismiss it.
     */
    private BaiduNavigationRouteDialog window;
    protected RoutePlanSearch mkSearch;
    /**
     * Instruction texts of the latest route; cleared at the start of every route callback so two
     * results never mix.
     */
    private List<String> stepString = new ArrayList<String>();
    private static MyProgressDialog processBar;

    /**
     * Written by the auth callback and read by the runnable it posts, which toasts it.
     */
    String authinfo = null;
    /**
     * Bundle key under which onJumpToNavigator passes the start node to BNDemoGuideActivity.
     */
    public static final String ROUTE_PLAN_NODE = "routePlanNode";
    /**
     * Folder that initDirs creates under external storage and hands to the navigation engine init.
     */
    private static final String APP_FOLDER_NAME = "PandaGuide";
    private String mSDCardPath = null;
    /**
     * First route line of the most recent successful route result.
     */
    private RouteLine routeLine;
    @Override
    protected void initView() {
        mBtnNavigation = (Button) findViewById(R.id.btn_navigation);
    }

    @Override
    protected void onCreateTitleBar() {
        titleBar = (TopBar) findViewById(R.id.titlebar);
        // Right button opens external Baidu Map navigation; left button closes the screen.
        titleBar.setClickListener(new TopBar.ButtonClickListener() {

            @Override
            public void rightButtonOnClick() {
                navigationClick();
            }

            @Override
            public void leftButtonOnClick() {
                finish();
            }
        });
    }

    @Override
    protected void initEvents() {
        // The engine is initialized only when external storage is mounted and the folder is ready;
        // otherwise isNaviInited stays false and the button does nothing.
        if (initDirs()) {
            initNavi();
        }
        mBtnNavigation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a successful engine init and a location fix, the tap is ignored.
                if (BaiduNaviManager.isNaviInited() && Consts.latitude != null && Consts.longitude != null) {
                    // BD09LL matches the "bd09ll" coordinate type requested in startLocation,
                    // which produces the values stored in Consts.
                    routeplanToNavi(BNRoutePlanNode.CoordinateType.BD09LL);
                }
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 在使用SDK各组件之前初始化context信息，传入ApplicationContext
        // 注意该方法要再setContentView方法之前实现
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_common_baidu_navigation);
        initView();
        // Must run before the empty-points check below, which hides a view of titleBar.
        onCreateTitleBar();
        initEvents();
        map_view = (MapView) findViewById(R.id.map_view);
        // Needs to be set before the loop, since initOverlay adds each marker to this map.
        mBMapMan = map_view.getMap();
        Intent intent = getIntent();
        points = new ArrayList<LatLng>();
        // The extra is required: getSerializableExtra returns null when it is missing and
        // plst.size() then throws. Each map must hold String values under latitude, longitude and
        // destination.
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> plst = (List<Map<String, Object>>) intent
                .getSerializableExtra("points");
        for (int i = 0; i < plst.size(); i++) {
            Map<String, Object> map = plst.get(i);
            // parseDouble throws NumberFormatException on non-numeric text; "30.25" gives 30.25.
            Double lat = Double.parseDouble((String) map.get("latitude"));
            Double lng = Double.parseDouble((String) map.get("longitude"));
            LatLng latLng = new LatLng(lat, lng);
            points.add(latLng);
            initOverlay(latLng, (String) map.get("destination"));
        }
        // With no points the right title button is hidden, because navigationClick reads the last
        // point.
        if (points.size() == 0) {
            titleBar.getRightTextView().setVisibility(View.GONE);
        }
        // The result listener is set before location starts, so the search fired by the first fix
        // has a receiver.
        mkSearch = RoutePlanSearch.newInstance();
        mkSearch.setOnGetRoutePlanResultListener(new SearchListener());
        mLocationClient = new LocationClient(this); //声明LocationClient类
        mLocationClient.registerLocationListener(mListenner); //注册监听函数
        startLocation();
    }

    public void navigationClick() {
        // Only Consts.latitude is checked; null means no fix has been stored yet.
        if (Consts.latitude == null) {
            Toast.makeText(getApplicationContext(), "对不起，定位失败",
                    Toast.LENGTH_SHORT).show();
        } else {
            NaviParaOption para = new NaviParaOption();
            para.startPoint(myPoint);
            para.startName("从这里开始");
            // Only the last point is the end; earlier points are not part of this request.
            para.endPoint(points.get(points.size() - 1));
            para.endName("到这里结束");

            try {
                // Throws when the Baidu Map app is missing or too old; the dialog then shown has
                // two buttons that both just dismiss it.
                BaiduMapNavigation.openBaiduMapNavi(para, this);
            } catch (BaiduMapAppNotSupportNaviException e) {
                e.printStackTrace();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
                builder.setTitle("提示");
                builder.setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        });

                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        });
                builder.create().show();

            }

        }
    }

    /**
     * Any setup exception is printed and swallowed, leaving location off so no fix ever arrives.
     */
    public void startLocation() {
        try {
            mBMapMan.setMyLocationEnabled(true);
            option = new LocationClientOption();
            option.setCoorType("bd09ll"); //设置坐标类型
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
            option.setScanSpan(myLocationTime);//设置发起定位请求的间隔时间
            option.setAddrType("detail");
            mLocationClient.setLocOption(option);
            mLocationClient.start(); // 调用此方法开始定位
            map_view.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops location updates before the map and search are torn down, and dismisses the step
        // dialog if one was shown.
        mLocationClient.stop();
        map_view.onDestroy();
        mkSearch.destroy();
        if (window != null) window.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pause and resume are forwarded because MapView follows the activity lifecycle.
        map_view.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        map_view.onResume();
        super.onResume();
    }

    class MyReceiveListenner implements BDLocationListener {
        public void onReceivePoi(BDLocation location) {

        }

        //接收位置信息
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            Consts.latitude = new Double(location.getLatitude()).toString();
            Consts.longitude = new Double(location.getLongitude()).toString();
            myPoint = new LatLng(location.getLatitude(), location.getLongitude());
            city = location.getCity();
            if (location == null || map_view == null) {
                return;
            }
            // Accuracy comes from the fix's radius while the marker direction is fixed at 100.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBMapMan.setMyLocationData(locData);
            // Later fixes only move the location marker; camera and route stay where the first fix
            // put them.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBMapMan.animateMapStatus(u);
                // 自驾线路 from here to the last point; SearchListener shows its steps
                if (points.size() > 0) {
                    mkSearch.drivingSearch(new DrivingRoutePlanOption().from(PlanNode.withLocation(ll))
                            .to(PlanNode.withLocation(points.get(points.size() - 1))));
                }
            }

        }
    }

    /**
     * Writes the same shared Consts fields as the Baidu listener, from a platform Location.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            Consts.latitude = new Double(location.getLatitude()).toString();
            Consts.longitude = new Double(location.getLongitude()).toString();
        }
    }

    /**
     * Adds a marker and a label rotated -30 degrees at the same position for one destination.
     */
    private void initOverlay(LatLng target, String desName) {
        OverlayOptions ooA = new MarkerOptions()
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_dot_location))
                .position(target);
        mBMapMan.addOverlay(ooA);
        // Screen size is cached in Consts on first use, so later calls skip the display lookup.
        if (Consts.screenWidth == 0) {
            Display display = getWindowManager().getDefaultDisplay();
            Consts.screenWidth = display.getWidth();
            Consts.screenHeight = display.getHeight();
        }
        // One step per 30 pixels above 320 with integer division: width 320 gives 15, 480 gives
        // 160/30 = 5 plus 15 = 20, 1080 gives 760/30 = 25 plus 15 = 40; widths at or below 290
        // give less than 15.
        int fontsize = (Consts.screenWidth - 320) / 30 + 15;
        OverlayOptions ooB = new TextOptions().bgColor(0xFFFFFFFF)
                .fontSize(fontsize).fontColor(0xFFFF00FF).text(desName)
                .rotate(-30).position(target);
        try {
            mBMapMan.addOverlay(ooB);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Returns false when storage is not mounted or mkdir throws; true when the folder already
     * exists or mkdir returned without throwing.
     */
    private boolean initDirs() {
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Posts to the UI thread, so it may be called from any thread.
     */
    public void showToastMsg(final String msg) {
        BaiduNavigation.this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(BaiduNavigation.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initNavi() {

        // Callbacks report key auth and engine start, success or failure; the TTS handler and
        // listener are passed in as well.
        BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME,
                new BaiduNaviManager.NaviInitListener() {

                    @Override
                    public void onAuthResult(int status, String msg) {
                        // Status 0 counts as a passed key check; any other status shows the
                        // message in a long toast.
                        if (0 == status) {
                            authinfo = "key校验成功!";
                        } else {
                            authinfo = "key校验失败, " + msg;
                            // Posted to the UI thread, while the init callbacks below toast
                            // directly.
                            BaiduNavigation.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(BaiduNavigation.this, authinfo, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }

                    @Override
                    public void initSuccess() {
                        Toast.makeText(BaiduNavigation.this, "百度导航引擎初始化成功", Toast.LENGTH_SHORT).show();
                        // Engine settings are applied only after a successful init.
                        initSetting();
                    }

                    @Override
                    public void initStart() {
                        Toast.makeText(BaiduNavigation.this, "百度导航引擎初始化开始", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void initFailed() {
                        Toast.makeText(BaiduNavigation.this, "百度导航引擎初始化失败", Toast.LENGTH_SHORT).show();
                    }
                }, null, ttsHandler, ttsPlayStateListener);

    }

    /**
     * Handed to the engine but handles no message type; every message falls to the default branch.
     */
    private Handler ttsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    /**
     * Receives TTS start and end events and ignores both.
     */
    private BaiduNaviManager.TTSPlayStateListener ttsPlayStateListener = new BaiduNaviManager.TTSPlayStateListener() {

        @Override
        public void playEnd() {
        }

        @Override
        public void playStart() {
        }
    };

    private void initSetting() {
        // Sets three engine settings, each to 1.
        BNaviSettingManager.setShowTotalRoadConditionBar(1);
        BNaviSettingManager.setVoiceMode(1);
        BNaviSettingManager.setRealRoadCondition(1);
    }

    /**
     * Returns the external storage root only when its state is mounted, else null, which makes
     * initDirs fail.
     */
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(
                Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /**
     * Parses the Consts strings, so both must be non-null, as the button handler checks. Nodes
     * take longitude first. The list holds the start node then every point in extra order, and the
     * listener keeps the start node for the guide screen.
     */
    private void routeplanToNavi(BNRoutePlanNode.CoordinateType coType) {
        BNRoutePlanNode sNode = new BNRoutePlanNode(Double.valueOf(Consts.longitude).doubleValue(), Double.valueOf(Consts.latitude).doubleValue(), "", null, coType);
        BNRoutePlanNode eNode = null;

        if (sNode != null) {
            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(sNode);
            for (LatLng latLng : points) {
                eNode = new BNRoutePlanNode(latLng.longitude, latLng.latitude, "", null, coType);
                list.add(eNode);
            }
            BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true, new DemoRoutePlanListener(sNode));
        }
    }

    /**
     * Passes the start node on to the guide screen when route planning succeeds, or toasts on
     * failure.
     */
    public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

        private BNRoutePlanNode mBNRoutePlanNode = null;

        public DemoRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
            Intent intent = new Intent(BaiduNavigation.this, BNDemoGuideActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void onRoutePlanFailed() {
            Toast.makeText(BaiduNavigation.this, "算路失败", Toast.LENGTH_SHORT).show();
        }
    }

    //线路规划监听类
    class SearchListener implements OnGetRoutePlanResultListener {

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {
            // Clearing first also removes the destination markers and labels from initOverlay, so
            // after a failure the map is left without them.
            mBMapMan.clear();
            stepString.clear();
            closeProcessDialog();
            // A null result or any error code ends here with a toast, leaving the map cleared.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(BaiduNavigation.this, "抱歉，未找到合适的线路", Toast.LENGTH_SHORT).show();
                return;
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                // Only the first route line is drawn and listed, though a result may hold more.
                routeLine = result.getRouteLines().get(0);
                List<DrivingRouteLine.DrivingStep> step = result.getRouteLines().get(0).getAllStep();
                for (DrivingRouteLine.DrivingStep s : step) {
                    stepString.add(s.getInstructions());
                }

                DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBMapMan);
                // The overlay becomes the map's marker click listener, replacing any earlier one.
                BaiduNavigation.this.mBMapMan.setOnMarkerClickListener(overlay);
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
                // A new dialog of the step texts appears below the title bar for each successful
                // result.
                window = new BaiduNavigationRouteDialog(BaiduNavigation.this, stepString, titleStr);
                window.showAsDropDown(titleBar);
            }

        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult result) {
            // Same clear-then-draw flow as the driving result, but steps are collected without
            // showing a dialog.
            mBMapMan.clear();
            stepString.clear();
            closeProcessDialog();
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(BaiduNavigation.this, "抱歉，未找到合适的线路", Toast.LENGTH_SHORT).show();
                return;
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                routeLine = result.getRouteLines().get(0);
                List<TransitRouteLine.TransitStep> step = result.getRouteLines().get(0).getAllStep();
                for (TransitRouteLine.TransitStep s : step) {
                    stepString.add(s.getInstructions());
                }
                TransitRouteOverlay overlay = new TransitRouteOverlay(mBMapMan);
                BaiduNavigation.this.mBMapMan.setOnMarkerClickListener(overlay);
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
            }

        }

        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult result) {
            // Same flow as the transit result; steps come from routeLine, which was just set to
            // the first line.
            mBMapMan.clear();
            stepString.clear();
            closeProcessDialog();
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(BaiduNavigation.this, "抱歉，未找到合适的线路", Toast.LENGTH_SHORT).show();
                return;
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                routeLine = result.getRouteLines().get(0);
                List<WalkingRouteLine.WalkingStep> step = routeLine.getAllStep();
                for (WalkingRouteLine.WalkingStep s : step) {
                    stepString.add(s.getInstructions());
                }
                WalkingRouteOverlay overlay = new WalkingRouteOverlay(mBMapMan);
                BaiduNavigation.this.mBMapMan.setOnMarkerClickListener(overlay);
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
            }
        }
    }
}
