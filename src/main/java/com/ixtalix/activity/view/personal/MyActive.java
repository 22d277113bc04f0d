/*
 * Lists the user's activities in two paged tabs, joined and launched, each an AutoListView backed
 * by its own list and MyActiveAdapter. initView builds a PersonalPresenter and registers this
 * activity with it. initEvents asks it for page 1 of both lists and wires tab switching, row
 * clicks, pull-to-refresh and load-more. Results come back through onJoinSuccess and
 * onLaunchSuccess, which replace or extend a tab's list depending on its page counter. Each page
 * field is therefore state shared between the listeners and those two methods.
 */
package com.ixtalix.activity.view.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.ActiveBean;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.AutoListView;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.presenter.PersonalPresenter;
import com.ixtalix.activity.view.play.ActiveDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyActive extends BaseActivity {
    private LinearLayout llJoin, llLaunch;
    private AutoListView lvActiveJoin, lvActiveLaunch;
    private TextView tvJoin, tvLaunch;
    private List<ActiveBean> joinList,launchList;
    private MyActiveAdapter adtActiveJoin,adtActiveLaunch;
    /**
     * 1-based page counters, one per tab. Refresh resets a counter to 1 and load-more increments
     * it. The result handlers compare it with 1 to decide whether to clear first.
     */
    private Integer pageJoin = 1;
    private Integer pageLaunch = 1;
    /**
     * Page size sent with every request for both tabs.
     */
    private Integer limit = 10;
    private PersonalPresenter pPersonal;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_active);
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
        // The presenter is created and given this activity here, before initEvents issues the
        // first requests through it.
        pPersonal = new PersonalPresenter();
        pPersonal.setActive(this);
        lvActiveJoin = (AutoListView) findViewById(R.id.lv_personal_active_join);
        // MyActiveAdapter keeps a reference to this same list as dataList, so results must be
        // merged into joinList in place for notifyDataSetChanged to show them.
        joinList = new ArrayList<>() ;
        adtActiveJoin = new MyActiveAdapter(MyActive.this,joinList);
        lvActiveJoin.setAdapter(adtActiveJoin);

        lvActiveLaunch = (AutoListView) findViewById(R.id.lv_personal_active_launch);
        launchList = new ArrayList<>();
        adtActiveLaunch = new MyActiveAdapter(MyActive.this,launchList);
        lvActiveLaunch.setAdapter(adtActiveLaunch);

        llJoin = (LinearLayout) findViewById(R.id.ll_personal_active_join);
        tvJoin = (TextView) findViewById(R.id.tv_personal_active_join);
        llLaunch = (LinearLayout) findViewById(R.id.ll_personal_active_launch);
        tvLaunch = (TextView) findViewById(R.id.tv_personal_active_launch);
    }

    @Override
    protected void initEvents() {
        // Both tabs are requested at start, so switching tabs triggers no new request.
        pPersonal.loadActiveJoin(pageJoin,limit);
        pPersonal.loadActiveLaunch(pageLaunch,limit);
        // Tab switch: the chosen label turns orange and the other grey, and only the chosen list
        // stays visible. GONE also removes the hidden list from the layout.
        llJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvJoin.setTextColor(getResources().getColor(R.color.orange));
                tvLaunch.setTextColor(getResources().getColor(R.color.grey9));
                lvActiveJoin.setVisibility(View.VISIBLE);
                lvActiveLaunch.setVisibility(View.GONE);
            }
        });
        llLaunch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvJoin.setTextColor(getResources().getColor(R.color.grey9));
                tvLaunch.setTextColor(getResources().getColor(R.color.orange));
                lvActiveJoin.setVisibility(View.GONE);
                lvActiveLaunch.setVisibility(View.VISIBLE);
            }
        });
        lvActiveJoin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(view != null){
                    // The id is read back from the row's tv_active_id text, which MyActiveAdapter
                    // fills with getActivityId. It is handed to ActiveDetail as the "activeId"
                    // extra.
                    TextView tvId = (TextView) view.findViewById(R.id.tv_active_id);
                    String activeId = tvId.getText().toString();
                    Intent intent = new Intent(MyActive.this,ActiveDetail.class);
                    intent.putExtra("activeId",activeId);
                    startActivity(intent);
                }
            }
        });
        lvActiveLaunch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(view != null){
                    TextView tvId = (TextView) view.findViewById(R.id.tv_active_id);
                    String activeId = tvId.getText().toString();
                    Intent intent = new Intent(MyActive.this,ActiveDetail.class);
                    intent.putExtra("activeId",activeId);
                    startActivity(intent);
                }
            }
        });
        // Pull-to-refresh restarts at page 1, so onJoinSuccess clears the list before adding.
        lvActiveJoin.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageJoin = 1;
                pPersonal.loadActiveJoin(pageJoin,limit);
            }
        });
        lvActiveJoin.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more asks for the next page; after two loads pageJoin is 3 and its rows are
                // appended after the first 20.
                pageJoin++;
                pPersonal.loadActiveJoin(pageJoin,limit);
            }
        });
        lvActiveLaunch.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageLaunch = 1;
                pPersonal.loadActiveLaunch(pageLaunch,limit);
            }
        });
        lvActiveLaunch.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                pageLaunch ++;
                pPersonal.loadActiveLaunch(pageLaunch,limit);
            }
        });
    }

    /**
     * Handles a page of joined activities. The map must hold "total" as a String for the tab label
     * and "rows" as a List of ActiveBean; a missing "rows" fails at size(). Both loading
     * indicators are ended, whichever gesture started the request.
     */
    public void onJoinSuccess(Map map){
        String total = (String) map.get("total");
        tvJoin.setText("已参加("+total+")");
        List<ActiveBean> activelst = (List<ActiveBean>) map.get("rows");
        lvActiveJoin.onLoadComplete();
        lvActiveJoin.onRefreshComplete();
        lvActiveJoin.setResultSize(activelst.size());
        // Page 1 means a first load or a refresh, so old rows are dropped. A later page is
        // appended: page 2 with 10 rows grows a 10-row list to 20.
        if(pageJoin == 1){
            joinList.clear();
        }
        joinList.addAll(activelst);
        adtActiveJoin.notifyDataSetChanged();
    }
    /**
     * Launched-tab counterpart of onJoinSuccess, using pageLaunch, launchList and the 已发起 label.
     */
    public void onLaunchSuccess(Map map){
        String total = (String) map.get("total");
        tvLaunch.setText("已发起("+total+")");
        List<ActiveBean> activelst = (List<ActiveBean>) map.get("rows");
        lvActiveLaunch.onLoadComplete();
        lvActiveLaunch.onRefreshComplete();
        lvActiveLaunch.setResultSize(activelst.size());
        if(pageLaunch == 1){
            launchList.clear();
        }
        launchList.addAll(activelst);
        adtActiveLaunch.notifyDataSetChanged();
    }


}
