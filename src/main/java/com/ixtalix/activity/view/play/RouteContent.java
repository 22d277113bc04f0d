/*
 * Activity that shows the content list of one route together with a count, both keyed by the
 * routeId and count extras of its intent. onCreate runs initView before initEvents because the
 * request in initEvents needs the presenter and routeId that initView sets up. PlayRoutePresenter
 * is handed this activity and delivers the list through onSuccess.
 */
package com.ixtalix.activity.view.play;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.NoScrollListView;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.commontools.utils.CheckLoginUtil;
import com.ixtalix.activity.presenter.PlayRoutePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RouteContent extends BaseActivity {

	private TextView tvGetinfo;
	private TextView tvCount;
	private NoScrollListView lvContent;
	private List<Map> routeList;
	private RouteContentAdapter adtContent;
	private String routeId;
	private String count;
	private PlayRoutePresenter pRoute;
	private CheckLoginUtil checkLoginUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_route_content);
		initView();
		onCreateTitleBar();
		initEvents();
	}
	
	@Override
	protected void onCreateTitleBar() {
		TopBar titleBar = (TopBar)findViewById(R.id.topbar);
		// Only the left button does anything: it closes this screen.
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
		checkLoginUtil = new CheckLoginUtil(this);
		pRoute = new PlayRoutePresenter();
		pRoute.setRouteContent(this);
		tvGetinfo = (TextView) findViewById(R.id.tv_play_route_content_getinfo);
		tvCount = (TextView) findViewById(R.id.tv_play_route_content_count);
		lvContent = (NoScrollListView) findViewById(R.id.lv_play_route_content);
		routeList = new ArrayList<Map>();
		adtContent = new RouteContentAdapter(this,routeList);
		lvContent.setAdapter(adtContent);
		routeId = getIntent().getStringExtra("routeId");
		count = getIntent().getStringExtra("count");
		tvCount.setText("已领取："+count+"次");
	}

	@Override
	protected void initEvents() {
		pRoute.loadRouteContent(routeId);
		tvGetinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The route info is requested only when checkLoginAndStartActivity returns true.
				if(checkLoginUtil.checkLoginAndStartActivity(null, null))
					pRoute.getRouteInfo(routeId, RouteContent.this);
			}
		});
	}

	/**
	 * routeList is the list the adapter was built over, so it is replaced in place and the adapter
	 * is told to redraw.
	 */
	public void onSuccess(List<Map> list) {
		routeList.clear();
		routeList.addAll(list);
		adtContent.notifyDataSetChanged();
	}
}
