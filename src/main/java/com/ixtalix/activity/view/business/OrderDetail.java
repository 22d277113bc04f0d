/*
 * Shows one order, identified by the order number in the launching Intent, and lets the business
 * call the customer or the contact and confirm the order. initView reads the Intent and finds the
 * views, then initEvents requests the detail. onSuccess fills the fields, sets the status label
 * and button from the status string, and refills the item list. Confirming goes through the
 * presenter, and onConfirmSuccess shows its message and reloads the detail. On Android 6.0 and
 * later, phone taps first ask for CALL_PHONE and the call is placed in onRequestPermissionsResult;
 * older versions call directly.
 */
package com.ixtalix.activity.view.business;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.L;
import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.OrderBean;
import com.ixtalix.activity.bean.OrderContentBean;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.NoScrollListView;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.presenter.BusinessPresenter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class OrderDetail extends BaseActivity {

    private BusinessPresenter pBusiness;

    /**
     * Key passed in by Order under "orderNumber", used both for loading and for confirming.
     */
    private String orderNumber;
    /**
     * Status tab the order was opened from. The labels on screen come from the loaded order's own
     * status, not from this field.
     */
    private int currentStatus;
    /**
     * Null until the first onSuccess. The phone handlers check it, so tapping before the detail
     * has loaded does nothing.
     */
    private OrderBean order;
    private TextView tvOrderNumber,tvOrderTime,tvArriveTime,tvLeaveTime,tvPhone,tvName,tvMoney,tvStatus,tvTel,tvGift;
    private NoScrollListView lvOrder;
    private OrderDetailAdapter adtOrderDetail;
    private LinearLayout llGift;
    private ImageView ivPhone,ivTel;
    private List<OrderContentBean> itemList;
    private Button tvConfirm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_order_detail);
        // initView must come before initEvents, because it reads orderNumber, which the first
        // detail request needs.
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void onCreateTitleBar() {
        TopBar titleBar = (TopBar) findViewById(R.id.topbar);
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
        pBusiness.setOrderDetail(this);

        lvOrder=(NoScrollListView)findViewById(R.id.lv_business_order_detail);
        itemList=new ArrayList<>();
        adtOrderDetail=new OrderDetailAdapter(this,itemList);
        lvOrder.setAdapter(adtOrderDetail);
        // itemList starts empty, and onSuccess fills it in place.
        adtOrderDetail.notifyDataSetChanged();

        tvOrderTime=(TextView)findViewById(R.id.tv_business_order_detail_order_time);
        tvTel=(TextView)findViewById(R.id.tv_business_order_detail_tel);
        ivTel=(ImageView)findViewById(R.id.iv_business_order_detail_tel);
        tvOrderNumber=(TextView)findViewById(R.id.tv_business_order_detail_order_number);
        tvMoney=(TextView)findViewById(R.id.tv_business_order_detail_money);
        tvStatus=(TextView)findViewById(R.id.tv_business_order_detail_status);
        tvName=(TextView)findViewById(R.id.tv_business_order_detail_name);
        tvPhone=(TextView)findViewById(R.id.tv_business_order_detail_phone_contact);
        ivPhone=(ImageView)findViewById(R.id.iv_business_order_detail_phone_contact);
        tvArriveTime=(TextView)findViewById(R.id.tv_business_order_detail_arrive_time);
        tvLeaveTime=(TextView)findViewById(R.id.tv_business_order_detail_leave_time);
        llGift=(LinearLayout)findViewById(R.id.ll_business_order_detail_gift);
        tvGift=(TextView)findViewById(R.id.tv_business_order_detail_gift);
        tvConfirm=(Button)findViewById(R.id.btn_business_order_detail_confirm);

        orderNumber=getIntent().getStringExtra("orderNumber");
        // getIntExtra falls back to 1, the unpaid code, when no status was passed.
        currentStatus=getIntent().getIntExtra("status",1);

    }

    @Override
    protected void initEvents() {
        // Requests the detail for this order number, and the loaded order is then displayed
        // through onSuccess.
        pBusiness.orderDetail(orderNumber);

        ivTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls only when a non-empty user phone exists. On API 23 and later, the
                // permission request uses code 111, which onRequestPermissionsResult matches to
                // dial getUserPhone. Below that, the call starts at once, and a SecurityException
                // is caught so a refused call does not end the screen.
                if(order!=null&&order.getUserPhone()!=null&&!"".equals(order.getUserPhone())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE}, 111);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + order.getUserPhone()));
                        try {
                            startActivityForResult(intent, 1);
                        } catch (SecurityException e) {
                        }
                    }
                }
            }
        });

        ivPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow for the contact phone, using permission code 222 and call request code
                // 2, so the permission callback knows which number to dial.
                if(order!=null&&order.getContactPhone()!=null&&!"".equals(order.getContactPhone())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE}, 222);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + order.getContactPhone()));
                        try {
                            startActivityForResult(intent, 2);
                        } catch (SecurityException e) {
                        }
                    }
                }
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only the order number to the presenter, whatever label onSuccess has put
                // on the button.
                pBusiness.confirmOrder(orderNumber);
            }
        });
    }

    /**
     * Stores the order for the phone handlers, then maps the status string. "1" (unpaid) gives
     * grey text and a grey button, "2" (awaiting confirmation) gives orange text and an orange
     * confirm button, and "4" (confirmed) goes grey again. Any other status leaves the label and
     * button as they were.
     */
    public void onSuccess(OrderBean order){
        this.order=order;
        tvOrderTime.setText(order.getOrderTime());
        tvTel.setText(order.getUserPhone());
        tvOrderNumber.setText(order.getOrderNumber());
        tvMoney.setText("￥"+order.getPayment());
        if("1".equals(order.getStatus())){
            tvStatus.setText("待付款");
            tvStatus.setTextColor(getResources().getColor(R.color.grey9));
            tvConfirm.setText("待付款");
            tvConfirm.setBackground(getResources().getDrawable(R.drawable.corner_radius5_greyc));
        }else if("2".equals(order.getStatus())){
            tvStatus.setText("待确认");
            tvStatus.setTextColor(getResources().getColor(R.color.orange));
            tvConfirm.setText("确认订单");
            tvConfirm.setBackground(getResources().getDrawable(R.drawable.corner_radius5_orange));
        }else if("4".equals(order.getStatus())){
            tvStatus.setText("已确认");
            tvStatus.setTextColor(getResources().getColor(R.color.grey9));
            tvConfirm.setText("已确认");
            tvConfirm.setBackground(getResources().getDrawable(R.drawable.corner_radius5_greyc));
        }

        tvName.setText(order.getContactName());
        tvPhone.setText(order.getContactPhone());
        tvArriveTime.setText(order.getArriveTime());
        tvLeaveTime.setText(order.getLeaveTime());
        // An empty gift string hides the whole gift row; otherwise the gift text is shown.
        if("".equals(order.getOrderGift())){
            llGift.setVisibility(View.GONE);
        }else {
            tvGift.setText(order.getOrderGift());
        }

        // Replaces the item rows rather than appending to them, so reloading after a confirmation
        // does not duplicate them.
        itemList.clear();
        itemList.addAll(order.getDetail());
        adtOrderDetail.notifyDataSetChanged();

    }

    /**
     * Shows the returned message, then fetches the detail again so onSuccess redraws the status
     * and button from the refreshed order.
     */
    public void onConfirmSuccess(String text){
        showShortWarn(text);
        pBusiness.orderDetail(orderNumber);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 111 is the user phone and 222 is the contact phone. On grant, the matching number
        // is dialled with call request code 1 or 2, and a denial is only logged.
        if (requestCode == 111) {
            // An empty result array means the request was
            // interrupted, and it counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                L.e("ok");
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + order.getUserPhone()));
                try {
                    startActivityForResult(intent, 1);
                } catch (SecurityException e) {
                }
            } else {
                L.e("no");
            }
        }
        if(requestCode==222){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                L.e("ok");
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + order.getContactPhone()));
                try {
                    startActivityForResult(intent, 2);
                } catch (SecurityException e) {
                }
            } else {
                L.e("no");
            }
        }
        // Hands the result on to the base class after both codes have been checked.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
