/*
 * Lists the user's coupons filtered by status, with three tabs for unused, used and expired, plus
 * paging and pull-to-refresh through a PersonalPresenter. currentStatus and page are the shared
 * state every request reads: a tab click sets the status, resets page to 1, requests again and
 * colours its own label orange and the other two grey. Load-more advances page under the same
 * status, and onSuccess replaces the list on page 1 or appends otherwise. Tapping a row opens
 * RouteDetail with the id shown in that row.
 */
package com.ixtalix.activity.view.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.CouponBean;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.AutoListView;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.presenter.PersonalPresenter;
import com.ixtalix.activity.view.play.RouteDetail;

import java.util.ArrayList;
import java.util.List;

public class MyCoupon extends BaseActivity {

	private TopBar titleBar;
	private AutoListView lvCoupon;
	private MyCouponAdapter adtCoupon;
	private List<CouponBean> couponList;
	private Integer page = 1;
	private Integer limit = 10;
	private PersonalPresenter pPersonal;
	private LinearLayout llUnused, llUsed, llExpired;
	/**
	 * Status codes passed as the first argument of loadCoupon: 1 unused, 2 used, 3 expired.
	 */
	public static Integer COUPON_STATUS_UNUSED = 1;
	public static Integer COUPON_STATUS_USED = 2;
	public static Integer COUPON_STATUS_EXPIRED = 3;
	/**
	 * Starts on the unused tab, so the first request in initEvents asks for unused coupons.
	 */
	private Integer currentStatus = COUPON_STATUS_UNUSED;
	private TextView tvUnused, tvUsed, tvExpired;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_coupon);
		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void onCreateTitleBar() {
		titleBar = (TopBar) this.findViewById(R.id.topbar);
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
		pPersonal.setCoupon(this);
		lvCoupon = (AutoListView) this.findViewById(R.id.lv_personal_coupon);
		couponList = new ArrayList<>();
		adtCoupon = new MyCouponAdapter(this, couponList);
		lvCoupon.setAdapter(adtCoupon);

		llUnused = (LinearLayout) this.findViewById(R.id.ll_personal_coupon_unused);
		tvUnused = (TextView) this.findViewById(R.id.tv_personal_coupon_unused);
		llUsed = (LinearLayout) this.findViewById(R.id.ll_personal_coupon_used);
		tvUsed = (TextView) this.findViewById(R.id.tv_personal_coupon_used);
		llExpired = (LinearLayout) this.findViewById(R.id.ll_personal_coupon_expired);
		tvExpired = (TextView) this.findViewById(R.id.tv_personal_coupon_expired);
	}

	@Override
	protected void initEvents() {
		pPersonal.loadCoupon(currentStatus, page, limit);
		llUnused.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resetting the page makes onSuccess clear the previous tab's coupons instead of
				// appending the new tab's to them.
				page = 1;
				currentStatus = COUPON_STATUS_UNUSED;
				pPersonal.loadCoupon(currentStatus, page, limit);
				// Only the selected tab's label turns orange; the other two go grey.
				tvUnused.setTextColor(getResources().getColor(R.color.orange));
				tvExpired.setTextColor(getResources().getColor(R.color.grey9));
				tvUsed.setTextColor(getResources().getColor(R.color.grey9));
			}
		});
		llUsed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				page = 1;
				currentStatus = COUPON_STATUS_USED;
				pPersonal.loadCoupon(currentStatus, page, limit);
				tvUnused.setTextColor(getResources().getColor(R.color.grey9));
				tvExpired.setTextColor(getResources().getColor(R.color.grey9));
				tvUsed.setTextColor(getResources().getColor(R.color.orange));
			}
		});
		llExpired.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				page = 1;
				currentStatus = COUPON_STATUS_EXPIRED;
				pPersonal.loadCoupon(currentStatus, page, limit);
				tvUnused.setTextColor(getResources().getColor(R.color.grey9));
				tvExpired.setTextColor(getResources().getColor(R.color.orange));
				tvUsed.setTextColor(getResources().getColor(R.color.grey9));
			}
		});

		lvCoupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Nothing is started if the row or its id view is missing.
				if (view != null) {
					Intent intent = new Intent(MyCoupon.this, RouteDetail.class);
					// The id comes from the tapped row's own TextView, which MyCouponAdapter fills
					// with the coupon's forid, rather than from couponList by position.
					TextView tvId = (TextView) view.findViewById(R.id.tv_personal_coupon_id);
					if (tvId != null) {
						String routeId = tvId.getText().toString();
						intent.putExtra("routeId", routeId);
						MyCoupon.this.startActivity(intent);
					}
				}
			}
		});
		lvCoupon.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// Asks for the next page while keeping the current status, so pages of different
				// tabs are never requested together.
				page++;
				pPersonal.loadCoupon(currentStatus, page, limit);
			}
		});
		lvCoupon.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh reloads page 1 of the tab that is currently selected.
				page = 1;
				pPersonal.loadCoupon(currentStatus, page, limit);
			}
		});
	}


	/**
	 * Handles one page of coupons: it ends any pending load-more or refresh state, reports the
	 * page size to the list, then replaces the rows on page 1 or appends them on later pages.
	 */
	public void onSuccess(List<CouponBean> couponlst) {
		lvCoupon.onLoadComplete();
		lvCoupon.onRefreshComplete();
		lvCoupon.setResultSize(couponlst.size());
		if (page == 1)
			couponList.clear();
		couponList.addAll(couponlst);
		adtCoupon.notifyDataSetChanged();
	}
}
