/*
 * Shows a paged list of farms matching the "word" extra, loaded through HomeSearchPresenter, which
 * calls back loadSearchResult on success or stopLoading on failure. A refresh sets page back to 1
 * and replaces the list, and loading more raises page and appends. Tapping a farm returns its
 * farm, area and scenery ids and names to the caller as RESULT_OK.
 */
package com.ixtalix.activity.view.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.FarmBean;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.commontools.App;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.AutoListView;
import com.ixtalix.activity.presenter.HomeSearchPresenter;
import com.ixtalix.activity.view.farm.FarmAdapter;

import java.util.ArrayList;
import java.util.List;

public class BusinessApplySearch extends BaseActivity {

	private AutoListView lvFarm;
	private FarmAdapter adtFarm;
	private List<FarmBean> farmBeanList;
	private HomeSearchPresenter pSearch;
	private Toolbar mToolbar;
	private ImageView ivPageback;

	private String searchWord;
	/**
	 * page is the 1-based page number and limit the page size.
	 */
	private Integer page=1;
	private Integer limit=10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_home_search_result);
		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void initView() {
		pSearch=new HomeSearchPresenter();
		// Links the presenter back to this screen so it can call loadSearchResult and stopLoading.
		pSearch.setBusinessApplySearch(this);
		
		lvFarm = (AutoListView) findViewById(R.id.lv_home_search_result);

		farmBeanList = new ArrayList<FarmBean>();
		// The adapter is built on farmBeanList itself, so changes to that list appear after
		// notifyDataSetChanged.
		adtFarm = new FarmAdapter(App.getContext(), farmBeanList);
		lvFarm.setAdapter(adtFarm);

		searchWord = getIntent().getStringExtra("word");
	}

	@Override
	protected void onCreateTitleBar() {
		mToolbar = (Toolbar) findViewById(R.id.tb_home_search);
		setSupportActionBar(mToolbar);

		ivPageback = (ImageView) findViewById(R.id.iv_pageback);
		ivPageback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BusinessApplySearch.this.finish();
			}
		});
	}

	@Override
	protected void initEvents() {
		// Requests page 1 straight away, using the coordinates held in Consts.
		pSearch.loadBusinessSearchResult(searchWord, Consts.latitude, Consts.longitude, page, limit);
		
		lvFarm.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions run one ahead of the list: position 1 maps to farmBeanList index
				// 0, and position 0 has no farm and is ignored.
				if(position!=0){
					FarmBean farm=farmBeanList.get(position-1);
					Intent intent = new Intent();
					intent.putExtra("farmhouseId", farm.getFarmhouseId());
					intent.putExtra("farmhouseName", farm.getFarmhouseName());
					intent.putExtra("cityId", farm.getCityId());
					intent.putExtra("cityName", farm.getCityName());
					intent.putExtra("countryId", farm.getCountryId());
					intent.putExtra("countryName", farm.getCountryName());
					intent.putExtra("sceneryId", farm.getSceneryId());
					intent.putExtra("sceneryName", farm.getSceneryName());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		
		lvFarm.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// Raises page before asking, for example from 1 to 2, so a result arriving with
				// page greater than 1 is appended.
				page++;
				pSearch.loadBusinessSearchResult(searchWord, Consts.latitude, Consts.longitude, page,limit);
			}
		});
		
		lvFarm.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page=1;
				pSearch.loadBusinessSearchResult(searchWord, Consts.latitude, Consts.longitude, page, limit);
			}
		});
	}
	
	public void loadSearchResult(List<FarmBean> hlst){
		lvFarm.onLoadComplete();
		lvFarm.onRefreshComplete();
		// Ends both the load-more and the refresh indicator, whichever of the two started the
		// request, and passes the number of rows received.
		lvFarm.setResultSize(hlst.size());
		
		// A result for page 1 replaces the list, and any later page is added to the end.
		if(page==1) farmBeanList.clear();
		farmBeanList.addAll(hlst);
		adtFarm.notifyDataSetChanged();
	}

	public void stopLoading(){
		// A failed refresh leaves page at 0 (1 - 1), and the next onLoad then asks for page 1 again.
		page--;
		// Reports zero results and ends both indicators, whichever one was running.
		lvFarm.setResultSize(0);
		lvFarm.onLoadComplete();
		lvFarm.onRefreshComplete();
	}
}
