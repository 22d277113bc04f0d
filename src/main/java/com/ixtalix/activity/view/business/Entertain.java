/*
 * Lists entertainment entries ten at a time and opens EntertainInfo for a tapped entry, or with no
 * entry from the right title button. BusinessManagePresenter loads each page and calls onSuccess,
 * which replaces the list on page 1 and appends on later pages. Loading more moves to the next
 * page, and pulling to refresh goes back to page 1. Unlike Coupon, it does not reload when
 * resumed.
 */
package com.ixtalix.activity.view.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.EntertainBean;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.AutoListView;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.presenter.BusinessManagePresenter;

import java.util.ArrayList;
import java.util.List;

public class Entertain extends BaseActivity {
	private BusinessManagePresenter pBusiness;

	private TopBar titleBar;
	private AutoListView lvEntertain;
	private EntertainAdapter adtEntertain;
	private List<EntertainBean> entertainList;

	/**
	 * The 1-based page of the last request, which onSuccess checks to decide between replacing and
	 * appending.
	 */
	private Integer page = 1;
	private Integer limit = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_entertain);

		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void onCreateTitleBar() {
		titleBar = (TopBar) findViewById(R.id.topbar);
		titleBar.setClickListener(new TopBar.ButtonClickListener() {

			@Override
			public void rightButtonOnClick() {
				// No "entertain" extra is sent here, unlike the item click below.
				Intent intent = new Intent(Entertain.this, EntertainInfo.class);
				startActivity(intent);
			}

			@Override
			public void leftButtonOnClick() {
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		pBusiness = new BusinessManagePresenter();
		pBusiness.setEntertain(this);
		lvEntertain = (AutoListView) findViewById(R.id.lv_business_entertain);

		entertainList = new ArrayList<EntertainBean>();
		adtEntertain = new EntertainAdapter(this, entertainList);
		lvEntertain.setAdapter(adtEntertain);
	}

	@Override
	protected void initEvents() {
		pBusiness.loadEntertainList(page, limit);
		
		lvEntertain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position runs one ahead of the list index: position 0 is ignored, and
				// position 3 opens entertainList.get(2).
				if (position != 0) {
					Intent intent = new Intent(Entertain.this, EntertainInfo.class);
					EntertainBean entertainBean = entertainList.get(position - 1);
					// For this putExtra overload to apply, EntertainBean must be Serializable or
					// Parcelable.
					intent.putExtra("entertain", entertainBean);
					startActivity(intent);
				}
			}
		});

		lvEntertain.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				page++;
				pBusiness.loadEntertainList(page, limit);
			}
		});
		lvEntertain.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				pBusiness.loadEntertainList(page, limit);
			}
		});
	}

	/**
	 * A page-1 result replaces the list and a later page is appended. Both list spinners are
	 * stopped and the result size goes to setResultSize.
	 */
	public void onSuccess(List<EntertainBean> lst) {
		lvEntertain.onLoadComplete();
		lvEntertain.onRefreshComplete();
		lvEntertain.setResultSize(lst.size());
		if (page == 1) {
			entertainList.clear();
		}
		entertainList.addAll(lst);
		adtEntertain.notifyDataSetChanged();
	}
}
