/*
 * Serves the farm detail screens: detail loading, the nearby listing, entertainment detail,
 * collecting a farmhouse, correction submissions, and sending farm info or preview through
 * CommonModel.sendDxm. FarmDetailModel handles everything except the two sendDxm calls. Each
 * listener forwards its cast payload to one of four stored views, most often Detail, and routes
 * warnings and errors to that same view. Views are supplied by the setters and must be present
 * before the callbacks fire.
 */
package com.ixtalix.activity.presenter;

import com.ixtalix.activity.bean.FarmBean;
import com.ixtalix.activity.commontools.OnResultListener;
import com.ixtalix.activity.model.CommonModel;
import com.ixtalix.activity.model.FarmDetailModel;
import com.ixtalix.activity.view.farm.Detail;
import com.ixtalix.activity.view.farm.Entertain;
import com.ixtalix.activity.view.farm.Nearby;

import java.util.List;
import java.util.Map;

public class FarmDetailPresenter {
    private FarmDetailModel mDetail = new FarmDetailModel();
    private CommonModel mCommon = new CommonModel();

    private Detail detail;
    private Nearby nearby;
    /**
     * The fully qualified type keeps this field distinct from java.lang.Error, which the simple
     * name Error would refer to in this file.
     */
    private com.ixtalix.activity.view.farm.Error error;
    private Entertain entertain;

    // --------------------------------------------------------  FarmDetail

    public void loadFarmDetailById(String farmhouseId, String clientLatitude, String clientLongitude) {
        // The client's latitude and longitude travel as strings alongside the farmhouse id; the
        // success map is handed to Detail.loadFarmDetail.
        mDetail.loadFarmDetailById(farmhouseId, clientLatitude, clientLongitude, new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                detail.loadFarmDetail((Map<String, Object>) resultList);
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

    // --------------------------------------------------------  FarmNearby / FarmEntertain

    public void loadFarmNearby(String clientLatitude, String clientLongitude, String distance, String orderBy, Integer pageNum,
                               Integer pageCount) {
        // Coordinates, distance, ordering and paging pass through unchanged. The list is cast to
        // List<FarmBean>, an unchecked cast, so a wrong element type shows up only when Nearby
        // reads an item.
        mDetail.loadFarmNearby(clientLatitude, clientLongitude, distance, orderBy, pageNum, pageCount, new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                List<FarmBean> lst = (List<FarmBean>) resultList;
                nearby.loadNearbyFarm(lst);
            }

            @Override
            public void onWarn(String warn) {
                nearby.showShortWarn(warn);
            }

            @Override
            public void onError(String error) {
                nearby.showShortError(error);
            }
        });
    }

    public void loadEntertainDetail(String activityId) {
        // Only activityId is sent; the result is cast to a list of raw Map values and passed to
        // Entertain.onSuccess.
        mDetail.loadEntertainDetail(activityId, new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                entertain.onSuccess((List<Map>) resultList);
            }

            @Override
            public void onWarn(String warn) {
                entertain.showShortWarn(warn);
            }

            @Override
            public void onError(String error) {
                entertain.showShortError(error);
            }
        });
    }

    // --------------------------------------------------------   收藏农家乐

    public void collectFarmhouse(String farmhouseId) {
        // Collecting reports the model's String payload through onCollectSuccess on Detail;
        // warnings and errors share Detail's short displays.
        mDetail.collectFarmhouse(farmhouseId, new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                detail.onCollectSuccess((String) resultList);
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

    // --------------------------------------------------------

    public void correctFarmhouse(String farmhouseId, String address, String email, String farmName, String hasstoped, String lnglat, String newName,
                                  String qq, String telephone, String wechat) {
        // The ten correction fields go to the model in the order given. The onError parameter is
        // named errorMessage because a parameter named error would shadow the field, and
        // error.showShortError needs the field.
        mDetail.correctFarmhouse(farmhouseId, address, email, farmName, hasstoped, lnglat, newName, qq, telephone, wechat, new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                error.onSuccess((String) resultList);
            }

            @Override
            public void onWarn(String warn) {
                error.showShortWarn(warn);
            }

            @Override
            public void onError(String errorMessage) {
                error.showShortError(errorMessage);
            }
        });
    }

    // --------------------------------------------------------   发送信息

    public void sendSmsFarmInfo(String mobile, String farmhouseId) {
        // Both sendSms methods call sendDxm with the mobile, a type constant and the farmhouseId.
        // They differ only in TYPE_DXM_FARM_INFO versus TYPE_DXM_FARM_PREVIEW, and on success
        // Detail shows the String payload as a short success message.
        mCommon.sendDxm(mobile, CommonModel.TYPE_DXM_FARM_INFO, farmhouseId, new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                detail.showShortSuccess((String) resultList);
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

    public void sendSmsFarmPreview(String mobile, String farmhouseId) {
        mCommon.sendDxm(mobile, CommonModel.TYPE_DXM_FARM_PREVIEW, farmhouseId, new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                detail.showShortSuccess((String) resultList);
            }

            @Override
            public void onWarn(String warn) {
                detail.showShortWarn(warn);
            }

            @Override
            public void onError(String errorMessage) {
                detail.showShortError(errorMessage);
            }
        });
    }

    // --------------------------------------------------------   set

    public void setDetail(Detail detail) {
        // Setters only store the reference and replace any earlier view in that slot; each must
        // run before a callback that uses the slot fires.
        this.detail = detail;
    }

    public void setNearby(Nearby nearby) {
        this.nearby = nearby;
    }

    public void setEntertain(Entertain entertain) {
        this.entertain = entertain;
    }

    public void setError(com.ixtalix.activity.view.farm.Error error) {
        this.error = error;
    }
}
