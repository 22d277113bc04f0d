/*
 * Shows the detail screen for one farmhouse. It reads the farmhouse id from the launching intent
 * and checks the local database for a finished download. If one exists, the screen is filled from
 * the stored record and the comment summary is fetched from the service. Otherwise the whole
 * record is fetched from the service, then the screen and comments are filled. initActivity binds
 * the record to the views and wires handlers that open navigation, the dialer, nearby places,
 * reservation or login, image galleries, detail info and comment screens. Service-detail lookups
 * run on a worker thread and report back through numeric codes to the handler, which shares the
 * detail list and error string with that thread.
 */
package com.ixtalix.activity.farmhouse;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.ActNavigation;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.activity.common.CommentUtil;
import com.ixtalix.activity.common.CommonAround;
import com.ixtalix.activity.food.ActSeeFoodComments;
import com.ixtalix.activity.food.AdtFoodDetailListAdapter;
import com.ixtalix.activity.commontools.ui.NoScrollListView;
import com.ixtalix.activity.guide.ActImageShow;
import com.ixtalix.activity.personal.ActPersonalLogin;
import com.ixtalix.baseview.DownLoadImageView;
import com.ixtalix.baseview.LinearLayoutForListView;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.FileHandle;
import com.ixtalix.common.ImageLoader;
import com.ixtalix.common.ImageLoader.ImageCallback;
import com.ixtalix.common.NetworkHandle;
import com.ixtalix.model.MComment;
import com.ixtalix.model.MFarmhouse;
import com.ixtalix.model.MFarmhouseDetail;
import com.ixtalix.model.MFarmhouseService;
import com.ixtalix.model.MPicture;
import com.ixtalix.other.CodeHandle;
import com.ixtalix.service.FarmhouseService;
import com.ixtalix.service.FarmhouseService.OnResultListener;
import com.ixtalix.sqlite.FarmhouseDbHelper;
import com.ixtalix.sqlite.UserHelper;

import java.io.Serializable;
import java.util.List;

/**
 * Most fields are filled lazily. View references and farmhouseId are set only once initActivity
 * has run with a loaded record.
 */
public class ActFarmhouseDetail extends BaseActivity {
	private String farmhouseName;
	private ProgressBar progress;
	/**
	 * Zero means the record came from the network. It starts as the launching intent's flags and
	 * is forced to 1 when the database reports a finished download. It decides whether the special
	 * picture is fetched online or decoded from the download folder, and whether an empty comment
	 * count blocks opening the comment list.
	 */
	private int isDownload;
	private MFarmhouse farmhouse;
	/**
	 * Copied from the record in initActivity. Until then it is 0, and the download, reservation,
	 * detail and comment intents all send this value.
	 */
	private int farmhouseId;
	private TextView seeallcomments;
	private LinearLayout allcomments;
	private ImageView back;
	private LinearLayout farmhouse_service_list_layout;
	private FrameLayout titleBar;
	private Button mBtnDownload;
	protected static final FarmhouseDownloadManager farmhouseDownloadManager = null;
    private FarmhouseDbHelper helper; 
	// 农家乐下载文件的句柄
	FileHandle fileHandle = new FileHandle();
	private CodeHandle coder = new CodeHandle();
	private boolean local = false;
	private DownLoadImageView special_picture;
	private Button submit_special;
	/**
	 * Stays -1 until a service row with a non-empty hidden id is clicked. Later clicks on rows
	 * with empty ids reuse the last value.
	 */
	private int serviceId=-1;
	/**
	 * Written by the worker thread in FserviceOnClickListener and read by the handler when code 9
	 * arrives, so it must be assigned before that message is sent.
	 */
	List<MFarmhouseDetail> detail;
	List<MFarmhouseService> servicelst;
	AdtFarmhouseServiceList fserviceAdapter;
	private LinearLayoutForListView fserviceView;
	private List<MPicture>specialPicture;
	
	private LinearLayout mSeeComments;
	private LinearLayout mFindAllComments;
	private TextView mCommentsCount;
	private RatingBar mAvgRating;
	private TextView mScore;
	private NoScrollListView scrollListView;
	private AdtFoodDetailListAdapter myAdapter;
	private int commentCount;
	private float mAvgScore;
	private List<MComment> commentList;
	private ScrollView mScroll;
	private TextView mAround;
	
	public ActFarmhouseDetail() {
	
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_farmhouse_detail);
		back = (ImageView) findViewById(R.id.comeBack);
		seeallcomments = (TextView)findViewById(R.id.seeallcomments);//查看评论
		seeallcomments.setOnClickListener(new seecomments());
		allcomments = (LinearLayout)findViewById(R.id.allfarmhousecomments);
		progress = (ProgressBar)findViewById(R.id.progress);
		back = (ImageView) findViewById(R.id.comeBack);
		
		back.setOnClickListener(new back());
		titleBar = (FrameLayout) findViewById(R.id.titlebar);
    	titleBar.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.topbackground));
    	helper=new FarmhouseDbHelper(getApplicationContext());  
		Intent intent = getIntent();
		String fId = intent.getStringExtra("farmhouseId");
		// Intent flags double as the download marker here; see the rule on the isDownload field.
		isDownload = intent.getFlags();
		mBtnDownload = (Button) findViewById(R.id.btn_download);
		mBtnDownload.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Requires a loaded record with a zip path. Disabling the button right away keeps
				// a second tap from starting another download of the same farmhouse.
				if(farmhouse!=null&&farmhouse.getZipPath()!=null){
					mBtnDownload.setText("下载中");
					mBtnDownload.setClickable(false);
					//调用下载服务
					String url = ConstDefinition.HTTPURL+farmhouse.getZipPath();
					FarmhouseDownloadManager.getInstance(getApplicationContext())
							.startDownload(url, farmhouseName, farmhouseId,farmhouse.getPicPath());
					//设置侦听
					FarmhouseDownloadManager.getInstance(getApplicationContext())
					.setProgressListener(AdtFarmhouseLocalList.listener);
				}
			}
		});
		//隐藏
		seeallcomments.setVisibility(View.GONE);
		allcomments.setVisibility(View.VISIBLE);
		try{
			// A null or non-numeric id throws here and is caught below. The screen then keeps its
			// layout defaults and no data is loaded.
			int fIdInt=Integer.valueOf(fId);
			// A finished download uses the stored record for the screen but still asks the service
			// for fresh comment data, since getComments replaces only the comment summary.
			if(helper.isAlreadyDownload(fIdInt)){//本地数据库查询是否下载完成
				mBtnDownload.setText("已下载");
				mBtnDownload.setClickable(false);
				isDownload = 1;
				getLocalData(fId);
				getComments(fId);
			}else{
				// downloaders is keyed by farmhouse id. An entry means a download is running, so
				// the button is locked but data still comes from the network.
				if(FarmhouseDownloadManager.downloaders.get(fIdInt)!=null){
					mBtnDownload.setText("下载中");
					mBtnDownload.setClickable(false);					
					getFarmhouseData(fId);
				}else{
					//全新的，没有数据库记录
					getFarmhouseData(fId);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Used only on the downloaded path. The service result overwrites the farmhouse field and
	 * refreshes the comment views that initActivity already found. Errors are ignored, leaving the
	 * comment area with its defaults.
	 */
	private void getComments(String fId){
		FarmhouseService farmService = new FarmhouseService();
		farmService.getFarmhouseById(fId);
		farmService.setResultListener(new OnResultListener(){
			
			@Override
			public void onSuccess(Object resultList) {
				if (resultList != null) {
					// Skips view updates when the result arrives after the activity has started
					// finishing.
					if(ActFarmhouseDetail.this!=null&&!ActFarmhouseDetail.this.isFinishing()){
						farmhouse=(MFarmhouse) resultList;
						showComments(farmhouse);
					}
				}
			}

			@Override
			public void onError(String error) {

			}

		});
	}
	/**
	 * Shows the progress bar until success, null result or error. Each of these three outcomes
	 * calls endProgress.
	 */
	private void getFarmhouseData(String fId){
		startProgress(progress);
		FarmhouseService farmService = new FarmhouseService();
		farmService.getFarmhouseById(fId);
		farmService.setResultListener(new OnResultListener(){
		
			@Override
			public void onSuccess(Object resultList) {
				if (resultList != null) {
					if(ActFarmhouseDetail.this!=null&&!ActFarmhouseDetail.this.isFinishing()){
						farmhouse=(MFarmhouse) resultList;
						// initActivity must run before showComments, because showComments writes
						// to views such as mCommentsCount that are looked up inside initActivity.
						initActivity();
						showComments(farmhouse);
						endProgress(progress);
					}
				} else {
					endProgress(progress);
				}
			}

			@Override
			public void onError(String error) {
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
				endProgress(progress);
			}

		});
	}
	//获取数据库中的农家乐
	private void getLocalData(String fId){
		// The stored record is bound directly. Its comment data is filled later by getComments.
		farmhouse=helper.getFarmhouseById(fId);
		initActivity();	
	}
	@Override
	protected void onDestroy() {
		// Detaching the background drawable's callback stops it from keeping a reference to this
		// activity's views after destruction.
		titleBar.getBackground().setCallback(null);
		titleBar = null;
		super.onDestroy();
	}
	/**
	 * Requires farmhouse to be non-null. It looks up every view each time it runs, so calling it
	 * again after a refetch rebinds the same views.
	 */
	private void initActivity() {
		farmhouseName=farmhouse.getFarmhouseName();
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(farmhouseName);
		ImageView thumb = (ImageView) findViewById(R.id.farmhouseIcon);// 显示简单图片
		loadImage(thumb, farmhouse.getPicPath());
		
		servicelst = farmhouse.getFarmhouseServices();
         this.farmhouse_service_list_layout=(LinearLayout)findViewById(R.id.farmhouse_service_list_layout);
		// The whole services section disappears when the record has no service entries. Otherwise
		// an adapter builds the rows inside the non-scrolling layout.
		if (servicelst == null || servicelst.size() == 0) {
			farmhouse_service_list_layout.setVisibility(View.GONE);
		} else {
			fserviceView = (LinearLayoutForListView) findViewById(R.id.farmhouse_service_list);
			fserviceAdapter = new AdtFarmhouseServiceList(this, servicelst, fserviceView,farmhouseName);
			fserviceView.setAdapter(fserviceAdapter);
		}
		
		LinearLayout laddr = (LinearLayout) findViewById(R.id.addr_layout);
		LinearLayout ltel = (LinearLayout) findViewById(R.id.tel_layout);
		TextView addr = (TextView) laddr.findViewById(R.id.addr);

		TextView tel = (TextView) ltel.findViewById(R.id.tel);

		final String tel1 = farmhouse.getTelephone1();
		final String address = farmhouse.getFarmhouseAddress();
		final Double latitude=farmhouse.getLatitude();
		final Double longitude=farmhouse.getLongitude();
		// Sets the id from the record itself. This is the value later intents and the worker
		// thread use, not the raw intent string.
		farmhouseId=farmhouse.getFarmhouseId();
		TextView farmhouse_specail=(TextView)findViewById(R.id.special);
		TextView farmhouse_tips=(TextView)findViewById(R.id.tips);
		farmhouse_specail.setText(farmhouse.getSpecial());
		farmhouse_tips.setText(farmhouse.getRemark());
		
		addr.setText(address);
		// Navigation receives the destination as boxed Double extras under the des keys, along
		// with the display name.
		laddr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActFarmhouseDetail.this,ActNavigation.class);
				intent.putExtra("desLongitude", longitude);
				intent.putExtra("desLatitude", latitude);
				intent.putExtra("desName", farmhouseName);
				startActivity(intent);
				
			}

		});
		tel.setText(tel1);
		ltel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The DIAL action opens the dialer with the number prefilled; it does not place
				// the call.
				Intent phoneIntent = new Intent(
						"android.intent.action.DIAL",
						Uri.parse("tel:" + tel1));
				// 启动
				startActivity(phoneIntent);
			}

		});
		View btnDetail = findViewById(R.id.btn_detail);//详细信息
		btnDetail.setOnClickListener(new FindDetailInfo());
		View farmDetail=findViewById(R.id.farmhouse_detail);//农家乐详细信息
		farmDetail.setOnClickListener(new FindDetailInfo());
		special_picture=(DownLoadImageView)findViewById(R.id.special_picture);
		special_picture.setOnClickListener(new ImgOnClickListener());
		specialPicture = farmhouse.getSpecialPicture();
		// With no special pictures, a fixed placeholder resource is shown. A tap then shows the
		// no-picture toast from ImgOnClickListener.
		if(specialPicture==null||specialPicture.size()==0){
			special_picture.setImageResource(R.drawable.special_false);
		}else{
			// Online records load the first picture by URL. Downloaded ones decode the download
			// folder plus the picture name. decodeFile returns null for a missing file, which
			// leaves the view empty.
			if(isDownload==0){
				this.loadImage(special_picture, specialPicture.get(0).getPicturePath());  
			}else{
				Bitmap tempBitmap=BitmapFactory.decodeFile(ConstDefinition.Download + specialPicture.get(0).getPictureName());
				special_picture.setImageBitmap(tempBitmap);
				}
	}
		

		submit_special=(Button)findViewById(R.id.submit_special);//我要特色套餐提交按钮
		submit_special.setOnClickListener(new SubmitSpecialListener());
		
		TextView lowest_price=(TextView)findViewById(R.id.lowest_price);
		lowest_price.setText(farmhouse.getLowestPrice());
		
		mSeeComments = (LinearLayout) findViewById(R.id.seeComments);
		mFindAllComments = (LinearLayout) findViewById(R.id.findAllComments);
		mFindAllComments.setOnClickListener(new FindAllComments());
		mCommentsCount = (TextView) findViewById(R.id.commentsCount);
		mAvgRating = (RatingBar) findViewById(R.id.avgRating);
		mScore = (TextView) findViewById(R.id.score);
		scrollListView = (NoScrollListView) findViewById(R.id.commentsList);
		mScroll = (ScrollView) findViewById(R.id.scroll);
		
		mAround = (TextView) findViewById(R.id.around);
		// Opens the nearby screen centred on this farmhouse, with fixed category values 3 and 1.
		mAround.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActFarmhouseDetail.this,CommonAround.class);
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				intent.putExtra("currentType", 3);
				intent.putExtra("firstType", 1);
				startActivity(intent);
			}
		});
		
		
		TextView content = (TextView) findViewById(R.id.content);
		content.setText(farmhouse.getInfo());
		
		TextView name = (TextView) findViewById(R.id.farmhouseName);
		name.setText(farmhouseName);
		
		// A nested video object takes priority over the flat video path field.
		String videoPath;
		if(farmhouse.getVideo()!=null){
			videoPath = farmhouse.getVideo().getVideoPath();
		}else{
			videoPath = farmhouse.getVideoPath();
		}
		// With no video, meaning null, empty or the literal "[]", the detail header text is
		// replaced by a plain introduction label.
		if(videoPath==null||videoPath.equals("")|videoPath.equals("[]")){
			TextView detail = (TextView)findViewById(R.id.detail);
			detail.setText("农家乐介绍");
		}
	}
	/**
	 * Parses the record's count and score strings. For example, "12" and "4.5" give a link reading
	 * all 12 reviews, a 4.5-star bar and "4.5" plus the score suffix. When either parse fails, the
	 * previous values are kept, which are 0 on first use.
	 */
	private void showComments(MFarmhouse farmhouse){
		try {
			commentCount = Integer.valueOf(farmhouse.getCommentCount());
			mAvgScore = Float.valueOf(farmhouse.getCommentScore());
		} catch (Exception e) {
			Log.v("ActFarmhouseDetail","类型转换出错");
		}
		mCommentsCount.setText("查看全部" + commentCount + "条评价");
		mAvgRating.setRating(mAvgScore);
		mScore.setText(String.valueOf(mAvgScore) + "分");
		myAdapter = new AdtFoodDetailListAdapter(this);
		// A new adapter is built on each call, so repeated results replace the list instead of
		// appending to it.
		myAdapter.commentListData.addAll(farmhouse.getComments());
		scrollListView.setAdapter(myAdapter);
		// Filling the list can shift the outer scroll view, so it is reset to the top.
		mScroll.smoothScrollTo(0, 0);
	}
	
	/**
	 * Both branches carry the farmhouse id, name, type 1 and the special-set title.
	 */
	class SubmitSpecialListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			Bundle b=new Bundle();
			b.putInt("farmhouseId", farmhouseId);
			b.putString("farmhouseName", farmhouseName);
			
			Intent intent;
			UserHelper helper = new UserHelper(
					getApplicationContext());
			// Login is required only when there is no in-memory user id and the user table reports
			// no last user. In that case the login screen opens with flags set to 14, otherwise
			// the reservation screen opens.
			if (ConstDefinition.userid == null
					&& !helper.queryLastedUser()) {
				intent = new Intent(ActFarmhouseDetail.this,ActPersonalLogin.class);
				b.putInt("type", 1);
				intent.setFlags(14);
			} else {
				intent = new Intent(ActFarmhouseDetail.this,ActFarmhouseReservation.class);
				b.putInt("type", 1);
			}
			b.putString("serviceTitle", "特色套餐");
			intent.putExtras(b);
			startActivity(intent);
		}
		
	}class ImgOnClickListener implements OnClickListener {
		/**
		 * Opens the gallery with every special picture, or shows a toast when the list is null or
		 * empty.
		 */
		@Override
		public void onClick(View v) {
			if(specialPicture==null||specialPicture.size()<1){
				 Toast.makeText(ActFarmhouseDetail.this, "对不起，没有图片", Toast.LENGTH_SHORT).show();
			 }else{
				Intent it = new Intent(ActFarmhouseDetail.this,ActImageShow.class);
				it.putExtra("pictureList",(Serializable)specialPicture);
				startActivity(it);
			 }
		}
	}
	class back implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			finish();
		}

	}
	/**
	 * Raises the shared NetworkHandle flag, then opens the gallery of the record's general
	 * pictures, or shows a toast when there are none.
	 */
	class btnImage implements OnClickListener {

		@Override
		public void onClick(View v) {

			NetworkHandle.flag = true;
			// 去farmhouse中读取已经添加的照片信息
			List<MPicture> pictureList = farmhouse.getPictures();
			if (pictureList == null||pictureList.size()==0) {
				Toast toast = Toast.makeText(ActFarmhouseDetail.this, "暂无图片",
						Toast.LENGTH_SHORT);
				toast.show();
			} else {
				 Intent intent = new Intent(ActFarmhouseDetail.this,
				 ActImageShow.class);
				 intent.putExtra("pictureList", (Serializable) pictureList);
				 startActivity(intent);

			}
		}
	}
	/**
	 * A non-null synchronous return from the loader is drawn at once with corners rounded by 5.
	 * Null shows the download-failed placeholder. The callback, when it gets a drawable, swaps in
	 * a rounded copy. Both paths cast to BitmapDrawable.
	 */
	public void loadImage(final ImageView iv, String path) {
		ImageLoader imageLoader = new ImageLoader(this);
		Drawable cachedImage = imageLoader.loadDrawable(0, ConstDefinition.HTTPURL
				+ path, new ImageCallback() {

			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				if (iv != null && imageDrawable != null) {
					BitmapDrawable bd = (BitmapDrawable) imageDrawable;
					Bitmap bitmap = bd.getBitmap();
					BitmapDrawable b = new BitmapDrawable(AdtFarmhouseList.toRoundCorner(bitmap,
							5));
					iv.setImageDrawable(b);
					iv.setTag("");
				}

			}
		});
		if (cachedImage == null) {
			iv.setImageResource(R.drawable.downloadfalse);
		} else {
			BitmapDrawable bd = (BitmapDrawable) cachedImage;
			Bitmap bitmap1 = bd.getBitmap();
			BitmapDrawable b = new BitmapDrawable(AdtFarmhouseList.toRoundCorner(bitmap1, 5));
			iv.setImageDrawable(b);
		}
	}
	/**
	 * Blocks on a zero comment count. Otherwise it opens the shared comment list with id, name,
	 * score as a Double, count and type 3.
	 */
	class FindAllComments implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (commentCount == 0) {
				Toast.makeText(getApplicationContext(), "暂无评论，欢迎点评", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(ActFarmhouseDetail.this,ActSeeFoodComments.class);
				intent.putExtra("shopId", farmhouseId);
				intent.putExtra("shopName", farmhouseName);
				try {
					intent.putExtra("shopScore", Double.valueOf(mAvgScore));
				} catch (Exception e) {
					Log.v("ActFarhouseDetail",e.getMessage());
				}
				intent.putExtra("shopCommentCount", commentCount);
				intent.putExtra("type", 3);
				startActivity(intent);
			}
		}

	}
	/**
	 * Prefers the database copy. If a stored record exists, its pictures and video path are sent
	 * with isDownload 1. If not, the in-memory record is used with isDownload 0, and the video
	 * path stays empty when there is no video object.
	 */
	class FindDetailInfo implements OnClickListener {

		@Override
		public void onClick(View v) {
			if(farmhouse!=null){
				Intent intent = new Intent(ActFarmhouseDetail.this,ActFarmhouseDetailInfo.class);
				intent.putExtra("farmhouseId", String.valueOf(farmhouseId));
				intent.putExtra("farmhouseName", farmhouseName);
				MFarmhouse farm=helper.getFarmhouseById(farmhouseId+"");
				String videoPath ="";  
				if(farm!=null){
					intent.putExtra("pictureList", (Serializable) farm.getPictures());
					videoPath = farm.getVideoPath();
					intent.putExtra("isDownload", 1);
				}else{
					intent.putExtra("pictureList", (Serializable) farmhouse.getPictures());
					if(farmhouse.getVideo()!=null){
						videoPath = farmhouse.getVideo().getVideoPath();
					}
					intent.putExtra("isDownload", 0);
				}
				intent.putExtra("content", farmhouse.getInfo());
				intent.putExtra("videoPath", videoPath);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Unlike FindAllComments, a downloaded farmhouse always opens the list, even with zero
	 * comments. The toast appears only for online records with no comments.
	 */
	class seecomments implements OnClickListener{

		@Override
		public void onClick(View arg0) {
			if(isDownload == 0&& commentCount == 0){
				Toast.makeText(getApplicationContext(), "暂无点评", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(ActFarmhouseDetail.this,ActSeeFoodComments.class);
				intent.putExtra("shopId", farmhouseId);
				intent.putExtra("shopName", farmhouseName);
				try {
					intent.putExtra("shopScore", Double.valueOf(mAvgScore));
				} catch (Exception e) {
					Log.v("ActFarhouseDetail",e.getMessage());
				}
				intent.putExtra("shopCommentCount", commentCount);
				intent.putExtra("type", 3);
				startActivity(intent);
			}
		}
		
	}
	//农家乐套餐事件绑定
		public class FserviceOnClickListener implements View.OnClickListener {
			
			/**
			 * Reads the service id from a hidden text view in the clicked row. The lookup runs on
			 * a new thread, and results return only through sendMsg codes: 7 for null, 8 for an
			 * empty list, 9 for found, 12 for an exception.
			 */
			@Override
			public void onClick(View v) {
				TextView tv =(TextView)v.findViewById(R.id.farmhouseServiceId);
				String idStr=tv.getText().toString();
				if(idStr!=null&&!idStr.equals(""))
				{
					serviceId =Integer.valueOf(idStr);
				}
				final FarmhouseService service = new FarmhouseService();
				Thread thread = new Thread() {
					public void run() {
						try {
							// Both ids are read when the thread runs. The result is stored in the
							// shared detail field so the handler can pass it on for code 9.
							detail = service.getDetailById(farmhouseId, serviceId);
							if (detail == null) {
								sendMsg(7);
							}else{
								if (detail.size() == 0) {// 当前农家乐无此项服务
									sendMsg(8);
								} else {				
									sendMsg(9);
								}
							}
						} catch (Exception e) {
							if (e != null) {
								// The message is stored in the error field before code 12 is sent,
								// so the handler shows the message belonging to that failure.
								error = e.getMessage();
								sendMsg(12);
							}

						}
					}
				};
				thread.start();
			}
			}

		private final int LOCAL = 1;
		private final int ONLINE = 0;
		/**
		 * Written by the worker thread and read only by the handler for code 12.
		 */
		private String error;
		// 相应设定类，客户端布置消息处理器Handler，当客户端接收到消息时候，对消息进行处理
		public Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					if (msg.what == 2) {
						Toast.makeText(ActFarmhouseDetail.this,
								farmhouseName + getResources().getString(R.string.tips_9),
								Toast.LENGTH_SHORT).show();
					} else if (msg.what == 5) {
						Toast.makeText(getApplicationContext(), R.string.tips_43,
								Toast.LENGTH_SHORT).show();
					} else if (msg.what == 6) {
						Toast.makeText(getApplicationContext(), R.string.tips_14,
								Toast.LENGTH_SHORT).show();
					}else if(msg.what==7){
						endProgress(progress);
						Toast.makeText(ActFarmhouseDetail.this,"连接服务器失败",Toast.LENGTH_SHORT).show();
					}else if(msg.what == 8){
						Toast.makeText(ActFarmhouseDetail.this,"当前农家乐无此项服务",Toast.LENGTH_SHORT).show();
					}else if(msg.what == 9){
						Intent i=new Intent(ActFarmhouseDetail.this,ActFarmhouseService.class);
						i.putExtra("detailList", (Serializable)detail);
						i.putExtra("farmhouseName", farmhouseName);
						i.putExtra("farmhouseId", farmhouseId);
						startActivity(i);
					}else if(msg.what==12){
						endProgress(progress);
						Toast.makeText(ActFarmhouseDetail.this, error, Toast.LENGTH_SHORT).show();
					}
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * Used by the worker thread to hand a result code to the handler, so all toasts and
		 * intents from a lookup start on the handler's thread.
		 */
		public void sendMsg(int flag) {
			Message msg = new Message();
			msg.what = flag;
			handler.sendMessage(msg);
		}
		/**
		 * Opens the comment form for this farmhouse with type 3, using the id as the number extra.
		 */
		class CommentsListener implements OnClickListener {

			@Override
			public void onClick(View v) {
				Intent i=new Intent(ActFarmhouseDetail.this,CommentUtil.class);
				i.putExtra("number", farmhouseId);
				i.putExtra("type", 3);
				startActivity(i);
			}

			
		}
		@Override
		protected void onPause() {
			super.onPause();
		}

		@Override
		protected void onResume() {
			super.onResume();
		}

	}
