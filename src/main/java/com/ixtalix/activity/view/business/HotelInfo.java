/*
 * Edits an existing hotel listing: its price range, an open or closed switch, one main picture and
 * a gallery of pictures, and saves them through BusinessManagePresenter. initView fills the form
 * from the HotelBean passed in the intent. initEvents wires a single shared photo popup whose
 * camera and album buttons serve either the main picture or the gallery, depending on isImages.
 * Picked or shot images come back through onActivityResult, and the static
 * NativeImageLoader.mSelectList carries selections to and from the picker and viewer screens.
 * Submit runs a chain: upload the main picture if it is local, upload any local gallery images,
 * then call saveHotelInfo, with onUploadSuccess and onUploadMultiSuccess continuing the chain once
 * they are given upload results.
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
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.HotelBean;
import com.ixtalix.activity.common.comment.ImageGroup;
import com.ixtalix.activity.common.comment.ShowPrimaryImages;
import com.ixtalix.activity.common.comment.adapter.SelectedAdapter;
import com.ixtalix.activity.common.comment.other.NativeImageLoader;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.BasePopupWindow;
import com.ixtalix.activity.commontools.ui.NoScrollGridView;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.commontools.ui.TopBar.ButtonClickListener;
import com.ixtalix.activity.commontools.utils.CompressImgUtil;
import com.ixtalix.activity.commontools.utils.DirectoryUtil;
import com.ixtalix.activity.presenter.BusinessManagePresenter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class HotelInfo extends BaseActivity {

	/**
	 * onActivityResult uses these request codes to tell main-picture results from gallery results;
	 * the gallery's image viewer and album picker both return under WAY_VIEW_IMAGE_MULTI and share
	 * one branch.
	 */
	private static final int WAY_VIEW_IMAGE_MULTI = 0x100; // 浏览图片(多图)
	private static final int WAY_TAKE_PHOTO_MULTI = 0x101; // 拍照(多图)
	private static final int WAY_VIEW_IMAGE_ONE = 0x110; // 浏览图片(单图)
	private static final int WAY_TAKE_PHOTO_ONE = 0x111; // 拍照(单图)

	private TopBar titleBar;
	private Button btnSubmit;
	private ImageView ivOpen;
	private EditText etName;
	private EditText etHighPrice;
	private EditText etLowPrice;
	private ImageView ivHotel;
	private NoScrollGridView gvImage;
	/**
	 * It is boxed so that toString sends "0" or "1". It becomes 1 only when the loaded hotel's
	 * sxjstate is "1" or when the switch is tapped.
	 */
	private Integer isOpen = 0; // 营业状态：0:停业；1:营业
	private BusinessManagePresenter pBusiness;
	private View popwinView;// PopWindow视图
	private BasePopupWindow pWindowPicSelect; // 相片选取PopWindow
	/**
	 * Set by whichever control opened the shared popup (false for the main picture, true for the
	 * gallery), and read later by the camera and album buttons to choose the request code and
	 * picker limits.
	 */
	private boolean isImages = false; // 单图或多图标志
	private SelectedAdapter adtImage; // 展示图片适配器
	private List<String> imagePaths; // 展示图片集合
	/**
	 * Server entries that are kept unchanged. loadMultiImages rebuilds this list on each submit
	 * and onUploadMultiSuccess appends it after the new uploads, so that callback relies on
	 * loadMultiImages having run first.
	 */
	private List<String> imagePathsNotChanged; // 未改动的展示图片


	/**
	 * Target file of the camera, set before the camera starts and replaced by the compressed
	 * image's path once the shot returns.
	 */
	private String picPath; // 图片路径
	private HotelBean hotel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_hotel_info);
		if (savedInstanceState != null) {
			picPath = savedInstanceState.getString("picPath");
		}

		onCreateTitleBar();
		initView();
		initEvents();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pending camera path if the activity is recreated while the camera is in front;
		// onCreate reads it back so the WAY_TAKE_PHOTO_* result can still find its file.
		outState.putString("picPath", picPath);
	}

	// 初始化标题栏
	@Override
	protected void onCreateTitleBar() {
		titleBar = (TopBar) findViewById(R.id.topbar);
		titleBar.setClickListener(new ButtonClickListener() {

			@Override
			public void rightButtonOnClick() {

			}

			@Override
			public void leftButtonOnClick() {
				HotelInfo.this.finish();
			}
		});
	}

	// 初始化页面控件
	@Override
	protected void initView() {
		// Created before the listeners in initEvents, which call into it.
		pBusiness = new BusinessManagePresenter();
		pBusiness.setHotelInfo(HotelInfo.this);

		ivOpen = ((ImageView) findViewById(R.id.iv_business_hotel_info_open));
		etName = ((EditText) findViewById(R.id.et_business_hotel_info_name));
		etHighPrice = ((EditText) findViewById(R.id.et_business_hotel_info_high_price));
		etLowPrice = ((EditText) findViewById(R.id.et_business_hotel_info_low_price));
		ivHotel = ((ImageView) findViewById(R.id.iv_business_hotel_info));
		gvImage = ((NoScrollGridView) findViewById(R.id.gv_business_hotel_info_image));
		LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated once and reused. The same popup content serves both the main picture and the
		// gallery, and initEvents attaches its button listeners to this view.
		popwinView = layoutInflater.inflate(R.layout.popwin_common_photo_way, null);
		btnSubmit = (Button) findViewById(R.id.btn_business_hotel_info_submit);
		imagePaths = new ArrayList<>();
		imagePathsNotChanged = new ArrayList<>();
		// The adapter is given imagePaths itself, so later code changes that list in place and
		// calls notifyDataSetChanged rather than replacing it.
		adtImage = new SelectedAdapter(HotelInfo.this, imagePaths, gvImage);
		gvImage.setAdapter(adtImage);

		if (getIntent().hasExtra("hotel")) {
			hotel = (HotelBean) getIntent()
					.getSerializableExtra("hotel");
			if ("1".equals(hotel.getHotelStatus())) {
				showShortWarn("资料正在审核中，请勿再做修改");
			}
			etName.setText(hotel.getHotelName());
			// The name is shown but locked; submit sends hotel.getHotelName(), not this field's
			// text.
			etName.setClickable(false);
			etName.setFocusable(false);
			etLowPrice.setText(hotel.getMinprice());
			etHighPrice.setText(hotel.getMaxprice());
			if ("1".equals(hotel.getSxjstate())) {
				ivOpen.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_open));
				isOpen = 1;
			}
			if(!"".equals(hotel.getHotelPicMini1())) {
				Glide.with(HotelInfo.this).load(hotel.getHotelPicMini1()).into(ivHotel);
			}
			if (!"".equals(hotel.getHotelPictureGroup1())) {
				// The comma-separated group becomes one grid cell per entry, so "a.jpg,b.jpg"
				// gives two cells.
				String[] paths = hotel.getHotelPictureGroup1().split(",");
				imagePaths.clear();
				imagePaths.addAll(Arrays.asList(paths));
				adtImage.notifyDataSetChanged();
			}
		}
	}

	// 初始化事件监听
	@Override
	protected void initEvents() {


		ivOpen.setOnClickListener(new OnClickListener() {// 启用停用开关
					@Override
					public void onClick(View v) {
						// Flips the state and, when a hotel was loaded, sends the new value right
						// away instead of waiting for submit; onOnlineSuccess only shows the
						// message.
						if (isOpen == 1) {
							ivOpen.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_close));
							isOpen = 0;
						} else {
							ivOpen.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_open));
							isOpen = 1;
						}
						if (hotel != null) {
							pBusiness.onlineHotelInfo(hotel.getId(), isOpen.toString());
						}
					}
				});
		ivHotel.setOnClickListener(new OnClickListener() {// 相片选取


					@Override
					public void onClick(View v) {
						isImages = false;

						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

						// The popup is created on the first tap and reused afterwards, anchored at
						// the bottom of the screen.
						if (pWindowPicSelect != null) {
							pWindowPicSelect.showAtLocation(ivHotel, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						} else {
							pWindowPicSelect = new BasePopupWindow(HotelInfo.this, popwinView, R.style.AnimBottom,
									LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
							pWindowPicSelect.showAtLocation(ivHotel, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						}
					}
				});
		gvImage.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				isImages = true;

				// 最后一个图标的位置为长加号
				if (position == imagePaths.size()) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					if (pWindowPicSelect != null) {
						pWindowPicSelect.showAtLocation(gvImage, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					} else {
						pWindowPicSelect = new BasePopupWindow(HotelInfo.this, popwinView, R.style.AnimBottom,
								LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						pWindowPicSelect.showAtLocation(gvImage, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				} else {
					// Tapping an existing image opens the viewer with the current list, given both
					// in the shared selection and as an extra. Its result replaces imagePaths
					// through the WAY_VIEW_IMAGE_MULTI branch.
					NativeImageLoader.mSelectList.clear();
					NativeImageLoader.mSelectList.addAll(imagePaths);
					Intent intent = new Intent(HotelInfo.this, ShowPrimaryImages.class);
					intent.putStringArrayListExtra("selectedImgsPath", (ArrayList<String>) imagePaths);
					intent.putExtra("currentPosition", position);
					startActivityForResult(intent, WAY_VIEW_IMAGE_MULTI);
				}
			}
		});

		// 取消
		LinearLayout cancel = (LinearLayout) popwinView.findViewById(R.id.ll_common_photo_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pWindowPicSelect.dismiss();
			}
		});
		// 拍照
		TextView tvTakephoto = (TextView) popwinView.findViewById(R.id.tv_common_photo_take);
		tvTakephoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// Nothing is launched unless some app can handle the capture intent, but the
					// popup is still dismissed below.
					if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
						// Create the File where the photo should go
						File photoFile = null;
						try {
							// createTempFile adds its own unique suffix to this timestamped
							// prefix, so two shots in the same second still get separate files.
							String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
							String imageFileName = "JPEG_" + timeStamp + "_";
							File storageDir = new File(DirectoryUtil.getPicDirectory());
							// 判断目录是否有创建没有就创建
							if (!storageDir.isDirectory()) {
								storageDir.mkdirs();
							}
							photoFile = File.createTempFile(imageFileName, ".jpg", storageDir);
							// Recorded before the camera starts because onActivityResult finds the
							// shot through picPath, not through the returned intent.
							picPath = photoFile.getAbsolutePath();
						} catch (IOException ex) {
							ex.printStackTrace();
						}
						// Continue only if the File was successfully created
						if (photoFile != null) {
							takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
							NativeImageLoader.mSelectList.clear();
							// In gallery mode the shared selection is seeded with the current
							// images; in main-picture mode it stays empty.
							if (isImages) {
								NativeImageLoader.mSelectList.addAll(imagePaths);
								startActivityForResult(takePictureIntent, WAY_TAKE_PHOTO_MULTI);
							} else {
								startActivityForResult(takePictureIntent, WAY_TAKE_PHOTO_ONE);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					showShortWarn("拍照失败");
				}
				pWindowPicSelect.dismiss();
			}
		});
		// 相册选取
		TextView tvAlbum = (TextView) popwinView.findViewById(R.id.tv_common_photo_album);
		tvAlbum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HotelInfo.this, ImageGroup.class);
				NativeImageLoader.mSelectList.clear();
				if (isImages) {
					// allPicNum is set to 4 for the gallery and 1 for the main picture. For the
					// gallery, the current images are preloaded so that the result can replace the
					// whole list.
					NativeImageLoader.allPicNum = 4;
					NativeImageLoader.mSelectList.addAll(imagePaths);
					startActivityForResult(intent, WAY_VIEW_IMAGE_MULTI);
				} else {
					NativeImageLoader.allPicNum = 1;
					startActivityForResult(intent, WAY_VIEW_IMAGE_ONE);
				}
				pWindowPicSelect.dismiss();
			}
		});
		// 提交操作
		btnSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				String lowPrice = etLowPrice.getText().toString();
				String highPrice = etHighPrice.getText().toString();
				// Only empty text is rejected; the prices are stored on the bean exactly as typed.
				if ("".equals(lowPrice)) {
					showShortWarn("最低价格不能为空");
				} else if ("".equals(highPrice)) {
					showShortWarn("最高价格不能为空");
				} else {
					hotel.setMinprice(lowPrice);
					hotel.setMaxprice(highPrice);

					// A main picture containing "http" is already on the server, so the chain goes
					// straight to the gallery step. Otherwise the local file is uploaded first and
					// onUploadSuccess continues from there.
					if (hotel.getHotelPicMini1() != null && hotel.getHotelPicMini1().indexOf("http") > -1) {// 主图为服务器地址，无需上传
						loadMultiImages();
					} else {
						pBusiness.uploadHotelImage(hotel.getHotelPicMini1());
						showUnClickableProcessDialog(HotelInfo.this);
					}
				}
			}
		});
	}

	// 重写回调函数，图片来源：图库或拍照
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the first selected path is used. It is compressed with 1200 by 1200 as limits, and
		// the returned path is stored as the bean's local main picture until submit uploads it.
		if (resultCode == RESULT_OK && requestCode == WAY_VIEW_IMAGE_ONE) {
			if (NativeImageLoader.mSelectList.size() > 0) {
				String path = NativeImageLoader.mSelectList.get(0);
				NativeImageLoader.mSelectList.clear();
				picPath = CompressImgUtil.autoCompress(path, 1200, 1200);
				hotel.setHotelPicMini1(picPath);
				Glide.with(HotelInfo.this).load(picPath).into(ivHotel);
			}
		} else if (resultCode == RESULT_OK && requestCode == WAY_TAKE_PHOTO_ONE) {
			// If the camera returns OK but wrote nothing, the zero-length temp file is deleted
			// instead of being shown.
			File file = new File(picPath);
			Long size = file.length();
			if (size <= 0) {// 如果大小为0 则删除文件
				if (file.exists()) {
					file.delete();
				}
			} else {
				picPath = CompressImgUtil.autoCompress(picPath, 1200, 1200);
				hotel.setHotelPicMini1(picPath);
				Glide.with(HotelInfo.this).load(picPath).into(ivHotel);
			}
		} else if (resultCode == RESULT_OK && requestCode == WAY_VIEW_IMAGE_MULTI) {
			// Replaces the gallery wholesale, so removals made in the picker or viewer carry over;
			// the shared list is cleared afterwards for the next use.
			imagePaths.clear();
			imagePaths.addAll(NativeImageLoader.mSelectList);
			NativeImageLoader.mSelectList.clear();
			adtImage.notifyDataSetChanged();
		} else if (resultCode == RESULT_OK && requestCode == WAY_TAKE_PHOTO_MULTI) {
			File file = new File(picPath);
			Long size = file.length();
			if (size <= 0) {// 如果大小为0 则删除文件
				if (file.exists()) {
					file.delete();
				}
			} else {
				picPath = CompressImgUtil.autoCompress(picPath, 1200, 1200);
				// A new shot is appended to the gallery rather than replacing it.
				imagePaths.add(picPath);
				adtImage.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 加载图片集
	 */
	private void loadMultiImages() {
		// Splits the gallery in two. Each entry containing "http" is matched by substring against
		// hotel.getHotelPictureGroup(), and the first server entry it contains goes to
		// imagePathsNotChanged; every other entry is a local file to upload. For example, with the
		// group "a.jpg,b.jpg" and a grid holding an address containing b.jpg plus one local file,
		// the kept list is ["b.jpg"] and one file is uploaded.
		List<String> uploadPaths = new ArrayList<>();
		imagePathsNotChanged.clear();
		for (int i = 0; i < imagePaths.size(); i++) {
			String client = imagePaths.get(i);
			if (client.indexOf("http") != -1) {
				String[] paths = hotel.getHotelPictureGroup().split(",");
				for (int j = 0; j < paths.length; j++) {
					String server = paths[j];
					if (client.indexOf(server) > -1) {
						imagePathsNotChanged.add(server);
						break;
					}
				}
			} else {
				uploadPaths.add(client);
			}
		}
		// With nothing to upload, the kept entries are joined with commas and the trailing comma
		// is cut, so ["a.jpg","b.jpg"] gives "a.jpg,b.jpg" and an empty list gives "". The save
		// sends the main picture's server value from getHotelPicMini.
		if (uploadPaths.size() == 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < imagePathsNotChanged.size(); i++) {
				sb.append(imagePathsNotChanged.get(i));
				sb.append(",");
			}
			String groups = "";
			if (sb.length() > 0) {
				groups = sb.substring(0, sb.length() - 1);
			}
			pBusiness.saveHotelInfo(hotel.getId(), hotel.getHotelName(), hotel.getHotelPicMini(),
					groups,hotel.getHotelType(),hotel.getMaxprice(),hotel.getMinprice());
			showUnClickableProcessDialog(HotelInfo.this);
		} else {
			// Otherwise saving waits for onUploadMultiSuccess, which merges the upload results
			// with the kept entries collected above.
			pBusiness.uploadHotelMultiImage(uploadPaths);
			showUnClickableProcessDialog(HotelInfo.this);
		}
	}


	/**
	 * 单图上传成功，存储图片的服务器地址
	 *
	 * @param result
	 */
	public void onUploadSuccess(Map result) {
		// Stores the uploaded main picture's "server" value on the bean, where the later
		// saveHotelInfo call reads it, then moves on to the gallery step.
		String server = (String) result.get("server");
		hotel.setHotelPicMini(server);
		loadMultiImages();
	}

	/**
	 * 多图上传成功，存储主图和多图
	 *
	 * @param results
	 */
	public void onUploadMultiSuccess(List<Map> results) {
		// New uploads come first, then the kept entries, each followed by a comma that is trimmed
		// at the end. Results "x" and "y" with kept "z" give "x,y,z".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < results.size(); i++) {
			sb.append(results.get(i).get("server"));
			sb.append(",");
		}
		if(imagePathsNotChanged.size() != 0){
			for(int i=0;i<imagePathsNotChanged.size();i++){
				String path = imagePathsNotChanged.get(i);
				sb.append(path);
				sb.append(",");
			}
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		pBusiness.saveHotelInfo(hotel.getId(), hotel.getHotelName(), hotel.getHotelPicMini(),
				sb.toString(),hotel.getHotelType(),hotel.getMaxprice(),hotel.getMinprice());
	}

	/**
	 * Closes the screen once the save reports success.
	 */
	public void onSaveSuccess(String msg) {
		showShortSuccess(msg);
		HotelInfo.this.finish();
	}

	public void onOnlineSuccess(String msg){
		showShortSuccess(msg);
	}
}
