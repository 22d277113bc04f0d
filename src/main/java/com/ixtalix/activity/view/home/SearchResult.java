/*
 * Shows paged search results as a list of farms for the term in the "word" extra, fetched through
 * HomeSearchPresenter with the coordinates in Consts. Pull-to-refresh goes back to page 1 and
 * load-more moves to the next page; both ask the presenter for data. loadSearchResult takes a
 * batch, stops the list's loading indicators, and either replaces or extends farmBeanList. Tapping
 * a row opens Detail with the farm id read from that row.
 */
package com.ixtalix.activity.view.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.FarmBean;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.commontools.App;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.AutoListView;
import com.ixtalix.activity.presenter.HomeSearchPresenter;
import com.ixtalix.activity.view.farm.Detail;
import com.ixtalix.activity.view.farm.FarmAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @description：搜索结果页
 */
public class SearchResult extends BaseActivity {

	// 域
	private Toolbar mToolbar;
	private ImageView ivPageback;
	/**
	 * page is the 1-based page number and limit the page size; the first request asks for page 1 of 10.
	 */
	private Integer page = 1;
	private Integer limit = 10;
	/**
	 * Null when the caller set no "word" extra; it is passed to the presenter as it is.
	 */
	private String searchWord;
	private AutoListView lvFarm;
	private FarmAdapter adtFarm;
	private List<FarmBean> farmBeanList;

	private HomeSearchPresenter pSearch;// presenter

	// 生命周期
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_search_result);
		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void initView() {
		pSearch = new HomeSearchPresenter(); // presenter
		pSearch.setmHomeSearchResultView(this);
		
		lvFarm = (AutoListView) findViewById(R.id.lv_home_search_result);
		farmBeanList = new ArrayList<FarmBean>();
		// The adapter is built on farmBeanList, so loadSearchResult changes that list in place.
		adtFarm = new FarmAdapter(App.getContext(), farmBeanList);
		lvFarm.setAdapter(adtFarm);
		
		// Read here, before initEvents sends the first request with it.
		searchWord = getIntent().getStringExtra("word");
	}

	@Override
	protected void onCreateTitleBar() {
		mToolbar = (Toolbar) findViewById(R.id.tb_home_search);
		setSupportActionBar(mToolbar);
		// 设置返回快捷键
		ivPageback = (ImageView) findViewById(R.id.iv_pageback);
		// 返回按钮点击事件
		ivPageback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initEvents() {
		// First request, using the starting values of page and limit: page 1 with 10 items.
		pSearch.loadSearchResult(searchWord,Consts.latitude,Consts.longitude,page,limit);
		lvFarm.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (view != null) {
							TextView tvId = (TextView) view.findViewById(
									R.id.tv_farm_id);
							// The farm id is read from the row's tv_farm_id TextView.
							String idStr = tvId.getText().toString();
							
							Intent _intent = new Intent(SearchResult.this,
									Detail.class);
							_intent.putExtra("farmhouseId", idStr);
							startActivity(_intent);
						}
					}
				});
		
		lvFarm.setOnLoadListener(new AutoListView.OnLoadListener() {

			@Override
			public void onLoad() {
				// Advances before requesting so that page matches the batch loadSearchResult will
				// add. After page 1, the next load asks for page 2 with limit 10.
				page++;
				pSearch.loadSearchResult(searchWord,Consts.latitude,Consts.longitude,page,limit);
			}
		});
		
		lvFarm.setOnRefreshListener(new AutoListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Back to page 1 so that the next batch replaces the list instead of being added
				// to it.
				page = 1;
				pSearch.loadSearchResult(searchWord,Consts.latitude,Consts.longitude,page,limit);
			}
		});
	}

	/**
	 * 加载搜索结果
	 */
	public void loadSearchResult(List<FarmBean> hlst) {
		// Both indicators are finished because this one method handles load-more and refresh
		// results alike.
		lvFarm.onLoadComplete();
		lvFarm.onRefreshComplete();
		// The list view is told the batch size, for example 10 for a full page or fewer for a
		// short one.
		lvFarm.setResultSize(hlst.size());
		// Only page 1 clears the list. Any later page adds to it, so page must already hold the
		// requested page when results arrive.
		if(page==1) farmBeanList.clear();
		// Example: page 1 with 10 beans leaves 10 rows, and page 2 with 4 more makes 14.
		farmBeanList.addAll(hlst);
		adtFarm.notifyDataSetChanged();
	}
	
}
