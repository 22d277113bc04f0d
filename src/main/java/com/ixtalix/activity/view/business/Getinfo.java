/*
 * Shows a paged, pull-to-refresh list of GetinfoBean records split into two tabs, unconfirmed and
 * confirmed, and lets the user confirm a record or call its contact. The activity holds the paging
 * state (page, limit, currentStatus) and asks BusinessPresenter for one page at a time; results
 * come back through onSuccess, and confirmations come back through onConfirmSuccess.
 * GetinfoAdapter draws rows from the same list instance the activity fills. Row taps call back
 * into startConfirm, and the adapter stores the phone number that onRequestPermissionsResult dials
 * once the call permission is granted.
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
import com.ixtalix.activity.bean.GetinfoBean;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.AutoListView;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.presenter.BusinessPresenter;

import java.util.ArrayList;
import java.util.List;

public class Getinfo extends BaseActivity {

    /**
     * Status codes sent to the presenter and the adapter; the adapter's labels compare the bean
     * status against the matching strings "1" and "2".
     */
    public static Integer ORDER_STATUS_UNCHECK = 1;
    public static Integer ORDER_STATUS_CHECKED = 2;

    private AutoListView lvGetinfo;
    private List<GetinfoBean> getinfoList;
    private GetinfoAdapter adtGetinfo;

    private BusinessPresenter pBusiness;

    /**
     * One-based page number; onSuccess replaces the list when it is 1 and appends to it otherwise.
     */
    private Integer page = 1;
    private Integer limit = 10;
    /**
     * Selected tab; the first load and every later request use it, so it must be kept in step with
     * the adapter's status.
     */
    private Integer currentStatus = ORDER_STATUS_UNCHECK;

    private LinearLayout llUnconfirm;
    private TextView tvUnconfirm;

    private LinearLayout llConfirmed;
    private TextView tvConfirmed;

    private TopBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView and onCreateTitleBar look up views, and initView
        // must run before initEvents, which uses the presenter, list and views it creates.
        setContentView(R.layout.activity_business_order_getinfo);
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void onCreateTitleBar() {
        titleBar = (TopBar)findViewById(R.id.topbar);
        titleBar.setClickListener(new TopBar.ButtonClickListener() {

            @Override
            public void rightButtonOnClick() {
            }

            @Override
            public void leftButtonOnClick() {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        //init presenter
        pBusiness = new BusinessPresenter();
        // Gives the presenter this activity before initEvents issues the first request.
        pBusiness.setGetinfo(this);
        //init values
        lvGetinfo = (AutoListView) findViewById(R.id.lv_business_getinfo);
        getinfoList = new ArrayList<GetinfoBean>();
        // The adapter wraps this same list object, so clearing or appending to getinfoList and
        // then calling notifyDataSetChanged is enough to redraw.
        adtGetinfo = new GetinfoAdapter(this,getinfoList);
        lvGetinfo.setAdapter(adtGetinfo);

        llUnconfirm = (LinearLayout)findViewById(R.id.ll_business_getinfo_unconfirm);
        tvUnconfirm = (TextView)findViewById(R.id.tv_business_getinfo_unconfirm);
        llConfirmed = (LinearLayout)findViewById(R.id.ll_business_getinfo_confirmed);
        tvConfirmed = (TextView)findViewById(R.id.tv_business_getinfo_confirmed);
    }

    @Override
    protected void initEvents() {
        // Initial request for page 1 of the unconfirmed tab.
        pBusiness.getinfoList(currentStatus,page,limit);

        llUnconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting to page 1 makes onSuccess replace the other tab's rows instead of
                // appending to them; the old rows stay visible until the response arrives.
                page = 1;
                currentStatus = ORDER_STATUS_UNCHECK;
                // The adapter needs the new status so that it wires dot taps only on the
                // unconfirmed tab.
                adtGetinfo.setStatus(currentStatus);
                pBusiness.getinfoList(currentStatus,page,limit);
                // Greys the other tab's label and highlights the selected one.
                tvConfirmed.setTextColor(getResources().getColor(R.color.grey9));
                tvUnconfirm.setTextColor(getResources().getColor(R.color.orange));
            }
        });

        llConfirmed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = 1;
                currentStatus = ORDER_STATUS_CHECKED;
                adtGetinfo.setStatus(currentStatus);
                pBusiness.getinfoList(currentStatus,page,limit);
                tvConfirmed.setTextColor(getResources().getColor(R.color.orange));
                tvUnconfirm.setTextColor(getResources().getColor(R.color.grey9));
            }
        });

        lvGetinfo.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // The page is raised before the request, so onSuccess sees page > 1 and appends;
                // with limit 10, the third page is added after rows 1–20.
                page++;
                pBusiness.getinfoList(currentStatus,page,limit);
            }
        });
        lvGetinfo.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                pBusiness.getinfoList(currentStatus,page,limit);
            }
        });

    }

    /**
     * Both indicators are ended on every result, because the same callback serves load-more,
     * refresh and tab switches.
     */
    public void onSuccess(List<GetinfoBean> getinfolst) {
        lvGetinfo.onLoadComplete();
        lvGetinfo.onRefreshComplete();
        lvGetinfo.setResultSize(getinfolst.size());

        // Page 1 comes from a tab switch, a refresh or the first load, and it replaces the rows.
        if (page==1)
            getinfoList.clear();
        getinfoList.addAll(getinfolst);
        adtGetinfo.notifyDataSetChanged();
    }

    public void startConfirm(String recordId) {
        pBusiness.confirmGetinfo(recordId);
    }

    public void onConfirmSuccess(String recordId) {
        // Appends the id and a comma, so "" becomes "12," and then "12,15,". The row is drawn as
        // selected without reloading.
        adtGetinfo.setCheckedIds(adtGetinfo.getCheckedIds()+recordId+",");
        adtGetinfo.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)  {
        // 111 is the request code the adapter passes when it asks for CALL_PHONE.
        if (requestCode == 111) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                L.e("ok");
                // Uses the number the adapter stored when the phone icon was tapped, before it
                // asked for the permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + adtGetinfo.getPhone()));
                try{
                    startActivityForResult(intent, 1);
                }
                catch (SecurityException e){

                }
            } else{
                L.e("no");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
