/*
 * Runs the search screen: a query box in the toolbar, a list of recent searches kept in
 * preferences, and a grid of hot words supplied through HomeSearchPresenter. Each way of searching
 * (typed query, history row, hot word) starts SearchResult with the term in the "word" extra,
 * records the term with saveHistoryWords and clears the box; the nearby link starts SearchResult
 * with no term. History is one semicolon-separated string under "historyWords". getHistoryWords
 * reads it, and onResume reloads it so that terms saved before leaving show on return. initEvents
 * must run after initView and onCreateTitleBar, since it uses fields both of them set.
 */
package com.ixtalix.activity.view.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.App;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.NoScrollListView;
import com.ixtalix.activity.commontools.utils.PreferenceUtils;
import com.ixtalix.activity.presenter.HomeSearchPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description：搜索页
 */
public class Search extends BaseActivity {

	// 域
	private Toolbar mToolbar;
	private ImageView ivPageback;
	private EditText etSearch;
	private ImageView ivSearchClear;
	private RelativeLayout rlSearchLaunch;
	private TextView tvSearchLaunch;
	private TextView tvSearchNearby;
	private TextView tvHistoryClear;
	private NoScrollListView lvHistory;
	private GridView gvHot;
	private SimpleAdapter adtHistory;
	private SimpleAdapter adtHot;
	/**
	 * Preferences named "search.hotword"; only the "historyWords" key is read or written here.
	 */
	private PreferenceUtils preferenceUtils;

	// 数据源
	private List<Map<String, Object>> hotList;
	private List<Map<String, Object>> historyList;

	private HomeSearchPresenter pSearch;// presenter

	// 生命周期
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_search);
		initView();
		onCreateTitleBar();
		initEvents();
	}

	/**
	 * 初始化视图
	 */
	@Override
	protected void initView() {
		pSearch = new HomeSearchPresenter(); // presenter
		pSearch.setmHomeSearchView(this);

		preferenceUtils = PreferenceUtils.getInstance("search.hotword");

		// 搜索历史列表
		lvHistory = (NoScrollListView) findViewById(R.id.lv_home_search_history);
		lvHistory.setDividerHeight(0);
		// 热搜词列表
		gvHot = (GridView) findViewById(R.id.gv_home_search_hot);

		// tvHistoryClear is still null at this point, so getHistoryWords skips the visibility
		// update. onResume, which follows onCreate, reloads the list after the view is bound and
		// sets the visibility then.
		historyList = getHistoryWords(); // 从配置里获取历史词
		// Starts empty; loadHotWords later fills this same list object, which adtHot is built on.
		hotList = new ArrayList<Map<String, Object>>();

		// Each history row is a map whose "name" value is bound into tv_simple_text.
		adtHistory = new SimpleAdapter(App.getContext(),
				historyList, R.layout.item_list_simple_text,
				new String[] { "name" }, new int[] { R.id.tv_simple_text });
		lvHistory.setAdapter(adtHistory);

		// Hot items bind "id" to tv_id and "name" to tv_name; the click handler reads only
		// tv_name.
		adtHot = new SimpleAdapter(App.getContext(),hotList,
				R.layout.item_gridview_column3, new String[] { "id", "name" },
				new int[] { R.id.tv_id, R.id.tv_name });

		gvHot.setAdapter(adtHot);

		tvSearchNearby = (TextView) findViewById(R.id.tv_home_search_nearby);
		tvHistoryClear = (TextView) findViewById(R.id.tv_home_search_clear);
	}

	/**
	 * 初始化工具栏
	 */
	@Override
	protected void onCreateTitleBar() {
		mToolbar = (Toolbar) findViewById(R.id.tb_home_search);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);// 不显示标题
		// 设置返回快捷键
		ivPageback = (ImageView) findViewById(R.id.iv_pageback);
		etSearch = (EditText) findViewById(R.id.et_toolbar_home_search);
		ivSearchClear = (ImageView) findViewById(R.id.iv_toolbar_home_search_clear);
		rlSearchLaunch = (RelativeLayout) findViewById(R.id.rl_toolbar_home_search_launch);
		tvSearchLaunch = (TextView) findViewById(R.id.tv_toolbar_home_search_launch);

		// 搜索框清除按钮
		ivSearchClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etSearch.setText("");
			}
		});
		// 搜索关键词改变监听器
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The launch button is clickable and orange only while the box has text.
				// Whitespace-only text still enables it, but the click handler trims that text and
				// does nothing.
				if (s==null || "".equals(s.toString())) {
					rlSearchLaunch.setClickable(false);
					rlSearchLaunch.setBackground(getResources().getDrawable(
							R.drawable.corner_radius5_greyc));
				} else {
					rlSearchLaunch.setClickable(true);
					rlSearchLaunch.setBackground(getResources().getDrawable(
							R.drawable.corner_radius5_orange));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 发起搜索
		rlSearchLaunch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CharSequence word = etSearch.getText();
				// The trimmed text decides whether to search, but the untrimmed text is what gets
				// sent and saved.
				if (word != null && !word.toString().trim().equals("")){
					Intent _intent = new Intent(Search.this,
							SearchResult.class);
					_intent.putExtra("word", word.toString());
					startActivity(_intent);
					saveHistoryWords(word.toString());
					etSearch.setText("");
				}
			}
		});
		// setOnClickListener makes a view clickable, so clickability is switched off again here to
		// match the empty box.
		rlSearchLaunch.setClickable(false);
		// 返回按钮点击事件
		ivPageback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化事件
	 */
	@Override
	protected void initEvents() {
		// 数据加载
		pSearch.loadHotword();
		// 事件
		lvHistory
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The term comes from the row's TextView rather than from historyList.
						String name = ((TextView) view
								.findViewById(R.id.tv_simple_text)).getText()
								.toString();
						Intent _intent = new Intent(Search.this,
								SearchResult.class);
						_intent.putExtra("word", name);
						saveHistoryWords(name);
						startActivity(_intent);
						etSearch.setText("");
					}
				});
		gvHot
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String name = ((TextView) view.findViewById(R.id.tv_name))
								.getText().toString();
						Intent _intent = new Intent(Search.this,
								SearchResult.class);
						_intent.putExtra("word", name);
						saveHistoryWords(name);
						startActivity(_intent);
						etSearch.setText("");
					}
				});
		tvSearchNearby.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No "word" extra is set, so SearchResult receives a null search term.
				Intent _intent = new Intent(Search.this,
						SearchResult.class);
				startActivity(_intent);
			}
		});
		tvHistoryClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getHistoryWords treats an empty string as no history.
				preferenceUtils.setPrefString("historyWords", "");
				historyList.clear();
				adtHistory.notifyDataSetChanged();
				tvHistoryClear.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 加载热搜词
	 */
	public void loadHotWords(List<Map<String, Object>> hlst) {
		// The list is refilled in place because adtHot holds this same list; a new list object
		// would not reach the adapter.
		hotList.clear();
		hotList.addAll(hlst);
		adtHot.notifyDataSetChanged();
	}

	/**
	 * 保存历史搜索词
	 */
	private void saveHistoryWords(String word) {
		// Semicolons are stripped so that one word cannot split into several entries in the stored
		// string.
		word = word.replaceAll(";","");
		String hw = preferenceUtils.getPrefString("historyWords", "");
		// A word equal to a stored entry is treated as present and not saved. An empty word is
		// never saved.
		if (word.isEmpty() || Arrays.asList(hw.split(";")).contains(word)) {
			// 已存在
			return;
		} else {
			// The new word goes first, followed by at most five older entries (i from 0 to 4), so
			// at most six are kept. Example: hw "a;b;c;d;e;f" and word "x" give "x;a;b;c;d;e".
			// With no history, "".split gives one empty element and the result is "x;;".
			String[] historyWords = hw.split(";");
			StringBuilder sb = new StringBuilder();
			sb.append(word + ";");
			for (int i = 0; i < historyWords.length; i++) {
				sb.append(historyWords[i]);
				if (i < 4)
					sb.append(";");
				if (i == 4)
					break;
			}
			preferenceUtils.setPrefString("historyWords", sb.toString());
		}
	}

	/**
	 * 获取历史搜索词
	 */
	private List<Map<String, Object>> getHistoryWords() {
		List<Map<String, Object>> historylst = new ArrayList<Map<String, Object>>();
		String hw = preferenceUtils.getPrefString("historyWords", "");
		// An empty string means no history: the method returns an empty list and hides the clear
		// link.
		if ("".equals(hw)) {
			if(tvHistoryClear!=null)tvHistoryClear.setVisibility(View.GONE);
		} else {
			if(tvHistoryClear!=null)tvHistoryClear.setVisibility(View.VISIBLE);
			// String.split drops trailing empty strings, so the trailing separators that
			// saveHistoryWords may write add no blank rows.
			String[] historyWords = hw.split(";");
			for (String word : historyWords) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", word);
				historylst.add(map);
			}
		}
		return historylst;
	}

	/**
	 * 当页面重新获取焦点时，重新加载历史搜索数据
	 */
	@Override
	protected void onResume() {
		// Reloads in place into the list adtHistory was built on, picking up words saved while
		// SearchResult was open.
		historyList.clear();
		historyList.addAll(getHistoryWords());
		adtHistory.notifyDataSetChanged();
		super.onResume();
	}
}
