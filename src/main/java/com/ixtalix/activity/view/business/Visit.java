/*
 * Lists visit records page by page, switching between an unconfirmed tab and a confirmed tab.
 * Taps, pull-to-refresh and load-more all call BusinessPresenter.visitList with the current
 * status, page and limit. onSuccess replaces or appends rows in the list shared with VisitAdapter.
 * Confirming a row goes through startConfirm, and onConfirmSuccess marks it in the adapter.
 * Granted call permission dials the phone held by the adapter.
 */
package com.ixtalix.activity.view.business;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.L;
import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.VisitBean;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.AutoListView;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.presenter.BusinessPresenter;

import java.util.ArrayList;
import java.util.List;

public class Visit extends BaseActivity {
    private BusinessPresenter pBusiness;

    private TopBar titleBar;
    private AutoListView lvVisit;
    private LinearLayout llUnconfirm;
    private TextView tvUnconfirm;
    private LinearLayout llConfirmed;
    private TextView tvConfirmed;

    private VisitAdapter adtVisit;

    /**
     * Pages start at 1. The page is reset by tab switches and refresh and incremented by
     * load-more. Each request asks for limit rows, 10 here.
     */
    private Integer page = 1;
    private Integer limit = 10;

    /**
     * Public static status values passed both to the presenter and to the adapter.
     */
    public static Integer ORDER_STATUS_UNCHECK = 1;
    public static Integer ORDER_STATUS_CHECKED = 2;
    /**
     * Each request uses this tab state, so load-more and refresh stay on the selected tab.
     */
    private Integer currentStatus = ORDER_STATUS_UNCHECK;

    private List<VisitBean> visitList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_business_order_visit);

        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void onCreateTitleBar() {
        titleBar = findViewById(R.id.topbar);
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
        pBusiness.setVisit(this);

        lvVisit = findViewById(R.id.lv_business_visit);
        // The adapter holds this same list. onSuccess changes it in place and then notifies the
        // adapter.
        visitList = new ArrayList<>();
        adtVisit = new VisitAdapter(this, visitList);
        lvVisit.setAdapter(adtVisit);
        llUnconfirm = findViewById(R.id.ll_business_visit_unconfirm);
        tvUnconfirm = findViewById(R.id.tv_business_visit_unconfirm);
        llConfirmed = findViewById(R.id.ll_business_visit_confirmed);
        tvConfirmed = findViewById(R.id.tv_business_visit_confirmed);

    }

    @Override
    protected void initEvents() {
        // The first load is page 1 of the unconfirmed tab.
        pBusiness.visitList(currentStatus, page, limit);

        llUnconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page is reset before the request, so onSuccess clears the other tab's rows.
                page = 1;
                currentStatus = ORDER_STATUS_UNCHECK;
                adtVisit.setStatus(currentStatus);
                pBusiness.visitList(currentStatus, page, limit);
                tvConfirmed.setTextColor(getResources().getColor(R.color.grey9));
                tvUnconfirm.setTextColor(getResources().getColor(R.color.orange));
            }
        });

        llConfirmed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                currentStatus = ORDER_STATUS_CHECKED;
                adtVisit.setStatus(currentStatus);
                pBusiness.visitList(currentStatus, page, limit);
                tvConfirmed.setTextColor(getResources().getColor(R.color.orange));
                tvUnconfirm.setTextColor(getResources().getColor(R.color.grey9));
            }
        });

        lvVisit.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Incremented before the request. After pages 1 and 2 are loaded, the next
                // load-more asks for page 3.
                page++;
                pBusiness.visitList(currentStatus, page, limit);
            }
        });

        lvVisit.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                pBusiness.visitList(currentStatus, page, limit);
            }
        });
    }

    public void onSuccess(List<VisitBean> visitlst) {
        lvVisit.onLoadComplete();
        lvVisit.onRefreshComplete();
        // Both loading indicators are ended first, then the row count is handed to the list view.
        lvVisit.setResultSize(visitlst.size());
        // Page 1 replaces the rows, and later pages append them. Page 2 with 10 rows after a full
        // page 1 leaves 20 rows.
        if (page == 1)
            visitList.clear();
        visitList.addAll(visitlst);
        adtVisit.notifyDataSetChanged();
    }



    public void startConfirm(String orderlookId) {
        pBusiness.confirmVisit(orderlookId);
    }

    public void onConfirmSuccess(String orderlookId) {
        // The confirmed ids are kept as one comma-terminated string. Confirming "7" turns "5,"
        // into "5,7,".
        adtVisit.setCheckedIds(adtVisit.getCheckedIds() + orderlookId + ",");
        adtVisit.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 111 is handled. The number to dial is read from the adapter at the
        // moment the permission is granted.
        if (requestCode == 111) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                L.e("ok");
                // 用户同意使用CALL_PHONE时执行拨打电话
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + adtVisit.getPhone()));
                try {
                    // If the call is still refused, the SecurityException is caught and nothing
                    // happens.
                    startActivityForResult(intent, 1);
                } catch (SecurityException e) {
                }
            } else {
                L.e("no");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
