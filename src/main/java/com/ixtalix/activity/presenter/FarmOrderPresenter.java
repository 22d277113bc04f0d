/*
 * Backs the farm order screen. saveOrder submits the order fields through FarmOrderModel, and
 * sendOrderDxm calls CommonModel.sendDxm for a mobile number. Both report to the single Order
 * view, which setOrder must supply before either callback fires.
 */
package com.ixtalix.activity.presenter;

import com.ixtalix.activity.commontools.OnResultListener;
import com.ixtalix.activity.model.CommonModel;
import com.ixtalix.activity.model.FarmOrderModel;
import com.ixtalix.activity.view.farm.Order;

import java.util.Map;

public class FarmOrderPresenter {
    private Order order;

    private FarmOrderModel mOrder = new FarmOrderModel();
    private CommonModel mCommon = new CommonModel();

    public void saveOrder(String farmhouseId, String farmhouseName, String dxm, String arrive, String info, String leave, String name, String orderMobile) {
        // The model method is named savaOrder. The eight strings, including the dxm value, pass
        // through in order, and the success map reaches onSaveSuccess; the model method and
        // onSaveSuccess are what tie them together.
        mOrder.savaOrder(farmhouseId, farmhouseName, dxm, arrive, info, leave, name, orderMobile, new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                order.onSaveSuccess((Map<String, Object>) resultList);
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

    public void sendOrderDxm(String mobile) {
        // Uses the three-argument sendDxm form with TYPE_DXM_PHONE_COMMON and no farmhouse id,
        // unlike the farm detail calls; the String payload goes to Order.sendDxmCallback.
        mCommon.sendDxm(mobile, CommonModel.TYPE_DXM_PHONE_COMMON, new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                order.sendDxmCallback((String) resultList);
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

    public void setOrder(Order order) {
        this.order = order;
    }
}
