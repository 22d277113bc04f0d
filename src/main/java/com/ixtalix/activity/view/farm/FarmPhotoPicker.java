/*
 * Keeps a grid of picked picture paths for a screen, backed by the static
 * NativeImageLoader.mSelectList that the picker and the grid's SelectedAdapter share. Tapping the
 * extra cell after the last path opens a popup offering camera or album; tapping a path opens the
 * viewer at that index. A camera shot goes into a fresh empty file whose path is remembered. The
 * owning activity must forward onActivityResult so that the shot is kept or thrown away and the
 * grid is redrawn. joinServer turns an upload answer into the comma list that the save requests
 * take.
 */
package com.ixtalix.activity.view.farm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.comment.ImageGroup;
import com.ixtalix.activity.common.comment.ShowPrimaryImages;
import com.ixtalix.activity.common.comment.adapter.SelectedAdapter;
import com.ixtalix.activity.common.comment.other.NativeImageLoader;
import com.ixtalix.activity.commontools.ui.BasePopupWindow;
import com.ixtalix.activity.commontools.utils.DirectoryUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The picture grid of Upload and CommentWrite, as on the feedback screen: the picks live in the
 * shared NativeImageLoader.mSelectList, the cell after the last picture offers camera or album,
 * a picture opens the viewer. The activity hands its onActivityResult calls to this.
 */
class FarmPhotoPicker {
	/**
	 * Request code of both the viewer and the album screen; results under it only redraw the grid.
	 */
	private final static int WAY_VIEW_IMAGE = 0x110;
	private final static int WAY_TAKE_PHOTO = 0x111;

	private final Activity activity;
	private final GridView gvImage;
	private final SelectedAdapter adtImage;
	private final View popwinView;
	private BasePopupWindow pWindowPicSelect;
	/**
	 * Path of the file last handed to the camera by takePhoto, kept so that onActivityResult can
	 * check whether the camera wrote into it.
	 */
	private String picPath;

	FarmPhotoPicker(Activity activity, GridView gvImage, int maxCount) {
		this.activity = activity;
		this.gvImage = gvImage;
		// A new screen starts with no picks.
		NativeImageLoader.mSelectList.clear();
		// maxCount goes into shared static state (Upload passes 9), so the limit is whatever the
		// last picker built set.
		NativeImageLoader.allPicNum = maxCount;
		adtImage = new SelectedAdapter(activity, NativeImageLoader.mSelectList, gvImage);
		gvImage.setAdapter(adtImage);
		popwinView = activity.getLayoutInflater().inflate(R.layout.popwin_common_photo_way, null);
		initEvents();
	}

	private void initEvents() {
		gvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Positions below the pick count open the viewer; the position equal to it opens
				// the popup, e.g. with two picks position 2 is the add cell.
				if (position == NativeImageLoader.mSelectList.size()) {
					// The popup is built on first use and then reused; its buttons were wired once
					// on popwinView in initEvents.
					if (pWindowPicSelect == null) {
						pWindowPicSelect = new BasePopupWindow(activity, popwinView, R.style.AnimBottom,
								LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					}
					pWindowPicSelect.showAtLocation(gvImage, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					Intent intent = new Intent(activity, ShowPrimaryImages.class);
					intent.putStringArrayListExtra("selectedImgsPath", NativeImageLoader.mSelectList);
					intent.putExtra("currentPosition", position);
					activity.startActivityForResult(intent, WAY_VIEW_IMAGE);
				}
			}
		});
		((LinearLayout) popwinView.findViewById(R.id.ll_common_photo_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pWindowPicSelect.dismiss();
			}
		});
		((TextView) popwinView.findViewById(R.id.tv_common_photo_take)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhoto();
				pWindowPicSelect.dismiss();
			}
		});
		((TextView) popwinView.findViewById(R.id.tv_common_photo_album)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivityForResult(new Intent(activity, ImageGroup.class), WAY_VIEW_IMAGE);
				pWindowPicSelect.dismiss();
			}
		});
	}

	/** The camera writes into an empty file made first; onActivityResult keeps it if it grew. */
	private void takePhoto() {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// No app answers the capture intent, so nothing happens and picPath keeps its last value.
		if (takePictureIntent.resolveActivity(activity.getPackageManager()) == null) {
			return;
		}
		try {
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			File storageDir = new File(DirectoryUtil.getPicDirectory());
			if (!storageDir.isDirectory()) storageDir.mkdirs();
			// createTempFile creates an empty file with a unique name in the picture directory, so
			// two shots in the same second do not collide.
			File photoFile = File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
			picPath = photoFile.getAbsolutePath();
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			activity.startActivityForResult(takePictureIntent, WAY_TAKE_PHOTO);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	void onActivityResult(int requestCode, int resultCode) {
		// picPath is null until a shot has been started, so a camera result before that is
		// skipped.
		if (requestCode == WAY_TAKE_PHOTO && picPath != null) {
			File file = new File(picPath);
			// A length above zero means the camera wrote the picture; an empty file means nothing
			// was written, and it is deleted.
			if (file.length() > 0) {
				NativeImageLoader.mSelectList.add(picPath);
			} else if (file.exists()) {
				file.delete();
			}
		}
		// Runs for every request code, so a return from the viewer or the album also redraws the
		// grid.
		adtImage.notifyDataSetChanged();
	}

	void refresh() {
		adtImage.notifyDataSetChanged();
	}

	/**
	 * The upload answer is a list of maps (CommonModel.uploadImageMultiple); their "server"
	 * values joined with commas are what the save requests take.
	 */
	static String joinServer(List lst) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lst.size(); i++) {
			if (i > 0) sb.append(",");
			sb.append(((Map) lst.get(i)).get("server"));
		}
		return sb.toString();
	}
}
