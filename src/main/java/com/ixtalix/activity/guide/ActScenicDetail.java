/*
 * Shows the details of one scenic spot whose id arrives as the "scenicId" extra, and offers its
 * download, navigation, nearby search and comments. onCreate picks the data source. A spot already
 * downloaded is filled from ScenicDbHelperV3 through showLocalMsg, and only its comments come from
 * ScenicService. Any other spot is fetched from ScenicService and filled by showScenicMsg, which
 * also parses the comments. These fill methods set the fields the click handlers read later, such
 * as mScenicName, the coordinates, zipPath, picPath, commentCount and mAvgScore, so a tap before
 * the data arrives sees their defaults.
 */
package com.ixtalix.activity.guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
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
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.ImageLoader;
import com.ixtalix.common.ImageLoader.ImageCallback;
import com.ixtalix.model.CommentData;
import com.ixtalix.model.MScenic;
import com.ixtalix.service.OnResultListener;
import com.ixtalix.service.ScenicService;
import com.ixtalix.sqlite.ScenicDbHelperV3;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActScenicDetail extends Activity {
	private RelativeLayout titlebar;
	private LinearLayout scenicLayout;
	private ImageView ivScenicPic;
	private TextView tvScenicName;
	private TextView tvScenicStar;
	private TextView tvScenicPrice;
	private TextView tvScenicType;
	private TextView tvContent;
	private TextView tvAddress;
	private LinearLayout llAddrLayout;
	// 标题字体
	private TextView tvTitle;
	private double mScenicLatitude;
	private double mScenicLongitude;
	private Button mBtnDownload;// 下载按钮

	private LinearLayout mSeeComments, mFindAllComments;
	private TextView mCommentsCount, mAround,tvScore;
	private AdtFoodDetailListAdapter myAdapter;// 数据适配器
	private NoScrollListView scrollListView;
	private int commentCount;
	private RatingBar mAvgRating;
	private float mAvgScore;
	private ScrollView mScroll;
	private LinearLayout  allcomments;
	private TextView  seeallcomments;
	private String mScenicName;
	private ImageView back;
	private String picPath;
	/**
	 * Starts as the incoming intent's flags and becomes 1 when a local copy exists. It is
	 * forwarded as flags to ActScenicViewList, and a value of 0 lets seecomments show the
	 * no-comment toast.
	 */
	int isDownload;
	// 返回按钮监听器
	class back implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			ActScenicDetail.this.finish();
		}
	}
	private String zipPath;
	private int scenicId;
	/**
	 * Set once a download has been started from this screen.
	 */
	boolean started = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_scenic_detail);
				back=(ImageView)findViewById(R.id.comeBack);
		back.setOnClickListener(new back());
		// 设置窗口背景色
		getWindow().setBackgroundDrawable((getResources().getDrawable(R.color.lightgrey)));
		// initView must run before any listener is attached, since it fills every view field used
		// below; scenicId falls back to -1 when the extra is missing.
		initView();
		Intent intent = getIntent();
		//获得景点编号
		scenicId =intent.getIntExtra("scenicId", -1);

		// 跳转介绍该景点的界面
		scenicLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The isDownload value travels in the intent's flags rather than as an extra,
				// matching how onCreate reads it back with getFlags.
				Intent intent = new Intent(ActScenicDetail.this,
						ActScenicViewList.class);
				//传递景点编号
				intent.putExtra("scenicId", scenicId);
				//传递景点名称
				intent.putExtra("scenicName", mScenicName);
				//传递是否已下载的标志
				intent.addFlags(isDownload);
				ActScenicDetail.this.startActivity(intent);
			}
		});

		// 跳转到导航界面
		llAddrLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Navigation needs a name, which is only set once showLocalMsg has run or
				// showScenicMsg has found a scenicName.
				if (mScenicName != null && !mScenicName.equals("")) {
					Intent intent = new Intent(ActScenicDetail.this,
							ActNavigation.class);
					intent.putExtra("desLatitude", mScenicLatitude);
					intent.putExtra("desLongitude", mScenicLongitude);
					intent.putExtra("desName", mScenicName);
					ActScenicDetail.this.startActivity(intent);
				}
			}
		});

		// 点击下载
		mBtnDownload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// zipPath is only set by showScenicMsg, so the button does nothing until server
				// data with a zipPath has arrived.
				if (zipPath != null) {
					mBtnDownload.setText("下载中");
					mBtnDownload.setClickable(false);
					// The server-relative zip path is joined to ConstDefinition.HTTPURL, and the
					// DownloadManager instance is given the application context rather than this
					// activity.
					String url = ConstDefinition.HTTPURL + zipPath;
					DownloadManager.getInstance(
							ActScenicDetail.this.getApplicationContext())
							.startDownload(url, mScenicName, scenicId,
									picPath);
					//在管理类中设置更新监听器
					DownloadManager.getInstance(
							ActScenicDetail.this.getApplicationContext())
							.setProgressListener(AdtLocalScenic.listener);
					started = true;
				}
			}
		});
		//从Intent标志中获取是否已下载
		isDownload=intent.getFlags();
		// Three outcomes follow. A spot already in the local database is shown from local data.
		// One with an entry in DownloadManager.downloaders is loaded from the server with the
		// button locked. Any other spot is loaded from the server with the button free.
		ScenicDbHelperV3 helper = new ScenicDbHelperV3(getApplicationContext());
		seeallcomments.setVisibility(View.GONE);
		allcomments.setVisibility(View.VISIBLE);		
		// 如果已经下载
		if (helper.isAlreadyDownload(scenicId)) {
			mBtnDownload.setText("已下载");
			mBtnDownload.setClickable(false);
			// Local data fills the fields first; the server call that follows only adds comments
			// and the score.
			MScenic s = helper.getScenicById(scenicId);
			showLocalMsg(s);
			// 到服务器获得评论数据
			getComments();
			//表示已经下好
			isDownload=1;
		}else if(DownloadManager.downloaders.get(scenicId)!=null){
			//如果在下载队列中，显示下载中
			mBtnDownload.setText("下载中");
			mBtnDownload.setClickable(false);
			getScenicById();
		}
		 else {
			// 从服务器中获取数据
			getScenicById();
		}
		// 查看全部评论
		mSeeComments.setOnClickListener(new CommentsListener());
		mFindAllComments.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// commentCount stays 0 until comment data is parsed, so early taps show the toast.
				if (commentCount == 0) {
					showToast("暂无评论，欢迎点评");
				} else {
					Intent intent = new Intent(ActScenicDetail.this,
							ActSeeFoodComments.class);
					intent.putExtra("shopId", scenicId);
					intent.putExtra("shopName", mScenicName);
					try {
						// mAvgScore is widened from float to double for the extra.
						intent.putExtra("shopScore", Double.valueOf(mAvgScore));
					} catch (Exception e) {
						Log.v("ActScenicDetail", e.getMessage());
					}
					intent.putExtra("shopCommentCount", commentCount);
					intent.putExtra("type", 1);
					ActScenicDetail.this.startActivity(intent);
				}
			}
		});

		mAround.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ActScenicDetail.this,
						CommonAround.class);
				intent.putExtra("latitude", mScenicLatitude);
				intent.putExtra("longitude", mScenicLongitude);
				intent.putExtra("currentType", 1);
				intent.putExtra("firstType", 3);
				ActScenicDetail.this.startActivity(intent);
			}
		});

	}

	/*
	 * 从XML文件中获取布局
	 */
	@SuppressLint("NewApi")
	private void initView() {
		allcomments=(LinearLayout)findViewById(R.id.allcomments);
		seeallcomments=(TextView)findViewById(R.id.seeallcomments);
		seeallcomments.setOnClickListener(new seecomments());

		titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		titlebar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.topbackground));
		scenicLayout = (LinearLayout) findViewById(R.id.scenic_layout);

		ivScenicPic = (ImageView) findViewById(R.id.scenic_pic);
		ivScenicPic.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.icon));
		tvScenicName = (TextView) findViewById(R.id.scenic_name);
		tvScenicStar = (TextView) findViewById(R.id.scenic_star);
		tvScenicPrice = (TextView) findViewById(R.id.scenic_price);
		tvScenicType = (TextView) findViewById(R.id.scenic_type);
		tvAddress = (TextView) findViewById(R.id.tv_address);

		tvContent = (TextView) findViewById(R.id.content);
		llAddrLayout = (LinearLayout) findViewById(R.id.addr_layout);

		tvTitle = (TextView) findViewById(R.id.title);

		mBtnDownload = (Button) findViewById(R.id.btn_download);

		// 评论布局
		mSeeComments = (LinearLayout) findViewById(R.id.seeComments);
		scrollListView = (NoScrollListView) findViewById(R.id.commentsList);
		// getComments(JSONObject) appends to this adapter's commentListData, and nothing in this
		// class clears it.
		myAdapter = new AdtFoodDetailListAdapter(this);
		scrollListView.setAdapter(myAdapter);

		mFindAllComments = (LinearLayout) findViewById(R.id.findAllComments);
		mCommentsCount = (TextView) findViewById(R.id.commentsCount);
		mAvgRating = (RatingBar) findViewById(R.id.avgRating);
		mScroll = (ScrollView) findViewById(R.id.scroll);

		// 周边查看
		mAround = (TextView) findViewById(R.id.around);
		tvScore=(TextView)findViewById(R.id.score);
	}

	// 从服务器中获取评论信息
	private void getComments() {
		// 得到景点服务类
		ScenicService service = new ScenicService();
		// Sends the same findScenicById request as getScenicById but passes the result only to the
		// comment parser, so the locally filled fields stay as they are.
		service.findScenicById(scenicId);
		service.setResultListener(new OnResultListener() {
			@Override
			public void onSuccess(Object resultList) {
				JSONObject jo = (JSONObject) resultList;
				getComments(jo);
			}

			@Override
			public void onError(String error) {

			}
		});
	}

	private void getScenicById() {
		// 得到景点服务类
		ScenicService service = new ScenicService();
		final ProgressBar bar = (ProgressBar) findViewById(R.id.progress);
		// The progress bar is stopped in both callbacks, so it ends on success and on error alike.
		BaseActivity.startProgress(bar);
		service.findScenicById(scenicId);
		service.setResultListener(new OnResultListener() {
			@Override
			public void onSuccess(Object resultList) {
				JSONObject jo = (JSONObject) resultList;
				showScenicMsg(jo);
				BaseActivity.endProgress(bar);
			}

			@Override
			public void onError(String error) {
				showToast(error);
				BaseActivity.endProgress(bar);
			}
		});
	}

	private void showToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	// 展示景点信息
	private void showScenicMsg(JSONObject jo) {
		try {
			// Each text field is set only when its key is present and non-null; otherwise the
			// layout's default text stays.
			if (!jo.isNull("level")) {
				tvScenicStar.setText(jo.getString("level"));
			}
			if (!jo.isNull("ticket")) {
				tvScenicPrice.setText("￥" + jo.getString("ticket"));
			}
			if (!jo.isNull("scenicType")) {
				tvScenicType.setText(jo.getString("scenicType"));
			}
			if (!jo.isNull("info")) {
				tvContent.setText(jo.getString("info"));
			}
			if (!jo.isNull("address")) {
				String address = jo.getString("address");
				// A blank address falls back to a fixed label so the row still reads as a link to
				// navigation.
				if (address.trim().equals("")) {
					address = "地图导航";
				}
				tvAddress.setText(address);
			}

			if (!jo.isNull("scenicName")) {
				mScenicName = jo.getString("scenicName");
			}
			tvTitle.setText(mScenicName);
			tvScenicName.setText(mScenicName);

			// latitude and longitude are read without an isNull check. If either is absent, the
			// JSONException jumps to the catch below and skips zipPath, picPath, the image and the
			// comments.
			mScenicLatitude = jo.getDouble("latitude");
			mScenicLongitude = jo.getDouble("longitude");

			if (!jo.isNull("zipPath")) {
				zipPath = jo.getString("zipPath");
			}
			if (!jo.isNull("picPath")) {
				picPath = ConstDefinition.HTTPURL + jo.getString("picPath");
			}
			// The tag equals the URL so the image callback can find this view with
			// findViewWithTag.
			ivScenicPic.setTag(picPath);
			loadDrawable(picPath);
			getComments(jo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取评论列表
	private void getComments(JSONObject jo) {
		// Comments are collected in a local list and handed to the adapter only after the whole
		// array has been parsed, so a bad entry leaves none of them shown.
		ArrayList<CommentData> comments = new ArrayList<CommentData>();
		try {
			if (!jo.isNull("comments")) {
				JSONArray arrayComment = jo.getJSONArray("comments");
				for (int i = 0; i < arrayComment.length(); i++) {
					String content = "", commentTime = "";
					double grade = 0;
					String userId = "";
					CommentData c = new CommentData();
					JSONObject jobj = arrayComment.getJSONObject(i);
					if (!jobj.isNull("content")) {
						content = jobj.getString("content");
					}
					if (!jobj.isNull("commentTime")) {
						commentTime = jobj.getString("commentTime");
					}
					if (!jobj.isNull("score")) {
						grade = jobj.getDouble("score");
					}
					if (!jobj.isNull("userId")) {
						userId = jobj.getString("userId");
					}

					// 图片链接
					JSONArray arrayPicture = jobj.getJSONArray("picArr");
					// picArr is read with getJSONArray, so a comment without it throws and ends
					// the parse, and no comments, count or score are shown from this call.
					ArrayList<String> picUrlList = new ArrayList<String>();
					ArrayList<String> picUrlShrinkList = new ArrayList<String>();
					for (int j = 0; j < arrayPicture.length(); j++) {
						JSONObject joPicture = arrayPicture.getJSONObject(j);
						String url = joPicture.getString("picturePath");
						// For example, "p/1.jpg" becomes "p/1_shrink.jpg". Only the last literal
						// ".jpg" in the URL is replaced.
						String urlShrink = url.replaceAll("\\.jpg(?!.*\\.jpg)", "_shrink.jpg");
						picUrlList.add(url);
						picUrlShrinkList.add(urlShrink);
					}

					c.setComment(content);
					c.setCommentTime(commentTime);
					c.setUserId(userId);
					c.setGrade(grade);
					c.setPicUrl(picUrlList);
					c.setPicUrlShrink(picUrlShrinkList);
					comments.add(c);
				}
				myAdapter.commentListData.addAll(comments);
				myAdapter.notifyDataSetChanged();
				// After the list grows, the scroll view is moved back to the top so the details
				// stay in sight.
				mScroll.smoothScrollTo(0, 0);
			}

			commentCount = jo.getInt("commentCount");
			if (!jo.isNull("commentCount")) {
				mCommentsCount.setText("查看全部" + commentCount + "条评价");
			}

			if (!jo.isNull("score")) {
				Double s = jo.getDouble("score");
				// The score is narrowed to float for the RatingBar; a score of 4.5 sets rating 4.5
				// and the label "4.5分".
				mAvgScore = s.floatValue();
				mAvgRating.setRating(mAvgScore);
				tvScore.setText(String.valueOf(String.valueOf(mAvgScore))+"分");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 从本地中获取景点信息
	public void showLocalMsg(MScenic s) {
		// The local record fills the same views as showScenicMsg, but its picture path is prefixed
		// with ConstDefinition.Download instead of HTTPURL, and zipPath stays unset.
		tvScenicStar.setText(s.getScenicLevel());
		tvScenicPrice.setText("￥" + s.getTicket());
		tvScenicType.setText(s.getScenicType());
		tvContent.setText(s.getInfo());

		String address = s.getAddress();
		if (address.trim().equals("")) {
			address = "地图导航";
		}
		tvAddress.setText(address);

		mScenicName = s.getScenicName();
		tvScenicName.setText(s.getScenicName());
		tvTitle.setText(mScenicName);
		tvScenicName.setText(mScenicName);

		mScenicLatitude = s.getScenicLatitude();
		mScenicLongitude = s.getScenicLongitude();
		ivScenicPic.setTag(ConstDefinition.Download + s.getScenicPicPath());
		loadDrawable(ConstDefinition.Download + s.getScenicPicPath());
	}

	// 加载图片
	private void loadDrawable(String url) {
		// A non-null return is shown at once; otherwise the fallback image is shown and the
		// callback may replace it later.
		ImageLoader imageLoader = new ImageLoader(getApplicationContext());
		Drawable cachedImage = imageLoader.loadDrawable(url,
				new ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						// ivScenicPic is nulled in onDestroy, so a callback that arrives after
						// that does nothing.
						if (ivScenicPic != null) {
							ImageView imageView = (ImageView) ivScenicPic
									.findViewWithTag(imageUrl);
							if (imageView != null && imageDrawable != null) {
								imageView.setImageDrawable(imageDrawable);
								imageView.setTag("");
							}
						}
					}
				});
		if (cachedImage == null) {
			ivScenicPic.setImageResource(R.drawable.downloadfalse);
		} else {
			ivScenicPic.setImageDrawable(cachedImage);
		}
	}

	// 查看评论的监听器
	class CommentsListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(ActScenicDetail.this, CommentUtil.class);
			i.putExtra("number", scenicId);
			i.putExtra("type", 1);// 评论类型景点是1
			ActScenicDetail.this.startActivity(i);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The background drawable's callback is cleared so the drawable no longer references the
		// title bar view.
		titlebar.getBackground().setCallback(null);
		// 减少应用所占用的内存，把可能不用的变量都置空
		titlebar = null;
		ivScenicPic = null;
	}

	class seecomments implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			// The toast appears only when isDownload is 0 and commentCount is 0. A spot found
			// downloaded has isDownload 1, so the list opens even with zero comments.
			if (isDownload==0&&commentCount == 0) {
				showToast("暂无评论，欢迎点评");
			} else {
				Intent intent = new Intent(ActScenicDetail.this,
						ActSeeFoodComments.class);
				intent.putExtra("shopId", scenicId);
				intent.putExtra("shopName", mScenicName);
				try {
					intent.putExtra("shopScore", Double.valueOf(mAvgScore));
				} catch (Exception e) {
					Log.v("ActScenicDetail", e.getMessage());
				}
				intent.putExtra("shopCommentCount", commentCount);
				intent.putExtra("type", 1);
				ActScenicDetail.this.startActivity(intent);
			}
		}

	}

}
