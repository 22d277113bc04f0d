/*
 * Collects a text comment and images for an activity and posts them with CommentHttpService.
 * Selected image paths live in the static NativeImageLoader.mSelectList, which the grid adapter,
 * the full-size viewer and the upload all read; it is cleared when the screen is left through back
 * or after a successful upload. Tapping the trailing grid cell opens a bottom popup offering
 * camera, album or cancel; a camera photo is written to the file named by picPath and added to the
 * list once the camera returns. The send button requires non-empty text and a logged-in user id
 * before uploading.
 */
package com.ixtalix.activity.active;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.activity.food.ActBottomPopWindow;
import com.ixtalix.activity.personal.ActPersonalLogin;
import com.ixtalix.activity.common.comment.ImageGroup;
import com.ixtalix.activity.common.comment.ShowPrimaryImages;
import com.ixtalix.activity.common.comment.adapter.SelectedAdapter;
import com.ixtalix.activity.common.comment.other.NativeImageLoader;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.FileHandle;
import com.ixtalix.service.CommentHttpService;
import com.ixtalix.service.HttpServiceHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 活动评论提交界面 */
public class ActActiveSubmitComment extends Activity{

	/**
	 * Rating sent with every comment; nothing in this screen changes it, so it stays 5.
	 */
	private float mRating=5;	//星级
	private Button mSend;	
	/**
	 * Absolute path of the file the camera was told to write to; saved in onSaveInstanceState so
	 * it survives the activity being recreated while the camera app is in front.
	 */
	private String picPath;
	private CommentHttpService commentHttpService;
	private EditText mEtComment;
	private String mComment;
	/**
	 * Request codes: 272 is used for both the image viewer and the album picker, and 273 for the
	 * camera, so onActivityResult can tell camera results apart.
	 */
	private static final int REQ_VIEW_IMAGE = 272;		//查看大图
	private static final int RESULT_take_pic = REQ_VIEW_IMAGE+1;
	private RelativeLayout titleBar;	
	private ActBottomPopWindow pWindowPicSelect;
	private GridView selectedImagesGridView;
	private SelectedAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the pending photo path so onActivityResult can still find the file after
		// recreation.
		if (savedInstanceState != null) {
			picPath = savedInstanceState.getString("picPath");
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.active_submit_comment);
		//初始化标题
		RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.titlebar);
		titleBar.setBackground(getResources().getDrawable(R.drawable.topbackground));
		ImageView comeBack = (ImageView) findViewById(R.id.comeBack);
		comeBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		//选填图片
		 selectedImagesGridView = (GridView)findViewById(R.id.selectedimgsgridview);
        adapter = new SelectedAdapter(ActActiveSubmitComment.this,NativeImageLoader.mSelectList, selectedImagesGridView);
        selectedImagesGridView.setAdapter(adapter);
        selectedImagesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 to size-1 are selected images; the position equal to the list size
				// is the cell after them, which opens the picture source popup.
				if (position == NativeImageLoader.mSelectList.size()) {

					// 隐藏输入框
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

					imm.hideSoftInputFromWindow(ActActiveSubmitComment.this.getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					// The popup and its option list are built only on the first tap and reused
					// afterwards, so initFilterSelect runs once.
					if (pWindowPicSelect != null) {
						pWindowPicSelect.showAtLocation(selectedImagesGridView, Gravity.BOTTOM
								| Gravity.CENTER, 0, 0);
					} else {
						View pView = ((LayoutInflater) getApplicationContext()
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
								R.layout.act_pic_choose_bottom, null);
						pWindowPicSelect = new ActBottomPopWindow(
								ActActiveSubmitComment.this, pView);
						pWindowPicSelect.showAtLocation(
								selectedImagesGridView, Gravity.BOTTOM
										| Gravity.CENTER, 0, 0);
						ListView listView = (ListView) pView.findViewById(R.id.bottom);
						initFilterSelect(listView);
					}
				} else {

					// Other positions open the full-size viewer at the tapped image, passing the
					// list of selected paths; a RESULT_OK return redraws the grid.
					Intent intent = new Intent(ActActiveSubmitComment.this,
							ShowPrimaryImages.class);
					intent.putStringArrayListExtra("selectedImgsPath",
							NativeImageLoader.mSelectList);
					intent.putExtra("currentPosition", position);
					startActivityForResult(intent, REQ_VIEW_IMAGE);
				}

			}
		});
		
		@SuppressWarnings("unused")
		Intent i = this.getIntent();	
		// Activity number and comment type come from the launching intent, defaulting to -1 when
		// absent; type is sent as a string.
		int number = this.getIntent().getIntExtra("number", -1);
		int type = this.getIntent().getIntExtra("type", -1);
		
		mEtComment = (EditText) findViewById(R.id.etComment);
		mSend = (Button) findViewById(R.id.send);
		mSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseActivity show = new BaseActivity();
				if(commentHttpService==null){
					commentHttpService = new CommentHttpService(getApplicationContext());
				}
				
				String userId = ConstDefinition.userid;
				
				mComment = mEtComment.getText().toString();
				// Empty text is checked before login, so a user who is not logged in and typed
				// nothing only sees the prompt.
				if(mComment.equals("")){
					
					mEtComment.setFocusable(true);
					Toast.makeText(getApplicationContext(), "请分享您的宝贵建议", Toast.LENGTH_SHORT).show();
				}else if(userId==null){
					Intent intent = new Intent(ActActiveSubmitComment.this,ActPersonalLogin.class);
					intent.setFlags(9);
					startActivity(intent);
				}else{
					// A blocking progress dialog is shown until the callback closes it with
					// closeProcessDialog1.
					show.showUnClickableProcessDialog(ActActiveSubmitComment.this);
					// The comment is sent with the fixed rating, 0 for the following argument, and
					// the selected image paths taken straight from the shared list.
					commentHttpService.addComment(userId, number, NativeImageLoader.mSelectList, mRating, 0, mComment, String.valueOf(type), new HttpServiceHelper.IOnHttpRequeseListener() {
						@Override
						public void finished(String jsonRes) {
							BaseActivity.closeProcessDialog1();
							// Only the exact response text success counts as a successful upload;
							// the shared selection is then cleared so the next comment screen
							// starts empty, while on failure the selection is kept for another
							// try.
							if (jsonRes != null && jsonRes.equals("success")) {
									Toast.makeText(getApplicationContext(), "上传成功", Toast.LENGTH_SHORT).show();
									NativeImageLoader.mSelectList.clear();
									finish();
							}else{
								Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		});
	}
	
	//返回键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press event is handled, so a held key does not call back repeatedly.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
		}
		return false;
	}
	/**
	 * Clears the shared selection before closing so images chosen here are not carried into
	 * another screen that reads the same list.
	 */
	private void back(){
		NativeImageLoader.mSelectList.clear();
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK from the viewer or the album picker only redraws the grid from the shared
		// list.
		if (resultCode == Activity.RESULT_OK && requestCode == REQ_VIEW_IMAGE) {
			Log.e("picker", requestCode+"");
			adapter.notifyDataSetChanged();
		}else if (requestCode == RESULT_take_pic){
			File file  = new File(picPath);
			Long size = file.length();
			if(size<=0){
				if(file.exists()){
					file.delete();
				}
			}else{
				NativeImageLoader.mSelectList.add(picPath);
				adapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void initFilterSelect(ListView view) {
        SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(), getPicSelect(),
                R.layout.item_listview, new String[] {"picChoose", "picChooseId" }, new int[] { R.id.item_name,
                        R.id.item_id });
        view.setAdapter(adapter);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
                // Reads the option id from the item_id text of the tapped row: 0 camera, 1 album,
                // 2 cancel, matching getPicSelect.
                int picSelect = 0;
                TextView tv_name = (TextView) view.findViewById(R.id.item_name);
                TextView tv_id = (TextView) view.findViewById(R.id.item_id);
                if (tv_name != null) {
                    picSelect = Integer.parseInt(tv_id.getText().toString());
                }
                if (picSelect == 0) {
                    try {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
                        // The camera is launched only when some app can handle the capture intent;
                        // otherwise the popup just closes.
                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                            File photoFile = null;
                            try {
                            	FileHandle createPath = new FileHandle();
                            	// If the file cannot be created, photoFile stays null and the
                            	// failure toast is shown instead of launching the camera.
                            	photoFile = createPath.createImageFile();
                            	picPath = photoFile.getAbsolutePath();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                            if (photoFile != null) {
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                                startActivityForResult(takePictureIntent, RESULT_take_pic);
                            } else {
                                Toast.makeText(getApplicationContext(), "拍照失败", Toast.LENGTH_SHORT).show();
                            }
                        }
						} catch (Exception e) {
							Log.e("camera", "take picture failed", e);
							Toast.makeText(getApplicationContext(), "拍照失败", Toast.LENGTH_SHORT).show();
						} 
                    pWindowPicSelect.dismiss();
                } else if (picSelect == 1) {
                	// Sets the album picker limit to 9 before opening it; its result comes back
                	// under the viewer's request code.
                	NativeImageLoader.allPicNum = 9;
                    Intent intent = new Intent(ActActiveSubmitComment.this, ImageGroup.class);
                    startActivityForResult(intent, REQ_VIEW_IMAGE);
                    pWindowPicSelect.dismiss();
                } else if (picSelect == 2) {
                    pWindowPicSelect.dismiss();
                }
            }
        });

    }
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private List<Map<String, Object>> getPicSelect() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map map = new HashMap();
		map.put("picChoose", "拍照");
		map.put("picChooseId", "0");
		list.add(map);
		Map map1 = new HashMap();
		map1.put("picChoose", "从手机相册中选择");
		map1.put("picChooseId", "1");
		list.add(map1);
		Map map2 = new HashMap();
		map2.put("picChoose", "取消");
		map2.put("picChooseId", "2");
		list.add(map2);
		return list;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pending camera output path across recreation; onCreate reads it back.
		outState.putString("picPath", picPath);
	}
}
