/*
 * Links the login, registration, personal and password-recovery screens to the security and common
 * models. Each method starts one request and sends its success, warning or error to a screen field
 * set through the setters, so the setter must run before the matching callback fires. Both login
 * paths, by password and by dxm, end in login.loginCallback with a UserBean. getVerifyImage serves
 * three screens and picks its target from the runtime type of the activity it is given.
 */
package com.ixtalix.activity.presenter;

import android.app.Activity;

import com.ixtalix.activity.bean.UserBean;
import com.ixtalix.activity.commontools.OnResultListener;
import com.ixtalix.activity.model.CommonModel;
import com.ixtalix.activity.model.PersonalModel;
import com.ixtalix.activity.model.PersonalSecurityModel;
import com.ixtalix.activity.view.personal.Forgot;
import com.ixtalix.activity.view.personal.Login;
import com.ixtalix.activity.view.personal.Personal;
import com.ixtalix.activity.view.personal.Register;

import java.util.Map;

public class PersonalSecurityPresenter {
	
	// 这么些View
	private Login login;
	private Register register;
	private Personal personal;
	private Forgot forgot;
	
	// 这么些Model
	private PersonalModel mPersonal = new PersonalModel();
	private PersonalSecurityModel mSecurity = new PersonalSecurityModel();
	private CommonModel mCommon = new CommonModel();
	
	/**
	 * The result is cast to UserBean, so any other object type raises ClassCastException inside
	 * the callback.
	 */
	public void loginNormal(String mobile, String pwd) {
		mSecurity.login(mobile, pwd, new OnResultListener() {
			@Override
			public void onSuccess(Object result) {
				UserBean userBean = (UserBean) result;
				login.loginCallback(userBean);
			}

			@Override
			public void onWarn(String warn) {
				login.showShortWarn(warn);
			}

			@Override
			public void onError(String error) {
				login.showShortError(error);
			}
		});
	}

	/**
	 * Goes through loginTemp with mobile and dxm but reports to the same loginCallback as
	 * loginNormal, so the callback alone does not show which path succeeded.
	 */
	public void loginDynamic(String mobile, String dxm) {
		mSecurity.loginTemp(mobile, dxm, new OnResultListener() {
			@Override
			public void onSuccess(Object result) {
				UserBean userBean = (UserBean) result;
				login.loginCallback(userBean);
			}

			@Override
			public void onWarn(String warn) {
				login.showShortWarn(warn);
			}

			@Override
			public void onError(String error) {
				login.showShortError(error);
			}
		});
	}
	
	public void logout() {

	}

	/**
	 * The activity is only tested with instanceof, in the order Login, Register, Forgot, and the
	 * matching field receives the result rather than the activity itself. An activity of any other
	 * type gets no success, warning or error at all. A match whose field was never set throws
	 * NullPointerException.
	 */
	public void getVerifyImage(final Activity activity) {
		mCommon.getVerifyImage(new OnResultListener() {
			@Override
			public void onSuccess(Object result) {
				if (activity instanceof Login) {
					login.getVerifyImage((Map<String, String>) result);
				} else if (activity instanceof Register) {
					register.getVerifyImage((Map<String, String>) result);
				} else if (activity instanceof Forgot) {
					forgot.getVerifyImage((Map<String, String>) result);
				}
			}

			@Override
			public void onWarn(String warn) {
				if (activity instanceof Login) {
					login.showShortWarn(warn);
				} else if (activity instanceof Register) {
					register.showShortWarn(warn);
				} else if (activity instanceof Forgot) {
					forgot.showShortWarn(warn);
				}
			}

			@Override
			public void onError(String error) {
				if (activity instanceof Login) {
					login.showShortError(error);
				} else if (activity instanceof Register) {
					register.showShortError(error);
				} else if (activity instanceof Forgot) {
					forgot.showShortError(error);
				}
			}
		});
	}

	public void register(String mobile, String pwd, String dxm) {
		mSecurity.register(mobile, pwd, dxm, new OnResultListener() {
			@Override
			public void onSuccess(Object result) {
				register.registerCallback((UserBean) result);
			}

			@Override
			public void onWarn(String warn) {
				register.showShortWarn(warn);
			}

			@Override
			public void onError(String error) {
				register.showShortError(error);
			}
		});
	}

	/**
	 * Registration codes go through the security model, while the login and password-recovery
	 * codes below use CommonModel.sendVerifySms with a type constant. uuid and yzm are passed
	 * through unchanged in every case.
	 */
	public void sendRegisterDxm(String mobile, String uuid, String yzm) {
		mSecurity.sendRegisterDxm(mobile, uuid, yzm, new OnResultListener() {
			@Override
			public void onSuccess(Object result) {
				register.sendDxmCallback((String) result);
			}

			@Override
			public void onWarn(String warn) {
				register.showShortWarn(warn);
			}

			@Override
			public void onError(String error) {
				register.showShortError(error);
			}
		});
	}

	/**
	 * Same common SMS call as sendFindPasswordDxm; only the TYPE_DXM_LOGIN constant and the login
	 * target differ.
	 */
	public void sendLoginDxm(String mobile, String uuid, String yzm) {
		mCommon.sendVerifySms(mobile, CommonModel.TYPE_DXM_LOGIN, uuid, yzm, new OnResultListener() {
			@Override
			public void onSuccess(Object result) {
				login.sendDxmCallback((String) result);
			}

			@Override
			public void onWarn(String warn) {
				login.showShortWarn(warn);
			}

			@Override
			public void onError(String error) {
				login.showShortError(error);
			}
		});
	}
	
	/**
	 * Takes no arguments; the UserBean result goes to the personal screen.
	 */
	public void loadBaseUserinfo() {
		mSecurity.loadBaseUserinfo(new OnResultListener() {
			@Override
			public void onSuccess(Object result) {
				personal.onSuccess((UserBean) result);
			}

			@Override
			public void onWarn(String warn) {
				personal.showShortWarn(warn);
			}

			@Override
			public void onError(String error) {
				personal.showShortError(error);
			}
		});
	}

	public void sendFindPasswordDxm(String mobile, String uuid, String yzm) {
		mCommon.sendVerifySms(mobile, CommonModel.TYPE_DXM_FIND_PASSWORD, uuid, yzm, new OnResultListener() {
			@Override
			public void onSuccess(Object result) {
				forgot.sendDxmCallback((String) result);
			}
			
			@Override
			public void onWarn(String warn) {
				forgot.showShortWarn(warn);
			}
			
			@Override
			public void onError(String error) {
				forgot.showShortError(error);
			}
		});
	}

	/**
	 * Calls findPassword with mobile and dxm and hands the String result to forgot.onSuccess
	 * unchanged.
	 */
	public void getNewPassword(String mobile, String dxm) {
		mSecurity.findPassword(mobile, dxm, new OnResultListener() {
			@Override
			public void onSuccess(Object result) {
				forgot.onSuccess((String) result);
			}
			
			@Override
			public void onWarn(String warn) {
				forgot.showShortWarn(warn);
			}
			
			@Override
			public void onError(String error) {
				forgot.showShortError(error);
			}
		});
	}

	public void setLogin(Login login) {
		this.login = login;
	}

	public void setRegister(Register register) {
		this.register = register;
	}

	public void setPersonal(Personal personal) {
		this.personal = personal;
	}
	
	public void setForgot(Forgot forgot) {
		this.forgot = forgot;
	}
	
}
