/*
 * Builds a screen for writing a comment on a shop: it shows the shop's name, type, location, icon
 * and today's date from the launching intent, and collects a rating, an average cost, free text
 * and pictures. Selected picture paths live in the static NativeImageLoader.mSelectList, which is
 * cleared on create, shown by the grid's adapter, passed to the full-screen viewer, grown by
 * camera results and cleared again after upload and on destroy. The last grid cell opens a bottom
 * menu that starts the camera or the album browser, and onActivityResult refreshes the grid when
 * they return. The upload button sends all fields through CommentHttpService and closes the screen
 * once the request reports back.
 */
package com.ixtalix.activity.food;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaiduActivity2;
import com.ixtalix.activity.common.comment.ImageGroup;
import com.ixtalix.activity.common.comment.ShowPrimaryImages;
import com.ixtalix.activity.common.comment.adapter.SelectedAdapter;
import com.ixtalix.activity.common.comment.other.NativeImageLoader;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.FileHandle;
import com.ixtalix.common.ImageManager;
import com.ixtalix.model.ShowPictureInfo;
import com.ixtalix.service.CommentHttpService;
import com.ixtalix.service.HttpServiceHelper.IOnHttpRequeseListener;
import com.ixtalix.sqlite.UserHelper;
import com.ixtalix.util.PictureFileUtils;
import com.ixtalix.activity.commontools.ui.NoScrollGridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActFoodComment extends BaiduActivity2{
	private TextView nameText,typeText,countryText,timeText;
	private ImageView imageIcom;
	private EditText avgCost;
	private int mShopId;
	private TextView mButton ;
	private EditText mCommentContent ;
	private String mCommentStr = null ;
	/**
	 * Bitmaps in this list are recycled and the list is emptied in onDestroy.
	 */
	private List<ShowPictureInfo> mInfo = new ArrayList<ShowPictureInfo>();
	/**
	 * Starts at 5 so that onKeyDown can treat any other value as a rating the user changed.
	 */
	private float mRating = 5 ;
	private float mCost ;
	private NoScrollGridView mGridView ;
	private SelectedAdapter mAdapter ;
	private Context context ;
	private ImageView back;
	private CommentHttpService commentHttpService ;
	private String mNameStr ;
	private String iconUrl;
	private String countryName;
	private String typeName;
	private String mCostStr;
	private float mCostFloat;
	private String time;
	private RatingBar mRatingBar ;
	private ActBottomPopWindow pWindowPicSelect;
	/**
	 * Request codes that let onActivityResult tell a viewer or album result apart from a camera
	 * result.
	 */
	private final static int REQ_VIEW_IMAGE = 272;
	private static final int RESULT_take_pic = 273 ;
	/**
	 * Holds the id of the last chosen menu row (0 camera, 1 album, 2 cancel) and keeps it between
	 * clicks.
	 */
	private int picSelect = -1;
	/**
	 * Absolute path of the file the camera is told to write into; it is saved in the instance
	 * state so it survives recreation while the camera runs.
	 */
	public String picPath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the pending camera path, because onActivityResult for the camera reads
			// picPath and a recreated activity would otherwise have it null.
			picPath = savedInstanceState.getString("picPath");
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//禁止屏幕旋转
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.act_food_comment);
		context = ActFoodComment.this ;
		// Today's date in the yyyy-MM-dd pattern; it is only displayed and is not sent with the
		// comment.
		time = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		Drawable newDrawable = this.getResources().getDrawable(R.color.white);
		getWindow().setBackgroundDrawable(newDrawable);

		nameText=(TextView)this.findViewById(R.id.tvSrMainItemTitle);
		typeText=(TextView)this.findViewById(R.id.foodType);
		countryText=(TextView)this.findViewById(R.id.foodLocation);
		imageIcom=(ImageView)this.findViewById(R.id.ivSrMainItemImage);
		timeText=(TextView)this.findViewById(R.id.Time);

		// The static list can still hold paths from an earlier screen, so it is emptied before the
		// adapter is built on it.
		NativeImageLoader.mSelectList.clear() ;

		mGridView = (NoScrollGridView) findViewById(R.id.commentActivityGridView);
		// The adapter shares the static list itself rather than a copy, which is why later code
		// only calls notifyDataSetChanged after the list changes.
		mAdapter = new SelectedAdapter(this, NativeImageLoader.mSelectList, mGridView) ;
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new gridViewOnclick());
	
	    Intent intent=getIntent();
        if(intent!=null)
        {
        	
    		mNameStr = intent.getStringExtra("shopName") ;
    		// -1 is the shop id sent to addComment when the intent carries no "shopId" extra.
    		mShopId = intent.getIntExtra("shopId", -1) ;
        	iconUrl=intent.getStringExtra("shopICon");
        	countryName=intent.getStringExtra("shopCountry");
        	typeName=intent.getStringExtra("shopType");
        	timeText.setText(time);
        	nameText.setText(mNameStr);
        	typeText.setText(typeName);
        	countryText.setText(countryName);

    		ImageManager.Load(iconUrl, imageIcom, ImageManager.options);

        }
      
		mButton = (TextView) findViewById(R.id.commentActivityCreatButton);
		mCommentContent = (EditText) findViewById(R.id.commentActivityEditText) ;

        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        back=(ImageView)findViewById(R.id.comeBack);
        back.setOnClickListener(new back());
        mRatingBar = (RatingBar) findViewById(R.id.commentActivity_rating) ;
        avgCost = (EditText)findViewById(R.id.commentAvg); 
        
        // The listener copies each new rating into mRating, which the back key check and the
        // upload both read.
        mRatingBar.setOnRatingBarChangeListener(new getratings()) ;

        mButton.setOnClickListener(new UpLoadComment());
	}
	
	@Override	
    public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean Swich=true;
        //按下的如果是BACK，同时没有重复
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			
			mCommentStr = mCommentContent.getText().toString();
			mCostStr=avgCost.getText().toString();
			// Any unsaved input asks before leaving: selected pictures, comment text, cost text or
			// a rating other than 5; for example, a rating moved to 4 with nothing else entered
			// still opens the dialog, and untouched fields close the screen at once.
			if((NativeImageLoader.mSelectList != null && NativeImageLoader.mSelectList.size() != 0) ||
					(!mCommentStr.equals("") && mCommentStr != null) ||
					(!mCostStr.equals("") && mCostStr!= null) ||
					mRating != 5){
				dialog();  
			}else{
				finish() ;
			}
			// super is not called, so the default back handling never finishes the activity;
			// dialog() or finish() decides. Other keys are passed to super.
			Swich = false;
		}
		return Swich ? super.onKeyDown(keyCode, event) : false;
	}
	/*
	 * 自定义对话框
	 * */
	protected void dialog() {
		// The positive button dismisses and finishes the screen, and the negative one only
		// dismisses, so the user stays on the page with the input intact.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
		builder.setMessage("确定要放弃评价?");		  
		    builder.setPositiveButton(R.string.sys_3, new android.content.DialogInterface.OnClickListener() {		  
	           @Override  
	           public void onClick(DialogInterface dialog, int which) {
	        	   dialog.dismiss();  
	        	   finish();
	        	   }  
	       });   
	   builder.setNegativeButton(R.string.sys_2, new android.content.DialogInterface.OnClickListener() {		  
	           @Override  
	           public void onClick(DialogInterface dialog, int which) {  
	        	   dialog.dismiss();  
	        	   }  
	       });  
	   builder.create().show();	   
	}
	class getratings implements RatingBar.OnRatingBarChangeListener{
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			mRating = rating ;
		}
	}
	
	class gridViewOnclick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// the cell after the last selected image opens the picture source menu
			if( position == NativeImageLoader.mSelectList.size()){
				// The popup is built on first use and reused afterwards, so initFilterSelect wires
				// its list only once.
				if(pWindowPicSelect != null){
					pWindowPicSelect.showAtLocation(mGridView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}else{
					LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// 引入窗口配置文件    
					View view2 = inflater.inflate(R.layout.act_pic_choose_bottom, null); 
					pWindowPicSelect = new ActBottomPopWindow(ActFoodComment.this,view2);
					pWindowPicSelect.showAtLocation(mGridView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					initFilterSelect((ListView)view2.findViewById(R.id.bottom));  
				}
			}else{
				// Any other cell is an existing picture: the viewer gets the whole path list plus
				// the tapped index, and returns with REQ_VIEW_IMAGE so the grid is refreshed when
				// it comes back with RESULT_OK.
				Intent intent = new Intent(ActFoodComment.this, ShowPrimaryImages.class) ;
			    intent.putStringArrayListExtra("selectedImgsPath", NativeImageLoader.mSelectList) ;
			    intent.putExtra("currentPosition", position) ;
			    startActivityForResult(intent, REQ_VIEW_IMAGE) ;
			}
		}
		
	}
	
	private void initFilterSelect(ListView view){
		// Each row shows the label under "picChoose" and puts its id string under "picChooseId"
		// into the row's item_id view, where the click handler reads it back.
		SimpleAdapter adapter = new SimpleAdapter(context, getPicSelect(), R.layout.item_listview, new String[] {
				"picChoose","picChooseId" }, new int[] { R.id.item_name,R.id.item_id }); 
		view.setAdapter(adapter);
		view.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView tv_price = (TextView) view.findViewById(R.id.item_name);
				TextView tv_id = (TextView) view.findViewById(R.id.item_id);
				if(tv_price!=null)
				{
					// The id is parsed from the row's text view rather than taken from position;
					// both give 0, 1 and 2 for the three rows built by getPicSelect.
					picSelect = Integer.parseInt(tv_id.getText().toString());
				}
				if(picSelect == 0){
					//调用照相功能  
					try{
						Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// Ensure that there's a camera activity to handle the intent 
						if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
							// Create the File where the photo should go    
							File photoFile = null;
							try {
								FileHandle createPath=new FileHandle();
								photoFile = createPath.createImageFile();
								// picPath is set before the camera starts so onActivityResult can
								// find the file the camera writes to.
								ActFoodComment.this.picPath = photoFile.getAbsolutePath();
							} catch (IOException ex) {
								// Error occurred while creating the File 
								ex.printStackTrace();
							}
							// Continue only if the File was successfully created
							if (photoFile != null) {
								// With EXTRA_OUTPUT the camera writes the full image to this file
								// instead of returning a thumbnail in the result intent.
								takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(photoFile));
								startActivityForResult(takePictureIntent, RESULT_take_pic);
							}
						}
				    }catch(Exception e){
				    	
				    }
					pWindowPicSelect.dismiss();
				}else if(picSelect == 1){
					//调用文件夹浏览图片功能

					Intent intent = new Intent(ActFoodComment.this, ImageGroup.class);
					// The album browser shares REQ_VIEW_IMAGE with the viewer, so either one
					// returning RESULT_OK just refreshes the grid.
					startActivityForResult(intent, REQ_VIEW_IMAGE);
					pWindowPicSelect.dismiss();
					
					
				}else if(picSelect == 2){
					
					
					pWindowPicSelect.dismiss();
				}
			}
			
		});
	}
	
	private List<Map<String, Object>> getPicSelect() {
		// Row order and ids must stay in step with the picSelect branches: "0" opens the camera,
		// "1" opens the album, "2" only closes the menu.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("picChoose", "拍照");
		map.put("picChooseId", "0");
		list.add(map);
		
		map = new HashMap<String, Object>();
		map.put("picChoose", "从手机相册中选择");
		map.put("picChooseId", "1");
		list.add(map);
		
		map = new HashMap<String, Object>();
		map.put("picChoose", "取消");
		map.put("picChooseId", "2");
		list.add(map);

		return list;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Only an OK result from the viewer or album refreshes the grid; picture paths are not
	    // read from the result intent here.
	    if (resultCode == RESULT_OK && requestCode == REQ_VIEW_IMAGE) {
	    	Log.e("ActFoodComment", requestCode+"")  ;
	    	mAdapter.notifyDataSetChanged();
	    }else if (requestCode == RESULT_take_pic){
	    	
	    	// This branch runs whatever the result code is, so the file length decides the
	    	// outcome: a file of length 0 is deleted, and a file with data is added to the list
	    	// and shown.
	    	File file=new File(picPath);
	    	Long size=file.length();
	    	if (size<=0) {
	    		if(file.exists()){
	    			file.delete();
	    		}
			}else {
				NativeImageLoader.mSelectList.add(picPath) ; 
				mAdapter.notifyDataSetChanged();
			}

	    }
	    super.onActivityResult(requestCode, resultCode, data);
	}
	
	protected String savePicture(Bitmap bitmap, String savePath, String picName) {
		// savePath is joined directly to picName, so it needs a trailing separator; a null bitmap
		// returns "" and writes nothing.
		String filepath=savePath+picName;
		if (bitmap == null) {
			filepath="";
		}else {
			File mkdir=new File(savePath);
			mkdir.mkdirs();
			try {
				FileOutputStream fos = new FileOutputStream(filepath);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
				System.out.println("filePath-----" + filepath);  
			} catch (Exception e) {
				// If the first write throws, the same name is tried once more under the fixed
				// camera folder, and that path is returned.
				filepath="/mnt/sdcard/DCIM/Camera/"+picName;
				try {
					FileOutputStream fos = new FileOutputStream(filepath);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					fos.close();
					System.out.println("filePath-----" + filepath);  
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		return filepath;
	}
	
	class UpLoadComment implements OnClickListener{
		@Override
		public void onClick(View v) {
			String userId ;
			UserHelper uh=new UserHelper(getApplicationContext());
			// With no id in ConstDefinition and no stored user found by queryLastedUser, the
			// device id from TelephonyManager is sent as the user id; otherwise
			// ConstDefinition.userid is used.
			if(ConstDefinition.userid==null&&!uh.queryLastedUser()){
				final TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				userId = tm.getDeviceId();
				}else {
					userId =ConstDefinition.userid;
			}
			
			showProcessDialog(ActFoodComment.this) ;
			Toast.makeText(getApplicationContext(), "评论上传", Toast.LENGTH_SHORT).show();
			if (commentHttpService == null) {
				commentHttpService = new CommentHttpService(context) ;
			}
			mCostStr = avgCost.getText().toString() ;
			mCommentStr = mCommentContent.getText().toString() ;
			// An empty cost is sent as 0. Text that is not a number stops the upload.
			if (mCostStr == null||mCostStr.equals("")) {
				// For example, "12.5" is sent as 12.5f and an empty field as 0, while "abc" closes
				// the progress dialog, shows a message and returns before any request.
				mCostFloat = 0;
			}else {
				try {
					mCostFloat =Float.parseFloat(mCostStr) ; 
				} catch (NumberFormatException e) {
					closeProcessDialog1();
					Toast.makeText(getApplicationContext(), "人均消费格式不正确", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if (mCommentStr == null || mCommentStr.equals("")) {
				// Empty text is replaced by a fixed message, so the request always carries
				// non-empty comment text.
				mCommentStr ="该用户没有发表任何文字评论！" ;
			}
			// The picture list is passed as the shared static list; the callback clears it only
			// after finished is called, then closes the screen.
			commentHttpService.addComment(userId,mShopId, NativeImageLoader.mSelectList, mRating, mCostFloat, mCommentStr, String.valueOf(9), new IOnHttpRequeseListener() {					
				@Override
				public void finished(String jsonRes) {
					closeProcessDialog1();
					Toast.makeText(getApplicationContext(), "上传成功", Toast.LENGTH_SHORT).show();
					NativeImageLoader.mSelectList.clear() ;
					finish() ;
					}
				});
		}
	}
	class back implements OnClickListener{
		@Override
		public void onClick(View v) {
			finish();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("picPath", picPath);
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		// Removes the PictureFileUtils.SDPATH directory, then recycles held bitmaps and empties
		// the shared picture list so the next comment screen starts empty.
		PictureFileUtils.deleteDir(PictureFileUtils.SDPATH);
		for (int i = 0; i < mInfo.size(); i++) {
			if(mInfo.get(i).getBitmap() != null){
				mInfo.get(i).getBitmap().recycle();
			}
		}
		mInfo.clear() ;
		NativeImageLoader.mSelectList.clear() ;	
		super.onDestroy();
	}
	
}
