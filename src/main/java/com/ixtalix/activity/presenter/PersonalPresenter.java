/*
 * Serves the personal list and detail screens. Each load method forwards its arguments to one
 * PersonalModel request and relays the outcome to a single screen field, with warnings and errors
 * shown as short messages on that same screen. The eight screen fields are set only through
 * setters, and each callback dereferences its field, so the matching setter must be called before
 * the request completes. The collection field receives both the farm and the route lists, and
 * active receives joined and launched results through separate callbacks. None of these callbacks
 * touch the progress dialog.
 */
package com.ixtalix.activity.presenter;

import com.ixtalix.activity.bean.FarmBean;
import com.ixtalix.activity.bean.OrderBean;
import com.ixtalix.activity.bean.RouteBean;
import com.ixtalix.activity.commontools.OnResultListener;
import com.ixtalix.activity.model.PersonalModel;
import com.ixtalix.activity.view.personal.MyActive;
import com.ixtalix.activity.view.personal.MyCollection;
import com.ixtalix.activity.view.personal.MyComment;
import com.ixtalix.activity.view.personal.MyCorrect;
import com.ixtalix.activity.view.personal.MyCoupon;
import com.ixtalix.activity.view.personal.MyOrder;
import com.ixtalix.activity.view.personal.MyOrderDetail;
import com.ixtalix.activity.view.personal.MyVisit;

import java.util.List;
import java.util.Map;

public class PersonalPresenter {
	
	// 这么些View
	private MyCollection collection;
	private MyVisit visit;
	private MyActive active;
	private MyComment comment;
	private MyCorrect correct;
	private MyOrder order;
	private MyOrderDetail detail;
	private MyCoupon coupon;
	
	// 这么些Model
	private PersonalModel mPersonal = new PersonalModel();
	
	/**
	 * page and limit are boxed Integers passed to the model as given, null included; nothing here
	 * checks them.
	 */
	public void loadCollectionFarm(Integer page, Integer limit) {
		mPersonal.myCollectionFarm(page, limit, new OnResultListener() {
			@Override
			public void onSuccess(Object resultList) {
				// Generic casts are not checked at runtime, so the FarmBean element type is not
				// verified at this point.
				List<FarmBean> mlst = (List<FarmBean>) resultList;
				collection.loadCollectionFarm(mlst);
			}

			@Override
			public void onWarn(String warn) {
				collection.showShortWarn(warn);
			}

			@Override
			public void onError(String error) {
				collection.showShortError(error);
			}
		});
	}
	
	/**
	 * Same shape as loadCollectionFarm, but the list goes to the route callback of the same
	 * collection screen, which also shows the warnings and errors of both requests.
	 */
	public void loadCollectionRoute(Integer page, Integer limit) {
		mPersonal.myCollectionRoute(page, limit, new OnResultListener() {
			@Override
			public void onSuccess(Object resultList) {
				List<RouteBean> mlst = (List<RouteBean>) resultList;
				collection.loadCollectionRoute(mlst);
			}

			@Override
			public void onWarn(String warn) {
				collection.showShortWarn(warn);
			}

			@Override
			public void onError(String error) {
				collection.showShortError(error);
			}
		});
	}
	
	public void loadComment(Integer page, Integer limit) {
		mPersonal.myComment(page, limit, new OnResultListener() {
			@Override
			public void onSuccess(Object resultList) {
				comment.onSuccess((List) resultList);
			}

			@Override
			public void onWarn(String warn) {
				comment.showShortWarn(warn);
			}

			@Override
			public void onError(String error) {
				comment.showShortError(error);
			}
		});
	}
	
	public void loadCorrect(Integer page, Integer limit) {
		mPersonal.myCorrect(page, limit, new OnResultListener() {
			@Override
			public void onSuccess(Object resultList) {
				correct.onSuccess((List) resultList);
			}

			@Override
			public void onWarn(String warn) {
				correct.showShortWarn(warn);
			}

			@Override
			public void onError(String error) {
				correct.showShortError(error);
			}
		});
	}
	
	/**
	 * type is forwarded to the model before the paging arguments; the presenter does not interpret
	 * it.
	 */
	public void loadCoupon(Integer type, Integer page, Integer limit) {
		mPersonal.myCouponList(type, page, limit, new OnResultListener() {
			@Override
			public void onSuccess(Object resultList) {
				coupon.onSuccess((List) resultList);
			}

			@Override
			public void onWarn(String warn) {
				coupon.showShortWarn(warn);
			}

			@Override
			public void onError(String error) {
				coupon.showShortError(error);
			}
		});
	}
	
	/**
	 * status is forwarded unchanged ahead of page and limit, in the order myOrderList takes them.
	 */
	public void loadOrder(Integer status, Integer page, Integer limit) {
		mPersonal.myOrderList(status, page, limit, new OnResultListener() {
			@Override
			public void onSuccess(Object resultList) {
				order.onSuccess((List<OrderBean>) resultList);
			}

			@Override
			public void onWarn(String warn) {
				order.showShortWarn(warn);
			}

			@Override
			public void onError(String error) {
				order.showShortError(error);
			}
		});
	}
	
	/**
	 * Fetches a single order by orderNumber. The success value is cast to OrderBean rather than a
	 * list, so any other result type throws ClassCastException in the callback.
	 */
	public void loadOrderDetail(String orderNumber) {
		mPersonal.myOrderDetail(orderNumber, new OnResultListener() {
			@Override
			public void onSuccess(Object resultList) {
				detail.onSuccess((OrderBean) resultList);
			}

			@Override
			public void onWarn(String warn) {
				detail.showShortWarn(warn);
			}

			@Override
			public void onError(String error) {
				detail.showShortError(error);
			}
		});
	}
	
	public void loadVisit(Integer page, Integer limit) {
		mPersonal.myVisit(page, limit, new OnResultListener() {
			@Override
			public void onSuccess(Object resultList) {
				visit.onSuccess((List) resultList);
			}

			@Override
			public void onWarn(String warn) {
				visit.showShortWarn(warn);
			}

			@Override
			public void onError(String error) {
				visit.showShortError(error);
			}
		});
	}
	
	/**
	 * Joined and launched results arrive as maps, not lists, and go to separate callbacks on
	 * active so the screen can tell which request answered. Warnings from both requests share the
	 * same display.
	 */
	public void loadActiveJoin(Integer page, Integer limit) {
		mPersonal.myActiveJoin(page, limit, new OnResultListener() {
			@Override
			public void onSuccess(Object resultList) {
				active.onJoinSuccess((Map<String, Object>) resultList);
			}

			@Override
			public void onWarn(String warn) {
				active.showShortWarn(warn);
			}

			@Override
			public void onError(String error) {
				active.showShortError(error);
			}
		});
	}
	
	public void loadActiveLaunch(Integer page, Integer limit) {
		mPersonal.myActiveLaunch(page, limit, new OnResultListener() {
			@Override
			public void onSuccess(Object resultList) {
				active.onLaunchSuccess((Map<String, Object>) resultList);
			}

			@Override
			public void onWarn(String warn) {
				active.showShortWarn(warn);
			}

			@Override
			public void onError(String error) {
				active.showShortError(error);
			}
		});
	}
	
	/**
	 * The setters only store the reference, so a load method called before its setter leaves the
	 * callback with a null field.
	 */
	public void setCollection(MyCollection collection) {
		this.collection = collection;
	}
	
	public void setActive(MyActive active) {
		this.active = active;
	}
	
	public void setVisit(MyVisit visit) {
		this.visit = visit;
	}
	
	public void setComment(MyComment comment) {
		this.comment = comment;
	}
	
	public void setOrder(MyOrder order) {
		this.order = order;
	}
	
	public void setDetail(MyOrderDetail detail) {
		this.detail = detail;
	}
	
	public void setCorrect(MyCorrect correct) {
		this.correct = correct;
	}
	
	public void setCoupon(MyCoupon coupon) {
		this.coupon = coupon;
	}
	
}
