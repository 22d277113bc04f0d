/*
 * Lets the user edit a farm's list of content sections, each a row holding text, an image preview
 * and two hidden text views with the image's server and client paths. The FarmBean passed in the
 * launching intent prefills the rows. A tapped row's image is picked from the camera or the album,
 * compressed, and handed to BusinessInfoPresenter for upload; the presenter calls onUploadSuccess,
 * which writes the returned paths into the row recorded in currentUploadIndex. Submit turns every
 * row into a JSON array and saves it together with the bean's other fields. onSaveSuccess then
 * finishes the screen and broadcasts "farmDetailClose". initView must run before initEvents,
 * because the prefill there reads farmBean, inflater and llItems.
 */
package com.ixtalix.activity.view.business;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.FarmBean;
import com.ixtalix.activity.bean.FarmBean.FarmContent;
import com.ixtalix.activity.common.comment.FileHandle;
import com.ixtalix.activity.common.comment.ImageGroup;
import com.ixtalix.activity.common.comment.other.NativeImageLoader;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.BasePopupWindow;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.commontools.ui.TopBar.ButtonClickListener;
import com.ixtalix.activity.commontools.utils.CompressImgUtil;
import com.ixtalix.activity.commontools.utils.DirectoryUtil;
import com.ixtalix.activity.commontools.utils.PreferenceUtils;
import com.ixtalix.activity.presenter.BusinessInfoPresenter;
import com.ixtalix.activity.view.personal.SettingAbout;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoStep3 extends BaseActivity {
	private BusinessInfoPresenter pBusiness;
	private PreferenceUtils preferenceUtils;
	private Button btnSbumit;
	private LinearLayout llItems;
	private LinearLayout llAdd;

	private List<Map> contentList;

	private FarmBean farmBean;

	private FileHandle fileHandle;
	/**
	 * Request codes passed to startActivityForResult, so that onActivityResult can tell an album
	 * pick from a camera capture.
	 */
	private static final int WAY_VIEW_IMAGE = 0x110;
	private static final int WAY_TAKE_PHOTO = 0x111;
	private LayoutInflater inflater;
	private BasePopupWindow pWindowPicSelect;
	private View popwinView;
	/**
	 * Absolute path of the temporary file the camera writes to; onActivityResult reads it back for
	 * the WAY_TAKE_PHOTO result.
	 */
	private String picPath;
	/**
	 * One-based position of the row whose image was last tapped; onUploadSuccess subtracts one, so
	 * tapping the second row gives 2 and later getChildAt(1).
	 */
	private int currentUploadIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_info_step3);
		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void onCreateTitleBar() {
		TopBar titleBar = (TopBar) findViewById(R.id.topbar);
		titleBar.setClickListener(new ButtonClickListener() {

			@Override
			public void rightButtonOnClick() {
				Intent intent = new Intent(InfoStep3.this, SettingAbout.class);
				startActivity(intent);
			}

			@Override
			public void leftButtonOnClick() {
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		preferenceUtils = PreferenceUtils.getInstance("business.info");
		pBusiness = new BusinessInfoPresenter();
		// The presenter keeps this activity so it can call onUploadSuccess and onSaveSuccess back
		// on it.
		pBusiness.setInfoStep3(this);

		inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A single photo-source popup view is inflated once and shared by every row.
		popwinView = inflater.inflate(R.layout.popwin_common_photo_way, null);
		btnSbumit = (Button) findViewById(R.id.btn_business_info_step3_submit);
		llItems = (LinearLayout) findViewById(R.id.ll_business_info_step3_items);
		llAdd = (LinearLayout) findViewById(R.id.ll_business_info_step3_add);
		contentList = new ArrayList<>();

		fileHandle = new FileHandle();

		farmBean = (FarmBean) getIntent().getSerializableExtra("farmBean");
	}

	@Override
	protected void initEvents() {
		btnSbumit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds one object per row in on-screen order: img1 is the client path, img is
				// the server path and text is the typed words; a row with no uploaded image sends
				// whatever its hidden text views hold.
				JSONArray ja = new JSONArray();
				for (int i = 0; i < llItems.getChildCount(); i++) {
					LinearLayout ll = (LinearLayout) llItems.getChildAt(i);
					EditText editText = (EditText) ll.findViewById(R.id.et_business_info_step3_word);
					TextView tvServer = (TextView) ll.findViewById(R.id.tv_business_info_step3_image_server);
					TextView tvClient = (TextView) ll.findViewById(R.id.tv_business_info_step3_image_client);
					String content = editText.getText().toString();
					String server = tvServer.getText().toString();
					String client = tvClient.getText().toString();
					JSONObject jo = new JSONObject();
					try {
						jo.put("img1", client);
						jo.put("img", server);
						jo.put("text", content);
						ja.put(jo);
					} catch (Exception e) {
					}
				}

				// Only the content JSON comes from this screen; the other nine arguments are
				// passed through unchanged from the farmBean that was received.
				pBusiness.saveDetail(farmBean.getEnvirPictureGroup(), farmBean.getFarmFacilityTagsIds(),
						farmBean.getFarmReminder(), farmBean.getFarmhouseBrief(), farmBean.getFarmhouseSubtitle(),
						farmBean.getFarmInterestTagsIds(), farmBean.getOneWord(), ja.toString(), farmBean.getOrderGift(),
						farmBean.getFarmServiceTagsIds());
				// The blocking progress dialog stays up until onSaveSuccess closes it.
				showUnClickableProcessDialog(InfoStep3.this);
			}
		});

		llAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap appends a new row at the bottom of llItems and wires its own delete and
				// image listeners.
				final View view = inflater.inflate(R.layout.item_business_info_step3, null);
				llItems.addView(view);

				// The row count just after adding, so the first row is 1; used for the title.
				final int count = llItems.getChildCount();

				final ImageView ivImage = (ImageView) view.findViewById(R.id.iv_business_info_step3_image);
				ImageView ivDelete = (ImageView) view.findViewById(R.id.iv_business_info_step3_delete);
				final TextView tvTitle = (TextView) view.findViewById(R.id.tv_business_info_step3_title);
				// The title is fixed when the row is made, so deleting a row does not renumber the
				// titles of the others.
				tvTitle.setText("第" + count + "段");

				ivDelete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						llItems.removeView(view);
					}
				});

				ivImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						// The position is read when the image is tapped, not when the row was
						// made, so rows deleted above it are taken into account at that moment.
						currentUploadIndex = llItems.indexOfChild(view) + 1;

						// The popup window is created on first use and reused after that.
						if (pWindowPicSelect != null) {
							pWindowPicSelect.showAtLocation(ivImage, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						} else {
							pWindowPicSelect = new BasePopupWindow(InfoStep3.this, popwinView, R.style.AnimBottom, ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT);
							pWindowPicSelect.showAtLocation(ivImage, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						}
					}
				});
				// These listeners sit on the shared popup view and are set again on every add;
				// none of them depends on the row, so each set has the same effect.
				final LinearLayout cancel = (LinearLayout) popwinView.findViewById(R.id.ll_common_photo_cancel);
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						pWindowPicSelect.dismiss();
					}
				});
				TextView tvTakephoto = (TextView) popwinView.findViewById(R.id.tv_common_photo_take);
				tvTakephoto.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
								File photoFile = null;
								try {

									// The timestamp makes up the file name prefix; createTempFile
									// adds its own unique part and the .jpg suffix.
									String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
									String imageFileName = "JPEG_" + timeStamp + "_";

									// Creates the picture directory if it is missing, because
									// createTempFile needs an existing directory.
									File storageDir = new File(DirectoryUtil.getPicDirectory());
									if (!storageDir.isDirectory()) {
										storageDir.mkdirs();
									}
									photoFile = File.createTempFile(imageFileName,
											".jpg",
											storageDir
									);
									picPath = photoFile.getAbsolutePath();
								} catch (IOException ex) {
									ex.printStackTrace();
								}
								if (photoFile != null) {
									// With EXTRA_OUTPUT the camera writes the full image into
									// photoFile instead of returning it in the intent.
									takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
									// Clears the shared selection list so that no path from an
									// earlier album pick is left in it.
									NativeImageLoader.mSelectList.clear();
									startActivityForResult(takePictureIntent, WAY_TAKE_PHOTO);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							showShortWarn("无法打开相机");
						}
						// The popup is dismissed whether or not the camera was started.
						pWindowPicSelect.dismiss();
					}
				});

				TextView tvAlbum = (TextView) popwinView.findViewById(R.id.tv_common_photo_album);
				tvAlbum.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sets allPicNum to 1 on the shared loader before ImageGroup opens;
						// onActivityResult uses only the first path in mSelectList.
						NativeImageLoader.allPicNum = 1;
						Intent intent = new Intent(InfoStep3.this, ImageGroup.class);
						NativeImageLoader.mSelectList.clear();
						startActivityForResult(intent, WAY_VIEW_IMAGE);
						pWindowPicSelect.dismiss();
					}
				});
			}
		});

		// Prefill assumes llItems starts empty, so the i-th performClick creates the row at index
		// i. The text, the img1 preview and both image paths are restored. An empty list still
		// gets one blank row.
		List<FarmContent> lst = farmBean.getFarmhouseContentList();
		// Each performClick runs the add listener at once, so the new row exists before
		// getChildAt(i) reads it.
		if (lst.size() != 0) {
			for (int i = 0; i < lst.size(); i++) {
				FarmContent farmContent = lst.get(i);
				llAdd.performClick();
				View view = llItems.getChildAt(i);
				EditText etItem = (EditText) view.findViewById(R.id.et_business_info_step3_word);
				ImageView iv = (ImageView) view.findViewById(R.id.iv_business_info_step3_image);

				// The preview and both hidden paths are restored only when img1 is non-empty;
				// otherwise they keep their layout defaults and only the text is set.
				if (farmContent.getImg1() != null && !"".equals(farmContent.getImg1())) {
					Glide.with(this).load(farmContent.getImg1()).into(iv);
					((TextView) view.findViewById(R.id.tv_business_info_step3_image_client)).setText(farmContent.getImg1());
					((TextView) view.findViewById(R.id.tv_business_info_step3_image_server)).setText(farmContent.getImg());
				}

				etItem.setText(farmContent.getText());
			}
		} else {
			llAdd.performClick();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Album pick: the first selected path is compressed with a 1200 by 1200 argument pair and
		// uploaded, with a blocking dialog shown meanwhile.
		if (resultCode == RESULT_OK && requestCode == WAY_VIEW_IMAGE) {
			if (NativeImageLoader.mSelectList.size() > 0) {
				String path = NativeImageLoader.mSelectList.get(0);
				String upath = CompressImgUtil.autoCompress(path, 1200, 1200);
				pBusiness.uploadContentImage(upath);
				showUnClickableProcessDialog(this);
			}
			
		} else if (requestCode == WAY_TAKE_PHOTO) {
			
			// Camera result: resultCode is not checked here. A capture that never wrote leaves
			// createTempFile's zero-length file, which is deleted; any non-empty file is
			// compressed and uploaded.
			File file = new File(picPath);
			Long size = file.length();
			if(size <= 0){
				if(file.exists()){
					file.delete();
				}
			}else{
				String upath = CompressImgUtil.autoCompress(picPath, 1200, 1200);
				pBusiness.uploadContentImage(upath);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	};

	/**
	 * Called by the presenter after saveDetail succeeds; it closes the dialog opened on submit.
	 */
	public void onSaveSuccess(String text) {
		closeProcessDialog();
		showShortSuccess(text);

		Intent intent = new Intent();
		// Other screens that listen for the farmDetailClose action get this broadcast after this
		// screen finishes.
		intent.setAction("farmDetailClose");
		finish();
		sendBroadcast(intent);
	}

	/**
	 * The map carries "server" and "client" paths. The client path fills the preview through
	 * Glide, and both are stored in the row's hidden text views for submit to read.
	 */
	public void onUploadSuccess(Map map) {
		
		String server = (String) map.get("server");
		String client =  (String) map.get("client");
		final LinearLayout ll = (LinearLayout) llItems.getChildAt(currentUploadIndex - 1);
		ImageView iv = (ImageView) ll.findViewById(R.id.iv_business_info_step3_image);
		Glide.with(this).load(client).into(iv);
		
		((TextView) ll.findViewById(R.id.tv_business_info_step3_image_client)).setText(client);
		((TextView) ll.findViewById(R.id.tv_business_info_step3_image_server)).setText(server);
	}
}
