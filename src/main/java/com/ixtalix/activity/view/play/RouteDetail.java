/*
 * Shows one route's detail screen: onCreate builds the views and presenter, wires the title bar,
 * then starts loading and attaches click handlers, in that order, because initEvents needs the
 * presenter, routeId and views from initView. Loading needs coordinates, taken from Consts or, if
 * absent, from a LocationUtil callback that also caches them. onSuccess stores the route, fills
 * the labels and copies its plan into planList, the list that backs the plan adapter. Click
 * handlers then use the stored route and routeId to open content, collect, claim a coupon or start
 * navigation.
 */
package com.ixtalix.activity.view.play;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.RouteBean;
import com.ixtalix.activity.bean.RoutePlanBean;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.commontools.App;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.NoScrollListView;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.commontools.utils.CheckLoginUtil;
import com.ixtalix.activity.commontools.utils.LocationUtil;
import com.ixtalix.activity.presenter.PlayRoutePresenter;
import com.ixtalix.activity.view.common.BaiduNavigation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteDetail extends BaseActivity {

    private TextView tvViewcount, tvMonth, tvRecommend, tvTags, tvGuide, tvWarn, tvTitle, tvGetcount;
    private ImageView ivHead, ivCollect;
    private ScrollView svRouteDetail;
    private TextView tvGetinfo, tvGetinfoBottom;
    private RelativeLayout rlCollect;
    private LinearLayout llGuide, llPlan, llWarn, llContent;
    private NoScrollListView lvPlan;

    private PlayRoutePresenter pRoute;
    /**
     * Null until onSuccess runs; the guide and bottom-button handlers check it before use.
     */
    private RouteBean route;
    /**
     * Shared with adtPlan; onSuccess refills this same list so the adapter keeps its reference.
     */
    private List<RoutePlanBean> planList;
    private RouteDetailPlanAdapter adtPlan;

    private CheckLoginUtil checkLoginUtil;

    private String routeId;
    /**
     * Set from the route's get count in onSuccess and passed on to RouteContent; null if the
     * content section is opened before the detail loads.
     */
    private String count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_route_detail);
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void onCreateTitleBar() {
        TopBar titleBar = (TopBar) findViewById(R.id.topbar);
        titleBar.setClickListener(new TopBar.ButtonClickListener(){
            @Override
            public void leftButtonOnClick() {
                finish();
            }

            @Override
            public void rightButtonOnClick() {
            }
        });
    }

    @Override
    protected void initView() {
        checkLoginUtil = new CheckLoginUtil(this);
        pRoute = new PlayRoutePresenter();
        // The presenter is given this activity before any load or collect call in initEvents is
        // made.
        pRoute.setRouteDetail(this);
        tvViewcount = (TextView) findViewById(R.id.tv_play_route_detail_viewcount);
        tvMonth = (TextView) findViewById(R.id.tv_play_route_detail_month);
        tvTags = (TextView) findViewById(R.id.tv_play_route_detail_tags);
        ivHead = (ImageView) findViewById(R.id.iv_play_route_detail_headpic);
        tvGetcount = (TextView) findViewById(R.id.tv_play_route_detail_getcount);
        tvTitle = (TextView) findViewById(R.id.tv_play_route_detail_title);
        tvRecommend = (TextView) findViewById(R.id.tv_play_route_detail_recommend);
        llGuide = (LinearLayout) findViewById(R.id.ll_play_route_detail_guide);
        tvGuide = (TextView) findViewById(R.id.tv_play_route_detail_guide);
        llContent = (LinearLayout) findViewById(R.id.ll_play_route_detail_content);
        llWarn = (LinearLayout) findViewById(R.id.ll_play_route_detail_warn);
        tvWarn = (TextView) findViewById(R.id.tv_play_route_detail_warn);
        rlCollect = (RelativeLayout) findViewById(R.id.rl_play_route_detail_collect);
        ivCollect = (ImageView) findViewById(R.id.iv_play_route_detail_collect);
        tvGetinfo = (TextView) findViewById(R.id.tv_play_route_detail_getinfo);
        tvGetinfoBottom = (TextView) findViewById(R.id.tv_play_route_detail_getinfo_bottom);

        // Header image height is two thirds of the screen width, e.g. 1080 gives 720.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Consts.screenWidth*2/3);
        ivHead.setLayoutParams(params);

        llPlan = (LinearLayout) findViewById(R.id.ll_play_route_detail_plan);
        lvPlan = (NoScrollListView) findViewById(R.id.lv_play_route_detail_plan);
        planList = new ArrayList<RoutePlanBean>();
        adtPlan = new RouteDetailPlanAdapter(this, planList);
        lvPlan.setAdapter(adtPlan);

        Intent intent = getIntent();
        routeId = intent.getStringExtra("routeId");
        svRouteDetail = (ScrollView) findViewById(R.id.sv_farm_detail);
    }

    @Override
    protected void initEvents() {
        // With cached coordinates the detail loads at once; otherwise nothing loads until the
        // location callback fires, and that callback stores the coordinates in Consts for later
        // use.
        if (Consts.latitude != null && Consts.longitude != null) {
            pRoute.loadRouteDetail(routeId, Consts.latitude, Consts.longitude);
        } else {
            LocationUtil locationUtil = new LocationUtil(this);
            locationUtil.setListener(new LocationUtil.BackListener() {
                @Override
                public void getLocation(Double latitude, Double longitude, String address) {
                    Consts.latitude = latitude.toString();
                    Consts.longitude = longitude.toString();
                    pRoute.loadRouteDetail(routeId, Consts.latitude, Consts.longitude);
                }
            });
        }

        //查看线路内容
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RouteDetail.this, RouteContent.class);
                intent.putExtra("routeId", routeId);
                intent.putExtra("count", count);
                startActivity(intent);
            }
        });

        rlCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The collect request is sent only when the login check returns true; otherwise
                // nothing more happens here.
                if (checkLoginUtil.checkLoginAndStartActivity(null, null)) {
                    pRoute.collectRoute(routeId);
                }
            }
        });

        tvGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps until the route has loaded, since getPoints reads the stored route.
                if (route == null) {
                    return;
                }
                // The first Runnable opens navigation with every plan stop as points; the second
                // is empty, so that outcome does nothing.
                requestPermission(Consts.code_location, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(RouteDetail.this, BaiduNavigation.class);
                        intent.putExtra("points", (Serializable) getPoints());
                        startActivity(intent);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });

        //由指定项导航
        lvPlan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped row and redraws so its dot switches to the selected style.
                adtPlan.setSelect(position);
                adtPlan.notifyDataSetChanged();
                // route needs no null check here: rows only exist after onSuccess has filled
                // planList, and onSuccess sets route first.
                List<RoutePlanBean> routeList = route.getRoutePlan();
                List<Map> list = new ArrayList<>();//存储目标参数
                // The position indexes the route's plan directly. This matches the list rows
                // because planList holds the same stops in the same order.
                RoutePlanBean planStop = routeList.get(position);
                // Builds a one-element list in the same map shape that getPoints uses, so
                // navigation receives just this stop as its destination.
                Map map = new HashMap();
                map.put("latitude", planStop.getLatitude());
                map.put("longitude", planStop.getLongitude());
                map.put("destination", planStop.getRecFarmhouse());
                list.add(map);

                Intent intent = new Intent(RouteDetail.this, BaiduNavigation.class);
                intent.putExtra("points", (Serializable) list);
                startActivity(intent);
            }
        });

        tvGetinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLoginUtil.checkLoginAndStartActivity(null, null)) {
                    pRoute.getRouteInfo(routeId, RouteDetail.this);
                }
            }
        });

        tvGetinfoBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (route != null) {
                    // The button's action follows the route's flag: "0" requests route info like
                    // the top button, "1" claims the coupon by the route's cheap id, and any other
                    // value (such as "2") does nothing; both actions require the login check to
                    // pass.
                    if ("0".equals(route.getDischeapbtn())) {
                        if (checkLoginUtil.checkLoginAndStartActivity(null, null)) {
                            pRoute.getRouteInfo(routeId, RouteDetail.this);
                        }
                    }
                    if ("1".equals(route.getDischeapbtn())) {
                        if (checkLoginUtil.checkLoginAndStartActivity(null, null)) {
                            pRoute.getCoupon(route.getCheapId());
                        }
                    }
                }
            }
        });
    }

    /**
     * Stores the route first so the click handlers can use it, then fills the labels, sections and
     * plan list from it.
     */
    public void onSuccess(RouteBean route) {
        this.route = route;
        tvTitle.setText(route.getRecRouteTitle());
        tvMonth.setText("推荐月份:" + route.getRecMonth());
        tvViewcount.setText("浏览:" + route.getViewCount() + "次");
        tvTags.setText("兴趣标签:" + route.getInterestTagName());
        count = route.getGetCount();
        tvGetcount.setText("已领取：" + count + "次");
        tvRecommend.setText(route.getRouteAttractive());

        if (route.getRoutePlan() == null || route.getRoutePlan().size() == 0) {
            llGuide.setVisibility(View.GONE);
        }

        // Only an empty reminder hides the warning section; any other value, null included, is
        // passed to setText.
        if (!"".equals(route.getReminder())) {
            tvWarn.setText(route.getReminder());
        } else {
            llWarn.setVisibility(View.GONE);
        }

        Glide.with(App.getContext()).load(route.getRoutePic()).into(ivHead);

        // With no plan stops both the plan list and the guide section are hidden and planList
        // keeps whatever it held before.
        if (route.getRoutePlan() == null || route.getRoutePlan().size() == 0) {
            llPlan.setVisibility(View.GONE);
            llGuide.setVisibility(View.GONE);
        } else {
            // Cleared and refilled in place rather than replaced, because adtPlan holds this list
            // object.
            planList.clear();
            planList.addAll(route.getRoutePlan());
            adtPlan.notifyDataSetChanged();
        }

        // "1" relabels the button as claimable, "2" as already claimed with a grey background;
        // other values keep the layout's text.
        if ("1".equals(route.getDischeapbtn())) {
            tvGetinfoBottom.setText("领取优惠券");
        } else if ("2".equals(route.getDischeapbtn())) {
            tvGetinfoBottom.setText("已领取优惠券");
            tvGetinfoBottom.setBackground(getResources().getDrawable(R.color.grey7));
        }

        // Scrolls back to the top once the content has been filled in.
        svRouteDetail.smoothScrollTo(0, 0);
    }

    /**
     * The icon follows the message text: exactly 已收藏 gives the orange icon, any other message the
     * grey one.
     */
    public void onCollectSuccess(String msg) {
        showShortSuccess(msg);
        if ("已收藏".equals(msg)) {
            ivCollect.setImageDrawable(getResources().getDrawable(R.drawable.icon_collection_orange));
        } else {
            ivCollect.setImageDrawable(getResources().getDrawable(R.drawable.icon_collection_grey));
        }
    }

    public void onGetCouponSuccess(String msg) {
        showShortSuccess(msg);
    }

    /**
     * Returns one map per plan stop, in plan order, with keys latitude, longitude and destination;
     * route must already be loaded, which the guide handler checks before calling.
     */
    public List<Map> getPoints() {
        List<RoutePlanBean> routeList = route.getRoutePlan();
        List<Map> list = new ArrayList<>();//存储目标参数

        for (RoutePlanBean planStop : routeList) {
            Map map = new HashMap();
            map.put("latitude", planStop.getLatitude());
            map.put("longitude", planStop.getLongitude());
            map.put("destination", planStop.getRecFarmhouse());
            list.add(map);
        }
        return list;
    }
}
