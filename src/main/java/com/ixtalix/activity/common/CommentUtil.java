/*
 * Screen for writing a comment: the user gives a rating, types text, attaches photos, and the lot
 * is sent through CommentHttpService. Selected image paths live in the static list
 * NativeImageLoader.mSelectList, which the grid adapter, the preview screen and the album screen
 * all read or change, so this activity only refreshes the grid when they return. The grid's extra
 * last cell opens a bottom pop-up offering camera, album or cancel. The camera's target path is
 * kept in picPath across recreation and checked when the camera returns. The shared list is
 * cleared after a successful upload and when the activity is destroyed.
 */
package com.ixtalix.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.food.ActBottomPopWindow;
import com.ixtalix.activity.common.comment.ImageGroup;
import com.ixtalix.activity.common.comment.ShowPrimaryImages;
import com.ixtalix.activity.common.comment.adapter.SelectedAdapter;
import com.ixtalix.activity.common.comment.other.NativeImageLoader;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.FileHandle;
import com.ixtalix.service.CommentHttpService;
import com.ixtalix.service.HttpServiceHelper.IOnHttpRequeseListener;
import com.ixtalix.sqlite.UserHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 评论页面
public class CommentUtil extends Activity {

	private ImageView 			back;
	private RelativeLayout 		titleBar;

	// 控件
	private EditText 			mEtComment;
	private RatingBar 			mRatingBar;
	private Button 				mSend;
	// 评分
	private float 				mRating = (float) 5.0;
	// 评论
	private String 				mComment;
	/**
	 * Created lazily on the first send tap and reused for later sends.
	 */
	private CommentHttpService 	commentHttpService;
	// 上传多个图片用的
	private SelectedAdapter 	adapter;
	private GridView 			selectedImagesGridView;
	/**
	 * Built on the first tap of the add cell and reused afterwards, so initFilterSelect wires its
	 * list only once.
	 */
	private ActBottomPopWindow 	pWindowPicSelect;
	/**
	 * Absolute path of the file the camera is told to write into, read back in onActivityResult.
	 */
	private String 				picPath;
	// 上传图片返回请求码
	private static final int 	REQ_VIEW_IMAGE = 272;
	// 拍照的
	private static final int 	RESULT_take_pic = 273;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity can be recreated while the camera app is in front; restoring picPath here
		// keeps the captured photo from being lost.
		if (savedInstanceState != null) {
			picPath = savedInstanceState.getString("picPath");
		}
		// 设置竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_farmhouse_comment);
		// 初始化基础控件
		back = (ImageView) findViewById(R.id.comeBack);
		back.setOnClickListener(new back());
		titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		titleBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.topbackground));

		// 获取gridview
		selectedImagesGridView = (GridView) findViewById(R.id.selectedimgsgridview);
		// 为gridview赋值
		adapter = new SelectedAdapter(this,
				NativeImageLoader.mSelectList, selectedImagesGridView);
		selectedImagesGridView.setAdapter(adapter);
		// 给gridview加监听
		selectedImagesGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击的是最后的添加图片项
				if (position == NativeImageLoader.mSelectList.size()) {
					// 收起软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// The keyboard is hidden first so it does not cover the bottom pop-up.
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// 展示照相选取框
					if (pWindowPicSelect != null) {
						pWindowPicSelect.showAtLocation(
								selectedImagesGridView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					} else {
						LayoutInflater mLayoutInflater = (LayoutInflater) getApplicationContext()
								.getSystemService(
										Context.LAYOUT_INFLATER_SERVICE);
						View pView = mLayoutInflater.inflate(
								R.layout.act_pic_choose_bottom, null);
						pWindowPicSelect = new ActBottomPopWindow(
								CommentUtil.this, pView);
						// 显示
						pWindowPicSelect.showAtLocation(
								selectedImagesGridView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						ListView lv_select = (ListView) pView
								.findViewById(R.id.bottom);
						// 初始化数据
						initFilterSelect(lv_select);
					}
				} else {
					// The preview gets the whole list plus the tapped index and returns under
					// REQ_VIEW_IMAGE, so the grid is refreshed afterwards.
					Intent intent = new Intent(CommentUtil.this,
							ShowPrimaryImages.class);
					intent.putStringArrayListExtra("selectedImgsPath",
							NativeImageLoader.mSelectList);
					intent.putExtra("currentPosition", position);
					startActivityForResult(intent, REQ_VIEW_IMAGE);
				}
			}
		});

		// 获取数据
		Intent intent = getIntent();
		// 获取上传类型，和订单号
		final int number = intent.getIntExtra("number", -1);
		final int type = intent.getIntExtra("type", -1);
		mEtComment = (EditText) findViewById(R.id.etComment);
		mSend = (Button) findViewById(R.id.send);
		mSend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new BaseActivity();
				if (commentHttpService == null) {
					commentHttpService = new CommentHttpService(
							getApplicationContext());
				}
				UserHelper helper = new UserHelper(getApplicationContext());
				String userid = null;
				// queryLastedUser runs only when ConstDefinition.userid is null; if it also
				// reports false, the device ID is used as the user id, otherwise
				// ConstDefinition.userid is sent.
				if (ConstDefinition.userid == null
						&& helper.queryLastedUser() == false) {
					TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					userid = telephonyManager.getDeviceId();
				} else {
					userid = ConstDefinition.userid;
				}
				// Trimming makes a comment of only spaces count as empty.
				mComment = mEtComment.getText().toString().trim();
				if (mRating == -1) {
					Toast.makeText(getApplicationContext(), "请打分",
							Toast.LENGTH_SHORT).show();
				} else if (mComment.equals("")) {
					mEtComment.setFocusable(true);
					Toast.makeText(getApplicationContext(), "请分享您的宝贵建议",
							Toast.LENGTH_SHORT).show();
				} else {
					// The blocking dialog shown here is closed at the start of the callback,
					// whatever the server answered.
					BaseActivity.showUnClickableProcessDialog(CommentUtil.this);
					// Sends the shared image list, the rating, a fixed 0.0 as the second score,
					// the text and the type.
					commentHttpService.addComment(userid, number,
							NativeImageLoader.mSelectList, mRating, 0.0,
							mComment, String.valueOf(type),
							new IOnHttpRequeseListener() {

								@Override
								public void finished(String res) {
									BaseActivity.closeProcessDialog1();
									// Only the exact text "success" counts; null or any other
									// reply shows a failure toast and leaves the page open with
									// text and images intact for another try.
									if (res != null && res.equals("success")) {
										Toast.makeText(getApplicationContext(),
												"上传成功", Toast.LENGTH_SHORT)
												.show();
										// 返回上传成功标志
										NativeImageLoader.mSelectList.clear();
										Intent intent = new Intent();
										intent.putExtra("flag", true);
										setResult(0, intent);
										finish();
									} else {
										Toast.makeText(getApplicationContext(),
												"上传失败", Toast.LENGTH_SHORT)
												.show();
									}
								}
							});
				}
			}
		});
		// 设置RatingBar的事件监听
		mRatingBar = (RatingBar) findViewById(R.id.ratingBar);
		mRatingBar
				.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// Stored for the send handler; mRating starts at 5.0, so an untouched bar
						// sends 5.
						mRating = rating;
					}
				});

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("picPath", picPath);
	}

	/**
	 * 重写onActivityResult,接收返回数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Preview and album both return under REQ_VIEW_IMAGE and have already changed the shared
		// list, so only a redraw is needed, and only on RESULT_OK.
		if (resultCode == RESULT_OK && requestCode == REQ_VIEW_IMAGE) {
			Log.e("zhy", requestCode + "");
			adapter.notifyDataSetChanged();// 更新显示图片
		} else if (requestCode == RESULT_take_pic && picPath != null) {
			File file = new File(picPath);
			Long s = file.length();
			// File.length gives 0 for an empty or missing file, so a cancelled capture leaves
			// nothing in the list and any empty file is deleted; a non-empty file is added as a
			// new image.
			if (s <= 0) {
				if (file.exists())
					file.delete();
			} else {
				NativeImageLoader.mSelectList.add(picPath);
				adapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Each row shows a label and a hidden id; a tap reads the id text back to choose the action.
	 */
	private void initFilterSelect(ListView listView) {
		SimpleAdapter picSelectAdapter = new SimpleAdapter(
				getApplicationContext(), getPicSelect(),
				R.layout.item_listview, new String[] { "picChoose",
						"picChooseId" }, new int[] { R.id.item_name,
						R.id.item_id });
		listView.setAdapter(picSelectAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				TextView item_name = (TextView) arg1.findViewById(R.id.item_name);
				TextView item_id = (TextView) arg1.findViewById(R.id.item_id);
				int picSelect = 0;
				if (item_name != null) {
					// Ids come from getPicSelect: 0 is camera, 1 is album, 2 is cancel.
					picSelect = Integer.parseInt(item_id.getText()
							.toString());
				}
				if (picSelect == 0) {
					try {
						// 拍照
						// 调用系统相机
						Intent takePictureIntent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// 确认能够调用相机拍照
						if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
							File photoFile = null;
							try {
								// 构建照片将要保存的文件
								FileHandle fileHandle = new FileHandle();
								photoFile = fileHandle.createImageFile();
								// picPath is set before the camera starts so the result handler
								// knows which file to inspect.
								picPath = photoFile.getAbsolutePath();
							} catch (IOException ex) {
								ex.printStackTrace();
							}
							if (photoFile != null) {
								// 将照片存放位置传递给相机活动
								takePictureIntent.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(photoFile));
								startActivityForResult(takePictureIntent,
										RESULT_take_pic);
							}
						}
					} catch (Exception e) {
						Log.e("CommentUtil", "camera launch failed", e);
						Toast.makeText(getApplicationContext(), "无法打开相机",
								Toast.LENGTH_SHORT).show();
					}
					// The pop-up is dismissed after the camera attempt whether it started or
					// failed.
					pWindowPicSelect.dismiss();
				} else if (picSelect == 1) {
					// 选择图片
					NativeImageLoader.allPicNum = 9;
					Intent intent = new Intent(CommentUtil.this,
							ImageGroup.class);
					startActivityForResult(intent, REQ_VIEW_IMAGE);
					pWindowPicSelect.dismiss();
				} else if (picSelect == 2) {
					pWindowPicSelect.dismiss();
				}
			}
		});
	}

	/**
	 * Row order and the "picChoose"/"picChooseId" keys must match the from array in
	 * initFilterSelect; the ids are strings because they are shown in a TextView and parsed back.
	 */
	private List<Map<String, Object>> getPicSelect() {
		List<Map<String, Object>> listframe = new ArrayList<Map<String, Object>>();
		Map<String, Object> picFrame0 = new HashMap<String, Object>();
		picFrame0.put("picChoose", "拍照");
		picFrame0.put("picChooseId", "0");
		listframe.add(picFrame0);

		Map<String, Object> picFrame1 = new HashMap<String, Object>();
		picFrame1.put("picChoose", "从手机相册中选择");
		picFrame1.put("picChooseId", "1");
		listframe.add(picFrame1);

		Map<String, Object> picFrame2 = new HashMap<String, Object>();
		picFrame2.put("picChoose", "取消");
		picFrame2.put("picChooseId", "2");
		listframe.add(picFrame2);

		return listframe;
	}

	/**
	 * 销毁资源
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaching the drawable callback stops the background drawable from keeping a reference
		// to the destroyed view.
		titleBar.getBackground().setCallback(null);
		titleBar = null;
		
		// Clearing here also drops selections when the user leaves without sending, since the
		// static list outlives this activity.
		NativeImageLoader.mSelectList.clear();
	}

	/**
	 * The top-left back image finishes the screen without setting a result.
	 */
	class back implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			finish();
		}
	}

}
