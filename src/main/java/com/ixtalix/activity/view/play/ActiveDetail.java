/*
 * Screen that shows one group activity, picked by the activeId extra of the Intent that launched
 * it. onCreate runs initView to bind every view and read that id, then initEvents asks
 * PlayActivePresenter to load the activity and attaches all click handlers. onSuccess receives the
 * loaded ActiveBean, stores it in the active field, and fills the texts, header image, itinerary
 * list and section visibility. The active field is the shared state: the guarded handlers return
 * early while it is null, and they read phone numbers, images, prices and the route from it. Taps
 * open the content, order, WeChat image, dialer and navigation screens, and clickTitle collapses
 * or expands the text sections.
 */
package com.ixtalix.activity.view.play;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.utils.L;
import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.ActiveBean;
import com.ixtalix.activity.bean.ActiveRouteBean;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.commontools.App;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.NoScrollListView;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.commontools.utils.CheckLoginUtil;
import com.ixtalix.activity.presenter.PlayActivePresenter;
import com.ixtalix.activity.view.common.BaiduNavigation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActiveDetail extends BaseActivity{

    private ScrollView svPlayActiveDetail;//最外层滚动区域
    private PlayActivePresenter pActive;//ViewPresenter层
    private CheckLoginUtil checkLoginUtil;//检查登录工具
    private TextView tvPayType;//线上支付/线下支付
    private TextView tvPeopleCount;//出团人数
    private TextView tvViewCount;//浏览次数
    private TextView tvTitle;//文章标题
    private TextView tvSubtitle;//文章副标题
    private TextView tvPrice;//价格区间
    private TextView tvTime;//报名截至时间
    private TextView tvLeaderName;//领队姓名
    private TextView tvLeaderTel;//领队电话
    private TextView tvLeaderQQ;//领队QQ
    private ImageView ivWechatLeader;//领队微信照片
    private TextView tvGatherTime;//集合时间
    private TextView tvGatherAddress;//集合地点
    private ImageView ivWechatGroup;//群聊微信照片
    private TextView tvRecommend;//活动介绍
    private TextView tvInclude;//费用包含
    private TextView tvNotinclude;//费用不包含
    private TextView tvStandard;//费用标准
    private TextView tvOrderTip;//预订须知
    private TextView tvRemainder;//友情提醒
    private TextView tvGuide;//一键导航
    private NoScrollListView lvPlan;//行程安排列表
    /**
     * Besides rendering the rows, the adapter keeps the selected row that the itinerary click sets
     * through setSelect.
     */
    private ActiveDetailPlanAdapter adtPlan;//行程安排列表适配器
    private List<ActiveRouteBean> planList;//行程安排数据
    private TextView tvJoin;//马上参团
    private TextView tvGetinfo;//获取活动信息
    private TextView tvJoinBottom;//马上参团底部按钮
    private ImageView ivHead;//文章头图
    private ActiveBean active;//当前文章所有的数据，用户控件间数据传递
    /**
     * Read from the "activeId" Intent extra in initView. It is null if the extra is absent, and it
     * is passed as is to the presenter and to each screen started from here.
     */
    private String activeId;//文章编号
    private LinearLayout llLeaderTitle;//活动领队标题部分
    private LinearLayout llLeaderContent;//活动领队内容部分
    private LinearLayout llRemainderTitle;//友情提醒标题部分
    private LinearLayout llRemainderContent;//友情提醒内容部分
    private LinearLayout llIncludeTitle;//费用包含标题部分
    private LinearLayout llIncludeContent;//费用包含内容部分
    private LinearLayout llNotincludeTitle;//费用不包含标题部分
    private LinearLayout llNotincludeContent;//费用不包含内容部分
    private LinearLayout llStandardTitle;//费用标准标题部分
    private LinearLayout llStandardContent;//费用标准内容部分
    private LinearLayout llOrderTipTitle;//预定须知标题部分
    private LinearLayout llOrderTipContent;//预定须知内容部分
    private LinearLayout llPlan;//行程安排外层
    private LinearLayout llGuide;//一键导航外层
    private LinearLayout llRemainder;//友情提醒外层
    private LinearLayout llInclude;//包含费用外层
    private LinearLayout llNotinclude;//不包含费用外层
    private LinearLayout llStandard;//费用标准外层
    private LinearLayout llOrderTip;//预定须知外层
    private LinearLayout llAddress;//集合地点外层
    private LinearLayout llContent;//文章内容外层
    private LinearLayout llLeaderTel;//领队电话外层
    private LinearLayout llLeaderQQ;//领队QQ外层

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_active_detail);
        // initView must run before initEvents, because initEvents uses pActive, activeId and the
        // views found there. Swapping the calls would leave those fields null when the listeners
        // and the load need them.
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void onCreateTitleBar() {
        // The left button closes this screen. The right button's handler is empty, so tapping it
        // does nothing.
        TopBar titleBar = (TopBar) findViewById(R.id.topbar);
        titleBar.setClickListener(new TopBar.ButtonClickListener() {
            @Override
            public void leftButtonOnClick() {
                ActiveDetail.this.finish();
            }

            @Override
            public void rightButtonOnClick() {

            }
        });
    }

    @Override
    protected void initView() {
        svPlayActiveDetail = (ScrollView) findViewById(R.id.sv_play_active_detail);
        checkLoginUtil = new CheckLoginUtil(ActiveDetail.this);
        pActive = new PlayActivePresenter();
        // The presenter receives this screen before initEvents starts any load, so the load always
        // has a screen object set.
        pActive.setActiveDetail(this);
        lvPlan = (NoScrollListView) findViewById(R.id.lv_play_active_detail_plan);
        // planList is handed to the adapter here and never reassigned. onSuccess later refills it
        // in place and calls notifyDataSetChanged.
        planList = new ArrayList<>();
        adtPlan = new ActiveDetailPlanAdapter(ActiveDetail.this,planList);
        lvPlan.setAdapter(adtPlan);
        llPlan = (LinearLayout) findViewById(R.id.ll_play_active_detail_plan);
        tvPayType = (TextView) findViewById(R.id.tv_play_active_detail_paytype);
        tvPeopleCount = (TextView) findViewById(R.id.tv_play_active_detail_peoplecount);
        tvViewCount = (TextView) findViewById(R.id.tv_play_active_detail_viewcount);
        tvTitle = (TextView) findViewById(R.id.tv_play_active_detail_title);
        tvSubtitle = (TextView) findViewById(R.id.tv_play_active_detail_subtitle);
        tvPrice = (TextView) findViewById(R.id.tv_play_active_detail_price);
        tvTime = (TextView) findViewById(R.id.tv_play_active_detail_time);
        tvJoin = (TextView) findViewById(R.id.tv_play_active_detail_join);
        llLeaderTel = (LinearLayout) findViewById(R.id.ll_play_active_detail_info_tel);
        llLeaderQQ = (LinearLayout) findViewById(R.id.ll_play_active_detail_info_qq);
        llAddress = (LinearLayout) findViewById(R.id.ll_play_active_detail_info_address);
        llLeaderTitle = (LinearLayout) findViewById(R.id.ll_play_active_detail_info_title);
        llLeaderContent = (LinearLayout) findViewById(R.id.ll_play_active_detail_info_content);
        tvLeaderName = (TextView) findViewById(R.id.tv_leader_name);
        tvLeaderTel = (TextView) findViewById(R.id.tv_leader_tel);
        tvLeaderQQ = (TextView) findViewById(R.id.tv_leader_qq);
        tvGatherTime = (TextView) findViewById(R.id.tv_gather_time);
        tvGatherAddress = (TextView) findViewById(R.id.tv_gather_address);
        ivWechatLeader = (ImageView) findViewById(R.id.iv_play_active_detail_wechat_leader);
        ivWechatGroup = (ImageView) findViewById(R.id.iv_play_active_detail_wechat_group);
        tvGetinfo = (TextView) findViewById(R.id.tv_play_active_detail_getinfo);
        tvRecommend = (TextView) findViewById(R.id.tv_play_active_detail_recommend);
        llGuide = (LinearLayout) findViewById(R.id.ll_play_active_detail_guide);
        tvGuide = (TextView) findViewById(R.id.tv_play_active_detail_guide);
        llContent = (LinearLayout) findViewById(R.id.ll_play_active_detail_content);
        tvInclude = (TextView) findViewById(R.id.tv_play_active_detail_cost_include);
        tvNotinclude = (TextView) findViewById(R.id.tv_play_active_detail_cost_notinclude);
        tvStandard = (TextView) findViewById(R.id.tv_play_active_detail_cost_standard);
        tvOrderTip = (TextView) findViewById(R.id.tv_play_active_detail_order_tip);
        tvRemainder = (TextView) findViewById(R.id.tv_play_active_detail_cost_remainder);
        tvJoinBottom = (TextView) findViewById(R.id.tv_play_active_detail_join_bottom);
        llRemainder = (LinearLayout) findViewById(R.id.ll_play_active_detail_remainder);
        llInclude = (LinearLayout) findViewById(R.id.ll_play_active_detail_cost_include);
        llNotinclude = (LinearLayout) findViewById(R.id.ll_play_active_detail_cost_notinclude);
        llStandard = (LinearLayout) findViewById(R.id.ll_play_active_detail_cost_standard);
        llOrderTip = (LinearLayout) findViewById(R.id.ll_play_active_detail_order_tip);
        llRemainderTitle = (LinearLayout) findViewById(R.id.ll_play_active_detail_remainder_title);
        llIncludeTitle = (LinearLayout) findViewById(R.id.ll_play_active_detail_cost_include_title);
        llNotincludeTitle = (LinearLayout) findViewById(R.id.ll_play_active_detail_cost_notinclude_title);
        llStandardTitle = (LinearLayout) findViewById(R.id.ll_play_active_detail_cost_standard_title);
        llOrderTipTitle = (LinearLayout) findViewById(R.id.ll_play_active_detail_order_tip_title);
        llRemainderContent = (LinearLayout) findViewById(R.id.ll_play_active_detail_remainder_content);
        llIncludeContent = (LinearLayout) findViewById(R.id.ll_play_active_detail_cost_include_content);
        llNotincludeContent = (LinearLayout) findViewById(R.id.ll_play_active_detail_cost_notinclude_content);
        llStandardContent = (LinearLayout) findViewById(R.id.ll_play_active_detail_cost_standard_content);
        llOrderTipContent = (LinearLayout) findViewById(R.id.ll_play_active_detail_order_tip_content);
        ivHead = (ImageView) findViewById(R.id.iv_play_active_detail_headpic);
        // The header image is as wide as its parent and two thirds of Consts.screenWidth tall,
        // using integer math. For example, a width of 1080 gives 1080*2/3 = 2160/3 = 720.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Consts.screenWidth*2/3);
        ivHead.setLayoutParams(params);
        Intent intent = getIntent();
        activeId = intent.getStringExtra("activeId");
    }

    @Override
    protected void initEvents() {
        // The load starts before any listener is attached. Until onSuccess sets active, the
        // guarded handlers below return without doing anything.
        pActive.loadActiveDetail(activeId);//获取服务器活动数据
        llContent.setOnClickListener(new View.OnClickListener() {//点击活动内容
            @Override
            public void onClick(View v) {
                if(active!=null){
                    // Along with the id, ActiveContent gets the sign-up deadline, adult and child
                    // prices, pay type, title and remaining places as extras, all read from the
                    // stored bean.
                    Intent intent = new Intent(ActiveDetail.this,ActiveContent.class);
                    intent.putExtra("activeId",activeId);
                    intent.putExtra("endSignTime",active.getEndSignTime());
                    intent.putExtra("adultPay",active.getAdultPay());
                    intent.putExtra("childPay",active.getChildPay());
                    intent.putExtra("payType",active.getPayType());
                    intent.putExtra("title",active.getActivityTitle());
                    intent.putExtra("leftCount",active.getRemainderCount());
                    startActivity(intent);
                }
            }
        });
        llLeaderTel.setOnClickListener(new View.OnClickListener() {//点击电话号码拨打
            @Override
            public void onClick(View v) {
                if(active!=null){
                    // On API 23 and above, this tap only asks for CALL_PHONE with request code
                    // 111, and onRequestPermissionsResult places the call when that code comes
                    // back granted. Below 23 the permission is granted at install time, so the
                    // call is placed here directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //如果 SDK 版本在 23 以上
                        ActiveDetail.this.requestPermissions(new String[]{Manifest.permission.CALL_PHONE},111); //向用户申请临时权限
                    }else {
                        Intent it_tel = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+active.getLeaderPhone()));   //调拨打电话的应用
                        try {
                            // RESULT_FIRST_USER is used as the request code. A SecurityException
                            // is caught and dropped, so in that case the tap has no visible
                            // effect.
                            startActivityForResult(it_tel, Activity.RESULT_FIRST_USER);    //调用拨打电话ACTION 回到当前 Activity
                        }catch (SecurityException e){

                        }
                    }
                }
            }
        });
        ivWechatLeader.setOnClickListener(new View.OnClickListener() {//点击领队微信
            @Override
            public void onClick(View v) {
                if(active!=null){
                    // Only an exactly empty string shows the error. Any other value, including
                    // null, is passed to WechatLeader as the imagePath extra.
                    if("".equals(active.getLeaderWechat())){
                        showShortError("本活动暂未上传领队微信");
                    }else{
                        Intent intent = new Intent(ActiveDetail.this,WechatLeader.class);
                        intent.putExtra("imagePath",active.getLeaderWechat());
                        startActivity(intent);
                    }
                }
            }
        });
        ivWechatGroup.setOnClickListener(new View.OnClickListener() {//点击群聊微信
            @Override
            public void onClick(View v) {
                if(active!=null){
                    // Same rule as the leader image: an empty string shows a warning, and anything
                    // else opens WechatGroup with that value as imagePath.
                    if("".equals(active.getChatWechat())){
                        showShortError("本活动暂未上传群聊微信");
                    }else{
                        Intent intent = new Intent(ActiveDetail.this,WechatGroup.class);
                        intent.putExtra("imagePath",active.getChatWechat());
                        startActivity(intent);
                    }
                }
            }
        });
        tvJoin.setOnClickListener(new View.OnClickListener() {//马上参团
            @Override
            public void onClick(View v) {
                if(active!=null){
                    // Role "2" is the one the warning text calls a merchant account. Such users
                    // get the warning and never reach the login check or the order screen.
                    if ("2".equals(Consts.userRole)) {
                        showShortWarn("当前为商家账户，无法执行该操作");
                    } else {
                        // The bundle carries the id, title, adult and child prices, pay type and
                        // remaining places. checkLoginUtil decides from the login state whether
                        // ActiveOrder is opened with it.
                        Bundle bundle = new Bundle();
                        bundle.putString("activeId",activeId);
                        bundle.putString("title",active.getActivityTitle());
                        bundle.putString("adultPay",active.getAdultPay());
                        bundle.putString("childPay",active.getChildPay());
                        bundle.putString("payType",active.getPayType());
                        bundle.putString("leftCount",active.getRemainderCount());
                        //判断登录，再启动页面
                        checkLoginUtil.checkLoginAndStartActivity(ActiveOrder.class,bundle);
                    }
                }
            }
        });
        tvJoinBottom.setOnClickListener(new View.OnClickListener() {//最下面的马上参团
            @Override
            public void onClick(View v) {
                if(active!=null){
                    if ("2".equals(Consts.userRole)) {
                        showShortWarn("当前为商家账户，无法执行该操作");
                    } else {
                        // Same role check and same bundle as tvJoin, so both buttons lead into one
                        // order flow, and a change to one handler has to be copied to the other.
                        Bundle bundle = new Bundle();
                        bundle.putString("activeId",activeId);
                        bundle.putString("title",active.getActivityTitle());
                        bundle.putString("adultPay",active.getAdultPay());
                        bundle.putString("childPay",active.getChildPay());
                        bundle.putString("payType",active.getPayType());
                        bundle.putString("leftCount",active.getRemainderCount());
                        //判断登录，再启动页面
                        checkLoginUtil.checkLoginAndStartActivity(ActiveOrder.class, bundle);
                    }
                }
            }
        });
        lvPlan.setOnItemClickListener(new AdapterView.OnItemClickListener() {//点击行程线路
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 never starts navigation. Any other row highlights itself and sends only
                // that one stop to BaiduNavigation. The position indexes active.getRoute()
                // directly, which lines up with the adapter because planList holds the same
                // elements in the same order. The list stays empty until onSuccess has set active.
                if(position!=0){
                    adtPlan.setSelect(position);//将适配器设置为选中状态
                    adtPlan.notifyDataSetChanged();//更新数据
                    //开启一键导航
                    List<ActiveRouteBean> routeList = active.getRoute();
                    // Builds a one-element list in the same latitude/longitude/destination map
                    // shape that getPoints uses for the whole route, so BaiduNavigation gets one
                    // format either way.
                    List<Map> list = new ArrayList<>();
                    ActiveRouteBean routeBean = routeList.get(position);
                    Map map = new HashMap();
                    map.put("latitude",routeBean.getLatitude());
                    map.put("longitude",routeBean.getLongitude());
                    map.put("destination",routeBean.getDestination());
                    list.add(map);
                    Intent intent = new Intent(ActiveDetail.this,BaiduNavigation.class);
                    // The cast compiles because ArrayList is Serializable. The HashMaps inside are
                    // serializable too, so the extra can travel in the Intent.
                    intent.putExtra("points", (Serializable) list);
                    startActivity(intent);
                }
            }
        });
        tvGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(active==null){
                    return;
                }
                // Asks for both location permissions under Consts.code_location through the base
                // class helper. The first Runnable opens BaiduNavigation with every route stop
                // from getPoints, and the second Runnable is empty.
                requestPermission(Consts.code_location, new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION},
                        new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(ActiveDetail.this,BaiduNavigation.class);
                                intent.putExtra("points", (Serializable) getPoints());
                                startActivity(intent);
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
            }
        });
        tvGetinfo.setOnClickListener(new View.OnClickListener() {//获取活动信息
            @Override
            public void onClick(View v) {
                // Unlike the join buttons, this handler does not wait for active. A merchant role
                // is refused before the login check is reached.
                if ("2".equals(Consts.userRole)) {
                    showShortWarn("当前为商家账户，无法执行该操作");
                } else {
                    //判断登录是否登录 如果未登录则无法执行该操作
                    // The boolean from the login check alone decides whether the activity info is
                    // requested. Nothing is sent when it returns false.
                    if (checkLoginUtil.checkLoginAndStartActivity(null, null)) {
                        pActive.sendActiveInfo(activeId);
                    }
                }
            }
        });
        // Each title row toggles only its own content block. These pairs must match the views
        // found in initView, or a tap would toggle the wrong section.
        llLeaderTitle.setOnClickListener(new View.OnClickListener() {//活动领队
            @Override
            public void onClick(View v) {
                clickTitle(llLeaderTitle,llLeaderContent);
            }
        });
        llRemainderTitle.setOnClickListener(new View.OnClickListener() {//友情提醒
            @Override
            public void onClick(View v) {
                clickTitle(llRemainderTitle,llRemainderContent);
            }
        });
        llIncludeTitle.setOnClickListener(new View.OnClickListener() {//包含费用
            @Override
            public void onClick(View v) {
                clickTitle(llIncludeTitle,llIncludeContent);
            }
        });
        llNotincludeTitle.setOnClickListener(new View.OnClickListener() {//费用不包含
            @Override
            public void onClick(View v) {
                clickTitle(llNotincludeTitle,llNotincludeContent);
            }
        });
        llStandardTitle.setOnClickListener(new View.OnClickListener() {//费用标准
            @Override
            public void onClick(View v) {
                clickTitle(llStandardTitle,llStandardContent);
            }
        });
        llOrderTipTitle.setOnClickListener(new View.OnClickListener() {//订单须知
            @Override
            public void onClick(View v) {
                clickTitle(llOrderTipTitle,llOrderTipContent);
            }
        });
    }

    /**
     * 点击标题部分内容显示或者隐藏
     * @param title
     * @param content
     */
    private void clickTitle(LinearLayout title , View content){
        // Only GONE counts as hidden, so a block that is INVISIBLE is treated as shown and
        // switched to GONE. Child index 2 of the title row must be an ImageView, or the cast
        // throws ClassCastException. Its arrow points up while the block is open and down while it
        // is closed.
        if(content.getVisibility() == View.GONE){
            content.setVisibility(View.VISIBLE);
            ((ImageView)title.getChildAt(2)).setImageDrawable(ActiveDetail.this.getResources().getDrawable(R.drawable.arrow_up_grey));
        }else{
            content.setVisibility(View.GONE);
            ((ImageView)title.getChildAt(2)).setImageDrawable(ActiveDetail.this.getResources().getDrawable(R.drawable.arrow_down_grey));
        }
    }

    /**
     * 获取活动数据成功后
     * @param active 当前活动文章数据
     */
    public void onSuccess(final ActiveBean active){
        // Stored first, so that every click handler, getPoints and onRequestPermissionsResult read
        // this bean from now on. The gather time shown below drops its last three characters, so
        // "08:30:00" becomes "08:30", and a value shorter than three characters would throw.
        // Sections hidden by an earlier call stay hidden, because nothing here sets them back to
        // VISIBLE.
        this.active = active;
        //设置价格
        tvPrice.setText("成人￥"+active.getAdultPay()+"元 / 儿童￥"+active.getChildPay()+"元");
        //设置报名截至时间
        tvTime.setText("报名截止："+active.getEndSignTime());
        //设置文章标题
        tvTitle.setText(active.getActivityTitle());
        //设置文章副标题
        tvSubtitle.setText("行程天数："+active.getTakeTime()+"  出团日期："+active.getGoTime());
        //设置领队姓名
        tvLeaderName.setText("领队称呼： "+active.getLeaderName());
        //设置领队电话
        tvLeaderTel.setText("领队电话： "+active.getLeaderPhone());
        //设置领队QQ
        tvLeaderQQ.setText("领队QQ：   "+active.getLeaderQq());
        //设置集合时间
        tvGatherTime.setText("集合时间： "+active.getGatherTime().substring(0,active.getGatherTime().length()-3));
        //设置集合地点
        tvGatherAddress.setText("集合地点： "+active.getGatherAddress());
        //设置活动介绍
        tvRecommend.setText(active.getActivityAttractive());
        // Each optional section is hidden only when its value is exactly empty, so a null value
        // leaves the section visible. The text is set before the check either way.
        tvInclude.setText(active.getCostInclude());
        if("".equals(active.getCostInclude())){
            llInclude.setVisibility(View.GONE);
        }
        tvNotinclude.setText(active.getCostNotInclude());
        if("".equals(active.getCostNotInclude())){
            llNotinclude.setVisibility(View.GONE);
        }
        tvStandard.setText(active.getCostStandars());
        if("".equals(active.getCostStandars())){
            llStandard.setVisibility(View.GONE);
        }
        // The shared cost heading is hidden only when all three cost values are empty. If any one
        // of them has text, the heading stays.
        if("".equals(active.getCostInclude()) && "".equals(active.getCostNotInclude()) && "".equals(active.getCostStandars())){
            findViewById(R.id.tv_play_active_detail_cost).setVisibility(View.GONE);
        }
        tvOrderTip.setText(active.getWarnMsg());
        if("".equals(active.getWarnMsg())){
            llOrderTip.setVisibility(View.GONE);
        }
        tvRemainder.setText(active.getActivityNotice());
        if("".equals(active.getActivityNotice())){
            llRemainder.setVisibility(View.GONE);
        }
        // Likewise, the tips heading is hidden only when both the order tip and the friendly
        // reminder are empty.
        if("".equals(active.getWarnMsg()) && "".equals(active.getActivityNotice())){
            findViewById(R.id.tv_play_active_detail_tips).setVisibility(View.GONE);
        }
        //设置文章头图
        Glide.with(App.getContext()).load(active.getHeadPic()).into(ivHead);
        //设置数据
        if(active.getRoute() == null || active.getRoute().size()==0){
            // A null or empty route hides both the itinerary list and the one-tap guide row. The
            // old planList contents are left as they are.
            llPlan.setVisibility(View.GONE);
            llGuide.setVisibility(View.GONE);
        }else{
            // Clearing before addAll stops a later onSuccess call from appending a second copy of
            // the route to the rows already shown.
            planList.clear();
            planList.addAll(active.getRoute());
            adtPlan.notifyDataSetChanged();
        }
        //设置支付类型
        if("1".equals(active.getPayType())){//线上支付
            // A pay type other than "1" or "2" matches neither branch, so the label keeps the text
            // and background it already had.
            tvPayType.setText("线上支付");
            tvPayType.setBackgroundColor(ActiveDetail.this.getResources().getColor(R.color.orange));
        }else if("2".equals(active.getPayType())){//线下支付
            tvPayType.setText("线下支付");
            tvPayType.setBackgroundColor(ActiveDetail.this.getResources().getColor(R.color.blue_light));
        }
        //设置出团人数
        tvPeopleCount.setText("出团人数:"+active.getMaxPeople()+"人 / 剩余名额:"+active.getRemainderCount());
        //设置浏览数
        tvViewCount.setText("浏览:"+active.getViewCount()+"次");
        //界面移动到顶部
        svPlayActiveDetail.smoothScrollTo(0,0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 111 is the request code sent by the leader phone tap on API 23 and above. Only the first
        // grant result is checked, and it is the single CALL_PHONE entry of that request.
        if(requestCode == 111){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                L.e("ok");
                // active is read without a null check here. The request comes only from the phone
                // tap, and that tap first checked that active was set.
                Intent it_tel = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+active.getLeaderPhone()));   //调拨打电话的应用
                try{
                    startActivityForResult(it_tel, Activity.RESULT_FIRST_USER);    //调用拨打电话ACTION 回到当前 Activity
                }catch (SecurityException e){
                }
            }else{
                L.e("no");
            }
        }
        // Every result, 111 included, is passed on to the superclass afterwards, so the base class
        // also receives the results for Consts.code_location.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * Turns every stop of active.getRoute(), in route order, into a map with latitude, longitude
     * and destination keys for the points extra of BaiduNavigation. For example, a route of three
     * stops gives three maps, first stop first. active and its route must be non-null, and
     * onSuccess hides the guide row when the route is null or empty.
     */
    public List<Map> getPoints(){
        List<ActiveRouteBean> routeList = active.getRoute();
        List<Map> list = new ArrayList<>();
        for(ActiveRouteBean routeBean : routeList){
            // A new map is made for each stop, so the entries in the returned list share no map
            // objects.
            Map map = new HashMap();
            map.put("latitude",routeBean.getLatitude());
            map.put("longitude",routeBean.getLongitude());
            map.put("destination",routeBean.getDestination());
            list.add(map);
        }
        return list;
    }
}
