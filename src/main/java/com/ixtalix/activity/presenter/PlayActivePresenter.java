/*
 * Links the activity screens for content, detail and ordering to PlayModel and CommonModel. Each
 * request method makes one model call with an anonymous OnResultListener. The listener casts the
 * success value for a fixed screen field and shows warnings and errors on that same screen. Screen
 * fields come from the setters at the bottom, so a screen must be registered before its requests
 * run.
 */
package com.ixtalix.activity.presenter;

import com.ixtalix.activity.bean.ActiveBean;
import com.ixtalix.activity.commontools.OnResultListener;
import com.ixtalix.activity.model.CommonModel;
import com.ixtalix.activity.model.PlayModel;
import com.ixtalix.activity.view.play.ActiveContent;
import com.ixtalix.activity.view.play.ActiveDetail;
import com.ixtalix.activity.view.play.ActiveOrder;
import com.ixtalix.activity.view.play.ActivePay;

import java.util.List;
import java.util.Map;

public class PlayActivePresenter {
	// Model
	private PlayModel mPlay;
	/**
	 * Used only for sending the order code.
	 */
	private CommonModel mCommon;

	// View
	private ActiveContent activeContent;
	private ActiveDetail activeDetail;
	private ActiveOrder activeOrder;
	private ActivePay activePay;

	public PlayActivePresenter() {
		mPlay = new PlayModel();
		mCommon = new CommonModel();
	}

	/* 回调 */

	public void loadActiveDetail(String activeId) {
		// The loaded detail arrives as an ActiveBean for activeDetail.
		mPlay.loadActivityDetail(activeId, new OnResultListener() {
			@Override
			public void onSuccess(Object object) {
				activeDetail.onSuccess((ActiveBean) object);
			}

			@Override
			public void onWarn(String warn) {
				activeDetail.showShortWarn(warn);
			}

			@Override
			public void onError(String error) {
				activeDetail.showShortError(error);
			}
		});
	}

	/**
	 * The annotation covers the cast of the model result to a raw List<Map>.
	 */
	@SuppressWarnings("unchecked")
	public void loadActiveContent(String activeId) {
		// Content arrives as a list of title/content maps for activeContent.
		mPlay.loadActivityContent(activeId, new OnResultListener() {
			@Override
			public void onSuccess(Object object) {
				activeContent.onSuccess((List<Map>) object);
			}

			@Override
			public void onWarn(String warn) {
				activeContent.showShortWarn(warn);
			}

			@Override
			public void onError(String error) {
				activeContent.showShortError(error);
			}
		});
	}

	public void sendActiveInfo(String acitveId) {
		// The model's String reply is shown as a success message on activeDetail, the screen that
		// also loads the detail.
		mPlay.sendActivityInfo(acitveId, new OnResultListener() {
			@Override
			public void onSuccess(Object object) {
				activeDetail.showShortSuccess((String) object);
			}

			@Override
			public void onWarn(String warn) {
				activeDetail.showShortWarn(warn);
			}

			@Override
			public void onError(String error) {
				activeDetail.showShortError(error);
			}
		});
	}

	public void sendActiveOrderDxm(String mobile) {
		// Requests a code of the active-order type for the given mobile; activeOrder receives the
		// model's String result.
		mCommon.sendDxm(mobile, CommonModel.TYPE_DXM_ACTIVE_ORDER,
				new OnResultListener() {
					@Override
					public void onSuccess(Object object) {
						activeOrder.sendDxmCallback((String) object);
					}

					@Override
					public void onWarn(String warn) {
						activeOrder.showShortWarn(warn);
					}

					@Override
					public void onError(String error) {
						activeOrder.showShortError(error);
					}
				});
	}

	public void saveActiveOrder(String activityId, String childrencount,
			String code, String email, String linkname, String qq,
			String mobile, String adultcount) {
		// All eight values pass to saveActivityOrder in the order received, with both counts kept
		// as Strings. The order result is a string map for activeOrder.
		mPlay.saveActivityOrder(activityId, childrencount, code, email,
				linkname, qq, mobile, adultcount, new OnResultListener() {
					@Override
					public void onSuccess(Object object) {
						activeOrder.onSuccess((Map<String, String>)object);
					}

					@Override
					public void onWarn(String warn) {
						activeOrder.showShortWarn(warn);
					}

					@Override
					public void onError(String error) {
						activeOrder.showShortError(error);
					}
				});
	}

	/* 功能性方法 */

	public void setActiveDetail(ActiveDetail activeDetail) {
		// Each setter only stores the screen reference for the callbacks above.
		this.activeDetail = activeDetail;
	}

	public void setActiveContent(ActiveContent activeContent) {
		this.activeContent = activeContent;
	}

	public void setActiveOrder(ActiveOrder activeOrder) {
		this.activeOrder = activeOrder;
	}

	public void setActivePay(ActivePay activePay) {
		this.activePay = activePay;
	}

}
