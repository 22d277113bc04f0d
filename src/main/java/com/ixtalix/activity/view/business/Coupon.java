/*
 * Lists the business's coupons ten at a time in an AutoListView. BusinessPresenter fetches a page
 * and calls onSuccess, which replaces the list on page 1 and appends on later pages, and the
 * shared list is redrawn through CouponAdapter. Loading more moves to the next page, pulling to
 * refresh or resuming goes back to page 1, and the right title button opens CouponQRCapture.
 */
package com.ixtalix.activity.view.business;

import android.content.Intent;
import android.os.Bundle;

import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.CouponBean;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.AutoListView;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.presenter.BusinessPresenter;

import java.util.ArrayList;
import java.util.List;

public class Coupon extends BaseActivity {
	private BusinessPresenter pBusiness;
	
	private TopBar titleBar;
	private AutoListView lvCoupon;
	private CouponAdapter adtCoupon;
	private List<CouponBean> couponList;
	
	/**
	 * The 1-based page of the last request, which onSuccess reads to decide between replacing the
	 * list and appending to it.
	 */
	private Integer page = 1;
	private Integer limit = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_coupon);
		
		// initView must come before initEvents, which calls the presenter created there.
		initView();
		onCreateTitleBar();
		initEvents();
	}
	
	@Override
	protected void onCreateTitleBar() {
		titleBar = (TopBar)findViewById(R.id.topbar);
		titleBar.setClickListener(new TopBar.ButtonClickListener() {
			@Override
			public void rightButtonOnClick() {
				Intent intent = new Intent(Coupon.this, CouponQRCapture.class);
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
		pBusiness = new BusinessPresenter();
		pBusiness.setCoupon(this);
		lvCoupon = (AutoListView) findViewById(R.id.lv_business_coupon);

		couponList = new ArrayList<CouponBean>();
		adtCoupon = new CouponAdapter(this, couponList);
		lvCoupon.setAdapter(adtCoupon);
	}

	@Override
	protected void initEvents() {
		// onResume follows onCreate and also requests page 1, so the first page is asked for twice
		// when the screen opens.
		pBusiness.couponList(page, limit);
		
		lvCoupon.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				page++;
				pBusiness.couponList(page, limit);
			}
		});
		lvCoupon.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				pBusiness.couponList(page, limit);
			}
		});
	}
	
	/**
	 * With a page size of 10, page 2 adds entries 11 to 20 after the first ten, while a page-1
	 * result replaces the whole list. Both complete calls run so that whichever spinner is active
	 * stops, and the result count goes to setResultSize.
	 */
	public void onSuccess(List<CouponBean> couponlst) {
		lvCoupon.onLoadComplete();
		lvCoupon.onRefreshComplete();
		lvCoupon.setResultSize(couponlst.size());
		if (page == 1) {
			couponList.clear();
		}
		couponList.addAll(couponlst);
		adtCoupon.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// This reloads from page 1, replacing the list, e.g. on return from the QR capture screen.
		if (pBusiness != null) {
			page = 1;
			pBusiness.couponList(page, limit);
		}
	}
}
