/*
 * Shows the user's submitted corrections in a paged, pull-to-refresh list backed by a
 * PersonalPresenter. onCreate runs initView first because initEvents uses the presenter and list
 * view it creates. initEvents requests page 1 and wires load-more and refresh, and onSuccess
 * merges each received page into the list the adapter shares, then redraws it.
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

public class MyCorrect extends BaseActivity {
	private PersonalPresenter pPersonal;
	private AutoListView lvCorrect;
	private MyCorrectAdapter adtCorrect;
	private List correctList;
	/**
	 * Page number of the latest request, starting at 1; onSuccess uses it to choose between
	 * replacing and appending.
	 */
	private Integer page = 1;
	private Integer limit = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_correct);
		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void onCreateTitleBar() {
		TopBar titleBar = (TopBar) this.findViewById(R.id.topbar);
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
		pPersonal = new PersonalPresenter();
		pPersonal.setCorrect(this);
		lvCorrect = (AutoListView) this.findViewById(R.id.lv_personal_correct);
		correctList = new ArrayList();
		adtCorrect = new MyCorrectAdapter(this, correctList);
		lvCorrect.setAdapter(adtCorrect);
	}

	@Override
	protected void initEvents() {
		pPersonal.loadCorrect(page, limit);

		lvCorrect.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// Advanced before the request, so the first load-more asks for page 2 with ten
				// items.
				page++;
				pPersonal.loadCorrect(page, MyCorrect.this.limit);
			}
		});
		lvCorrect.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Back to page 1 so the reply replaces the list instead of being appended to it.
				page = 1;
				pPersonal.loadCorrect(page, limit);
			}
		});
	}


	/**
	 * Handles one page of corrections: it ends any pending load-more or refresh state and reports
	 * how many items came back before merging them.
	 */
	public void onSuccess(List<FarmBean> correctlst) {
		lvCorrect.onLoadComplete();
		lvCorrect.onRefreshComplete();
		lvCorrect.setResultSize(correctlst.size());
		// Only page 1 drops the old rows; later pages are added after them, so page 2 of ten items
		// brings the list to 20.
		if (page == 1)
			correctList.clear();
		correctList.addAll(correctlst);
		adtCorrect.notifyDataSetChanged();
	}
}
