/*
 * Shows the user's collected farms and routes as two paged tabs, each an AutoListView over its own
 * list. Farms use FarmAdapter and routes use MyCollectionAdapter. initView creates a
 * PersonalPresenter registered with this activity, and initEvents requests page 1 of both lists
 * and wires tab switching and paging. Results arrive through loadCollectionFarm and
 * loadCollectionRoute. These replace or extend a list by checking that tab's page counter, which
 * is the state they share with the refresh and load-more listeners.
 */
package com.ixtalix.activity.view.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.FarmBean;
import com.ixtalix.activity.bean.RouteBean;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.AutoListView;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.presenter.PersonalPresenter;
import com.ixtalix.activity.view.farm.FarmAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyCollection extends BaseActivity {
    private LinearLayout llFarm, llRoute;
    private AutoListView lvFarm, lvRoute;
    private TextView tvFarm, tvRoute;
    private List<FarmBean> farmList;
    private List<RouteBean> routeList;
    private FarmAdapter adtFarm;
    private MyCollectionAdapter adtRoute;
    /**
     * 1-based page per tab, reset to 1 on refresh and incremented on load-more.
     */
    private Integer pageFarm = 1;
    private Integer pageRoute = 1;
    private Integer limit = 10;
    private PersonalPresenter pPsersonal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_collection);
        initView();
        onCreateTitleBar();
        initEvents();
    }
    @Override
    protected void onCreateTitleBar() {
        TopBar titleBar = (TopBar)findViewById(R.id.topbar);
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

        // Created before initEvents, whose first requests go through it.
        pPsersonal = new PersonalPresenter();
        pPsersonal.setCollection(this);
        lvFarm = (AutoListView) findViewById(R.id.lv_personal_collection_farm);
        // The adapters are built on these list instances, so results are merged into them in
        // place.
        farmList = new ArrayList<>();
        adtFarm = new FarmAdapter(MyCollection.this,farmList);
        lvFarm.setAdapter(adtFarm);

        lvRoute = (AutoListView) findViewById(R.id.lv_personal_collection_route);
        routeList = new ArrayList<>();
        adtRoute = new MyCollectionAdapter(MyCollection.this,routeList);
        lvRoute.setAdapter(adtRoute);

        llFarm = (LinearLayout) findViewById(R.id.ll_personal_collection_farm);
        tvFarm = (TextView) findViewById(R.id.tv_personal_collection_farm);
        llRoute = (LinearLayout) findViewById(R.id.ll_personal_collection_route);
        tvRoute = (TextView) findViewById(R.id.tv_personal_collection_route);
    }

    @Override
    protected void initEvents() {
        // Both tabs are requested at start, each with page 1 and 10 items.
        pPsersonal.loadCollectionFarm(pageFarm,limit);
        pPsersonal.loadCollectionRoute(pageRoute,limit);
        // Selecting routes hides the farm list and highlights the route label; the llFarm listener
        // below does the reverse.
        llRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lvFarm.setVisibility(View.GONE);
                lvRoute.setVisibility(View.VISIBLE);
                tvFarm.setTextColor(getResources().getColor(R.color.grey9));
                tvRoute.setTextColor(getResources().getColor(R.color.orange));
            }
        });
        lvFarm.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1, so the next farm result replaces the list.
                pageFarm = 1;
                pPsersonal.loadCollectionFarm(pageFarm,limit);
            }
        });
        lvFarm.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more requests the next page, whose rows are appended.
                pageFarm ++;
                pPsersonal.loadCollectionFarm(pageFarm,limit);
            }
        });
        lvRoute.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageRoute = 1;
                pPsersonal.loadCollectionRoute(pageRoute,limit);
            }
        });
        lvRoute.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                pageRoute ++;
                pPsersonal.loadCollectionRoute(pageRoute,limit);
            }
        });
        llFarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lvFarm.setVisibility(View.VISIBLE);
                lvRoute.setVisibility(View.GONE);
                tvFarm.setTextColor(getResources().getColor(R.color.orange));
                tvRoute.setTextColor(getResources().getColor(R.color.grey9));
            }
        });
    }

    /**
     * Takes one page of farms. It ends both loading indicators, passes the page's row count to the
     * list, clears on page 1, then appends. A refresh returning 7 rows leaves exactly 7 rows. A
     * null list fails at size().
     */
    public void loadCollectionFarm(List<FarmBean> farmlst){
        lvFarm.onLoadComplete();
        lvFarm.onRefreshComplete();
        lvFarm.setResultSize(farmlst.size());
        if(pageFarm == 1){
            farmList.clear();
        }
        farmList.addAll(farmlst);
        adtFarm.notifyDataSetChanged();

    }
    /**
     * Route counterpart of loadCollectionFarm, keyed on pageRoute and routeList.
     */
    public void loadCollectionRoute(List<RouteBean> flst){
        lvRoute.onLoadComplete();
        lvRoute.onRefreshComplete();
        lvRoute.setResultSize(flst.size());
        if(pageRoute == 1){
            routeList.clear();
        }
        routeList.addAll(flst);
        adtRoute.notifyDataSetChanged();
    }
}
