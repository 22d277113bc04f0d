/*
 * Shows a business's orders in a paged list, filtered by one of three statuses picked through
 * three tabs. Every load goes to the presenter with the current status, page and limit. Tab taps
 * and pull-to-refresh reset page to 1, while load-more raises it. onSuccess then either replaces
 * the shared orderList (page 1) or appends to it, and the adapter redraws from that same list.
 * Tapping a row opens OrderDetail with that row's order number and the tab's status.
 */
package com.ixtalix.activity.view.business;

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
import com.ixtalix.activity.presenter.BusinessPresenter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class Order extends BaseActivity {

    /**
     * Status codes sent to the presenter and passed on to OrderDetail. The values are 1, 2 and 4,
     * and OrderDetail compares its loaded order's status with the strings "1", "2" and "4".
     */
    public static Integer ORDER_STATUS_UNPAY=1;
    public static Integer ORDER_STATUS_UNCHECK=2;
    public static Integer ORDER_STATUS_CHECKED=4;

    /**
     * Paging state shared by every listener. page is 1-based and counts pages of limit orders, and
     * onSuccess treats page 1 as a fresh list.
     */
    private Integer page=1;
    private Integer limit=10;
    /**
     * The screen opens on the unconfirmed tab, status 2, which matches the first request made in
     * initEvents.
     */
    private Integer currentStatus=ORDER_STATUS_UNCHECK;

    private TopBar titleBar;

    private BusinessPresenter pBusiness;
    /**
     * 订单列表
     */
    private AutoListView lvOrder;
    private OrderAdapter adtOrder;
    /**
     * This is the same list instance the adapter was built on, so onSuccess changes it in place
     * and only needs notifyDataSetChanged.
     */
    private List<OrderBean> orderList;

    private LinearLayout llUnpaid,llUnconfirm,llConfirmed;
    private TextView tvUnpaid,tvUnconfirm,tvConfirmed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_order);
        // initView must run before initEvents, because initEvents uses pBusiness and the views
        // that initView looks up.
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void onCreateTitleBar() {
        titleBar = (TopBar) findViewById(R.id.topbar);
        titleBar.setClickListener(new TopBar.ButtonClickListener() {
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
        pBusiness = new BusinessPresenter();
        // Hands this activity to the presenter before initEvents makes the first request.
        pBusiness.setOrder(this);

        lvOrder=(AutoListView)findViewById(R.id.lv_business_order);
        orderList=new ArrayList<>();
        adtOrder=new OrderAdapter(this,orderList);
        lvOrder.setAdapter(adtOrder);

        llUnpaid=(LinearLayout) findViewById(R.id.ll_business_order_unpaid);
        tvUnpaid=(TextView) findViewById(R.id.tv_business_order_unpaid);
        llUnconfirm=(LinearLayout) findViewById(R.id.ll_business_order_unconfirm);
        tvUnconfirm=(TextView) findViewById(R.id.tv_business_order_unconfirm);
        llConfirmed=(LinearLayout) findViewById(R.id.ll_business_order_confirmed);
        tvConfirmed=(TextView) findViewById(R.id.tv_business_order_confirmed);
    }

    @Override
    protected void initEvents() {
        // First load, for page 1 of the unconfirmed tab.
        pBusiness.orderList(currentStatus,page,limit);

        llUnpaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab resets to page 1 so the next onSuccess clears the previous tab's rows
                // instead of appending to them. The chosen tab's label turns orange and the other
                // two turn grey.
                page=1;
                currentStatus=ORDER_STATUS_UNPAY;
                pBusiness.orderList(currentStatus,page,limit);
                tvUnpaid.setTextColor(getResources().getColor(R.color.orange));
                tvConfirmed.setTextColor(getResources().getColor(R.color.grey9));
                tvUnconfirm.setTextColor(getResources().getColor(R.color.grey9));
            }
        });

        llUnconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page=1;
                currentStatus=ORDER_STATUS_UNCHECK;
                pBusiness.orderList(currentStatus,page,limit);
                tvUnpaid.setTextColor(getResources().getColor(R.color.grey9));
                tvConfirmed.setTextColor(getResources().getColor(R.color.grey9));
                tvUnconfirm.setTextColor(getResources().getColor(R.color.orange));
            }
        });

        llConfirmed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page=1;
                currentStatus=ORDER_STATUS_CHECKED;
                pBusiness.orderList(currentStatus,page,limit);
                tvUnpaid.setTextColor(getResources().getColor(R.color.grey9));
                tvConfirmed.setTextColor(getResources().getColor(R.color.orange));
                tvUnconfirm.setTextColor(getResources().getColor(R.color.grey9));
            }
        });

        lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The order number is read from the tapped row's tv_business_order_id text, which
                // OrderAdapter fills with getOrderNumber. If the row or that view is missing,
                // nothing opens.
                if(view!=null){
                    Intent intent=new Intent(Order.this,OrderDetail.class);
                    TextView tvId=(TextView) view.findViewById(R.id.tv_business_order_id);
                    if(tvId!=null){
                        String orderNumber=tvId.getText().toString();
                        intent.putExtra("orderNumber",orderNumber);
                        intent.putExtra("status",currentStatus);
                        startActivity(intent);
                    }
                }
            }
        });

        lvOrder.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more asks for the next page of the same status. For example, after page 2
                // has loaded, page becomes 3 and onSuccess appends the new rows.
                page++;
                pBusiness.orderList(currentStatus,page,limit);
            }
        });
        lvOrder.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1, so the reply replaces the list rather than adding
                // to it.
                page=1;
                pBusiness.orderList(currentStatus,page,limit);
            }
        });
    }

    /**
     * Receives one page of orders. Both the load and the refresh indicators are stopped, whichever
     * one triggered the call, and setResultSize gets this page's count. Page 1 replaces the rows
     * and later pages append: for example, 10 rows followed by a page 2 of 4 gives 14 rows.
     */
    public void onSuccess(List<OrderBean> orderlst){
        lvOrder.onLoadComplete();
        lvOrder.onRefreshComplete();
        lvOrder.setResultSize(orderlst.size());
        if(page==1){
            orderList.clear();
        }
        orderList.addAll(orderlst);
        adtOrder.notifyDataSetChanged();
    }
}
