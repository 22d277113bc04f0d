/*
 * Relays merchant-side requests from screens to BusinessModel and SettingModel and routes each
 * result back to a screen. The requests cover home data, refresh, coupon validation and history,
 * orders, visits, getinfo entries and message settings. Each request method builds an anonymous
 * OnResultListener. On success it casts the payload to the type the receiving view expects;
 * warnings and errors go to that view's short warn and error displays. Most requests report to a
 * view stored in a field, filled by the setters at the end. That setter has to run before the
 * request's callback fires, or the callback dereferences null.
 */
package com.ixtalix.activity.presenter;

import com.ixtalix.activity.bean.BusinessHomeBean;
import com.ixtalix.activity.bean.OrderBean;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.OnResultListener;
import com.ixtalix.activity.model.BusinessModel;
import com.ixtalix.activity.model.SettingModel;
import com.ixtalix.activity.view.business.Business;
import com.ixtalix.activity.view.business.Coupon;
import com.ixtalix.activity.view.business.CouponQRCapture;
import com.ixtalix.activity.view.business.Getinfo;
import com.ixtalix.activity.view.business.Order;
import com.ixtalix.activity.view.business.OrderDetail;
import com.ixtalix.activity.view.business.SettingMessage;
import com.ixtalix.activity.view.business.Visit;

import java.util.List;
import java.util.Map;

public class BusinessPresenter {
    /**
     * Both models are created with the presenter and live as long as it does; the two settings
     * calls go through mSetting, and every other request goes through mBusiness.
     */
    private BusinessModel mBusiness = new BusinessModel();
    private SettingModel mSetting = new SettingModel();

    /**
     * Each slot is null until its setter runs. A listener reads the field when its callback fires,
     * not when the request is made, so the result reaches whatever view the slot holds at that
     * moment.
     */
    private Order order;
    private OrderDetail orderDetail;
    private Visit visit;
    private Getinfo getinfo;
    private SettingMessage settingMessage;
    private Business business;
    private Coupon coupon;
    private CouponQRCapture qrCapture;

    // --------------------------------------------------   加载基本信息

    public void loadBusinessInfo() {
        // The success payload is cast to BusinessHomeBean; if the model hands back another type,
        // the cast throws ClassCastException inside the callback and the view is never reached.
        mBusiness.loadBusinessHome(new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                business.onSuccess((BusinessHomeBean) resultList);
            }

            @Override
            public void onWarn(String warn) {
                business.showShortWarn(warn);
            }

            @Override
            public void onError(String error) {
                business.showShortError(error);
            }
        });
    }

    public void refresh() {
        // Shares the Business view with loadBusinessInfo, but success goes to onRefreshSuccess
        // with a String payload instead of onSuccess, so the two results arrive at different view
        // methods.
        mBusiness.refresh(new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                business.onRefreshSuccess((String) resultList);
            }

            @Override
            public void onWarn(String warn) {
                business.showShortWarn(warn);
            }

            @Override
            public void onError(String error) {
                business.showShortError(error);
            }
        });
    }

    // --------------------------------------------------   交易验证

    public void validCoupon(String code) {
        // The code is passed to the model unchanged. Warnings go to the capture view's own onWarn
        // rather than showShortWarn as elsewhere in this class, while errors still use
        // showShortError.
        mBusiness.validCoupon(code, new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                qrCapture.onSuccess((String) resultList);
            }

            @Override
            public void onWarn(String warn) {
                qrCapture.onWarn(warn);
            }

            @Override
            public void onError(String error) {
                qrCapture.showShortError(error);
            }
        });
    }

    // --------------------------------------------------   交易历史

    public void couponList(Integer pageNum, Integer pageCount) {
        // pageNum and pageCount are forwarded without checks; the untyped List result goes
        // straight to the Coupon view, so its element type is whatever the model produced.
        mBusiness.couponList(pageNum, pageCount, new OnResultListener() {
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

    // --------------------------------------------------   订单处理

    public void orderList(Integer type, Integer pageNum, Integer pageCount) {
        // type is forwarded with the paging values. The cast to List<OrderBean> is unchecked
        // because of erasure, so a list holding other element types fails only when the view reads
        // an element, not here.
        mBusiness.orderList(type, pageNum, pageCount, new OnResultListener() {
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
     * Loads one order by its number into the OrderDetail view; confirmOrder reports to the same
     * slot, so setOrderDetail must precede either call.
     */
    public void orderDetail(String orderNumber) {
        mBusiness.orderDetail(orderNumber, new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                orderDetail.onSuccess((OrderBean) resultList);
            }

            @Override
            public void onWarn(String warn) {
                orderDetail.showShortWarn(warn);
            }

            @Override
            public void onError(String error) {
                orderDetail.showShortError(error);
            }
        });
    }

    public void confirmOrder(String orderNumber) {
        // On success the model's String payload is passed to onConfirmSuccess; unlike confirmVisit
        // and confirmGetinfo, the order number itself is not echoed back.
        mBusiness.confirmOrder(orderNumber, new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                orderDetail.onConfirmSuccess((String) resultList);
            }

            @Override
            public void onWarn(String warn) {
                orderDetail.showShortWarn(warn);
            }

            @Override
            public void onError(String error) {
                orderDetail.showShortError(error);
            }
        });
    }

    // ---------------------------------------------------  预约处理

    public void visitList(Integer type, Integer pageNum, Integer pageCount) {
        // Same type, page and count shape as orderList, but the result list is cast to raw List
        // and goes to the Visit view.
        mBusiness.visitList(type, pageNum, pageCount, new OnResultListener() {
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
     * Mirrors visitList for the Getinfo view: the same three arguments, an untyped list result,
     * and warnings and errors on Getinfo.
     */
    public void getinfoList(Integer type, Integer pageNum, Integer pageCount) {
        mBusiness.getinfoList(type, pageNum, pageCount, new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                getinfo.onSuccess((List) resultList);
            }

            @Override
            public void onWarn(String warn) {
                getinfo.showShortWarn(warn);
            }

            @Override
            public void onError(String error) {
                getinfo.showShortError(error);
            }
        });
    }

    // ---------------------------------------------------  确认邀约

    public void confirmVisit(String orderlookId) {
        // The model's success payload is ignored; the view learns which entry succeeded because
        // orderlookId is captured by the listener and echoed back. Capture requires the parameter
        // to stay effectively final in this method.
        mBusiness.confirmVisit(orderlookId, new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                visit.onConfirmSuccess(orderlookId);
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
     * Mirrors confirmVisit for the Getinfo view: getId is captured and echoed on success, and the
     * model's payload is dropped.
     */
    public void confirmGetinfo(String getId) {
        mBusiness.confirmGetinfo(getId, new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                getinfo.onConfirmSuccess(getId);
            }

            @Override
            public void onWarn(String warn) {
                getinfo.showShortWarn(warn);
            }

            @Override
            public void onError(String error) {
                getinfo.showShortError(error);
            }
        });
    }

    // ---------------------------------------------------  商家接受消息

    public void loadSetting(final BaseActivity baseActivity) {
        // Reports to the activity passed in, not to a stored field. The success path casts it to
        // SettingMessage, so a caller that is not also a SettingMessage throws ClassCastException
        // there; the warn and error paths need only BaseActivity.
        mSetting.loadBusinessSetting(new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                ((SettingMessage) baseActivity).onSuccess((Map<String, String>) resultList);
            }

            @Override
            public void onWarn(String warn) {
                baseActivity.showShortWarn(warn);
            }

            @Override
            public void onError(String error) {
                baseActivity.showShortError(error);
            }
        });
    }

    public void setSetting(Integer type, Integer status) {
        // Success triggers nothing here. Only warnings and errors reach the view stored by
        // setSettingMessage, a slot separate from the activity that loadSetting reports to.
        mSetting.setBusinessSetting(type, status, new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
            }

            @Override
            public void onWarn(String warn) {
                settingMessage.showShortWarn(warn);
            }

            @Override
            public void onError(String error) {
                settingMessage.showShortError(error);
            }
        });
    }

    // ---------------------------------------------------  SetListener

    public void setOrder(Order order) {
        // Each setter only stores the reference, replacing any earlier view in that slot; it must
        // run before a callback that uses the slot fires.
        this.order = order;
    }

    public void setOrderDetail(OrderDetail orderDetail) {
        this.orderDetail = orderDetail;
    }

    public void setVisit(Visit visit) {
        this.visit = visit;
    }

    public void setGetinfo(Getinfo getinfo) {
        this.getinfo = getinfo;
    }

    public void setSettingMessage(SettingMessage settingMessage) {
        this.settingMessage = settingMessage;
    }

    public void setBusiness(Business business) {
        this.business = business;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public void setQrCapture(CouponQRCapture qrCapture) {
        this.qrCapture = qrCapture;
    }
}
