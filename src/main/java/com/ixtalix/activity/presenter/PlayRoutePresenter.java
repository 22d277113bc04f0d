/*
 * Connects PlayModel route requests to the RouteDetail and RouteContent screens, which are
 * registered through the two setters. Loading route detail, collecting a route and claiming a
 * coupon report only to routeDetail, and loading route content reports only to routeContent.
 * getRouteInfo picks one of the two from the runtime type of its activity argument. Every callback
 * casts the untyped model result to the type its view expects (RouteBean, List or String), and
 * sends warnings and errors to that same view's short message methods.
 */
package com.ixtalix.activity.presenter;

import com.ixtalix.activity.bean.RouteBean;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.OnResultListener;
import com.ixtalix.activity.model.PlayModel;
import com.ixtalix.activity.view.play.RouteContent;
import com.ixtalix.activity.view.play.RouteDetail;

import java.util.List;

public class PlayRoutePresenter {
    /**
     * A separate PlayModel from the one PlayPresenter creates; requests made here never reach
     * PlayPresenter's views.
     */
    private PlayModel mPlay = new PlayModel();

    /**
     * Both fields must be set through their setters before the matching request's callback fires;
     * they are read only when a result arrives.
     */
    private RouteDetail routeDetail;
    private RouteContent routeContent;

    public void loadRouteDetail(String recRouteId, String lat, String lng) {
        // Latitude and longitude are passed on as strings without parsing or checking.
        mPlay.loadRouteDetail(recRouteId, lat, lng, new OnResultListener() {
            @Override
            public void onSuccess(Object t) {
                // The model must deliver a RouteBean here; any other type throws
                // ClassCastException inside the callback.
                routeDetail.onSuccess((RouteBean)t);
            }

            @Override
            public void onWarn(String warn) {
                routeDetail.showShortWarn(warn);
            }

            @Override
            public void onError(String error) {
                routeDetail.showShortError(error);
            }
        });
    }

    public void loadRouteContent(String recRouteId) {
        mPlay.loadRouteContent(recRouteId, new OnResultListener() {
            @Override
            public void onSuccess(Object t) {
                // Raw List cast: the element type is whatever the model puts there, and it is not
                // checked here.
                routeContent.onSuccess((List)t);
            }

            @Override
            public void onWarn(String warn) {
                routeContent.showShortWarn(warn);
            }

            @Override
            public void onError(String error) {
                routeContent.showShortError(error);
            }
        });
    }

    public void getRouteInfo(String recRouteId, final BaseActivity activity) {
        mPlay.getRouteInfo(recRouteId, new OnResultListener() {
            @Override
            public void onSuccess(Object t) {
                // An activity that is neither RouteContent nor RouteDetail gets no message in any
                // of the three branches. The message goes to the registered field, not to the
                // activity argument.
                if(activity instanceof RouteContent)
                    routeContent.showShortSuccess((String)t);
                else if(activity instanceof RouteDetail)
                    routeDetail.showShortSuccess((String)t);
            }

            @Override
            public void onWarn(String warn) {
                if(activity instanceof RouteContent)
                    routeContent.showShortWarn(warn);
                else if(activity instanceof RouteDetail)
                    routeDetail.showShortWarn(warn);
            }

            @Override
            public void onError(String error) {
                if(activity instanceof RouteContent)
                    routeContent.showShortError(error);
                else if(activity instanceof RouteDetail)
                    routeDetail.showShortError(error);
            }
        });
    }

    /**
     * 收藏路线
     * @param recRouteId
     */
    public void collectRoute(String recRouteId) {
        mPlay.collectRoute(recRouteId, new OnResultListener() {
            @Override
            public void onSuccess(Object msg) {
                // The model's success payload must be a String, and it is forwarded as the message
                // for onCollectSuccess.
                routeDetail.onCollectSuccess((String) msg);
            }

            @Override
            public void onWarn(String warn) {
                routeDetail.showShortWarn(warn);
            }

            @Override
            public void onError(String error) {
                routeDetail.showShortError(error);
            }
        });
    }

    /**
     * 领取优惠券
     * @param cheapId 优惠券id
     */
    public void getCoupon(String cheapId) {
        // cheapId is forwarded unchanged, and all three outcomes are reported only to routeDetail.
        mPlay.getCoupon(cheapId, new OnResultListener() {
            @Override
            public void onSuccess(Object t) {
                routeDetail.onGetCouponSuccess((String)t);
            }

            @Override
            public void onWarn(String warn) {
                routeDetail.showShortWarn(warn);
            }

            @Override
            public void onError(String error) {
                routeDetail.showShortError(error);
            }
        });
    }

    public void setRouteDetail(RouteDetail routeDetail) {
        this.routeDetail = routeDetail;
    }

    public void setRouteContent(RouteContent routeContent) {
        this.routeContent = routeContent;
    }
}
