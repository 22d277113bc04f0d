/*
 * Connects the business-application screens to two models. Each public method starts one model
 * request and passes in an OnResultListener that sends success, warning or error to one screen
 * field. The six screen fields are filled only through the setters, and every callback
 * dereferences one of them, so the matching setter must run before its request completes or the
 * callback throws NullPointerException. The upload, mobile-check, submit and status requests also
 * close the static progress dialog on every outcome; the city, code-sending and verification
 * requests leave it alone.
 */
package com.ixtalix.activity.presenter;

import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.OnResultListener;
import com.ixtalix.activity.model.CommonModel;
import com.ixtalix.activity.model.PersonalBusinessModel;
import com.ixtalix.activity.view.personal.BusinessAccount;
import com.ixtalix.activity.view.personal.BusinessApply;
import com.ixtalix.activity.view.personal.BusinessArea;
import com.ixtalix.activity.view.personal.BusinessScenery;
import com.ixtalix.activity.view.personal.BusinessStatus;
import com.ixtalix.activity.view.personal.BusinessUpload;

import java.util.List;
import java.util.Map;

public class PersonalBusinessPresenter {
	
	// 这么些View
	private BusinessArea businessArea;
	private BusinessScenery businessScenery;
	private BusinessApply businessApply;
	private BusinessUpload businessUpload;
	private BusinessAccount businessAccount;
	private BusinessStatus businessStatus;
	
	// 这么些Model
	private PersonalBusinessModel mBusiness = new PersonalBusinessModel();
	/**
	 * Both models are created with the presenter and live as long as it does. mCommon serves city
	 * loading and image upload, and mBusiness serves the other requests.
	 */
	private CommonModel mCommon = new CommonModel();
	
	/**
	 * Passes "0" and true to the common city loader unchanged. On success, the activity argument
	 * only selects the target: a BusinessArea instance sends the list to the businessArea field, a
	 * BusinessScenery instance sends it to businessScenery, and any other activity drops it
	 * silently. Warnings and errors go straight to the passed activity instead.
	 */
	public void loadCitys(final BaseActivity activity) {
		mCommon.loadCitys("0", true, new OnResultListener() {
			@Override
			public void onSuccess(Object resultList) {
				if (activity instanceof BusinessArea) {
					businessArea.loadCitys((List) resultList);
				} else if (activity instanceof BusinessScenery) {
					businessScenery.loadCitys((List) resultList);
				}
			}
			
			@Override
			public void onWarn(String warn) {
				activity.showShortWarn(warn);
			}
			
			@Override
			public void onError(String error) {
				activity.showShortError(error);
			}
		});
	}
	
	
	/**
	 * The String result is handed to businessApply unchanged, so a result of any other type throws
	 * ClassCastException inside the callback.
	 */
	public void sendTakeinDxm(String mobile) {
		mBusiness.sendDxm(mobile, new OnResultListener() {
			@Override
			public void onSuccess(Object result) {
				businessApply.onSendSuccess((String) result);
			}

			@Override
			public void onWarn(String warn) {
				businessApply.showShortWarn(warn);
			}

			@Override
			public void onError(String error) {
				businessApply.showShortError(error);
			}
		});
	}


	/**
	 * Success carries no data to the screen, only the onValidSuccess signal; failures reuse
	 * businessApply's short messages.
	 */
	public void validVerify(String mobile, String dxm) {
		mBusiness.validVerify(mobile, dxm, new OnResultListener() {
			@Override
			public void onSuccess(Object result) {
				businessApply.onValidSuccess();
			}

			@Override
			public void onWarn(String warn) {
				businessApply.showShortWarn(warn);
			}

			@Override
			public void onError(String error) {
				businessApply.showShortError(error);
			}
		});
	}


	/**
	 * type is captured by the listener and returned unchanged with the upload result, so a call
	 * made with type 2 reports back with 2. This lets the screen match each response to its
	 * request.
	 */
	public void uploadImage(String path, final int type) {
		mCommon.uploadImageOne(CommonModel.UPLOAD_USERINFO, path, new OnResultListener() {
			@Override
			public void onSuccess(Object resultList) {
				businessUpload.onUploadSuccess((Map<String, Object>) resultList, type);
				// The dialog closes after the screen has been updated. Because the warn and error
				// branches repeat the close, it ends on every outcome.
				BaseActivity.closeProcessDialog();
			}

			@Override
			public void onWarn(String warn) {
				businessUpload.showShortWarn(warn);
				BaseActivity.closeProcessDialog();
			}

			@Override
			public void onError(String error) {
				businessUpload.showShortError(error);
				BaseActivity.closeProcessDialog();
			}
		});
	}


	/**
	 * Reports to businessAccount, the same screen that submitApply uses, so both requests need
	 * setBusinessAccount to have run first.
	 */
	public void checkMobile(String mobile) {
		mBusiness.checkMobile(mobile, new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                businessAccount.onCheckSuccess((String) resultList);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onWarn(String warn) {
                businessAccount.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                businessAccount.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
	}


	public void submitApply(String cityId, String cityName, String countryId, String countryName, String farmId,
			String farmName, String manageName, String managePhone, String pwd, String sceneryId, String sceneryName,
			String sfzNum, String sfzPic, String userPhone, String zzNum, String zzPic) {
		// All sixteen values are forwarded in the same positional order. They are all Strings, so
		// a reordering that does not match the model would compile and silently swap fields.
		mBusiness.submitApply(cityId, cityName, countryId, countryName, farmId, farmName, manageName, managePhone, pwd, sceneryId, sceneryName, sfzNum, sfzPic, userPhone, zzNum, zzPic, new OnResultListener() {
			@Override
            public void onSuccess(Object resultList) {
                businessAccount.onSubmitSuccess((String) resultList);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onWarn(String warn) {
                businessAccount.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                businessAccount.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
		});
	}


	public void applyStatus(String mobile) {
		mBusiness.applyStatus(mobile, new OnResultListener() {
			@Override
            public void onSuccess(Object resultList) {
                // The unchecked Map cast does not verify key or value types; a mismatch only shows
                // up where the screen reads the entries.
                businessStatus.onSuccess((Map<String, String>) resultList);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onWarn(String warn) {
                businessStatus.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                businessStatus.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
		});
	}
	
	public void setBusinessArea(BusinessArea businessArea) {
		this.businessArea = businessArea;
	}
	
	public void setBusinessScenery(BusinessScenery businessScenery) {
		this.businessScenery = businessScenery;
	}
	
	public void setBusinessApply(BusinessApply businessApply) {
		this.businessApply = businessApply;
	}
	
	public void setBusinessUpload(BusinessUpload businessUpload) {
		this.businessUpload = businessUpload;
	}
	
	public void setBusinessAccount(BusinessAccount businessAccount) {
		this.businessAccount = businessAccount;
	}
	
	public void setBusinessStatus(BusinessStatus businessStatus) {
		this.businessStatus = businessStatus;
	}
	
}
