/*
 * Activity where the user picks one picture, from the camera or the in-app album, adds text and
 * submits it to a vote activity. Tapping the picture opens a bottom popup. Each source runs only
 * after requestPermission, and its result comes back in onActivityResult, which sets picPath and
 * shows a preview. Submitting compresses picPath, uploads the image and shows a blocking dialog.
 * onUploadSuccess then sends the entry with the returned "server" value and the text. onSuccess
 * deletes the uploaded file, closes the dialog and finishes. The album pick is passed through the
 * static NativeImageLoader.mSelectList, which is cleared in onDestroy.
 */
package com.ixtalix.activity.view.play;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtalix.activity.R;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.common.comment.FileHandle;
import com.ixtalix.activity.common.comment.ImageGroup;
import com.ixtalix.activity.common.comment.other.NativeImageLoader;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.BasePopupWindow;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.commontools.utils.CompressImgUtil;
import com.ixtalix.activity.commontools.utils.DirectoryUtil;
import com.ixtalix.activity.presenter.PlayPhotoPresenter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class PhotoUpload extends BaseActivity {

	private PlayPhotoPresenter pPhoto;
	private EditText etContent;
	private ImageView ivUpload;
	private Button btnSubmit;
	private String voteActivityId;
	/**
	 * picPath is null until a picture is chosen, and submit refuses to proceed while it is null.
	 * After compression it points at the compressed file.
	 */
	private String picPath;
	private String cameraPath;
	/**
	 * These request codes tell the two returns apart in onActivityResult.
	 */
	private static final int WAY_TAKE_PHOTO = 0x111;
	private static final int WAY_VIEW_IMAGE = 0x110;
	private BasePopupWindow pWindowPicSelect;
	private View popwinView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载布局文件
		setContentView(R.layout.activity_play_photo_upload);
		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void onCreateTitleBar() {
		TopBar titleBar = (TopBar) findViewById(R.id.topbar);
		titleBar.setClickListener(new TopBar.ButtonClickListener() {
			@Override
			public void leftButtonOnClick() {
				PhotoUpload.this.finish();
			}

			@Override
			public void rightButtonOnClick() {
			}
		});
	}

	@Override
	protected void initView() {
		LayoutInflater mLayoutInflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The popup content is inflated once here. The handlers attached in initEvents therefore
		// belong to the same view the popup shows.
		popwinView = mLayoutInflater.inflate(R.layout.popwin_common_photo_way,
				null);
		etContent = (EditText) findViewById(R.id.et_play_photo_upload_content);
		ivUpload = (ImageView) findViewById(R.id.iv_play_photo_upload);
		btnSubmit = (Button) findViewById(R.id.btn_play_photo_upload_submit);
		pPhoto = new PlayPhotoPresenter();
		pPhoto.setPhotoUpload(this);
		voteActivityId = getIntent().getStringExtra("voteActivityId");
	}

	@Override
	protected void initEvents() {
		ivUpload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						PhotoUpload.this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// The popup is created on the first tap and reused after that. The cancel, take
				// and album handlers call dismiss on it; they can only be reached once it exists.
				if (pWindowPicSelect != null) {
					pWindowPicSelect.showAtLocation(ivUpload, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					pWindowPicSelect = new BasePopupWindow(PhotoUpload.this,
							popwinView, R.style.AnimBottom,
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					pWindowPicSelect.showAtLocation(ivUpload, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
							0);
				}
			}
		});
		LinearLayout cancel = (LinearLayout) popwinView.findViewById(R.id.ll_common_photo_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pWindowPicSelect.dismiss();
			}
		});
		TextView tvTakephoto = (TextView) popwinView.findViewById(R.id.tv_common_photo_take);
		tvTakephoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first Runnable holds the capture and runs when requestPermission invokes it.
				// The second Runnable does nothing.
				requestPermission(Consts.code_camera, Manifest.permission.CAMERA, new Runnable() {
							@Override
							public void run() {
								try {
									Intent takePictureIntent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									// Ensure that there's a camera activity to handle the intent
									if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
										// Create the File where the photo should go
										File photoFile = null;
										try {
											String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
													.format(new Date());
											String imageFileName = "JPEG_" + timeStamp + "_";
											File storageDir = new File(DirectoryUtil.getPicDirectory());
											// The directory is created if missing so that
											// createTempFile has somewhere to write.
											if (!storageDir.isDirectory()) {
												storageDir.mkdirs();
											}
											// createTempFile adds generated characters between the
											// prefix and ".jpg", so repeated captures within one
											// second still get distinct files.
											photoFile = File.createTempFile(imageFileName, ".jpg", storageDir);
											// cameraPath is set before the camera starts, so
											// onActivityResult can inspect the file even if the
											// capture is cancelled.
											cameraPath = photoFile.getAbsolutePath();
										} catch (IOException ex) {
											ex.printStackTrace();
										}
										// The camera is started only when the target file was
										// created. After an IOException only the stack trace is
										// printed.
										if (photoFile != null) {
											takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
													Uri.fromFile(photoFile));
											startActivityForResult(takePictureIntent,
													WAY_TAKE_PHOTO);
										}
									}
								} catch (Exception e) {
									// Any other failure while preparing the capture shows an error
									// toast.
									showShortError("无法打开相机");
								}
							}
						},
						new Runnable() {
							@Override
							public void run() {

							}
						});
				// The popup is dismissed right after the request, without waiting for the
				// permission outcome.
				pWindowPicSelect.dismiss();
			}
		});
		TextView tvAlbum = (TextView) popwinView.findViewById(R.id.tv_common_photo_album);
		tvAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestPermission(Consts.code_write_storage, Manifest.permission.WRITE_EXTERNAL_STORAGE, new Runnable() {
							@Override
							public void run() {
								// allPicNum is set to 1 before the picker opens. onActivityResult
								// reads only the first selected path.
								NativeImageLoader.allPicNum = 1;
								Intent intent = new Intent(PhotoUpload.this, ImageGroup.class);
								startActivityForResult(intent, WAY_VIEW_IMAGE);
							}
						},
						new Runnable() {
							@Override
							public void run() {

							}
						});
				pWindowPicSelect.dismiss();
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (picPath == null){
					showShortWarn("请先选择图片再上传");
				} else {
					try {
						// The image is compressed with 800x800 bounds. Its path replaces picPath,
						// so the file deleted in onSuccess is the compressed copy. If compression
						// throws, an error toast shows and nothing is uploaded.
						String uploadPath = CompressImgUtil.autoCompress(picPath, 800, 800);
						picPath = uploadPath;
						pPhoto.uploadImage(uploadPath);
						// The dialog is shown after the request has been issued and is closed in
						// onSuccess.
						showUnClickableProcessDialog(PhotoUpload.this,"上传中...");
					} catch (Exception e) {
						showShortError("图片压缩出错");
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An album result counts only with RESULT_OK and a non-empty selection.
		if (resultCode == Activity.RESULT_OK && requestCode == WAY_VIEW_IMAGE) {
			if (NativeImageLoader.mSelectList.size() > 0){
				this.picPath = NativeImageLoader.mSelectList.get(0);
				Glide.with(this).load(picPath).into(ivUpload);
			}
		} else if(requestCode == WAY_TAKE_PHOTO){
			File file = new File(cameraPath);
			if (file.length() <= 0) {
				if (file.exists()) {
					file.delete();
				}
				cameraPath = null;
			}else {
				picPath = cameraPath;
				Glide.with(this).load(picPath).into(ivUpload);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The image upload result's "server" value is sent with voteActivityId and the text as typed
	 * at this moment.
	 */
	public void onUploadSuccess(Map result) {
		String content = etContent.getText().toString();
		pPhoto.uploadPhotos(voteActivityId,(String) result.get("server"), content);
	}

	public void onSuccess(String result) {
		new FileHandle().delSDFile(picPath);
		showShortSuccess(result);
		closeProcessDialog();
		finish();
	}

	@Override
	protected void onDestroy() {
		// The static selection is cleared so that a later picker session does not start with this
		// screen's pick.
		NativeImageLoader.mSelectList.clear();
		super.onDestroy();
	}

}
