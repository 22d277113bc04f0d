/*
 * Shows one order's details, fetched by the order number that MyOrder passes in the intent.
 * initView reads the order number and status, and initEvents asks the presenter for the order. The
 * presenter's onSuccess stores the OrderBean, fills the text fields and refills the item list.
 * Until then order is null, so the farm title, pay button and call icon handlers check it first.
 * On Android 6.0 and later a phone call first asks for CALL_PHONE, and the call is placed in
 * onRequestPermissionsResult.
 */
package com.ixtalix.activity.view.personal;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.L;
import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.OrderBean;
import com.ixtalix.activity.bean.OrderContentBean;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.NoScrollListView;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.presenter.PersonalPresenter;
import com.ixtalix.activity.view.farm.Detail;
import com.ixtalix.activity.view.farm.OrderPay;

import java.util.ArrayList;
import java.util.List;

public class MyOrderDetail extends BaseActivity{
    private RelativeLayout rlTitle;
    private TextView tvTitle;
    private TextView tvOrderTime;
    private TextView tvTel;
    private ImageView ivTel;
    private TextView tvOrderNumber;
    private TextView tvMoney;
    private TextView tvStatus;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvArriveTime;
    private TextView tvLeaveTime;
    private NoScrollListView lvOrder;


    /**
     * Null until onSuccess runs; the click handlers return or do nothing while it is null.
     */
    private OrderBean order;
    private String orderNumber;
    private PersonalPresenter pPersonal;

    private MyOrderDetailAdapter adtOrderDetail;
    private List<OrderContentBean> orderList;

    /**
     * Status passed from the list screen; defaults to 1, the unpaid code, when the extra is
     * missing.
     */
    private int currentStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_order_detail);

        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void onCreateTitleBar() {
        TopBar titleBar =(TopBar) findViewById(R.id.topbar);
        titleBar.setClickListener(new TopBar.ButtonClickListener() {
            @Override
            public void leftButtonOnClick() {
                MyOrderDetail.this.finish();
            }
            @Override
            public void rightButtonOnClick() {

                // Payment opens only for an unpaid order whose details have loaded; price, phone,
                // farm id and title come from the loaded OrderBean.
                if (currentStatus == MyOrder.ORDER_STATUS_UNPAY && order != null){
                    Intent i = new Intent(MyOrderDetail.this, OrderPay.class);
                    i.putExtra("orderNumber",orderNumber);
                    i.putExtra("price",order.getPayment());
                    i.putExtra("telephone",order.getContactPhone());
                    i.putExtra("farmhouseId",order.getFarmhouseId());
                    i.putExtra("title",order.getFarmhouseName());
                    startActivity(i);
                }
            }
        });
    }

    @Override
    protected void initView() {
        pPersonal = new PersonalPresenter();
        pPersonal.setDetail(this);
        lvOrder = (NoScrollListView) findViewById(R.id.lv_personal_order_detail);
        orderList = new ArrayList<OrderContentBean>();
        adtOrderDetail = new MyOrderDetailAdapter(this,orderList);
        lvOrder.setAdapter(adtOrderDetail);
        // The list starts empty; onSuccess fills it later.
        adtOrderDetail.notifyDataSetChanged();

        rlTitle = (RelativeLayout) findViewById(R.id.rl_personal_order_detail_title);
        tvTitle = (TextView) findViewById(R.id.tv_personal_order_detail_title);
        tvOrderTime = (TextView) findViewById(R.id.tv_personal_order_detail_order_time);
        tvTel = (TextView) findViewById(R.id.tv_personal_order_detail_tel);
        ivTel = (ImageView) findViewById(R.id.iv_personal_order_detail_tel);
        tvOrderNumber = (TextView) findViewById(R.id.tv_personal_order_detail_order_number);
        tvMoney = (TextView) findViewById(R.id.tv_personal_order_detail_money);
        tvStatus = (TextView) findViewById(R.id.tv_personal_order_detail_status);
        tvName = (TextView) findViewById(R.id.tv_personal_order_detail_name);
        tvPhone = (TextView) findViewById(R.id.tv_personal_order_detail_phone);
        tvArriveTime = (TextView) findViewById(R.id.tv_personal_order_detail_arrive_time);
        tvLeaveTime = (TextView) findViewById(R.id.tv_personal_order_detail_leave_time);

        // The extras are read here, before initEvents uses orderNumber for the request.
        orderNumber = getIntent().getStringExtra("orderNumber");
        currentStatus = getIntent().getIntExtra("status",1);
    }

    @Override
    protected void initEvents() {
        pPersonal.loadOrderDetail(orderNumber);

        rlTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order == null){
                    return;
                }
                Intent i = new Intent(MyOrderDetail.this,Detail.class);
                // The farm detail screen receives getFarmId under the key "farmhouseId".
                i.putExtra("farmhouseId",order.getFarmId());
                startActivity(i);
            }
        });

        ivTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A call is attempted only when a non-empty service number has loaded.
                if (order != null && order.getServiceTelephone() != null && !"".equals(order.getServiceTelephone())){
                    // From API 23, CALL_PHONE must be granted at runtime. The request uses code
                    // 111, and the call is made only after onRequestPermissionsResult sees a
                    // grant.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(
                                new String[]{Manifest.permission.CALL_PHONE},
                                111);
                    }else {
                        // Below API 23 the permission is granted at install time, so the call
                        // starts at once.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+order.getServiceTelephone()));
                        try{
                            // A SecurityException from starting the call is caught and ignored, so
                            // the screen stays as it was.
                            startActivityForResult(intent, 1);
                        } catch(SecurityException securityException){
                        }
                    }
                }
            }
        });
    }

    /**
     * Called by the presenter with the loaded order; it also sets the field that the click guards
     * check.
     */
    public void onSuccess(OrderBean order){
        this.order = order;
        tvTitle.setText(order.getFarmhouseName());
        tvOrderTime.setText(order.getOrderTime());
        tvTel.setText(order.getServiceTelephone());
        tvOrderNumber.setText(order.getOrderNumber());
        tvMoney.setText(order.getPayment());
        tvStatus.setText(order.getStatusRes());
        tvName.setText(order.getContactName());
        tvPhone.setText(order.getContactPhone());
        tvArriveTime.setText(order.getArriveTime());
        tvLeaveTime.setText(order.getLeaveTime());

        // Clearing before adding keeps a repeated load from duplicating the line items.
        orderList.clear();
        orderList.addAll(order.getOrderContent());
        adtOrderDetail.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request 111 is handled. An empty grantResults, which Android returns when the
        // request is interrupted, is treated as a denial.
        if (requestCode == 111){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                L.e("ok");
                // The number comes from the order loaded before the call icon was tapped.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+order.getServiceTelephone()));
                try{
                    startActivityForResult(intent, 1);
                } catch(SecurityException securityException){
                }
            } else {
                L.e("no");
            }
        }

        // Passes the result on so the base class also sees it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
