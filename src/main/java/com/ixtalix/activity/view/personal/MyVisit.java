/*
 * Shows the farms the user has visited in a paged list with pull-to-refresh. initView creates the
 * presenter and an adapter over visitList, and initEvents loads page 1. onSuccess replaces the
 * list when page is 1 and appends otherwise. The refresh and load-more listeners share page with
 * onSuccess, which is how it tells a fresh page from an extra one.
 */
package com.ixtalix.activity.view.personal;

import android.os.Bundle;

import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.FarmBean;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.AutoListView;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.presenter.PersonalPresenter;

import java.util.ArrayList;
import java.util.List;

public class MyVisit extends BaseActivity{
    private MyVisitAdapter adtVisit;
    private List<FarmBean> visitList;
    /**
     * One-based page index: refresh resets it and load-more increments it before the request.
     */
    private Integer page = 1;   //加载页数
    private Integer limit = 10; //每页加载个数
    private AutoListView lvVisit;   //访问列表
    private PersonalPresenter pPersonal;    //个人中心主持

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_visit);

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
                MyVisit.this.finish();
            }
            @Override
            public void rightButtonOnClick() {

            }
        });
    }

    @Override
    protected void initView() {
        pPersonal = new PersonalPresenter();
        pPersonal.setVisit(this);
        lvVisit = (AutoListView) findViewById(R.id.lv_personal_visit);
        visitList = new ArrayList<FarmBean>();
        adtVisit = new MyVisitAdapter(this,visitList);
        lvVisit.setAdapter(adtVisit);
    }

    @Override
    protected void initEvents() {
        // First request: page 1 with 10 entries.
        pPersonal.loadVisit(page,limit);

        lvVisit.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Back to page 1, so the reply replaces the old entries.
                page = 1;
                pPersonal.loadVisit(page,limit);
            }
        });

        lvVisit.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Advance first, so the reply for page 2 is appended after the first 10 entries.
                page++;
                pPersonal.loadVisit(page,limit);
            }
        });
    }

    public void onSuccess(List<FarmBean> farmlst){
        // Both end calls are made because the reply may answer either gesture.
        lvVisit.onLoadComplete();
        lvVisit.onRefreshComplete();
        lvVisit.setResultSize(farmlst.size());
        // Page 1 replaces the shown entries; later pages add to them.
        if (page == 1){
            visitList.clear();
        }
        visitList.addAll(farmlst);
        adtVisit.notifyDataSetChanged();
    }
}
