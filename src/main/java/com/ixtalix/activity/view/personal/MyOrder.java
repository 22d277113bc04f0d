/*
 * Shows the user's orders in a paged list with pull-to-refresh, filtered by one of three status
 * tabs. initView creates the presenter and an adapter over orderList, and initEvents makes the
 * first request. The presenter returns each page through onSuccess, which replaces the list for
 * page 1 and appends for later pages. The tab, load-more and refresh listeners share page and
 * currentStatus with onSuccess, and those two fields decide what the next request asks for.
 */
package com.ixtalix.activity.view.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.OrderBean;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.AutoListView;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.presenter.PersonalPresenter;

import java.util.ArrayList;
import java.util.List;

public class MyOrder extends BaseActivity{
    /**
     * Status codes sent to the presenter as the list filter and to the adapter and detail screen
     * as a display mode; as boxed Integers they are compared with equals in the adapter.
     */
    public static Integer ORDER_STATUS_UNPAY = 1;
    public static Integer ORDER_STATUS_UNCHECK = 2;
    public static Integer ORDER_STATUS_CLOSE = 3;
    public static Integer ORDER_STATUS_CHECKED = 4;

    private TopBar titleBar;        //标题栏
    private AutoListView lvOrder;   //订单
    private LinearLayout llUnpaid;  //未支付布局
    private LinearLayout llUnconfirm;   //未确认布局
    private LinearLayout llConfirmed;   //已确订布局
    private TextView tvUnpaid;  //未支付文本
    private TextView tvUnconfirm;   //未确认文本
    private TextView tvConfirmed;   //已确认文本

    private MyOrderAdapter adtOrder;    //订单适配器
    private List<OrderBean> orderList;  //订单链表
    /**
     * One-based page index: tab switches and refresh reset it to 1 and load-more increments it;
     * onSuccess checks page == 1 to choose between replacing and appending.
     */
    private Integer page = 1;   //加载页数
    private Integer limit = 10; //每页个数
    /**
     * The selected tab, sent with every load and passed on to the detail screen.
     */
    private Integer currentStatus = ORDER_STATUS_UNPAY;
    private PersonalPresenter pPersonal;    //个人主页peresenter

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_order);
        // initView must run first, because the title bar and initEvents use the presenter and
        // views it looks up.
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void onCreateTitleBar() {
        titleBar =(TopBar) findViewById(R.id.topbar);
        titleBar.setClickListener(new TopBar.ButtonClickListener() {
            @Override
            public void leftButtonOnClick() {
                MyOrder.this.finish();
            }
            @Override
            public void rightButtonOnClick() {

            }
        });
    }

    @Override
    protected void initView() {
        pPersonal = new PersonalPresenter();
        // The presenter is given this activity before any loadOrder call in initEvents.
        pPersonal.setOrder(this);
        lvOrder = (AutoListView) findViewById(R.id.lv_personal_order);
        orderList = new ArrayList<OrderBean>();
        // The adapter wraps this same orderList instance, so onSuccess can change the list and
        // then call notifyDataSetChanged to redraw the rows.
        adtOrder = new MyOrderAdapter(this,orderList);
        lvOrder.setAdapter(adtOrder);
        // Sets the adapter's mode to match the initially selected unpaid tab before any row is
        // drawn.
        adtOrder.setStatus(ORDER_STATUS_UNPAY);

        llUnpaid = (LinearLayout) findViewById(R.id.ll_personal_order_unpaid);
        tvUnpaid = (TextView) findViewById(R.id.tv_personal_order_unpaid);
        llUnconfirm = (LinearLayout) findViewById(R.id.ll_personal_order_unconfirm);
        tvUnconfirm = (TextView) findViewById(R.id.tv_personal_order_unconfirm);
        llConfirmed = (LinearLayout) findViewById(R.id.ll_personal_order_confirmed);
        tvConfirmed = (TextView) findViewById(R.id.tv_personal_order_confirmed);
    }

    @Override
    protected void initEvents() {
        // First request: page 1 of unpaid orders, 10 per page.
        pPersonal.loadOrder(currentStatus,page,limit);

        llUnpaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting page to 1 makes onSuccess replace the list instead of appending to it;
                // rows from the previous tab stay visible until that reply arrives.
                page = 1;
                currentStatus = ORDER_STATUS_UNPAY;
                pPersonal.loadOrder(currentStatus,page,limit);
                adtOrder.setStatus(ORDER_STATUS_UNPAY);
                // The selected tab is drawn orange and the other two grey.
                tvUnpaid.setTextColor(getResources().getColor(R.color.orange));
                tvConfirmed.setTextColor(getResources().getColor(R.color.grey9));
                tvUnconfirm.setTextColor(getResources().getColor(R.color.grey9));
            }
        });

        llUnconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                currentStatus = ORDER_STATUS_UNCHECK;
                pPersonal.loadOrder(currentStatus,page,limit);
                adtOrder.setStatus(ORDER_STATUS_UNCHECK);
                tvUnpaid.setTextColor(getResources().getColor(R.color.grey9));
                tvConfirmed.setTextColor(getResources().getColor(R.color.grey9));
                tvUnconfirm.setTextColor(getResources().getColor(R.color.orange));
            }
        });

        llConfirmed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                currentStatus = ORDER_STATUS_CHECKED;
                pPersonal.loadOrder(currentStatus,page,limit);
                adtOrder.setStatus(ORDER_STATUS_CHECKED);
                tvUnpaid.setTextColor(getResources().getColor(R.color.grey9));
                tvConfirmed.setTextColor(getResources().getColor(R.color.orange));
                tvUnconfirm.setTextColor(getResources().getColor(R.color.grey9));
            }
        });


        //点击订单跳到详情
        lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The order number is read from the tapped row's id TextView, which the adapter
                // filled from getOrderNumber, rather than looked up in orderList by position.
                if (view != null){
                    Intent i = new Intent(MyOrder.this,MyOrderDetail.class);
                    TextView tvId = (TextView)view.findViewById(R.id.tv_personal_order_id);

                    if (tvId !=null){
                        String orderNumber = tvId.getText().toString();
                        i.putExtra("orderNumber",orderNumber);
                        // Passing the tab's status lets the detail screen decide whether its right
                        // button opens payment.
                        i.putExtra("status",currentStatus);
                        startActivity(i);
                    }

                }

            }
        });

        //加载更多
        lvOrder.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // page is advanced before the request, so the reply is appended; for example, a
                // second load asks for page 2 and adds up to 10 rows after the first 10.
                page++;
                pPersonal.loadOrder(currentStatus,page,limit);
            }
        });

        //刷新数据
        lvOrder.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads from page 1 of the current tab, so onSuccess clears the old
                // rows.
                page = 1;
                pPersonal.loadOrder(currentStatus,page,limit);
            }
        });
    }

    public void onSuccess(List<OrderBean> orderlst){
        // Both end calls are made because the reply may answer either a load-more or a refresh.
        lvOrder.onLoadComplete();
        lvOrder.onRefreshComplete();
        lvOrder.setResultSize(orderlst.size());
        // For page 1, the reply of 10 orders replaces the list. For page 2 it is appended, giving
        // 20 rows.
        if (page == 1){
            orderList.clear();
        }
        orderList.addAll(orderlst);
        adtOrder.notifyDataSetChanged();
    }
}
