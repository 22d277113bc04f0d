/*
 * Links the photo vote screens for detail, list and upload to PlayModel and CommonModel. Each
 * request method makes one model call with an anonymous OnResultListener. The listener routes the
 * cast result, warnings and errors to one screen field filled by the setters at the bottom, so
 * that screen must be registered first. photoUpload is served by two calls: uploadImage sends one
 * file through CommonModel, and uploadPhotos submits workPic and workSub to PlayModel. photoList
 * receives list pages, vote replies and share text.
 */
package com.ixtalix.activity.presenter;

import com.ixtalix.activity.bean.PhotoBean;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.OnResultListener;
import com.ixtalix.activity.model.CommonModel;
import com.ixtalix.activity.model.PlayModel;
import com.ixtalix.activity.view.play.PhotoDetail;
import com.ixtalix.activity.view.play.PhotoList;
import com.ixtalix.activity.view.play.PhotoUpload;

import java.util.List;
import java.util.Map;

public class PlayPhotoPresenter {
	// Model
	private PlayModel mPlay;
	/**
	 * Used only for the single-image upload.
	 */
	private CommonModel mCommon;

	// View
	private PhotoDetail photoDetail;
	private PhotoList photoList;
	private PhotoUpload photoUpload;

	public PlayPhotoPresenter() {
		mPlay = new PlayModel();
		mCommon = new CommonModel();
	}

	/* 回调 */
	@SuppressWarnings("unchecked")
	public void loadPhotoDetail(String voteActivityId) {
		// The detail arrives as a list of maps for photoDetail; the method's annotation covers
		// that cast.
		mPlay.loadPhotoDetail(voteActivityId, new OnResultListener() {
			@Override
			public void onSuccess(Object object) {
				photoDetail.onSuccess((List<Map>) object);
			}

			@Override
			public void onWarn(String warn) {
				photoDetail.showShortWarn(warn);
			}

			@Override
			public void onError(String error) {
				photoDetail.showShortError(error);
			}
		});
	}

	/**
	 * page and pageSize pass through unchanged to loadPhotosById. The result is a list of PhotoBean
	 * for photoList.
	 */
	public void photoList(String voteActivityId, Integer page, Integer pageSize) {
		mPlay.loadPhotosById(voteActivityId, page, pageSize, new OnResultListener() {
			@Override
			public void onSuccess(Object object) {
				photoList.onSuccess((List<PhotoBean>) object);
			}

			@Override
			public void onWarn(String warn) {
				photoList.showShortWarn(warn);
				// Unlike success, the warning and error paths also call stopLoading, so the list's
				// loading state ends even when no page arrives.
				photoList.stopLoading();
			}

			@Override
			public void onError(String error) {
				photoList.showShortError(error);
				photoList.stopLoading();
			}
		});
	}

	public void uploadImage(String file) {
		// Sends one file with the UPLOAD_PHOTO type; photoUpload receives the resulting string
		// map.
		mCommon.uploadImageOne(CommonModel.UPLOAD_PHOTO, file,
				new OnResultListener() {
					@Override
					public void onSuccess(Object object) {
						photoUpload.onUploadSuccess((Map<String, String>) object);
						// Each of the three outcomes closes the static process dialog after
						// notifying the screen, so it is dismissed on success, warning and error
						// alike.
						BaseActivity.closeProcessDialog();
					}

					@Override
					public void onWarn(String warn) {
						photoUpload.showShortWarn(warn);
						BaseActivity.closeProcessDialog();
					}

					@Override
					public void onError(String error) {
						photoUpload.showShortError(error);
						BaseActivity.closeProcessDialog();
					}
				});
	}

	public void uploadPhotos(String voteActivityId, String workPic, String workSub) {
		// The id and the workPic and workSub values go to PlayModel as given; the String reply
		// goes to photoUpload.onSuccess.
		mPlay.uploadPhotos(voteActivityId, workPic, workSub, new OnResultListener() {
			@Override
			public void onSuccess(Object object) {
				photoUpload.onSuccess((String) object);
			}

			@Override
			public void onWarn(String warn) {
				photoUpload.showShortWarn(warn);
			}

			@Override
			public void onError(String error) {
				photoUpload.showShortError(error);
			}
		});
	}

	public void votePhoto(String workId) {
		// The vote reply is shown as a success message on photoList, so photoList must be
		// registered before voting.
		mPlay.votePhoto(workId, new OnResultListener() {
			@Override
			public void onSuccess(Object object) {
				photoList.showShortSuccess((String) object);
			}

			@Override
			public void onWarn(String warn) {
				photoList.showShortWarn(warn);
			}

			@Override
			public void onError(String error) {
				photoList.showShortError(error);
			}
		});
	}

	public void getShareWord(String voteActivityId) {
		// The share text arrives as a String for photoList.onShareWord.
		mPlay.getShareWord(voteActivityId, new OnResultListener() {
			@Override
			public void onSuccess(Object object) {
				photoList.onShareWord((String) object);
			}

			@Override
			public void onWarn(String warn) {
				photoList.showShortWarn(warn);
			}

			@Override
			public void onError(String error) {
				photoList.showShortError(error);
			}
		});
	}

	/* 功能性方法 */

	public void setPhotoDetail(PhotoDetail photoDetail) {
		// Setters only store the references the callbacks above read.
		this.photoDetail = photoDetail;
	}

	public void setPhotoList(PhotoList photoList) {
		this.photoList = photoList;
	}

	public void setPhotoUpload(PhotoUpload photoUpload) {
		this.photoUpload = photoUpload;
	}
}
