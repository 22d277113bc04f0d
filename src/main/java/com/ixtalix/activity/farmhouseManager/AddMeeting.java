/*
 * Edits a list of ballroom and meeting-room entries that arrives as the Serializable "mList" extra
 * and goes back to the caller, with result code 0, when the user leaves by the back arrow or the
 * back key. Tapping a row opens an edit popup filled from that entry, the two buttons open empty
 * add popups, and a long press deletes a row, locally or through FarmhouseManagerService. Tapping
 * the popup's image opens a camera or gallery picker. The picked file is compressed by
 * saveMyBitmap and compressImage, then uploaded. The upload's local and remote paths sit in shared
 * fields until the next add or update copies them into an entry and clears them.
 */
package com.ixtalix.activity.farmhouseManager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixtalix.activity.R;
import com.ixtalix.activity.food.ActBottomPopWindow;
import com.ixtalix.activity.commontools.ui.BasePopupWindow;
import com.ixtalix.baseview.RoundImageView;
import com.ixtalix.activity.common.comment.ImageGroup;
import com.ixtalix.activity.common.MyDialog;
import com.ixtalix.activity.common.MyDialog.ClickListener;
import com.ixtalix.activity.common.comment.other.NativeImageLoader;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.FileHandle;
import com.ixtalix.common.FormFile;
import com.ixtalix.model.MMeetingBallroom;
import com.ixtalix.service.FarmhouseManagerService;
import com.ixtalix.service.OnResultListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AddMeeting extends Activity{
	/**
	 * Four distinct request codes let onActivityResult tell which popup's image view to fill, and
	 * whether the picture came from the camera or the gallery.
	 */
	private static final int BALLROOM_RESULT_take_pic = 17;
	private static final int BALLROOM_REQ_VIEW_IMAGE = 0x101;
	private static final int MEETING_REQ_VIEW_IMAGE = 0x110;
	private static final int MEETING_RESULT_take_pic = 0x111;
	private FrameLayout mTitleBar;
	private ImageView mComeBack;
	private Button mBtnAddBallroom;
	private Button mBtnAddMeeting;
	private ListView mListView;
	private AdtAddMeetingAdapter mAdapter;
	private List<MMeetingBallroom> mList;
	/**
	 * Holds only the most recently shown add/edit popup; the Cancel and OK handlers dismiss
	 * whatever this points to.
	 */
	private BasePopupWindow mWindow;
	/**
	 * Reassigned each time a ballroom or meeting popup is shown, so an upload result is drawn into
	 * the image view of the popup currently open.
	 */
	private RoundImageView mIvBallrom;
	private RoundImageView mIvMeeting;
	/**
	 * Both paths are written by uploadPic and reset to null after each successful add or update.
	 * Cancel only dismisses the popup, so paths from a picture uploaded there remain for the next
	 * submit.
	 */
	private String mRemotePath;//远程服务器图片路径
	private String localPath;//图片保存的本地路径
	private ActBottomPopWindow mWindowPicSelect;//底部弹出菜单
	private FarmhouseManagerService mService;
	/**
	 * Set when the camera's output file is created; the camera branches of onActivityResult read
	 * it back, since the photo is written to this file rather than returned in the Intent.
	 */
	private String mPicPath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, which is why this comes
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_meeting);
		super.onCreate(savedInstanceState);

		initView();
		initEvents();
	}

	/**
	 * 初始化Views
	 */
	private void initView() {
		mService=new FarmhouseManagerService();
		mList=new ArrayList<MMeetingBallroom>();
		mBtnAddMeeting=(Button) findViewById(R.id.btn_add_meeting);
		mBtnAddBallroom=(Button) findViewById(R.id.btn_add_ballroom);
		mTitleBar=(FrameLayout) findViewById(R.id.titlebar);
		mListView=(ListView) findViewById(R.id.listView);
		mComeBack=(ImageView) findViewById(R.id.comeBack);
		// When the extra is absent the cast yields null and the screen starts with an empty list.
		List<MMeetingBallroom> list=(List<MMeetingBallroom>) getIntent().getSerializableExtra("mList");
		if(list!=null)
			mList.addAll(list);
		// The adapter is given mList itself, so adds, removals and in-place edits made here show
		// up once the list view is refreshed.
		mAdapter=new AdtAddMeetingAdapter(mList, this, mListView);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 初始化事件
	 */
	private void initEvents() {
		mBtnAddBallroom.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showBallroomDialog(null);
			}
		});
		mBtnAddMeeting.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showMeetingDialog(null);
			}
		});
		mComeBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(); 
				// The whole list goes back, including entries added here with id "0". Because the
				// code is 0 (RESULT_CANCELED), the caller must not look only for RESULT_OK.
				intent.putExtra("mList",(Serializable)mList); 
				setResult(0, intent);
				finish();
			}
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				TextView tvType=(TextView) view.findViewById(R.id.tv_type);
				String type=tvType.getText().toString();
				// Integer.valueOf on the row's type text; BALLROOM_TYPE picks the ballroom popup
				// and any other number the meeting popup.
				int typeInt=Integer.valueOf(type);
				TextView tvId=(TextView) view.findViewById(R.id.id);
				tvId.getText().toString();
				// The edit popups change this object in place, so the list sees the new values
				// without replacing the element.
				MMeetingBallroom mb=mList.get(position);
				if(typeInt==MMeetingBallroom.BALLROOM_TYPE){
					View v=showBallroomDialog(mb);
					initBallroomData(mb, v);
				}else{
					View v=showMeetingDialog(mb);
					initMeetingData(mb, v);
				}
			}
		});
		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v,
					final int position, long id) {
				TextView tvId=(TextView) v.findViewById(R.id.id);
				TextView tvType=(TextView) v.findViewById(R.id.tv_type);
				TextView tvPosition=(TextView) v.findViewById(R.id.position);
				final String ids=tvId.getText().toString();
				final String type=tvType.getText().toString();
				// The index to remove is parsed from the row's position text, not taken from the
				// position argument.
				final int positions=Integer.valueOf(tvPosition.getText().toString());
				final MyDialog dialog=new MyDialog(AddMeeting.this, "确定要删除吗？");
				dialog.show();
				dialog.setOnClickListener(new ClickListener() {
					
					@Override
					public void onButtonOk() {
						dialog.dismiss();
						// Entries created on this screen carry id "0", so they are removed from
						// the list alone, with no service call.
						if("0".equals(ids)){
							mList.remove(positions);
							mAdapter.notifyDataSetChanged();
						}else{
							String state;
							// The delete request marks a ballroom with state "1" and every other
							// type with "2".
							if(type.equals(String.valueOf(MMeetingBallroom.BALLROOM_TYPE)))
				    			state="1";
				    		else
				    			state="2";
							// A service of its own, as a picture's upload on mService may be under way.
							FarmhouseManagerService deleteService = new FarmhouseManagerService();
							deleteService.setResultListener(new OnResultListener() {
								
								@Override
								public void onSuccess(Object resultList) {
									// The row leaves the list only after the service reports
									// success; on error it stays and the message is toasted.
									mList.remove(positions);
									mAdapter.notifyDataSetChanged();
								}
								
								@Override
								public void onError(String msg) {
									Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
								}
							});
							deleteService.deleteMeetingAndDining(ids,state);
						}
					}
					
					@Override
					public void onButtonCancel() {
						dialog.dismiss();
					}
				});
				return true;
			}
		});
	}

	/**
	 * 显示宴会厅信息对话框
	 * @param mb 为null时添加，否则修改
	 */
	private View showBallroomDialog(final MMeetingBallroom mb) {
		final View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_add_ballroom, null);
		showMyDialog(view);
		// Registering the click here, after the popup is shown, ties the picker's result codes to
		// the ballroom image.
		mIvBallrom = (RoundImageView) view.findViewById(R.id.iv_ballroom);
		mIvBallrom.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImageOnClick(BALLROOM_RESULT_take_pic,BALLROOM_REQ_VIEW_IMAGE);
			}
		});
		
		Button btnOk=(Button) view.findViewById(R.id.btn_ok);
		Button btnCancel=(Button) view.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mWindow.dismiss();
			}
		});
		
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// mb was fixed when the popup opened: null adds a new entry, otherwise that same
				// entry is updated.
				if(mb==null)
					submitBallroom(view);
				else
					upDateBallroom(view,mb);
			}
		});
		return view;
	}
	
	/**
	 * 将宴会厅信息填入对话框
	 * @param view 
	 */
	private void initBallroomData(MMeetingBallroom mb,View view) {
		if(mb!=null){
			EditText etName=(EditText) view.findViewById(R.id.et_name);
			EditText etTable=(EditText) view.findViewById(R.id.et_table);
			EditText etLowestPrice=(EditText) view.findViewById(R.id.et_lowest_price);
			EditText etArea=(EditText) view.findViewById(R.id.et_area);
			RoundImageView ivBallroom=(RoundImageView) view.findViewById(R.id.iv_ballroom);
			
			etName.setText(mb.name);
			// tabelOrPeopleNum holds the table count for ballrooms and the people count for
			// meeting rooms; lowPriceorfacility likewise holds the lowest price or the facilities.
			etTable.setText(mb.tabelOrPeopleNum);
			etLowestPrice.setText(mb.lowPriceorfacility);
			etArea.setText(mb.area);
			// The stored remote path is relative and is shown by prefixing
			// ConstDefinition.HTTPURL.
			ImageLoader.getInstance().displayImage(ConstDefinition.HTTPURL+mb.remotePicPath, ivBallroom);
			
		}
	}

	/**
	 * 显示会议室信息对话框
	 * @param mb 为null时添加，否则修改
	 */
	private View showMeetingDialog(final MMeetingBallroom mb) {
		final View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_add_meeting, null);
		showMyDialog(view);
		mIvMeeting = (RoundImageView) view.findViewById(R.id.iv_meeting);
		mIvMeeting.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImageOnClick(MEETING_RESULT_take_pic,MEETING_REQ_VIEW_IMAGE);
			}
		});
		
		Button btnOk=(Button) view.findViewById(R.id.btn_ok);
		Button btnCancel=(Button) view.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mWindow.dismiss();
			}
		});
		
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mb==null)
					submitMeeting(view);
				else
					upDateMeeting(view,mb);
			}
		});
		return view;
	}
	/**
	 * 将会议室信息填入对话框
	 * @param view 
	 */
	private void initMeetingData(MMeetingBallroom mb,View view) {
		if(mb!=null){
			EditText etPeopleNum=(EditText) view.findViewById(R.id.et_people_num);
			EditText etName=(EditText) view.findViewById(R.id.et_name);
			EditText etArea=(EditText) view.findViewById(R.id.et_area);
			EditText etFacility=(EditText) view.findViewById(R.id.et_facility);
			RoundImageView ivMeeting=(RoundImageView) view.findViewById(R.id.iv_meeting);
			
			etName.setText(mb.name);
			etPeopleNum.setText(mb.tabelOrPeopleNum);
			etFacility.setText(mb.lowPriceorfacility);
			etArea.setText(mb.area);
			ImageLoader.getInstance().displayImage(ConstDefinition.HTTPURL+mb.remotePicPath, ivMeeting);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent=new Intent(); 
			intent.putExtra("mList",(Serializable)mList); 
			setResult(0, intent);
			finish();
		}
		// The result is set and finish called, yet super still handles the key afterwards.
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 选择拍照或者相册
	 * @param typeTakePic 拍照标记
	 * @param typeViewImage 查看标记
	 */
	private void ImageOnClick(int typeTakePic,int typeViewImage) {
		View pView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.act_pic_choose_bottom, null);
		mWindowPicSelect = new ActBottomPopWindow(this, pView);
		mWindowPicSelect.setFocusable(true);
		mWindowPicSelect.update();
		// The focusable picker pops up at the bottom of the window, using the list view only to
		// reach that window.
		mWindowPicSelect.showAtLocation(mListView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		initFilterSelect((ListView) pView.findViewById(R.id.bottom),typeTakePic,typeViewImage);
	}
	
	private void showMyDialog(View view) {
		// A new popup is built on every call and dropped down under the title bar.
		mWindow=new BasePopupWindow(this,view);
		mWindow.showAsDropDown(mTitleBar);
	}
	
	/**
	 * 提交宴会厅信息
	 * @param view
	 */
	private void submitBallroom(View view) {
		EditText etName=(EditText) view.findViewById(R.id.et_name);
		EditText etTable=(EditText) view.findViewById(R.id.et_table);
		EditText etLowestPrice=(EditText) view.findViewById(R.id.et_lowest_price);
		EditText etArea=(EditText) view.findViewById(R.id.et_area);
		String name=etName.getText().toString().trim();
		String table=etTable.getText().toString().trim();
		String lowestPrice=etLowestPrice.getText().toString().trim();
		String area=etArea.getText().toString().trim();
		// Fields are checked in order. The first empty one gets a toast and the focus, and the
		// popup stays open; e.g. with name and table filled but price blank, only the price
		// message appears.
		if(name.equals("")){
			showToast("宴会厅名称不能为空");
			etName.requestFocus();
		}else if(table.equals("")){
			showToast("桌数不能为空");
			etTable.requestFocus();
		}else if(lowestPrice.equals("")){
			showToast("平均消费不能为空");
			etLowestPrice.requestFocus();
		}else if(area.equals("")){
			showToast("面积不能为空");
			etArea.requestFocus();
		}else {
			MMeetingBallroom m=new MMeetingBallroom();
			m.name=name;
			m.tabelOrPeopleNum=table;
			m.lowPriceorfacility=lowestPrice;
			m.area=area;
			m.type=MMeetingBallroom.BALLROOM_TYPE;
			// The entry takes the paths of the last upload, or null if none happened since the
			// previous submit.
			m.localPicPath=localPath;
			m.remotePicPath=mRemotePath;
			// Marks the entry as not yet known to the server, which the long-press delete relies
			// on.
			m.id="0"; 
			mRemotePath=null;
			localPath=null;
			mList.add(m);
			// Re-setting the same adapter makes the list view rebuild its rows from mList.
			mListView.setAdapter(mAdapter);
			mWindow.dismiss();
		}
	}

	private void upDateBallroom(View view,MMeetingBallroom m) {
		EditText etName=(EditText) view.findViewById(R.id.et_name);
		EditText etTable=(EditText) view.findViewById(R.id.et_table);
		EditText etLowestPrice=(EditText) view.findViewById(R.id.et_lowest_price);
		EditText etArea=(EditText) view.findViewById(R.id.et_area);
		String name=etName.getText().toString().trim();
		String table=etTable.getText().toString().trim();
		String lowestPrice=etLowestPrice.getText().toString().trim();
		String area=etArea.getText().toString().trim();
		if(name.equals("")){
			showToast("宴会厅名称不能为空");
			etName.requestFocus();
		}else if(table.equals("")){
			showToast("桌数不能为空");
			etTable.requestFocus();
		}else if(lowestPrice.equals("")){
			showToast("平均消费不能为空");
			etLowestPrice.requestFocus();
		}else if(area.equals("")){
			showToast("面积不能为空");
			etArea.requestFocus();
		}else {
			m.name=name;
			m.tabelOrPeopleNum=table;
			m.lowPriceorfacility=lowestPrice;
			m.area=area;
			m.type=MMeetingBallroom.BALLROOM_TYPE;
			// The local path is always replaced, even by null when no new picture was taken, while
			// the remote path changes only when a new upload finished.
			m.localPicPath=localPath;
			if(mRemotePath!=null)
				m.remotePicPath=mRemotePath;
			mRemotePath=null;
			localPath=null;
			mListView.setAdapter(mAdapter);
			mWindow.dismiss();
		}
	}
	/**
	 * 提交会议室信息
	 * @param view
	 */
	private void submitMeeting(View view) {
		EditText etPeopleNum=(EditText) view.findViewById(R.id.et_people_num);
		EditText etName=(EditText) view.findViewById(R.id.et_name);
		EditText etArea=(EditText) view.findViewById(R.id.et_area);
		EditText etFacility=(EditText) view.findViewById(R.id.et_facility);
		String peopleNum=etPeopleNum.getText().toString().trim();
		String name=etName.getText().toString().trim();
		String area=etArea.getText().toString().trim();
		String facility=etFacility.getText().toString().trim();
		if(name.equals("")){
			showToast("会议厅名称不能为空");
			etName.requestFocus();
		}else if(peopleNum.equals("")){
			showToast("容纳人数不能为空");
			etPeopleNum.requestFocus();
		}else if(area.equals("")){
			showToast("面积不能为空");
			etArea.requestFocus();
		}else if(facility.equals("")){
			showToast("设施不能为空");
			etFacility.requestFocus();
		}else {
			MMeetingBallroom m=new MMeetingBallroom();
			m.name=name;
			m.tabelOrPeopleNum=peopleNum;
			m.lowPriceorfacility=facility;
			m.area=area;
			// For meeting rooms the people count and facilities go into the same fields a ballroom
			// uses for table count and price.
			m.type=MMeetingBallroom.MEETING_TYPE;
			m.localPicPath=localPath;
			m.remotePicPath=mRemotePath;
			m.id="0";
			mRemotePath=null;
			localPath=null;
			mList.add(m);
			mListView.setAdapter(mAdapter);
			mWindow.dismiss();
		}
	}
	
	private void upDateMeeting(View view,MMeetingBallroom m) {
		EditText etPeopleNum=(EditText) view.findViewById(R.id.et_people_num);
		EditText etName=(EditText) view.findViewById(R.id.et_name);
		EditText etArea=(EditText) view.findViewById(R.id.et_area);
		EditText etFacility=(EditText) view.findViewById(R.id.et_facility);
		String peopleNum=etPeopleNum.getText().toString().trim();
		String name=etName.getText().toString().trim();
		String area=etArea.getText().toString().trim();
		String facility=etFacility.getText().toString().trim();
		if(name.equals("")){
			showToast("会议厅名称不能为空");
			etName.requestFocus();
		}else if(peopleNum.equals("")){
			showToast("容纳人数不能为空");
			etPeopleNum.requestFocus();
		}else if(area.equals("")){
			showToast("面积不能为空");
			etArea.requestFocus();
		}else if(facility.equals("")){
			showToast("设施不能为空");
			etFacility.requestFocus();
		}else{
			m.name=name;
			m.tabelOrPeopleNum=peopleNum;
			m.lowPriceorfacility=facility;
			m.area=area;
			m.type=MMeetingBallroom.MEETING_TYPE;
			m.localPicPath=localPath;
			if(mRemotePath!=null)
				m.remotePicPath=mRemotePath;
			mRemotePath=null;
			localPath=null;
			mListView.setAdapter(mAdapter);
			mWindow.dismiss();
		}
	}
	/**
	 * 显示提示信息
	 * @param text
	 */
	private void showToast(String text) {
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 初始化选择相片选择界面
	 * @param listView
	 * @param takePicCode 拍照请求code
	 * @param viewPicCode 相册请求code
	 */
	private void initFilterSelect(ListView listView, final int takePicCode, final int viewPicCode) {
		// Each row binds the map's "picChoose" text and "picChooseId" text to two views; the click
		// handler parses the id view to decide the action.
		SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(),
				getPicSelect(), 
				R.layout.item_listview, 
				new String[] { "picChoose","picChooseId"},
				new int[] { R.id.item_name,R.id.item_id });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int picSelect = 0;
				TextView tv_price = (TextView) view.findViewById(R.id.item_name);
				TextView tv_id = (TextView) view.findViewById(R.id.item_id);
				if (tv_price != null)
					picSelect = Integer.parseInt(tv_id.getText().toString());
				// Ids come from getPicSelect: 0 takes a photo, 1 opens the gallery, 2 only closes
				// the picker.
				if (picSelect == 0) {
					try {
						Intent takePictureIntent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// With no app able to handle the capture Intent nothing starts, but the
						// picker is still dismissed below.
						if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
							File photoFile = null;
							try {
								FileHandle createPath = new FileHandle();
								// If the file can't be created the IOException leaves photoFile
								// null and the camera is not launched.
								photoFile = createPath.createImageFile();
								mPicPath=photoFile.getAbsolutePath();
							} catch (IOException ex) {
								ex.printStackTrace();
							}
							if (photoFile != null) {
								takePictureIntent.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(photoFile));
								startActivityForResult(takePictureIntent,takePicCode);
							}
						}
					} catch (Exception e) {
					}
					mWindowPicSelect.dismiss();
				} else if (picSelect == 1) {
					// Sets the static allPicNum to 1 before ImageGroup opens; the chosen paths
					// come back through the static NativeImageLoader.mSelectList, not through the
					// result Intent.
					NativeImageLoader.allPicNum = 1;
					Intent intent = new Intent(AddMeeting.this,
							ImageGroup.class);
					startActivityForResult(intent, viewPicCode);
					mWindowPicSelect.dismiss();
				} else if (picSelect == 2) {
					mWindowPicSelect.dismiss();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this gallery branch tests resultCode. The other gallery branch relies on uploadPic
		// returning at once when mSelectList is empty.
		if (resultCode == RESULT_OK && requestCode==MEETING_REQ_VIEW_IMAGE) {//相册
			uploadPic(NativeImageLoader.mSelectList,mIvMeeting);
			// uploadPic has read every path before returning, so clearing leaves the shared list
			// empty for the next pick.
			NativeImageLoader.mSelectList.clear();
		}//拍照 
		else if(requestCode == MEETING_RESULT_take_pic){
			File file=new File(mPicPath);
			Long size=file.length();
			// A camera run that wrote nothing leaves a zero-length file, which is deleted instead
			// of uploaded.
			if(size<=0){
				if(file.exists())
					file.delete();
			}else{
				NativeImageLoader.mSelectList.add(mPicPath);
				uploadPic(NativeImageLoader.mSelectList,mIvMeeting);
				NativeImageLoader.mSelectList.clear();
			}
		}else if(requestCode==BALLROOM_REQ_VIEW_IMAGE){//相册
			uploadPic(NativeImageLoader.mSelectList,mIvBallrom);
			NativeImageLoader.mSelectList.clear();
		}else if(requestCode==BALLROOM_RESULT_take_pic){//拍照
			File file=new File(mPicPath);
			if(file.length()<=0){
				if(file.exists())
					file.delete();
			}else{
				NativeImageLoader.mSelectList.add(mPicPath);
				uploadPic(NativeImageLoader.mSelectList,mIvBallrom);
				NativeImageLoader.mSelectList.clear();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 初始化PopupWindow要展示的内容
	 * @return List
	 */
	private List<Map<String, Object>> getPicSelect() {
		// List order matches the ids, so row 0 is the camera, row 1 the gallery, row 2 cancel.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("picChoose", "拍照");
		map.put("picChooseId", "0");
		list.add(map);

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("picChoose", "从手机相册中选择");
		map1.put("picChooseId", "1");
		list.add(map1);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("picChoose", "取消");
		map2.put("picChooseId", "2");
		list.add(map2);
		return list;
	}
    private void uploadPic(final List<String> pics,final RoundImageView iv){
    	FormFile[] files=new FormFile[pics.size()];
    	// An empty path list returns at once, leaving localPath, mRemotePath and the service
    	// listener untouched.
    	if(files==null || files.length==0) return ;
    	for(int i=0;i<pics.size();i++){
			// Every part goes under the same form field name, "pictures", with a random UUID,
			// without extension, as its file name.
			String name="pictures";
			String sourcePath=pics.get(i);
			String filename=UUID.randomUUID().toString();
			File file=saveMyBitmap(sourcePath, filename);
			FormFile formFile=new FormFile(filename, file, name, null);
			files[i]=formFile;
			// With several pictures localPath ends up as the last compressed file, which is the
			// one shown on success.
			localPath=file.getAbsolutePath();
		}
    	// The listener on the shared mService is replaced on each upload, so only the latest
    	// upload's callbacks are handled.
    	mService.setResultListener(new OnResultListener() {
			@Override
			public void onSuccess(final Object resultList) {
				// runOnUiThread keeps the field and image view updates on the UI thread whichever
				// thread the service calls back on.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						@SuppressWarnings("unchecked")
						Map<String, String> map=(Map<String, String>) resultList;
						for(Map.Entry<String, String> entry: map.entrySet()){
							// mRemotePath keeps the value of the last entry visited; a single
							// uploaded picture yields a single entry.
							mRemotePath=entry.getValue();
						}
						// Shows the compressed local file, read through localPath at the time the
						// callback runs.
						iv.setImageBitmap(BitmapFactory.decodeFile(localPath));
					}
				});
			}
			@Override
			public void onError(final String msg) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
    	// Sends all compressed files in one request together with ConstDefinition.userid.
    	mService.submitPic(files,ConstDefinition.userid);
    }
    
	/**
	 * 压缩bitmap并保存到文件
	 * @return File
	 */
	public static File saveMyBitmap(String path, String fileName) {
		FileOutputStream fOut = null;
		File sourseFile=new File(path);
		// mkdir creates only this last directory and needs its parent to exist.
		File dir = new File("/sdcard/img_interim/");
		if(!dir.exists())
			dir.mkdir();
		File desF = new File("/sdcard/img_interim/" + fileName);
		Bitmap bitmap,bit = null;
		// Sizes are compared in whole KB by integer division. A 205,823-byte file gives 200 and is
		// decoded at full size, while 205,824 bytes gives 201 and takes the reduced path.
		if((sourseFile.length()/1024)>200){
			Options options = new Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;	
            options.inInputShareable = true;
            // A sample size of 2 halves width and height, so a 4000×3000 source decodes to
            // 2000×1500, a quarter of the pixels, at 2 bytes each in RGB_565.
            options.inSampleSize = 2;
            bitmap=BitmapFactory.decodeFile(path,options);
		}else{
			bitmap=BitmapFactory.decodeFile(path);
		}
	    bit = compressImage(bitmap);
		try {
			desF.createNewFile();
			fOut = new FileOutputStream(desF);
			// The already compressed bitmap is written at quality 100, so the saved file can be
			// larger than the bytes compressImage measured.
			bit.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		} catch (Exception e) {	e.printStackTrace();
		} finally {
			if (fOut != null) {
				try {
					fOut.flush();
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Only the decoded source bitmap is recycled here, in finally, whether or not writing
			// succeeded.
			if(bitmap!=null&&!bitmap.isRecycled())
			bitmap.recycle();
		}
		// The destination file is returned even if creating or writing it failed, since exceptions
		// are only printed.
		return desF;
	}
	/**
	 * 对bitmap质量压缩
	 * @param image Bitmap image
	 * @return 压缩后的Bitmap
	 */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// Since options starts at 100, the loop's first pass repeats the quality-100 encoding. For
		// example, if quality 60 is the first to fit within 100 KB, passes run at 100, 90, 80, 70
		// and 60 and the loop exits with options at 50.
		int options = 100;
		// Re-encodes until the JPEG bytes are at most 100 KB, lowering the quality by 10 for each
		// following pass down to 0, the lowest. The result is decoded back into a new Bitmap,
		// which the caller writes out again.
		while ( baos.toByteArray().length / 1024>100 && options >= 0) {	
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		return BitmapFactory.decodeStream(isBm, null, null);
	}
}
