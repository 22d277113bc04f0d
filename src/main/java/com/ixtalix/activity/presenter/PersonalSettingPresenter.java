/*
 * Links the personal settings screens to SettingModel and CommonModel. Each request method starts
 * one model call and passes an anonymous OnResultListener whose callbacks send the outcome back to
 * a screen. loadSetting reports to the activity it is given. The other methods report to screen
 * fields filled by the setters at the bottom, so the screen a callback uses must be registered
 * before its request runs. loadAboutus and getVersionInfo choose the target field from the runtime
 * type of their argument, setSetting chooses it from the type code, and the feedback and upload
 * calls report to settingFeedback.
 */
package com.ixtalix.activity.presenter;

import android.app.Activity;

import com.ixtalix.activity.commontools.App;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.OnResultListener;
import com.ixtalix.activity.model.CommonModel;
import com.ixtalix.activity.model.SettingModel;
import com.ixtalix.activity.view.MainActivity;
import com.ixtalix.activity.view.personal.Setting;
import com.ixtalix.activity.view.personal.SettingAbout;
import com.ixtalix.activity.view.personal.SettingConsult;
import com.ixtalix.activity.view.personal.SettingFeedback;
import com.ixtalix.activity.view.personal.SettingMessage;

import java.util.List;
import java.util.Map;

public class PersonalSettingPresenter {
	// Model
	private SettingModel mSetting;
	/**
	 * Helper model used here only for the multi-image upload.
	 */
	private CommonModel mCommon;

	// View
	private Setting setting;
	/**
	 * The screen fields below start null and are filled only by their setters.
	 */
	private SettingMessage settingMessage;
	private SettingConsult settingConsult;
	private SettingFeedback settingFeedback;
	private SettingAbout settingAbout;
	private MainActivity mainActivity;

	/**
	 * Builds fresh model objects per presenter but attaches no screen, so the setters must run
	 * before any callback that uses a screen field.
	 */
	public PersonalSettingPresenter() {
		this.mSetting = new SettingModel();
		this.mCommon = new CommonModel();
	}

	/* 回调 */

	public void loadSetting(final BaseActivity baseActivity) {
		// Reports to the activity passed in, not to a stored field. On success the result is cast
		// to a string map and given to SettingConsult or SettingMessage. For any other
		// BaseActivity the success value is dropped, while warnings and errors still show on it.
		mSetting.loadSetting(new OnResultListener() {
			@Override
			public void onSuccess(Object object) {
				if (baseActivity instanceof SettingConsult)
					((SettingConsult) baseActivity)
							.onSuccess((Map<String, String>) object);
				else if (baseActivity instanceof SettingMessage)
					((SettingMessage) baseActivity)
							.onSuccess((Map<String, String>) object);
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

	public void setSetting(final Integer type, final Integer status) {
		// onSuccess is empty because a successful change needs no screen update. Warnings and
		// errors go to settingMessage for the active, message and sign types and to settingConsult
		// for the consult type; any other type code shows nothing.
		mSetting.setSetting(type, status, new OnResultListener() {
			@Override
			public void onSuccess(Object object) {
			}

			@Override
			public void onWarn(String warn) {
				if (type == SettingModel.TYPE_ACTIVE
						|| type == SettingModel.TYPE_MSG
						|| type == SettingModel.TYPE_SIGN)
					settingMessage.showShortWarn(warn);
				else if (type == SettingModel.TYPE_CONSULT)
					settingConsult.showShortWarn(warn);
			}

			@Override
			public void onError(String error) {
				if (type == SettingModel.TYPE_ACTIVE
						|| type == SettingModel.TYPE_MSG
						|| type == SettingModel.TYPE_SIGN)
					settingMessage.showShortError(error);
				else if (type == SettingModel.TYPE_CONSULT)
					settingConsult.showShortError(error);
			}
		});
	}

	/**
	 * The argument only selects the target. The result goes to the stored setting, settingAbout or
	 * mainActivity field, so the matching setter must have been called. For MainActivity, warnings
	 * and errors are not shown.
	 */
	public void loadAboutus(final Activity activity) {
		mSetting.loadAboutus(new OnResultListener() {
			@Override
			public void onSuccess(Object object) {
				// The instanceof checks run in the order Setting, SettingAbout, MainActivity; an
				// activity matching none of them receives nothing.
				if (activity instanceof Setting)
					setting.onSuccess((Map<String, String>) object);
				else if (activity instanceof SettingAbout)
					settingAbout.onSuccess((Map<String, String>) object);
				else if (activity instanceof MainActivity)
					mainActivity.onSuccessQQ((Map<String, String>) object);
			}

			@Override
			public void onWarn(String warn) {
				if (activity instanceof Setting)
					setting.showShortWarn(warn);
				else if (activity instanceof SettingAbout)
					settingAbout.showShortWarn(warn);
			}

			@Override
			public void onError(String error) {
				if (activity instanceof Setting)
					setting.showShortError(error);
				else if (activity instanceof SettingAbout)
					settingAbout.showShortError(error);
			}
		});
	}

	public void setFeedback(String feedback, String pic) {
		// The feedback text and pic value go to the model as given; the String result is handed to
		// settingFeedback.
		mSetting.setFeedback(feedback, pic, new OnResultListener() {
			@Override
			public void onSuccess(Object object) {
				settingFeedback.onSuccess((String) object);
			}

			@Override
			public void onWarn(String warn) {
				settingFeedback.showShortWarn(warn);
			}

			@Override
			public void onError(String error) {
				settingFeedback.showShortError(error);
			}
		});
	}

	/**
	 * Passes type and the address list to CommonModel with a fixed "0" third argument; the
	 * annotation covers the raw List cast in onSuccess.
	 */
	@SuppressWarnings("unchecked")
	public void uploadImageMultiple(Integer type, List<String> adrrs) {
		// The returned list of uploaded image maps is handed to the feedback screen.
		mCommon.uploadImageMultiple(type, adrrs, "0", new OnResultListener() {
			@Override
			public void onSuccess(Object object) {
				settingFeedback.onUploadSuccess((List) object);
			}

			@Override
			public void onWarn(String warn) {
				settingFeedback.showShortWarn(warn);
			}

			@Override
			public void onError(String error) {
				settingFeedback.showShortError(error);
			}
		});
	}

	/**
	 * Accepts any Object, but only Setting and MainActivity callers receive a result:
	 * setting.onSuccess or mainActivity.onSuccessVersion gets the string map.
	 */
	public void getVersionInfo(final Object activity) {
		// The installed version code is read when the request is made and sent with it.
		Integer versionCode = App.getVersionCode();
		mSetting.getVersionInfo(versionCode, new OnResultListener() {
			@Override
			public void onSuccess(Object object) {
				if (activity instanceof Setting)
					setting.onSuccess((Map<String, String>) object);
				else if (activity instanceof MainActivity)
					mainActivity.onSuccessVersion((Map<String, String>) object);
			}

			@Override
			public void onWarn(String warn) {
				// Warnings and errors are shown only for a Setting caller; a MainActivity caller
				// gets no notice of failure.
				if (activity instanceof Setting)
					setting.showShortWarn(warn);
			}

			@Override
			public void onError(String error) {
				if (activity instanceof Setting)
					setting.showShortError(error);
			}
		});
	}

	/* 功能性方法 */
	public void setSetting(Setting setting) {
		// Each setter only stores the reference, which stays until replaced, so one presenter
		// instance can serve several settings screens.
		this.setting = setting;
	}

	public void setSettingMessage(SettingMessage settingMessage) {
		this.settingMessage = settingMessage;
	}

	public void setSettingConsult(SettingConsult settingConsult) {
		this.settingConsult = settingConsult;
	}

	public void setSettingFeedback(SettingFeedback settingFeedback) {
		this.settingFeedback = settingFeedback;
	}

	public void setSettingAbout(SettingAbout settingAbout) {
		this.settingAbout = settingAbout;
	}

	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
}
