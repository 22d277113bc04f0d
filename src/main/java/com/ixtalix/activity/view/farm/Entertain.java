/*
 * Shows the sections of one farm entertainment. onCreate builds the views and the presenter, then
 * asks FarmDetailPresenter to load the detail for the id taken from the intent. The answer comes
 * back through onSuccess, which refills the list shown by the adapter. The title is set straight
 * from the intent, so it appears before the load returns.
 */
package com.ixtalix.activity.view.farm;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.NoScrollListView;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.presenter.FarmDetailPresenter;
import com.ixtalix.activity.view.play.ActiveContentAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One entertainment of a farm ("entertainId", "title" extras): its title/content sections, drawn
 * as the activity content is.
 */
public class Entertain extends BaseActivity {
	private TextView tvTitle;
	private TextView tvEmpty;
	private NoScrollListView lvContent;
	private ActiveContentAdapter adtContent;
	private List<Map> contentList;
	private FarmDetailPresenter pDetail;
	private String entertainId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_farm_entertain);
		// initView must run before initEvents, because it sets entertainId and pDetail, which
		// initEvents uses at once.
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
		pDetail = new FarmDetailPresenter();
		// The presenter is given this activity before any load is started from initEvents.
		pDetail.setEntertain(this);
		tvTitle = (TextView) findViewById(R.id.tv_farm_entertain_title);
		tvEmpty = (TextView) findViewById(R.id.tv_farm_entertain_empty);
		lvContent = (NoScrollListView) findViewById(R.id.lv_farm_entertain);
		contentList = new ArrayList<>();
		// onSuccess refills this same list object in place and then notifies the adapter built on
		// it.
		adtContent = new ActiveContentAdapter(this, contentList);
		lvContent.setAdapter(adtContent);
		entertainId = getIntent().getStringExtra("entertainId");
		tvTitle.setText(getIntent().getStringExtra("title"));
	}

	@Override
	protected void initEvents() {
		pDetail.loadEntertainDetail(entertainId);
	}

	/** presenter callback: the sections, each a map of title and content. */
	public void onSuccess(List<Map> list) {
		// Clearing before adding means a repeated callback replaces the sections instead of
		// appending them. An empty result shows tvEmpty instead.
		contentList.clear();
		contentList.addAll(list);
		adtContent.notifyDataSetChanged();
		tvEmpty.setVisibility(contentList.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
