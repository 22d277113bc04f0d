/*
 * Lets the user write feedback text, attach images from the camera or an album picker, and submit
 * both through PersonalSettingPresenter. Selected image paths are kept in the static
 * NativeImageLoader.mSelectList, which the grid adapter and the ShowPrimaryImages preview receive
 * and to which camera shots are appended here, so the grid is refreshed whenever this screen
 * resumes or a picker returns. On submit, text alone goes straight to setFeedback. With images,
 * uploadImageMultiple runs first, and onUploadSuccess then sends the text with the joined server
 * paths. onSuccess shows the message and closes the screen.
 */
package com.ixtalix.activity.view.personal;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.comment.ImageGroup;
import com.ixtalix.activity.common.comment.ShowPrimaryImages;
import com.ixtalix.activity.common.comment.adapter.SelectedAdapter;
import com.ixtalix.activity.common.comment.other.NativeImageLoader;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.BasePopupWindow;
import com.ixtalix.activity.commontools.ui.NoScrollGridView;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.commontools.utils.DirectoryUtil;
import com.ixtalix.activity.model.CommonModel;
import com.ixtalix.activity.presenter.PersonalSettingPresenter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class SettingFeedback extends BaseActivity {
	private NoScrollGridView gvImage;
	private SelectedAdapter adtImage;
	private View popwinView;
	private BasePopupWindow pWindowPicSelect;
	private EditText etContent;
	private Button btnSubmit;
	/**
	 * Absolute path of the temp file handed to the camera, read back in onActivityResult when the
	 * camera returns.
	 */
	private String picPath;
	private PersonalSettingPresenter pSetting;
	/**
	 * Trimmed text captured at submit time, kept so onUploadSuccess sends the same text once the
	 * image upload has finished.
	 */
	private String content;
	
	/**
	 * Request codes for startActivityForResult; WAY_VIEW_IMAGE serves both the preview and the
	 * album picker, and both lead to the same grid refresh in onActivityResult.
	 */
	private final static int WAY_VIEW_IMAGE = 0x110;
	private final static int WAY_TAKE_PHOTO = 0x111;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_personal_setting_feedback);
		this.initView();
		this.onCreateTitleBar();
		this.initEvents();
	}

	@Override
	protected void onCreateTitleBar() {
		TopBar titleBar = (TopBar) findViewById(R.id.topbar);
		titleBar.setClickListener(new TopBar.ButtonClickListener() {
			@Override
			public void leftButtonOnClick() {
				SettingFeedback.this.finish();
			}

			@Override
			public void rightButtonOnClick() {
			}
		});
	}

	@Override
	protected void initView() {
		this.pSetting = new PersonalSettingPresenter();
		// Registers this activity with the presenter; onUploadSuccess and onSuccess below are the
		// public methods it can call back.
		this.pSetting.setSettingFeedback(this);
		
		this.gvImage = (NoScrollGridView) findViewById(R.id.gv_personal_setting_feedback_image);
		// The adapter is given the shared static list itself, so additions made here or by other
		// screens appear after notifyDataSetChanged.
		this.adtImage = new SelectedAdapter(this, NativeImageLoader.mSelectList,
				gvImage);
		this.gvImage.setAdapter(adtImage);
		LayoutInflater inflater = (LayoutInflater)this.getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated once with no parent; the popup built from it on first use reuses this view, so
		// the listeners attached in initEvents stay in place.
		this.popwinView = inflater.inflate(R.layout.popwin_common_photo_way, null);
		
		this.etContent = (EditText) findViewById(R.id.et_personal_setting_feedback_content);
		this.btnSubmit = (Button) findViewById(R.id.btn_personal_setting_feedback_submit);
	}
	
	@Override
	protected void initEvents() {
		this.btnSubmit.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				SettingFeedback.this.content = SettingFeedback.this.etContent.getText().toString().trim();
				// Whitespace-only input trims to an empty string and is rejected before any upload
				// starts.
				if("".equals(SettingFeedback.this.content)){
					SettingFeedback.this.showShortWarn("反馈内容不能为空");
					return;
				}
				// With images, the feedback text is sent from onUploadSuccess, once the presenter
				// reports the uploaded images.
				if(NativeImageLoader.mSelectList.size() > 0){
					pSetting.uploadImageMultiple(CommonModel.UPLOAD_FEEDBACK, NativeImageLoader.mSelectList);
				}else{
					pSetting.setFeedback(content, "");
				}
			}
			
		});
		
		this.gvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				
				// A position equal to the list size is the cell just past the last image: with two
				// images selected, position 2 opens the photo-source popup, while positions 0 and
				// 1 open the preview.
				if(position == NativeImageLoader.mSelectList.size()){
					// The keyboard is hidden first so it does not cover the bottom popup.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
		            // The popup is built on the first tap and reused on later ones.
		            if(pWindowPicSelect != null){
		            	pWindowPicSelect.showAtLocation(SettingFeedback.this.gvImage, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		            }else{
		            	pWindowPicSelect = new BasePopupWindow(SettingFeedback.this, popwinView, R.style.AnimBottom,
								LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						pWindowPicSelect.showAtLocation(SettingFeedback.this.gvImage, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		            }
				}else{
					Intent intent = new Intent(SettingFeedback.this,ShowPrimaryImages.class);  
					// The preview receives the whole list and the tapped index, and it returns
					// under WAY_VIEW_IMAGE so the grid is refreshed.
					intent.putStringArrayListExtra("selectedImgsPath", NativeImageLoader.mSelectList);
					intent.putExtra("currentPosition", position);  
					startActivityForResult(intent,WAY_VIEW_IMAGE);
				}
			}
		});
		LinearLayout cancel = (LinearLayout) popwinView.findViewById(R.id.ll_common_photo_cancel);
		cancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				pWindowPicSelect.dismiss();
			}
		});
		
		TextView tvTakephoto = (TextView) popwinView.findViewById(R.id.tv_common_photo_take);
		tvTakephoto.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				try{
					Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
				        File photoFile = null;
				        try {
				            // createTempFile adds a unique suffix to the JPEG_<yyyyMMdd_HHmmss>_
				            // prefix, so two shots taken in the same second still get separate
				            // files.
				            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
				            String imageFileName = "JPEG_" + timeStamp + "_";
				            File storageDir = new File(DirectoryUtil.getPicDirectory());
				            // The picture directory is created if absent; when createTempFile
				            // throws IOException, photoFile stays null.
				            if(!storageDir.isDirectory()) storageDir.mkdirs();
				            photoFile = File.createTempFile(imageFileName, ".jpg", storageDir);
				            picPath = photoFile.getAbsolutePath();
				        } catch (IOException ex) {
				            ex.printStackTrace();
				        }
				        // Without a file the camera is not started, so no WAY_TAKE_PHOTO result
				        // arrives.
				        if (photoFile != null) {
				        	takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));  
				        	startActivityForResult(takePictureIntent, WAY_TAKE_PHOTO);
				        }
				    }
				}catch(Exception e){
					e.printStackTrace();
					SettingFeedback.this.showShortWarn("无法打开相机");
					
				}
				// The popup closes whether the camera opened, failed to open or was unavailable.
				SettingFeedback.this.pWindowPicSelect.dismiss();
			}
			
		});
		TextView tvAlbum = (TextView) popwinView.findViewById(R.id.tv_common_photo_album);
		tvAlbum.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// NativeImageLoader.allPicNum is set to 9 just before the ImageGroup picker
				// starts.
				NativeImageLoader.allPicNum = 9;
				Intent intent = new Intent(SettingFeedback.this,ImageGroup.class);
				startActivityForResult(intent,WAY_VIEW_IMAGE);
				SettingFeedback.this.pWindowPicSelect.dismiss();
			}
			
		});
	}
	
	/**
	 * Joins the "server" value of each uploaded entry with commas, in list order: entries a.jpg
	 * and b.jpg give "a.jpg,b.jpg", and an empty list gives an empty string, the same value the
	 * path without images sends.
	 */
	public void onUploadSuccess(List<Map> lst){
		StringBuilder sb = new StringBuilder();
		for(int i = 0;i<lst.size();i++){
			String server = (String) lst.get(i).get("server");
			if(i > 0) sb.append(",");
			sb.append(server);
		}
		pSetting.setFeedback(content, sb.toString());
	}
	
	/**
	 * Ends the flow that the submit button starts by showing the given message and closing the
	 * screen.
	 */
	public void onSuccess(String msg){
		showShortSuccess(msg);
		this.finish();
	}
	
	@Override  
    protected void onResume() {  
        // The shared list may have changed while another activity was in front, so the grid is
        // redrawn; adtImage is null only if initView has not run.
        if (adtImage != null) {  
            adtImage.notifyDataSetChanged();  
        }  
        super.onResume();  
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Preview and album results only refresh the grid, and only when they return RESULT_OK.
		if(resultCode == RESULT_OK && requestCode == WAY_VIEW_IMAGE){
			adtImage.notifyDataSetChanged();  
		}else if(requestCode == WAY_TAKE_PHOTO){
			File file = new File(picPath);
			if(file.length() <= 0){
				if(file.exists()) file.delete();
			}else{
				NativeImageLoader.mSelectList.add(picPath);
				adtImage.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
