/*
 * Shows one farmhouse's details and lets the signed-in user claim it or cancel a pending claim.
 * onCreate reads the farmhouse id from the intent and loads the MFarmhouse from the local database
 * if it is downloaded, otherwise from FarmhouseService. initActivity then fills the views and sets
 * the claim buttons from the farmhouse's state field. Both buttons call FarmhouseManagerService
 * with farmhouseId and ConstDefinition.userid and swap which of the two is visible based on the
 * result. They open the login screen when no user is known.
 */
package com.ixtalix.activity.farmhouseManager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.ActNavigation;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.activity.farmhouse.ActFarmhouseDetailInfo;
import com.ixtalix.activity.farmhouse.AdtFarmhouseList;
import com.ixtalix.activity.farmhouse.AdtFarmhouseServiceList;
import com.ixtalix.activity.farmhouse.FarmhouseDownloadManager;
import com.ixtalix.activity.personal.ActPersonalLogin;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.FileHandle;
import com.ixtalix.common.ImageLoader;
import com.ixtalix.model.MFarmhouse;
import com.ixtalix.model.MFarmhouseDetail;
import com.ixtalix.service.FarmhouseManagerService;
import com.ixtalix.service.FarmhouseService;
import com.ixtalix.service.OnResultListener;
import com.ixtalix.sqlite.FarmhouseDbHelper;
import com.ixtalix.sqlite.UserHelper;

import java.io.Serializable;
import java.util.List;

public class FarmhouseClaimDetail extends Activity {
	private ImageView back;
	FileHandle fileHandle = new FileHandle();
	List<MFarmhouseDetail> detail;
	AdtFarmhouseServiceList fserviceAdapter;// 服务配套
	private ProgressBar progress;
	private final int LOCAL = 1;
	private final int ONLINE = 0;

	/**
	 * Parsed from the intent in onCreate, then replaced in initActivity by the loaded model's id.
	 * The claim, cancel and detail handlers all send this value.
	 */
	private int farmhouseId;
	private FarmhouseDbHelper helper;
	private MFarmhouse farmhouse;
	private String farmhouseName;
	private FrameLayout titleBar;
	private FarmhouseManagerService service;
	private Button mBtnClaim;
	private Button mBtnCancelClaim;
	/**
	 * Compared with farmhouse.state in initActivity: CONFIRM_ING (-1) means a claim is pending,
	 * and CONFIRMED (1) means the farmhouse is already bound.
	 */
	private static final int CONFIRMED = 1;
	private static final int CONRIRM_FAILED = 2;
	private static final int CONFIRM_ING = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.farmhouse_claim_detail);
		back = (ImageView) findViewById(R.id.comeBack);
		progress = (ProgressBar) findViewById(R.id.progress);
		back = (ImageView) findViewById(R.id.comeBack);
		back.setOnClickListener(new back());
		titleBar = (FrameLayout) findViewById(R.id.titlebar);
		titleBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.topbackground));
		mBtnClaim = (Button) findViewById(R.id.claim);
		mBtnCancelClaim = (Button)findViewById(R.id.cancleClaim);

		helper = new FarmhouseDbHelper(getApplicationContext());
		String fId = this.getIntent().getStringExtra("farmhouseId");
		// A missing or non-numeric extra makes Integer.valueOf throw. The catch only logs it, so
		// no data loads and farmhouseId stays 0, but the button listeners below are still set
		// because they sit outside the try.
		try {
			int fIdInt = Integer.valueOf(fId);
			farmhouseId = fIdInt;
			// Downloaded farmhouses are read synchronously from SQLite; all others are fetched
			// through the network service.
			if (helper.isAlreadyDownload(fIdInt)) {
				getLocalData(fId);
			} else if ((FarmhouseDownloadManager.downloaders.get(fIdInt)) != null) {
				getFarmhouseData(fId);
			} else {
				getFarmhouseData(fId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mBtnClaim.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// One service instance is created lazily and shared by both buttons. Each click
				// replaces its result listener before the request is sent.
				if (service == null) {
					service = new FarmhouseManagerService();
				}
				UserHelper helper = new UserHelper(getApplicationContext());
				// The login screen opens only when both checks fail: there is no cached userid and
				// UserHelper finds no last user.
				if (ConstDefinition.userid == null
						&& !helper.queryLastedUser()) {
					Intent intent = new Intent(FarmhouseClaimDetail.this,
							ActPersonalLogin.class);
					intent.addFlags(6);
					startActivity(intent);
				} else {
					BaseActivity.showUnClickableProcessDialog(
							FarmhouseClaimDetail.this, "申请中……");
					service.setResultListener(new OnResultListener() {
						@Override
						public void onSuccess(Object resultList) {
							// The service result is cast to String. "true" means the claim was
							// submitted for review, so the cancel button replaces the claim
							// button. "false" means an ID card must be uploaded first, so
							// FarmhouseEditInfo opens. Any other string only closes the dialog.
							String result = (String) resultList;
							BaseActivity.closeProcessDialog1();

							if (result.equals("true")) {
								Toast.makeText(
										getApplicationContext(), "提交申请成功待审核。",
										Toast.LENGTH_SHORT).show();
								mBtnClaim.setVisibility(View.GONE);
								mBtnCancelClaim.setVisibility(View.VISIBLE);
							} else if (result.equals("false")) {
								Toast.makeText(getApplicationContext(),
										"申请认领前请上传身份证。", Toast.LENGTH_SHORT)
										.show();
								Intent intent = new Intent(
										FarmhouseClaimDetail.this,
										FarmhouseEditInfo.class);
								startActivity(intent);
							}
						}

						@Override
						public void onError(String error) {
							BaseActivity
									.closeProcessDialog1();
							Toast.makeText(getApplicationContext(), error,
									Toast.LENGTH_SHORT).show();
						}
					});
					// farmhouseId is taken from the intent in onCreate and set again in
					// initActivity.
					service.farmhouseClaim(String.valueOf(farmhouseId),
							ConstDefinition.userid);
				}
			}

		});
		
		mBtnCancelClaim.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (service == null) {
					service = new FarmhouseManagerService();
				}
				UserHelper helper = new UserHelper(getApplicationContext());
				if (ConstDefinition.userid == null
						&& !helper.queryLastedUser()) {
					Intent intent = new Intent(FarmhouseClaimDetail.this,
							ActPersonalLogin.class);
					intent.addFlags(6);
					startActivity(intent);
				} else {
					BaseActivity.showUnClickableProcessDialog(
							FarmhouseClaimDetail.this, "取消中……");
					service.setResultListener(new OnResultListener() {
						@Override
						public void onSuccess(Object resultList) {
							// Any successful response, whatever its value, shows the claim button
							// again and hides the cancel button.
							Toast.makeText(getApplicationContext(), "取消成功",
									Toast.LENGTH_SHORT).show();
							mBtnClaim.setVisibility(View.VISIBLE);
							mBtnCancelClaim.setVisibility(View.GONE);
							BaseActivity.closeProcessDialog1();
						}

						@Override
						public void onError(String error) {
							BaseActivity
									.closeProcessDialog1();
							Toast.makeText(getApplicationContext(), error,
									Toast.LENGTH_SHORT).show();
						}
					});
					service.cancelClaim(String.valueOf(farmhouseId),
							ConstDefinition.userid);
				}
			}
		});
	}

	/**
	 * Fetches the farmhouse only when a user is known; without one, nothing loads and the progress
	 * bar is never started. The userid is passed so the response carries the claim state used in
	 * initActivity.
	 */
	private void getFarmhouseData(String fId) {

		FarmhouseService farmService = new FarmhouseService();
		if (ConstDefinition.userid != null
				|| new UserHelper(getApplicationContext()).queryLastedUser()) {
			BaseActivity.startProgress(progress);
			farmService.findByFarmhouseIdWithState(fId,ConstDefinition.userid);
				farmService
						.setResultListener(new FarmhouseService.OnResultListener() {
							@Override
							public void onSuccess(Object resultList) {
								// A null result, or an activity that is already finishing, skips
								// the view update so no views are touched after the screen closes.
								if (resultList != null
										&& FarmhouseClaimDetail.this != null
										&& !FarmhouseClaimDetail.this
												.isFinishing()) {
									farmhouse = (MFarmhouse) resultList;
									initActivity();
									BaseActivity.endProgress(progress);
								}
							}

							@Override
							public void onError(String error) {
								Toast.makeText(getApplicationContext(), error,
										Toast.LENGTH_SHORT).show();
								BaseActivity.endProgress(progress);
							}
						});
		}

	}

	/**
	 * Loads from FarmhouseDbHelper and binds the views at once, with no progress bar.
	 */
	private void getLocalData(String fId) {
		farmhouse = helper.getFarmhouseById(fId);
		initActivity();
	}

	@Override
	protected void onDestroy() {
		// Detaches the background drawable's callback so the drawable keeps no reference to the
		// title bar view after destroy.
		titleBar.getBackground().setCallback(null);
		titleBar = null;
		super.onDestroy();
	}

	/**
	 * Needs farmhouse to be set, and is called by both the local and the online loading paths. It
	 * binds text, image, tap actions and the claim button state.
	 */
	private void initActivity() {
		farmhouseName = farmhouse.getFarmhouseName();
		TextView title = (TextView) this.findViewById(R.id.title);
		title.setText(farmhouseName);
		ImageView thumb = (ImageView) findViewById(R.id.farmhouseIcon);
		loadImage(thumb, farmhouse.getPicPath());
		LinearLayout laddr = (LinearLayout) findViewById(R.id.addr_layout);
		LinearLayout ltel = (LinearLayout) findViewById(R.id.tel_layout);
		TextView addr = (TextView) laddr.findViewById(R.id.addr);
		TextView tel = (TextView) ltel.findViewById(R.id.tel);
		final String tel1 = farmhouse.getTelephone1();
		String address = farmhouse.getFarmhouseAddress();
		final Double latitude = farmhouse.getLatitude();
		final Double longitude = farmhouse.getLongitude();
		farmhouseId = farmhouse.getFarmhouseId();
		addr.setText(address);
		// Tapping the address row opens ActNavigation with the farmhouse's coordinates and name as
		// the destination.
		laddr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FarmhouseClaimDetail.this,
						ActNavigation.class);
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
				// The DIAL action opens the dialer with the number filled in; it does not place
				// the call.
				Intent phoneIntent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + tel1));
				startActivity(phoneIntent);
			}
		});

		View btnDetail = findViewById(R.id.btn_detail);
		btnDetail.setOnClickListener(new FindDetailInfo());
		View farmDetail = findViewById(R.id.farmhouse_detail);
		farmDetail.setOnClickListener(new FindDetailInfo());
		TextView content = (TextView) findViewById(R.id.content);
		content.setText(farmhouse.getInfo());
		TextView name = (TextView) findViewById(R.id.farmhouseName);
		name.setText(farmhouseName);

		String videoPath = "";

		// The video object's path wins over the plain videoPath field. A null, empty or "[]" path
		// changes the detail label to a text-only heading.
		if (farmhouse.getVideo() != null) {
			videoPath = farmhouse.getVideo().getVideoPath();
		} else {
			videoPath = farmhouse.getVideoPath();
		}
		if (videoPath == null || videoPath.equals("") || videoPath.equals("[]")) {
			TextView detail = (TextView) findViewById(R.id.detail);
			detail.setText("农家乐介绍");
		}
		// With state -1 the cancel button replaces the claim button. With state 1 the claim button
		// stays visible but reads as bound, is dimmed to alpha 100 of 255 and ignores clicks.
		// Other states keep the layout's default buttons. mutate() keeps the alpha change from
		// reaching other views that share the same background drawable.
		if (farmhouse.state == CONFIRM_ING) {
			mBtnClaim.setVisibility(View.GONE);
			mBtnCancelClaim.setVisibility(View.VISIBLE);
		} else if (farmhouse.state == CONFIRMED) {
			mBtnClaim.setText("已绑定");
			mBtnClaim.getBackground().mutate().setAlpha(100);
			mBtnClaim.setClickable(false);
		}
	}

	/**
	 * ImageLoader returns a cached drawable at once, or null and later calls imageLoaded. On null
	 * the placeholder is shown until the callback replaces it. Both paths cast to BitmapDrawable
	 * and round the corners with radius 5.
	 */
	public void loadImage(final ImageView iv, String path) {
		ImageLoader imageLoader = new ImageLoader(this);
		Drawable cachedImage = imageLoader.loadDrawable(0,
				ConstDefinition.HTTPURL + path,
				new ImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						if (iv != null && imageDrawable != null) {
							BitmapDrawable bd = (BitmapDrawable) imageDrawable;
							Bitmap bitmap = bd.getBitmap();
							BitmapDrawable b = new BitmapDrawable(
									AdtFarmhouseList.toRoundCorner(bitmap, 5));
							iv.setImageDrawable(b);
							iv.setTag("");
						}
					}
				});
		if (cachedImage == null) {
			iv.setImageResource(R.drawable.downloadfalse);
		} else {
			BitmapDrawable bd = (BitmapDrawable) cachedImage;
			Bitmap bitmap = bd.getBitmap();
			BitmapDrawable b = new BitmapDrawable(
					AdtFarmhouseList.toRoundCorner(bitmap, 5));
			iv.setImageDrawable(b);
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

	/**
	 * Shared by the detail button and the detail area. The database copy is preferred: if it
	 * exists, its pictures and video path are sent with isDownload 1. Otherwise the loaded model's
	 * pictures and video are sent with isDownload 0. Clicks before any data loads do nothing.
	 */
	class FindDetailInfo implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (farmhouse != null) {
				Intent intent = new Intent(FarmhouseClaimDetail.this,
						ActFarmhouseDetailInfo.class);
				intent.putExtra("farmhouseId", String.valueOf(farmhouseId));
				intent.putExtra("farmhouseName", farmhouseName);
				String videoPath = "";
				MFarmhouse farm = helper.getFarmhouseById(String
						.valueOf(farmhouseId));
				if (farm != null) {
					intent.putExtra("pictureList",
							(Serializable) farm.getPictures());
					videoPath = farm.getVideoPath();
					intent.putExtra("isDownload", 1);
				} else {
					intent.putExtra("pictureList",
							(Serializable) farmhouse.getPictures());
					if (farmhouse.getVideo() != null) {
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
	 * Closes this screen and returns to the previous one.
	 */
	class back implements OnClickListener {

		@Override
		public void onClick(View v) {
			FarmhouseClaimDetail.this.finish();
		}
	}
}
