/*
 * Android screen for editing a business's meeting facilities: seven text fields, a facility list
 * chosen on another screen, one cover photo and a grid of extra photos. The presenter loads the
 * record and hands it back through onLoadSuccess, which fills the fields and sets meeting. Camera
 * and album share one popup, and isImages decides whether a result goes to the cover or the grid;
 * the static NativeImageLoader.mSelectList carries selections to and from the picker screens.
 * Submit runs a callback chain: cover upload if needed, then onUploadSuccess, loadMultiImages, an
 * optional grid upload, onUploadMultiSuccess, the save, and finally onSaveSuccess, which closes
 * the screen.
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
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.MeetingBean;
import com.ixtalix.activity.common.comment.ImageGroup;
import com.ixtalix.activity.common.comment.ShowPrimaryImages;
import com.ixtalix.activity.common.comment.adapter.SelectedAdapter;
import com.ixtalix.activity.common.comment.other.NativeImageLoader;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.BasePopupWindow;
import com.ixtalix.activity.commontools.ui.NoScrollGridView;
import com.ixtalix.activity.commontools.ui.TopBar;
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

/**说明：会议室信息界面
 */
public class MeetingInfo extends BaseActivity{
	
	private TopBar								titleBar;  //标题栏
	private EditText							etFeastCount;
	private EditText							etMaxTable;
	private EditText							etMeetingCount;
	private EditText							etMaxSeat;
	private EditText							etHallCount;
	private EditText							etHallArea;
	private EditText							etMaxCar;
	private TextView							tvEquipment;//会议设施
	private ImageView   		                ivMeeting;//会议照片
	private NoScrollGridView					gvImage;
	private BasePopupWindow						pWindowPicSelect;
	private View								popwinView;
	private Button								btnSubmit;
	
	/**
	 * Request codes for photo results; the view codes are the take codes minus one, so 0x101 gives
	 * 0x100 and 0x111 gives 0x110, and all four differ from INTENT_FACILITY (2).
	 */
	private static final int 					WAY_TAKE_PHOTO_MULTI =0x101;     //拍照方式
	private static final int 					WAY_VIEW_IMAGE_MULTI =WAY_TAKE_PHOTO_MULTI -1;
	private static final int 					WAY_TAKE_PHOTO_ONE =0x111;     //拍照方式
	private static final int 					WAY_VIEW_IMAGE_ONE =WAY_TAKE_PHOTO_ONE -1;
	private SelectedAdapter 					adtImage;
	/**
	 * Set to true by a grid tap and to false by a cover tap; the camera and album handlers read it
	 * to choose the request code and whether mSelectList is preloaded.
	 */
	private boolean isImages =false;

	public static final int INTENT_FACILITY = 2;//会议设施
	
	private BusinessManagePresenter 			pBusiness;
	private MeetingBean 						meeting;
	/**
	 * Sent to InfoSelect and replaced by its result; facilityIds is what the save call sends, not
	 * a field of meeting.
	 */
	private String 								facilityIds ="";// 设施ID
	private String                               facilitys ="";// 设施显示文本

	/**
	 * Holds the camera's target file and is then reused for the compressed result; it is kept
	 * across recreation because the camera-result branches require it to be non-null.
	 */
	private String                               picPath; //拍照后的文件路径
	/**
	 * Shared with SelectedAdapter, so changing this list and calling notifyDataSetChanged
	 * refreshes the grid; entries are loaded remote URLs or local file paths.
	 */
	private List<String>						imagePaths;
	/**
	 * Filled by loadMultiImages and read later by onUploadMultiSuccess, so it must survive between
	 * the upload request and its callback.
	 */
	private List<String>						imagePathsNotChanged;//未修改的服务器图片路径
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored before any result arrives; without it a camera result after the activity is
		// recreated would find picPath null and be dropped.
		if (savedInstanceState != null) picPath = savedInstanceState.getString("picPath");
		setContentView(R.layout.activity_business_meeting_info);
		onCreateTitleBar();
		initView();
		initEvents();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("picPath", picPath);
	}

	@Override
	protected void onCreateTitleBar() {
		titleBar =(TopBar) findViewById(R.id.topbar);
		titleBar.setClickListener(new TopBar.ButtonClickListener() {
			@Override
			public void rightButtonOnClick() {}
			@Override
			public void leftButtonOnClick() {MeetingInfo.this.finish();}
		});
	}

	@Override
	protected void initView() {
		// The presenter gets this activity so it can call the public callbacks at the end of the
		// class.
		pBusiness =new BusinessManagePresenter();
		pBusiness.setMeetingInfo(this);
		etFeastCount =(EditText) findViewById(R.id.et_business_meeting_info_feast_count);
		etMaxTable =(EditText) findViewById(R.id.et_business_meeting_info_max_table);
		etMeetingCount =(EditText) findViewById(R.id.et_business_meeting_info_meeting_count);
		etMaxSeat =(EditText) findViewById(R.id.et_business_meeting_info_max_seat);
		etHallCount =(EditText) findViewById(R.id.et_business_meeting_info_hall_count);
		etHallArea =(EditText) findViewById(R.id.et_business_meeting_info_hall_area);
		etMaxCar =(EditText) findViewById(R.id.et_business_meeting_info_max_car);
		tvEquipment =(TextView) findViewById(R.id.tv_business_meeting_info_equipment);
		ivMeeting =(ImageView) findViewById(R.id.iv_business_meeting_pic);
		gvImage =(NoScrollGridView) findViewById(R.id.gv_business_meeting_info_image);

		LayoutInflater inflater =(LayoutInflater) getApplicationContext().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One popup view serves both the cover and the grid; its buttons are wired once in
		// initEvents.
		popwinView =inflater.inflate(R.layout.popwin_common_photo_way, null);
		
		btnSubmit =(Button) findViewById(R.id.btn_business_meeting_info_submit);

		// The adapter is given this same list instance, which later code clears and refills in
		// place rather than replacing.
		imagePaths = new ArrayList<String>();
		imagePathsNotChanged =new ArrayList<>();
		adtImage = new SelectedAdapter(this,imagePaths,gvImage);
		gvImage.setAdapter(adtImage);
	}

	@Override
	protected void initEvents() {
		// The load result arrives in onLoadSuccess, which sets meeting; until then the submit
		// handler warns and stops, and a picked cover is ignored.
		pBusiness.loadMeetingInfo();
		// 设施信息 选择框
		tvEquipment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Current ids and texts are passed so the selector can start from them; the answer
				// returns under INTENT_FACILITY.
				Intent intent=new Intent(MeetingInfo.this,InfoSelect.class);
				intent.putExtra("ids", facilityIds);
				intent.putExtra("texts", facilitys);
				intent.setFlags(INTENT_FACILITY);
				startActivityForResult(intent, INTENT_FACILITY);
			}
		});
		ivMeeting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isImages =false;
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(MeetingInfo.this.getWindow().getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// The popup is built on first use and reused after that.
				if (pWindowPicSelect != null) {
					pWindowPicSelect.showAtLocation(ivMeeting, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					pWindowPicSelect = new BasePopupWindow(MeetingInfo.this,popwinView
							,R.style.AnimBottom,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
					pWindowPicSelect.showAtLocation(ivMeeting, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		});
		// 图片展示
		gvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				isImages =true;
				// A tap one position past the last path opens the add-photo popup; any other
				// position opens the preview.
				if (position == imagePaths.size()) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(MeetingInfo.this.getWindow().getDecorView().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					if (pWindowPicSelect != null) {
						pWindowPicSelect.showAtLocation(gvImage, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					} else {
						pWindowPicSelect = new BasePopupWindow(MeetingInfo.this,popwinView
								,R.style.AnimBottom,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
						pWindowPicSelect.showAtLocation(gvImage, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				} else {
					// The preview gets the list both through mSelectList and as an extra; its
					// result comes back under WAY_VIEW_IMAGE_MULTI, so the grid is rebuilt from
					// whatever mSelectList holds then.
					NativeImageLoader.mSelectList.clear();
					NativeImageLoader.mSelectList.addAll(imagePaths);
					Intent intent = new Intent(MeetingInfo.this, ShowPrimaryImages.class);
					intent.putStringArrayListExtra("selectedImgsPath", (ArrayList<String>) imagePaths);
					intent.putExtra("currentPosition", position);
					startActivityForResult(intent, WAY_VIEW_IMAGE_MULTI);
				}
			}
		});
		LinearLayout llCancel =(LinearLayout) popwinView.findViewById(R.id.ll_common_photo_cancel);
		llCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {pWindowPicSelect.dismiss();}
		});
		TextView tvTakephoto =(TextView) popwinView.findViewById(R.id.tv_common_photo_take);
		tvTakephoto.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View view) {
				try {
					Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
						File photoFile = null;
						try {
							// The timestamp plus createTempFile's random suffix gives each shot a
							// unique file, and picPath is recorded before the camera starts.
							String timeStamp =new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
							String imageFileName = "JPEG_" + timeStamp + "_";
							File storageDir = new File(DirectoryUtil.getPicDirectory());
							if (!storageDir.isDirectory())
								storageDir.mkdirs();
							photoFile = File.createTempFile(imageFileName, ".jpg", storageDir);
							picPath = photoFile.getAbsolutePath();
						} catch (IOException e) {e.printStackTrace();}
						// If the file could not be created, no camera starts, but the popup is
						// still dismissed below.
						if (photoFile != null) {
							takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(photoFile));
							NativeImageLoader.mSelectList.clear();
							if (isImages) {
								// For the grid the current paths are preloaded, matching the album
								// case.
								NativeImageLoader.mSelectList.addAll(imagePaths);
								startActivityForResult(takePictureIntent, WAY_TAKE_PHOTO_MULTI);
							}else
								startActivityForResult(takePictureIntent, WAY_TAKE_PHOTO_ONE);
						}
					}
				} catch (Exception e) {e.printStackTrace(); showShortWarn("无法启动相机");}
				pWindowPicSelect.dismiss();
			}
		});
		TextView tvAlbum =(TextView) popwinView.findViewById(R.id.tv_common_photo_album);
		tvAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent =new Intent(MeetingInfo.this,ImageGroup.class);
				NativeImageLoader.mSelectList.clear();
				// For the grid, the album opens with the current paths in mSelectList, and its
				// final list replaces the whole grid; for the cover the list starts empty.
				if (isImages) {
					NativeImageLoader.allPicNum = 4;
					NativeImageLoader.mSelectList.addAll(imagePaths);
					startActivityForResult(intent, WAY_VIEW_IMAGE_MULTI);
				}else {
					NativeImageLoader.allPicNum =1;
					startActivityForResult(intent, WAY_VIEW_IMAGE_ONE);
				}
				pWindowPicSelect.dismiss();
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each check stops at the first empty value; whitespace-only text passes, and
				// values are copied into meeting only after all eight pass.
				if (meeting == null) {
					showShortWarn("会议室信息未加载");
					return;
				}
				String feast =etFeastCount.getText().toString();
				if(feast==null||"".equals(feast)){
					showShortWarn("宴会厅数量不能为空");
					return;
				}
				String table=etMaxTable.getText().toString();
				if(table==null||"".equals(table)){
					showShortWarn("最大桌数不能为空");
					return;
				}
				String count=etMeetingCount.getText().toString();
				if(count==null||"".equals(count)){
					showShortWarn("会议室数量不能为空");
					return;
				}
				String seat=etMaxSeat.getText().toString();
				if(seat==null||"".equals(seat)){
					showShortWarn("最大席位不能为空");
					return;
				}
				String hall=etHallCount.getText().toString();
				if(hall==null||"".equals(hall)){
					showShortWarn("多功能厅不能为空");
					return;
				}
				String area=etHallArea.getText().toString();
				if(area==null||"".equals(area)){
					showShortWarn("最大面积不能为空");
					return;
				}
				String carN=etMaxCar.getText().toString();
				if(carN==null||"".equals(carN)){
					showShortWarn("车位数量不能为空");
					return;
				}
				String equipment=tvEquipment.getText().toString();
				if(equipment==null||"".equals(equipment)){
					showShortWarn("会议设施不能为空");
					return;
				}
				meeting.setFeastCount(feast);
				meeting.setMaxTable(table);
				meeting.setMeetingCount(count);
				meeting.setMaxSeat(seat);
				meeting.setHallCount(hall);
				meeting.setHallArea(area);
				meeting.setMaxCar(carN);
				// A cover containing "http" is already on the server, so the chain goes straight
				// to the grid; otherwise the path is uploaded and onUploadSuccess continues the
				// chain.
				if(meeting.getMeetingMpic1()!=null&&meeting.getMeetingMpic1().indexOf("http")>-1){
					loadMultiImages();
				}else{
					pBusiness.uploadMeetingOneImage(meeting.getMeetingMpic1());
					showUnClickableProcessDialog(MeetingInfo.this);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode ==RESULT_OK && requestCode ==WAY_VIEW_IMAGE_ONE && meeting != null){
			// Only the first selected path is used; mSelectList is cleared so the next picker
			// starts empty.
			if(NativeImageLoader.mSelectList.size() >0){
				String path =NativeImageLoader.mSelectList.get(0);
				NativeImageLoader.mSelectList.clear();
				// The path returned by autoCompress (called with 1200, 1200) replaces picPath, is
				// stored as the cover's local path and is shown.
				picPath =CompressImgUtil.autoCompress(path,1200,1200);
				meeting.setMeetingMpic1(picPath);
				Glide.with(this).load(picPath).into(ivMeeting);
			}
		}else if (resultCode ==RESULT_OK && requestCode ==WAY_TAKE_PHOTO_ONE && meeting != null && picPath != null) {
			File file =new File(picPath);
			// File.length returns 0 both for an empty file and for a missing one; in that case any
			// leftover temp file is deleted and the cover stays unchanged.
			Long fileL =file.length();
			if (fileL <=0) {if (file.exists()) file.delete();}
			else {
				picPath =CompressImgUtil.autoCompress(picPath,1200,1200);
				meeting.setMeetingMpic1(picPath);
				Glide.with(MeetingInfo.this).load(picPath).into(ivMeeting);
			}
		}else if(resultCode ==RESULT_OK && requestCode ==WAY_VIEW_IMAGE_MULTI){
			// The picker's full list replaces the grid, so removals made in the preview or album
			// take effect.
			imagePaths.clear();
			imagePaths.addAll(NativeImageLoader.mSelectList);
			NativeImageLoader.mSelectList.clear();
			adtImage.notifyDataSetChanged();
		}else if(resultCode ==RESULT_OK && requestCode ==WAY_TAKE_PHOTO_MULTI && picPath != null){
			File file =new File(picPath);
			Long fileL =file.length();
			// Same empty-file check as the cover branch; a valid photo is compressed and appended
			// to the grid.
			if (fileL <=0) {if (file.exists()) file.delete();}
			else {
				picPath =CompressImgUtil.autoCompress(picPath,1200,1200);
				imagePaths.add(picPath);
				adtImage.notifyDataSetChanged();
			}
		}else if (resultCode == RESULT_OK && requestCode == INTENT_FACILITY) {
			// The text set here is what the submit check reads from tvEquipment.
			facilityIds = data.getStringExtra("ids");
			String newTexts = data.getStringExtra("texts");
			facilitys = newTexts;
			tvEquipment.setText(newTexts);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 上传新增的多张图片，无新增图片时直接保存会议室信息
	 */
	private void loadMultiImages() {
		List<String> uploadPaths = new ArrayList<>();
		imagePathsNotChanged.clear();
		for (int i = 0; i < imagePaths.size(); i++) {
			String client =imagePaths.get(i);
			if(client.indexOf("http")!=-1){
				String[] paths = meeting.getMeetingPictureGroup().split(",");
				for (int j = 0; j < paths.length; j++) {
					String server =paths[j];
					if (client.indexOf(server) > -1) {
						imagePathsNotChanged.add(server);
						break;
					}
				}
			}else uploadPaths.add(client);
		}
		// With nothing new, the kept paths are joined with commas and the trailing comma is
		// removed; an empty list gives "". The save then runs directly.
		if (uploadPaths.size() == 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < imagePathsNotChanged.size(); i++) {
				sb.append(imagePathsNotChanged.get(i));
				sb.append(",");
			}
			String groups ="";
			if (sb.length() > 0){
				groups = sb.substring(0, sb.length() - 1);
			}
			pBusiness.saveMeetingInfo(
					meeting.getId(),
					meeting.getFeastCount(),
					meeting.getHallArea(),
					meeting.getHallCount(),
					meeting.getMaxCar(),
					meeting.getMaxSeat(),
					meeting.getMaxTable(),
					meeting.getMeetingCount(),
					facilityIds,
					meeting.getMeetingMpic(),   // 单张缩略图
					groups    // 多图图组
			);
			showUnClickableProcessDialog(MeetingInfo.this);
		} else {
			// The save waits for onUploadMultiSuccess, which merges the new server paths with
			// imagePathsNotChanged.
			pBusiness.uploadMeetingMultiImage(uploadPaths);
			showUnClickableProcessDialog( MeetingInfo.this);
		}
	}


	//上传单张图片回调
	public void onUploadSuccess(Map resultMap){
		// The server path goes into setMeetingMpic, the value sent as the thumbnail, while
		// MeetingMpic1 keeps the local path that was uploaded.
		String server =(String) resultMap.get("server");
		meeting.setMeetingMpic(server);
		loadMultiImages(); //上传多张图片
	}

	//上传多张图片回调
	public void onUploadMultiSuccess(List<Map> resultList){
		// New uploads come first, then unchanged paths, so the saved order can differ from the
		// grid order. Example: results [n1] and unchanged [b] give "n1,b" once the trailing comma
		// is removed.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < resultList.size(); i++) {
			Map map = resultList.get(i);
			sb.append(map.get("server"));
			sb.append(",");
		}
		if(imagePathsNotChanged.size()!=0){
			for (int i = 0; i < imagePathsNotChanged.size(); i++) {
				String path =imagePathsNotChanged.get(i);
				sb.append(path);
				sb.append(",");
			}
		}
		if (sb.length() >0) sb.deleteCharAt(sb.length() -1);
		pBusiness.saveMeetingInfo(
				meeting.getId(),
				meeting.getFeastCount(),
				meeting.getHallArea(),
				meeting.getHallCount(),
				meeting.getMaxCar(),
				meeting.getMaxSeat(),
				meeting.getMaxTable(),
				meeting.getMeetingCount(),
				facilityIds,
				meeting.getMeetingMpic(),  // 单张缩略图
				sb.toString());    // 多图图组
	}

	//保存成功回调
	public void onSaveSuccess(String message){
		// Closing the screen ends the chain; the callbacks have no error paths.
		showShortSuccess(message);
		finish();
	}

	//加载会议室信息回调
	public void onLoadSuccess(MeetingBean info){
		// Setting meeting here lets submit proceed and cover results be applied.
		meeting =info;
		etFeastCount.setText(info.getFeastCount());
		etMaxTable.setText(info.getMaxTable());
		etMeetingCount.setText(info.getMeetingCount());
		etMaxSeat.setText(info.getMaxSeat());
		etHallCount.setText(info.getHallCount());
		etHallArea.setText(info.getHallArea());
		etMaxCar.setText(info.getMaxCar());
		tvEquipment.setText(info.getMeetingEquipTexts());
		facilityIds =info.getMeetingEquipIds();
		facilitys =info.getMeetingEquipTexts();
		// An empty cover string skips loading the image, leaving the layout's default in
		// ivMeeting.
		if (!"".equals(info.getMeetingMpic1()))
			Glide.with(MeetingInfo.this).load(info.getMeetingMpic1()).into(ivMeeting);

		// The grid is filled from getMeetingPictureGroup1, while loadMultiImages matches these
		// entries against getMeetingPictureGroup, a different getter.
		if (!"".equals(info.getMeetingPictureGroup1())) {
			String[] paths = info.getMeetingPictureGroup1().split(",");
			imagePaths.clear();
			imagePaths.addAll(Arrays.asList(paths));
			adtImage.notifyDataSetChanged();
		}
	}
}
