/*
 * Lets the user pick up to nine photos through FarmPhotoPicker and submits them to
 * FarmAlbumPresenter in two steps. uploadFarmImage sends the picked paths and calls back
 * onUploadSuccess, which saves the joined addresses for the farm. onSaveSuccess then clears the
 * shared picks and closes the screen. Activity results and onResume are handed to the picker so
 * that its grid follows the shared list.
 */
package com.ixtalix.activity.view.farm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.comment.other.NativeImageLoader;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.NoScrollGridView;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.presenter.FarmAlbumPresenter;

import java.util.List;

/**
 * A user devotes photos to a farm ("farmhouseId" extra): they are uploaded, then saved to the
 * farm's devoted album.
 */
public class Upload extends BaseActivity {
	private NoScrollGridView gvImage;
	private Button btnSubmit;
	private FarmPhotoPicker picker;
	private FarmAlbumPresenter pAlbum;
	private String farmhouseId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_farm_upload);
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
				finish();
			}

			@Override
			public void rightButtonOnClick() {
			}
		});
	}

	@Override
	protected void initView() {
		pAlbum = new FarmAlbumPresenter();
		pAlbum.setUpload(this);
		gvImage = (NoScrollGridView) findViewById(R.id.gv_farm_upload_image);
		btnSubmit = (Button) findViewById(R.id.btn_farm_upload_submit);
		// Nine is the most photos the picker allows here; building the picker also clears any
		// picks left in the shared list.
		picker = new FarmPhotoPicker(this, gvImage, 9);
		farmhouseId = getIntent().getStringExtra("farmhouseId");
	}

	@Override
	protected void initEvents() {
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picks are the shared static list that the picker fills, not a copy.
				if (NativeImageLoader.mSelectList.isEmpty()) {
					showShortWarn("请选择要上传的照片");
					return;
				}
				// The presenter closes the dialog after the save, or when the upload fails.
				showUnClickableProcessDialog(Upload.this, "上传中...");
				pAlbum.uploadFarmImage(NativeImageLoader.mSelectList);
			}
		});
	}

	/**
	 * presenter callback. Declared List<String> by the presenter, but its rows are maps with the
	 * stored address under "server".
	 */
	public void onUploadSuccess(List list) {
		// The save request runs only after the upload has succeeded; farmhouseId is the extra read
		// in initView.
		pAlbum.saveFarmImage(FarmPhotoPicker.joinServer(list), farmhouseId);
	}

	public void onSaveSuccess(String msg) {
		showShortSuccess(msg);
		// Emptying the shared list drops the uploaded paths, so nothing else reading it still sees
		// them.
		NativeImageLoader.mSelectList.clear();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the grid from the shared list each time the screen comes back to the front.
		picker.refresh();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the picker, which keeps or deletes a camera shot and redraws the
		// grid.
		picker.onActivityResult(requestCode, resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
