/*
 * Links the personal profile screens to PersonalUserinfoModel and CommonModel. Each request method
 * starts one model call with an anonymous OnResultListener. The listener casts the success value
 * for one fixed screen field and shows warnings and errors on that same screen. The fields are
 * filled by the setters at the bottom, so the matching screen must be registered before its
 * request is made. The send…Dxm methods all go through CommonModel.sendDxm with a type code chosen
 * per screen, and the phone variant passes the caller's type back with the result.
 */
package com.ixtalix.activity.presenter;

import com.ixtalix.activity.bean.UserBean;
import com.ixtalix.activity.commontools.OnResultListener;
import com.ixtalix.activity.model.CommonModel;
import com.ixtalix.activity.model.PersonalUserinfoModel;
import com.ixtalix.activity.view.personal.Info;
import com.ixtalix.activity.view.personal.InfoAuth;
import com.ixtalix.activity.view.personal.InfoEmail;
import com.ixtalix.activity.view.personal.InfoPassword;
import com.ixtalix.activity.view.personal.InfoPhone;
import com.ixtalix.activity.view.personal.InfoQQ;
import com.ixtalix.activity.view.personal.InfoUsername;

public class PersonalUserinfoPresenter {
	// Model
	private PersonalUserinfoModel mUserinfo;
	/**
	 * Used only for the sendDxm calls.
	 */
	private CommonModel mCommon;

	// View
	private Info info;
	/**
	 * The screen fields below start null and are set only through their setters.
	 */
	private InfoQQ infoQQ;
	private InfoAuth infoAuth;
	private InfoEmail infoEmail;
	private InfoPassword infoPassword;
	private InfoPhone infoPhone;
	private InfoUsername infoUsername;

	/**
	 * Creates the models but no screens, so the setters must run before any callback fires.
	 */
	public PersonalUserinfoPresenter() {
		mUserinfo = new PersonalUserinfoModel();
		mCommon = new CommonModel();
	}

	/* 回调 */

	public void loadUserinfo() {
		// The loaded profile arrives as a UserBean for info.
		mUserinfo.loadUserinfo(new OnResultListener() {
			@Override
			public void onSuccess(Object object) {
				info.loadUserinfoSuccess((UserBean) object);
			}

			@Override
			public void onWarn(String warn) {
				info.showShortWarn(warn);
			}

			@Override
			public void onError(String error) {
				info.showShortError(error);
			}
		});
	}

	public void setHeadImage(String file) {
		// info receives the String the model returns, not the file path that was submitted.
		mUserinfo.setHeadImage(file, new OnResultListener() {
			@Override
			public void onSuccess(Object object) {
				info.loadHeadImageSuccess((String) object);
			}

			@Override
			public void onWarn(String warn) {
				info.showShortWarn(warn);
			}

			@Override
			public void onError(String error) {
				info.showShortError(error);
			}
		});
	}

	public void setQq(String qq) {
		// infoQQ receives the model's String result rather than the submitted value.
		mUserinfo.setQq(qq, new OnResultListener() {
			@Override
			public void onSuccess(Object object) {
				infoQQ.onSuccess((String) object);
			}

			@Override
			public void onWarn(String warn) {
				infoQQ.showShortWarn(warn);
			}

			@Override
			public void onError(String error) {
				infoQQ.showShortError(error);
			}
		});
	}

	public void setUsername(String username) {
		// infoUsername receives the model's String result rather than the submitted username.
		mUserinfo.setUsername(username, new OnResultListener() {
			@Override
			public void onSuccess(Object object) {
				infoUsername.onSuccess((String) object);
			}

			@Override
			public void onWarn(String warn) {
				infoUsername.showShortWarn(warn);
			}

			@Override
			public void onError(String error) {
				infoUsername.showShortError(error);
			}
		});
	}

	public void setEmail(String dxm, String userEmail, String mobile) {
		// The model takes the arguments in reverse order: setEmail(dxm, userEmail, mobile) calls
		// setEmail(mobile, userEmail, dxm), so callers must use this method's order, not the
		// model's.
		mUserinfo.setEmail(mobile, userEmail, dxm, new OnResultListener() {
			@Override
			public void onSuccess(Object object) {
				infoEmail.onSuccess((String) object);
			}

			@Override
			public void onWarn(String warn) {
				infoEmail.showShortWarn(warn);
			}

			@Override
			public void onError(String error) {
				infoEmail.showShortError(error);
			}
		});
	}

	public void setMobile(String odxm, String omobile, String ndxm, String nmobile) {
		// Arguments are regrouped so each number comes before its code, old pair first:
		// setMobile(odxm, omobile, ndxm, nmobile) calls the model with (omobile, odxm, nmobile,
		// ndxm).
		mUserinfo.setMobile(omobile, odxm, nmobile, ndxm,
				new OnResultListener() {
					@Override
					public void onSuccess(Object object) {
						infoPhone.onSuccess((String) object);
					}

					@Override
					public void onWarn(String warn) {
						infoPhone.showShortWarn(warn);
					}

					@Override
					public void onError(String error) {
						infoPhone.showShortError(error);
					}
				});
	}

	public void setPassword(String mobile, String password, String flag,
			String dxm) {
		// Unlike setEmail and setMobile, the four arguments pass in the same order they arrive.
		mUserinfo.setPassword(mobile, password, flag, dxm,
				new OnResultListener() {
					@Override
					public void onSuccess(Object object) {
						infoPassword.onSuccess((String) object);
					}

					@Override
					public void onWarn(String warn) {
						infoPassword.showShortWarn(warn);
					}

					@Override
					public void onError(String error) {
						infoPassword.showShortError(error);
					}
				});
	}

	public void setGender(final String gender) {
		// gender is final so the callback can report the submitted value; the model's success
		// object is ignored.
		mUserinfo.setGender(gender, new OnResultListener() {
			@Override
			public void onSuccess(Object object) {
				info.setGenderSuccess(gender);
			}

			@Override
			public void onWarn(String warn) {
				info.showShortWarn(warn);
			}

			@Override
			public void onError(String error) {
				info.showShortError(error);
			}
		});
	}

	public void setWechatQrcode(String file) {
		// info receives the String returned by the model, not the input file path.
		mUserinfo.setWechatQrcode(file, new OnResultListener() {
			@Override
			public void onSuccess(Object object) {
				info.setWechatQrcodeSuccess((String) object);
			}

			@Override
			public void onWarn(String warn) {
				info.showShortWarn(warn);
			}

			@Override
			public void onError(String error) {
				info.showShortError(error);
			}
		});
	}

	public void setAuthentic(String realName, String dxm, String sfzpic,
			String userPhone) {
		// Arguments pass in the order received; the model's String result goes to infoAuth.
		mUserinfo.setAuthentic(realName, dxm, sfzpic, userPhone,
				new OnResultListener() {
					@Override
					public void onSuccess(Object object) {
						infoAuth.onSuccess((String) object);
					}

					@Override
					public void onWarn(String warn) {
						infoAuth.showShortWarn(warn);
					}

					@Override
					public void onError(String error) {
						infoAuth.showShortError(error);
					}
				});
	}

	public void sendEmailDxm(final String mobile) {
		// Uses the same common phone code type as sendAuthDxm; only the screen that receives the
		// result differs.
		mCommon.sendDxm(mobile, CommonModel.TYPE_DXM_PHONE_COMMON,
				new OnResultListener() {
					@Override
					public void onSuccess(Object object) {
						infoEmail.sendDxmCallback((String) object);
					}

					@Override
					public void onWarn(String warn) {
						infoEmail.showShortWarn(warn);
					}

					@Override
					public void onError(String error) {
						infoEmail.showShortError(error);
					}
				});
	}

	public void sendPasswordDxm(final String mobile) {
		// Requests a code of the change-password type; the result String goes to infoPassword.
		mCommon.sendDxm(mobile, CommonModel.TYPE_DXM_CHANGE_PASSWORD,
				new OnResultListener() {
					@Override
					public void onSuccess(Object object) {
						infoPassword.sendDxmCallback((String) object);
					}

					@Override
					public void onWarn(String warn) {
						infoPassword.showShortWarn(warn);
					}

					@Override
					public void onError(String error) {
						infoPassword.showShortError(error);
					}
				});
	}

	public void sendAuthDxm(final String mobile) {
		mCommon.sendDxm(mobile, CommonModel.TYPE_DXM_PHONE_COMMON,
				new OnResultListener() {
					@Override
					public void onSuccess(Object object) {
						infoAuth.sendDxmCallback((String) object);
					}

					@Override
					public void onWarn(String warn) {
						infoAuth.showShortWarn(warn);
					}

					@Override
					public void onError(String error) {
						infoAuth.showShortError(error);
					}
				});
	}

	public void sendPhoneDxm(final String mobile, final Integer type) {
		// The caller chooses the code type, and the same type is handed back to
		// infoPhone.sendDxmCallback, so the screen receives the type of the request together with
		// its result.
		mCommon.sendDxm(mobile, type, new OnResultListener() {
			@Override
			public void onSuccess(Object object) {
				infoPhone.sendDxmCallback((String) object, type);
			}

			@Override
			public void onWarn(String warn) {
				infoPhone.showShortWarn(warn);
			}

			@Override
			public void onError(String error) {
				infoPhone.showShortError(error);
			}
		});
	}

	/* 功能性方法 */

	public void setInfo(Info info) {
		// Setters only store references; a screen missing here leaves its field null for the
		// callbacks above.
		this.info = info;
	}

	public void setInfoQQ(InfoQQ infoQQ) {
		this.infoQQ = infoQQ;
	}

	public void setInfoAuth(InfoAuth infoAuth) {
		this.infoAuth = infoAuth;
	}

	public void setInfoEmail(InfoEmail infoEmail) {
		this.infoEmail = infoEmail;
	}

	public void setInfoPassword(InfoPassword infoPassword) {
		this.infoPassword = infoPassword;
	}

	public void setInfoPhone(InfoPhone infoPhone) {
		this.infoPhone = infoPhone;
	}

	public void setInfoUsername(InfoUsername infoUsername) {
		this.infoUsername = infoUsername;
	}

}
