/*
 * Connects the business-profile screens to BusinessInfoModel and CommonModel. Each screen
 * registers itself through a setter and then calls a load, save or upload method; the presenter
 * starts the model call and routes the answer back to the matching screen through a listener. A
 * warn or error answer always shows a short message on that screen and closes the shared process
 * dialog, while some success paths close the dialog and others do not. The setter for a screen
 * must run before any method that reports to it, because the callbacks use these fields without
 * null checks.
 */
package com.ixtalix.activity.presenter;

import com.ixtalix.activity.bean.BusinessInfoBean;
import com.ixtalix.activity.bean.FarmBean;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.OnResultListener;
import com.ixtalix.activity.model.BusinessInfoModel;
import com.ixtalix.activity.model.CommonModel;
import com.ixtalix.activity.view.business.Auth;
import com.ixtalix.activity.view.business.AuthIdcard;
import com.ixtalix.activity.view.business.InfoBase;
import com.ixtalix.activity.view.business.InfoSelect;
import com.ixtalix.activity.view.business.InfoStep1;
import com.ixtalix.activity.view.business.InfoStep2;
import com.ixtalix.activity.view.business.InfoStep3;
import com.ixtalix.activity.view.business.Sign;
import com.ixtalix.activity.view.business.SignEdit;
import com.ixtalix.activity.view.business.SignSuccess;

import java.util.List;
import java.util.Map;

public class BusinessInfoPresenter {

    private BusinessInfoModel mBusiness;
    private CommonModel mCommon;
    /**
     * Each view field stays null until its setter runs. Most methods read the field only when the
     * reply arrives; a few capture a view in a local variable when the request starts.
     */
    private InfoBase infoBase;
    private InfoStep3 infoStep3;
    private Auth auth;
    private AuthIdcard authIdcard;
    private Sign sign;
    private InfoSelect infoSelect;
    private SignEdit signEdit;
    private SignSuccess signSuccess;
    private InfoStep2 infoStep2;
    private InfoStep1 infoStep1;

    /**
     * Both models are created once here and reused for every request this presenter makes.
     */
    public BusinessInfoPresenter() {
        mBusiness = new BusinessInfoModel();
        mCommon = new CommonModel();
    }

    /**
     * Requires setInfoBase to have run first. On success the dialog is not closed here.
     */
    public void loadBusinessInfo() {
        mBusiness.loadBusinessInfo(new OnResultListener() {
            @Override
            public void onSuccess(Object result) {
                // The model must deliver a BusinessInfoBean; any other type fails this cast inside
                // the callback.
                infoBase.onLoadSuccess((BusinessInfoBean) result);
            }

            @Override
            public void onWarn(String warn) {
                infoBase.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                infoBase.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
    }

    /**
     * The ten strings are forwarded to the model in the same order, with a listener that reports
     * every outcome to infoBase.
     */
    public void saveBusinessInfo(String farmManagerName, String farmhouseAddress, String lngAndlat, String managerPhone
            , String officialWebsite, String serviceEmail, String serviceQq, String serviceTelephone, String serviceWechat
            , String servicerWechat) {
        mBusiness.saveBusinessInfo(farmManagerName, farmhouseAddress, lngAndlat, managerPhone, officialWebsite, serviceEmail
                , serviceQq, serviceTelephone, serviceWechat, servicerWechat, new OnResultListener() {
                    @Override
                    public void onSuccess(Object result) {
                        // A success result is expected to be a String, and, as in
                        // loadBusinessInfo, the dialog is left open.
                        infoBase.onSaveSuccess((String) result);
                    }

                    @Override
                    public void onWarn(String warn) {
                        infoBase.showShortWarn(warn);
                        BaseActivity.closeProcessDialog();
                    }

                    @Override
                    public void onError(String error) {
                        infoBase.showShortError(error);
                        BaseActivity.closeProcessDialog();
                    }
                });
    }

    public void setInfoBase(InfoBase infoBase) {
        this.infoBase = infoBase;
    }

    /**
     * Reports to auth, so setAuth must run first; the dialog stays open on success.
     */
    public void loadAuth() {
        mBusiness.loadAuth(new OnResultListener() {
            @Override
            public void onSuccess(Object result) {
                auth.onLoadSuccess((BusinessInfoBean) result);
            }

            @Override
            public void onWarn(String warn) {
                auth.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                auth.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
    }

    /**
     * Reports to authIdcard when that is set, else to auth.
     */
    public void saveAuth(String idcardNumber, String idcardPath, String licenseNumber, String licensePic){
        // The target screen is fixed when the request starts. With authIdcard set, a warn "x" is
        // shown on authIdcard even if auth is also set. At least one of the two must be set, or
        // view is null and the warn and error paths throw.
        final BaseActivity view = authIdcard != null ? authIdcard : auth;
        mBusiness.saveAuth(idcardNumber, idcardPath, licenseNumber, licensePic,
                new OnResultListener() {
                    @Override
                    public void onSuccess(Object result) {
                        // This check compares view with the authIdcard field as it stands when the
                        // reply arrives, while warn and error use the captured view directly.
                        if (view == authIdcard) authIdcard.onSaveSuccess((String) result); else auth.onSaveSuccess((String) result);
                    }

                    @Override
                    public void onWarn(String warn) {
                        view.showShortWarn(warn);
                        BaseActivity.closeProcessDialog();
                    }

                    @Override
                    public void onError(String error) {
                        view.showShortError(error);
                        BaseActivity.closeProcessDialog();
                    }
                });
    }

    /**
     * Reports to signEdit when that is set, else to sign.
     */
    public void saveSign(String dxm, String mobile, String signPic){
        // Uses the same choice as saveAuth: signEdit wins when both are set, and with neither set
        // view is null, so a warn or error reply throws.
        final BaseActivity view = signEdit != null ? signEdit : sign;
        mBusiness.saveSign(dxm, mobile, signPic,
                new OnResultListener() {
                    @Override
                    public void onSuccess(Object result) {
                        // Success goes to onSaveSuccess on the chosen screen, with the result as a
                        // String; the dialog is left open.
                        if (view == signEdit) signEdit.onSaveSuccess((String) result); else sign.onSaveSuccess((String) result);
                    }

                    @Override
                    public void onWarn(String warn) {
                        view.showShortWarn(warn);
                        BaseActivity.closeProcessDialog();
                    }

                    @Override
                    public void onError(String error) {
                        view.showShortError(error);
                        BaseActivity.closeProcessDialog();
                    }
                });
    }

    /**
     * Reports to signSuccess, which is separate from both sign and signEdit and needs
     * setSignSuccess first.
     */
    public void loadSign() {
        mBusiness.loadSign(new OnResultListener() {
            @Override
            public void onSuccess(Object result) {
                signSuccess.onLoadSuccess((BusinessInfoBean) result);
            }

            @Override
            public void onWarn(String warn) {
                signSuccess.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                signSuccess.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
    }

    /**
     * Passing null to one of these setters clears that screen and changes which screen the choice
     * in saveAuth or uploadImage picks.
     */
    public void setAuth(Auth auth) {
        this.auth = auth;
    }

    /**
     * Once this is set, saveAuth reports here instead of to auth, and so does the two-argument
     * uploadImage when infoBase is null.
     */
    public void setAuthIdcard(AuthIdcard authIdcard) {
        this.authIdcard = authIdcard;
    }

    public void setInfoStep3(InfoStep3 infoStep3) {
        this.infoStep3 = infoStep3;
    }

    /**
     * The only load here that closes the dialog on success; it reports to infoStep1 and expects a
     * FarmBean.
     */
    public void loadDetail() {
        mBusiness.loadDetail(new OnResultListener() {
            @Override
            public void onSuccess(Object result) {
                infoStep1.onLoadSuccess((FarmBean) result);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onWarn(String warn) {
                infoStep1.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                infoStep1.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
    }

    public void setSign(Sign sign) {
        this.sign = sign;
    }

    /**
     * Sends ten detail fields through the model. Every outcome goes to infoStep3, so setInfoStep3
     * must run first, and a success leaves the dialog open.
     */
    public void saveDetail(String envirPictureGroup, String facilityType, String farmReminder, String farmhouseBrief, String farmhouseSubtitle
            , String interestType, String oneWord, String content, String orderGift, String serviceType) {
        mBusiness.saveDetail(envirPictureGroup, facilityType, farmReminder, farmhouseBrief, farmhouseSubtitle, interestType, oneWord
                , content, orderGift, serviceType, new OnResultListener() {
                    @Override
                    public void onSuccess(Object result) {
                        infoStep3.onSaveSuccess((String) result);
                    }

                    @Override
                    public void onWarn(String warn) {
                        infoStep3.showShortWarn(warn);
                        BaseActivity.closeProcessDialog();
                    }

                    @Override
                    public void onError(String error) {
                        infoStep3.showShortError(error);
                        BaseActivity.closeProcessDialog();
                    }
                });
    }

    /**
     * type goes to the model unchanged; the result reaches infoSelect as a raw List with no check
     * of its elements.
     */
    public void loadService(int type) {
        mBusiness.loadService(type, new OnResultListener() {
            @Override
            public void onSuccess(Object result) {
                infoSelect.onSuccess((List) result);
            }

            @Override
            public void onWarn(String warn) {
                infoSelect.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                infoSelect.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
    }

    public void setInfoSelect(InfoSelect infoSelect) {
        this.infoSelect = infoSelect;
    }

    /**
     * type is not sent with the upload. It is handed back unchanged, together with the result, to
     * infoBase when that is set, else to authIdcard when that is set, else to auth.
     */
    public void uploadImage(String path, final int type) {
        // Picks the first screen that is set, in the order infoBase, authIdcard, auth. For
        // example, with infoBase null and authIdcard set, the result and type go to authIdcard. If
        // none is set, view is null and a warn or error reply throws.
        final BaseActivity view = infoBase != null ? infoBase : authIdcard != null ? authIdcard : auth;
        mCommon.uploadImageOne(CommonModel.UPLOAD_USERINFO, path, new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                // The result must be a Map. type comes back untouched, so the screen receives
                // exactly the number it passed in.
                if (view == infoBase) infoBase.onUploadSuccess((Map) resultList, type);
                else if (view == authIdcard) authIdcard.onUploadSuccess((Map) resultList, type);
                else auth.onUploadSuccess((Map) resultList, type);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onWarn(String warn) {
                view.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                view.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
    }

    /**
     * Calls sendDxm with TYPE_DXM_SIGN. Every outcome goes to sign, even when signEdit is set, so
     * setSign must run first.
     */
    public void sendSignDxm(String mobile) {
        mCommon.sendDxm(mobile, CommonModel.TYPE_DXM_SIGN, new OnResultListener() {
            @Override
            public void onSuccess(Object result) {
                // The result is cast to String, and the dialog is left open on success.
                sign.sendDxmCallback((String) result);
            }

            @Override
            public void onWarn(String warn) {
                sign.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                sign.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
    }

    /**
     * Same upload category as the two-argument overload. This one goes to signEdit when that is
     * set, else to sign.
     */
    public void uploadImage(String path){
        // view is captured now; with neither signEdit nor sign set it is null, and a warn or error
        // reply throws.
        final BaseActivity view = signEdit != null ? signEdit : sign;
        mCommon.uploadImageOne(CommonModel.UPLOAD_USERINFO, path, new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                // Compares with the live signEdit field, so the success is routed by that field's
                // value when the reply arrives.
                if (view == signEdit) signEdit.onUploadSuccess((Map) resultList); else sign.onUploadSuccess((Map) resultList);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onWarn(String warn) {
                view.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                view.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
    }

    /**
     * Setting this moves saveSign and the one-argument uploadImage from sign to signEdit;
     * sendSignDxm still reports to sign.
     */
    public void setSignEdit(SignEdit signEdit) {
        this.signEdit = signEdit;
    }

    public void setSignSuccess(SignSuccess signSuccess) {
        this.signSuccess = signSuccess;
    }

    /**
     * Uploads all paths in one multiple-image call under UPLOAD_FARM and passes "1" through
     * unchanged; the result list goes to infoStep2.
     */
    public void uploadEnvironmentImages(List<String> paths){
        mCommon.uploadImageMultiple(CommonModel.UPLOAD_FARM, paths, "1", new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                // The result is cast to a raw List, and the dialog is closed after the screen has
                // handled it.
                infoStep2.onUploadSuccess((List) resultList);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onWarn(String warn) {
                infoStep2.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                infoStep2.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
    }

    public void setInfoStep2(InfoStep2 infoStep2) {
        this.infoStep2 = infoStep2;
    }

    public void setInfoStep1(InfoStep1 infoStep1) {
        this.infoStep1 = infoStep1;
    }

    /**
     * Uploads a single image under UPLOAD_FARM, unlike the profile and sign uploads, which use
     * UPLOAD_USERINFO. The Map result goes to infoStep3, the same screen that receives the
     * saveDetail outcomes.
     */
    public void uploadContentImage(String path){
        mCommon.uploadImageOne(CommonModel.UPLOAD_FARM, path, new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                infoStep3.onUploadSuccess((Map) resultList);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onWarn(String warn) {
                infoStep3.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                infoStep3.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
    }
}
