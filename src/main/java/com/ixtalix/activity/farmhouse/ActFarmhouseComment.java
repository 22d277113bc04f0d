/*
 * Collects a star rating, a text comment and a set of images, then uploads them through
 * CommentHttpService. The chosen image paths live in the shared static list
 * NativeImageLoader.mSelectList. The grid adapter displays that list, the image viewer and gallery
 * screens receive or change it, and this screen empties it after a successful upload and in
 * onDestroy. Tapping the trailing "+" cell opens a bottom popup with three choices: camera,
 * gallery or cancel. A camera shot is written to a temp file whose path is kept in picPath,
 * survives recreation through the saved state, and is appended to the list when the camera returns
 * OK.
 */
package com.ixtalix.activity.farmhouse;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.food.ActBottomPopWindow;
import com.ixtalix.activity.common.comment.ImageGroup;
import com.ixtalix.activity.common.comment.ShowPrimaryImages;
import com.ixtalix.activity.common.comment.adapter.SelectedAdapter;
import com.ixtalix.activity.common.comment.other.NativeImageLoader;
import com.ixtalix.service.CommentHttpService;
import com.ixtalix.service.HttpServiceHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActFarmhouseComment extends Activity {
	private String mComment;
	/**
	 * -1 means "not rated yet"; the send handler refuses to upload while it stays -1, and the
	 * rating bar listener overwrites it with the user's value, which may be 0.
	 */
	private float mRating = -1;
	private EditText mEtComment;
	private Button mSend;
	private RatingBar mRatingBar;
	private CommentHttpService commentHttpService;

	private ActBottomPopWindow pWindowPicSelect;

	private SelectedAdapter adapter;
	/**
	 * Both the full-image viewer and the gallery picker return under this code, so its result
	 * handler only has to refresh the grid.
	 */
	private static final int REQ_VIEW_IMAGE = 0x110;// 请求显示大图
	private final static int RESULT_take_pic = 0x111;// 调用自带相机
	/**
	 * Absolute path of the camera output file, set by createImageFile just before the camera
	 * starts. It is saved and restored with the instance state because the activity may be rebuilt
	 * while the camera app is in front, and onActivityResult still needs the path.
	 */
	private String picPath;
	private GridView selectedImagesGridView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			picPath = savedInstanceState.getString("picPath");
		}

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_farmhouse_comment);
		// 初始化加载的图片
		selectedImagesGridView = (GridView) findViewById(R.id.selectedimgsgridview);
		// The adapter reads the shared static list directly, so any screen that changes that list
		// only needs notifyDataSetChanged here to show the change.
		adapter = new SelectedAdapter(this, NativeImageLoader.mSelectList,
				selectedImagesGridView);
		selectedImagesGridView.setAdapter(adapter);
		selectedImagesGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 判断点击的是否为“+”
						if (position == NativeImageLoader.mSelectList.size()) {
							// The popup and its option list are built once, on the first tap, and
							// then reused; initFilterSelect therefore runs only on that first tap.
							if (pWindowPicSelect != null) {
								pWindowPicSelect.showAtLocation(
										selectedImagesGridView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
										0, 0);
							} else {
								LayoutInflater mLayoutInflater = (LayoutInflater) getApplicationContext()
										.getSystemService(
												Context.LAYOUT_INFLATER_SERVICE);
								View pView = mLayoutInflater.inflate(
										R.layout.act_pic_choose_bottom, null);
								pWindowPicSelect = new ActBottomPopWindow(
										ActFarmhouseComment.this, pView);
								pWindowPicSelect.showAtLocation(
										selectedImagesGridView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
										0, 0);
								ListView areaListView = (ListView) pView
										.findViewById(R.id.bottom);
								initFilterSelect(areaListView);
							}
						} else {
							Intent intent = new Intent(
									ActFarmhouseComment.this,
									ShowPrimaryImages.class);
							// The viewer gets the current list and the tapped index, and its OK
							// result refreshes the grid.
							intent.putStringArrayListExtra("selectedImgsPath",
									NativeImageLoader.mSelectList);
							intent.putExtra("currentPosition", position);
							startActivityForResult(intent, REQ_VIEW_IMAGE);
						}
					}
				});
		Intent intent = getIntent();
		// Both extras fall back to -1 when the caller leaves them out; they are passed on to the
		// upload unchanged, with type turned into a string.
		final int number = intent.getIntExtra("number", -1);
		final int type = intent.getIntExtra("type", -1);
		mEtComment = (EditText) findViewById(R.id.etComment);
		mSend = (Button) findViewById(R.id.send);
		mSend.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The service is created lazily on the first send and reused for later sends.
				if (commentHttpService == null) {
					commentHttpService = new CommentHttpService(
							getApplicationContext());
				}
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				String imei = telephonyManager.getDeviceId();
				mComment = mEtComment.getText().toString();
				// Checks run in order, rating first and then text, and each failure returns with a
				// toast before any request is made.
				if (mRating == -1) {
					Toast.makeText(getApplicationContext(), "请打分", Toast.LENGTH_SHORT).show();
					return;
				}else if(mComment.equals("")){
					mEtComment.setFocusable(true);
					Toast.makeText(getApplicationContext(), "请分享您的宝贵建议", Toast.LENGTH_SHORT).show();
					return;
				}
				// Sends the shared list as it stands. Only the finished callback is handled: it
				// toasts, empties the list so the next screen starts with no images, and closes
				// this activity.
				commentHttpService.addComment(imei, number,
						NativeImageLoader.mSelectList, mRating, 0.0, mComment, String.valueOf(type),
						new HttpServiceHelper.IOnHttpRequeseListener() {

							@Override
							public void finished(String jsonRes) {
								Toast.makeText(getApplicationContext(),
										"上传成功", Toast.LENGTH_SHORT).show();
								NativeImageLoader.mSelectList.clear();
								finish();
							}
						});

			}
		});

		mRatingBar = (RatingBar) findViewById(R.id.ratingBar);
		mRatingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						mRating = rating;
					}
				});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("picPath", picPath);
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Returns from the gallery or viewer may have changed the shared list, so a redraw is
		// enough here.
		if (resultCode == RESULT_OK && requestCode == REQ_VIEW_IMAGE) {
			Log.e("zhy", "" + requestCode);
			adapter.notifyDataSetChanged();
		} else if (resultCode == RESULT_OK && requestCode == RESULT_take_pic) {
			// A camera result carries no path of its own because the image went to EXTRA_OUTPUT,
			// so the path saved in picPath is what gets added; a non-OK result adds nothing.
			NativeImageLoader.mSelectList.add(picPath);
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 初始化选图方式列表
	 * 
	 * @param areaListView
	 */
	private void initFilterSelect(ListView areaListView) {
		// Each row shows its label in item_name and its choice id in item_id; the click handler
		// reads that id back from the row view.
		SimpleAdapter adapter = new SimpleAdapter(ActFarmhouseComment.this
				.getApplicationContext(), getPicSelect(),
				R.layout.item_listview,
				new String[] { "picChoose", "picChooseId" }, new int[] {
						R.id.item_name, R.id.item_id });
		areaListView.setAdapter(adapter);
		areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// Defaults to 0, the camera branch, when the row has no item_name view.
				int picSelect = 0;
				{
					TextView tv_price = ((TextView) view
							.findViewById(R.id.item_name));
					TextView tv_id = ((TextView) view.findViewById(R.id.item_id));
					if (tv_price != null) {
						// Parses the id string "0", "1" or "2" that getPicSelect stored for the
						// row.
						picSelect = Integer.parseInt(tv_id.getText()
								.toString());
					}
				}
				if (picSelect == 0) {
					try {
						Intent takePictureIntent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera is only launched when some app can handle the capture intent;
						// otherwise the popup just closes.
						if (takePictureIntent
								.resolveActivity(getPackageManager()) != null) {
							// Create the File where the photo should go
							File photoFile = null;
							try {
								photoFile = createImageFile();
							} catch (IOException ex) {
								// Error occurred while creating the File
								Toast.makeText(getApplicationContext(),
										"无法创建图片文件", Toast.LENGTH_SHORT).show();
							}
							// Continue only if the File was successfully
							// created
							if (photoFile != null) {
								// EXTRA_OUTPUT makes the camera write the full image into
								// photoFile, whose path createImageFile has already stored in
								// picPath.
								takePictureIntent.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(photoFile));
								startActivityForResult(takePictureIntent,
										RESULT_take_pic);
							}
						}
					} catch (Exception ex) {
						// Any failure is logged and the flow continues, so the popup is still
						// dismissed below.
						Log.v("Exception", ex.getMessage());
					}
					pWindowPicSelect.dismiss();
				} else if (picSelect == 1) {
					final int MAX_NUM = 9;
					// Sets the shared limit to 9 before the gallery screen opens.
					NativeImageLoader.allPicNum = MAX_NUM;
					Intent gallery = new Intent(ActFarmhouseComment.this,
							ImageGroup.class);
					startActivityForResult(gallery, REQ_VIEW_IMAGE);
					pWindowPicSelect.dismiss();
				} else if (picSelect == 2) {
					pWindowPicSelect.dismiss();
				}
			}
		});
	}
/**
 * Creates an empty ".jpg" file in the public Pictures directory, named "JPEG_" plus the
 * yyyyMMdd_HHmmss time plus "_" and the unique digits that createTempFile adds. As a side effect
 * it stores the file's path in picPath. It throws IOException when the file cannot be created, and
 * the caller then shows a toast and skips the camera.
 */
@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.FROYO)
    private File createImageFile() throws IOException {
    // Create an image file name
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    String imageFileName = "JPEG_" + timeStamp + "_";
    File storageDir = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES);
    File image = File.createTempFile(
        imageFileName,  /* prefix */
        ".jpg",         /* suffix */
        storageDir      /* directory */
    );
    picPath = image.getAbsolutePath();
    return image;
}

	/**
	 * Builds the three popup rows; their ids "0", "1" and "2" match the camera, gallery and cancel
	 * branches in initFilterSelect.
	 */
	private List<Map<String, Object>> getPicSelect() {
		List<Map<String, Object>> mPicSelect = new ArrayList<Map<String, Object>>();
		Map<String, Object> kind = new HashMap<String, Object>();
		kind.put("picChoose", "拍照");
		kind.put("picChooseId", "0");
		mPicSelect.add(kind);
		kind = new HashMap<String, Object>();
		kind.put("picChoose", "从手机相册中选择");
		kind.put("picChooseId", "1");
		mPicSelect.add(kind);
		kind = new HashMap<String, Object>();
		kind.put("picChoose", "取消");
		kind.put("picChooseId", "2");
		mPicSelect.add(kind);
		return mPicSelect;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The list is static, so clearing it here stops this screen's selections from showing up
		// the next time any screen uses it.
		NativeImageLoader.mSelectList.clear();
	}
}
