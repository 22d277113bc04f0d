/*
 * Home screen activity that builds a scaled advertising banner and a grid of navigation buttons,
 * and keeps scenic data and the app version up to date. Background threads fetch data and pass
 * results back to the UI thread through sendMsg and the handler: code 1 shows the update dialog,
 * code 2 fills the banner, and code 3 shows an error toast. The fields picList, version and error
 * carry the data between those threads and the handler. The lifecycle methods start and stop
 * banner scrolling, and onResume refreshes the user type so the order-management entry can be
 * shown or hidden.
 */
package com.ixtalix.activity.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.active.ActActiveDetail;
import com.ixtalix.activity.commontools.ui.BannerLayout;
import com.ixtalix.activity.commontools.utils.UpdateServiceComponent;
import com.ixtalix.activity.farmhouse.ActFarmhouseDetail;
import com.ixtalix.activity.farmhouse.ActFarmhouseStart;
import com.ixtalix.activity.hotel.ActHotelDetail;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.ImageLoader;
import com.ixtalix.common.NetworkHandle;
import com.ixtalix.model.MAdvertising;
import com.ixtalix.model.MScenic;
import com.ixtalix.model.MVersion;
import com.ixtalix.service.CommentService;
import com.ixtalix.service.OnResultListener;
import com.ixtalix.service.UpdateService;
import com.ixtalix.service.UserService;
import com.ixtalix.sqlite.ScenicsHelper;
import com.ixtalix.sqlite.UserHelper;

import java.util.List;

/**
 * 平台首页
 */
public class ActIndex extends Activity {
	/**
	 * Drawables kept as fields so that onDestroy can clear their callbacks.
	 */
	Drawable index_orderManager, index_guide, index_nong, index_personal,
			index_hotel, index_note, index_farmhouse;
	ImageView ivOrderManagement;
	private PackageInfo info;
	private NetworkHandle netManager;
	private MVersion version;
	UserHelper mUserHelper;

	/** 广告模块 **/
	private LinearLayout lTap;
	private BannerLayout bl;
	/**
	 * Written by the advertising thread and read by the handler and the banner click thread; it
	 * stays null until a fetch succeeds, so banner clicks before then do nothing.
	 */
	private List<MAdvertising> picList;
	/**
	 * Default placeholder shown until the first advertising image arrives; it is set to null once
	 * removed so that it is removed only once.
	 */
	private ImageView firstIv;
	/**
	 * Set by the banner click thread just before sendMsg(3), which shows it as a toast.
	 */
	private String error;

	/**
	 * Created during activity construction on the main thread, so every message it handles runs on
	 * the UI thread, where views may be touched.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				showNoticeDialog(version);
				break;
			}
			case 2:{//添加广告图片
				// Each picture first gets a placeholder view tagged with its full image URL, so
				// the asynchronous callback can find its own view with findViewWithTag.
				ImageLoader il = new ImageLoader(getApplicationContext());
				for (int i = 0; i < picList.size(); i++) {
					ImageView iv = new ImageView(ActIndex.this);
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					iv.setImageResource(R.drawable.toppic);
					iv.setTag(ConstDefinition.HTTPURL+picList.get(i).getImageUrl());
					bl.addView(iv);
					il.loadDrawable(ConstDefinition.HTTPURL+picList.get(i).getImageUrl(), new ImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							// When a download fails, imageDrawable is null and the placeholder
							// picture stays in place.
							ImageView iv = (ImageView) bl.findViewWithTag(imageUrl);
							if(imageDrawable!=null){
								iv.setImageDrawable(imageDrawable);
							}
							// The first image to finish loading removes the default view, whether
							// or not that image loaded successfully.
							if(firstIv!=null){
								bl.removeViewInLayout(firstIv);
								firstIv=null;
							}
						}
					});
					// One indicator dot is added per picture, so the dot count always matches the
					// banner page count.
					ImageView tap = new ImageView(ActIndex.this);
					tap.setMinimumWidth(15);
					tap.setImageResource(R.drawable.dot_unselected);
					lTap.addView(tap);
				}
				break;
			}
			case 3:{//错误提示信息
				Toast.makeText(ActIndex.this, error, Toast.LENGTH_SHORT).show();
				break;
			}
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 隐藏标题栏 **/
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_common_index);
		/** 设置竖屏显示 */
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		netManager = new NetworkHandle(getApplicationContext());
		checkAppEdition();// 检查版本更新
		initButtons();
	}

	/**
	 * 获取广告
	 */
	public void getAdverPic() {
		// No message code 0 is handled, so a failed fetch silently leaves only the default picture
		// in the banner.
		final CommentService service = new CommentService();
		Thread pT = new Thread() {
			@Override
			public void run() {
				try {
					picList = service.getAderPic("main");
					sendMsg(2);
				} catch (Exception e) {
					e.printStackTrace();
					sendMsg(0);
				}
			}
		};
		pT.start();
	}

	/**
	 * 初始化主页按钮
	 */
	private void initButtons() {
		Display display = getWindowManager().getDefaultDisplay();
		ConstDefinition.screenWidth = display.getWidth();
		// Layout was designed for a 1080 px wide screen; for example, a 720 px screen gives
		// 720/1080 ≈ 0.667, so a 500 px design height becomes (int) 333.3 = 333 px.
		double scaleCapacity = (double) ConstDefinition.screenWidth / 1080;// 按像素比，计算相应的高度
		/** 广告部分 **/
		bl = (BannerLayout) findViewById(R.id.banner);
		lTap = (LinearLayout) findViewById(R.id.tap);
		// The banner is given the dot container so it can update the indicator dots itself.
		bl.setDotsLayout(lTap);
		bl.getLayoutParams().height=(int) (500*scaleCapacity);
		/** 加载一张默认的进行显示 **/
		firstIv = new ImageView(this);
		firstIv.setScaleType(ImageView.ScaleType.FIT_XY);
		firstIv.setImageResource(R.drawable.toppic);
		bl.addView(firstIv);
		bl.setOnItemClickListener(new BannerLayout.OnItemClickListener() {

			@Override
			public void onClick(final int index, View childview) {
				// The lookup runs off the UI thread; any exception is turned into a toast through
				// message code 3.
				Thread intentT = new Thread() {
					@Override
					public void run() {

						if (picList != null) {
							try {
								String type = picList.get(index)
										.getServiceType();
								if (type != null && type.equals("farmhouse")) {// 农家乐服务
									Intent intent = new Intent(ActIndex.this,
											ActFarmhouseDetail.class);
									intent.putExtra("farmhouseId", picList
											.get(index).getServiceId());
									startActivity(intent);
								} else if (type != null
										&& type.equals("hotel")) {// 宾馆服务
									Intent intent = new Intent(
											getApplicationContext(),
											ActHotelDetail.class);
									// The hotel id is parsed as an integer after trimming, so a
									// non-numeric id throws and ends up in the error toast.
									intent.putExtra("hotelId", Integer
											.valueOf(picList.get(index)
													.getServiceId().trim()));
									startActivity(intent);
								} else if (type != null
										&& type.equals("activity")) {
									Intent intent = new Intent(
											getApplicationContext(),
											ActActiveDetail.class);
									intent.putExtra("activeId", picList.get(
											index).getServiceId().trim());
									startActivity(intent);

								}
							} catch (Exception e) {
								e.printStackTrace();
								error = e.getMessage();
								sendMsg(3);
							}
						}
					}
				};
				intentT.start();
			}
		});
		// Started only after the banner and dot container are set up, because the handler adds
		// views to both.
		getAdverPic();
		// 全球导游
		Button b1 = (Button) findViewById(R.id.index_guide);
		index_guide = getResources().getDrawable(R.drawable.index_guide);
		b1.setBackgroundDrawable(index_guide);
		b1.getLayoutParams().height=(int) (500*scaleCapacity);
		// Every navigation button opens the same start activity and differs only in the int passed
		// to addFlags, and in its background and height.
		b1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ActIndex.this, ActFarmhouseStart.class);
				i.addFlags(0);
				startActivity(i);
			}
		});
		Button b2 = (Button) findViewById(R.id.index_hotel);
		index_hotel = getResources().getDrawable(R.drawable.index_hotel);
		b2.setBackgroundDrawable(index_hotel);
		b2.getLayoutParams().height=(int) (250*scaleCapacity);
		b2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ActIndex.this, ActFarmhouseStart.class);
				i.addFlags(1);
				startActivity(i);
			}
		});
		Button b3 = (Button) findViewById(R.id.index_personal);
		index_personal = getResources().getDrawable(R.drawable.index_personal);
		b3.setBackgroundDrawable(index_personal);
		b3.getLayoutParams().height=(int) (250*scaleCapacity);
		b3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ActIndex.this, ActFarmhouseStart.class);
				i.addFlags(5);
				startActivity(i);
			}
		});
		Button b4 = (Button) findViewById(R.id.index_note);
		index_note = getResources().getDrawable(R.drawable.index_note);
		b4.setBackgroundDrawable(index_note);
		b4.getLayoutParams().height=(int) (500*scaleCapacity);
		b4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ActIndex.this, ActFarmhouseStart.class);
				i.addFlags(4);
				startActivity(i);
			}
		});
		Button b5 = (Button) findViewById(R.id.index_farmhouse);
		index_farmhouse = getResources()
				.getDrawable(R.drawable.index_farmhouse);
		b5.setBackgroundDrawable(index_farmhouse);
		b5.getLayoutParams().height=(int) (500*scaleCapacity);
		b5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ActIndex.this, ActFarmhouseStart.class);
				i.addFlags(2);
				startActivity(i);
			}
		});
		// 农事
		Button b6 = (Button) findViewById(R.id.index_nong);
		index_nong = getResources().getDrawable(R.drawable.index_active);
		b6.setBackgroundDrawable(index_nong);
		b6.getLayoutParams().height=(int) (500*scaleCapacity);
		b6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ActIndex.this, ActFarmhouseStart.class);
				i.addFlags(3);
				startActivity(i);
			}
		});
		// 订单管理
		this.ivOrderManagement = (ImageView) findViewById(R.id.index_ordermanagement);
		index_orderManager = getResources().getDrawable(
				R.drawable.index_ordermanagement);
		ivOrderManagement.setBackgroundDrawable(index_orderManager);
		ivOrderManagement.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ActIndex.this, ActFarmhouseStart.class);
				i.addFlags(7);
				startActivity(i);
			}
		});
	}

	/**
	 * 检查版本更新
	 */
	private void checkAppEdition() {
		// Without a network connection, neither the scenic sync nor the version check runs.
		if (!netManager.isNetConnOpen()) {
			Toast.makeText(getApplicationContext(), "网络连接未打开，请检查网络",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// 获取版本号
		try {
			// The installed versionCode is compared below with the server's version code.
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 检查版本更新
		Thread chechT = new Thread() {
			@Override
			public void run() {
				ScenicsHelper helper = new ScenicsHelper(
						getApplicationContext());
				// The highest locally stored scenic number is sent to the server so that only
				// newer entries come back to be inserted in a batch.
				int maxNumber = helper.queryMaxScenicNumber();
				UpdateService uService = new UpdateService();
				try {
					List<MScenic> scenics = uService
							.checkScenicUpdate(maxNumber);
					// 执行批量插入
					helper.batchInsert(scenics);
				} catch (Exception e) {
					// A failed scenic sync is only logged, and the version check still runs.
					e.printStackTrace();
				}

				version = uService.checkUpdate();
				// The dialog appears only when the server code is strictly greater; for example, a
				// server code of 12 against an installed 11 triggers it, while 11 against 11 does
				// not.
				if (version != null
						&& version.getVercode() > info.versionCode) {
					sendMsg(1);
				}
			}
		};
		chechT.start();
	}

	/**
	 * 弹出"有新版本是否下载"对话框
	 */
	private void showNoticeDialog(final MVersion version) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.tips_34);
		builder.setMessage(version.getUpdateMsg());
		// 更新
		builder.setPositiveButton(R.string.tips_36,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 开启更新服务UpdateServiceComponent
						Intent updateIntent = new Intent(ActIndex.this,
								UpdateServiceComponent.class);
						// The download URL, file name and message are passed to the update
						// service, which handles the download.
						updateIntent.putExtra("apkUrl", version.getApkUrl());
						updateIntent.putExtra("apkName", version.getApkName());
						updateIntent
								.putExtra("updateMsg", version.getUpdateMsg());
						startService(updateIntent);
					}
				});
		builder.setNegativeButton(R.string.tips_35,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * 发送消息
	 */
	private void sendMsg(int flag) {
		// The message carries only the code in what; any data for it is read from the shared
		// fields.
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Repeated key events from holding the key are ignored, so holding back opens only one
		// dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			dialog();
		}
		// super.onKeyDown is never called, so the default back handling is skipped and the
		// activity closes only through the exit dialog's positive button.
		return false;

	}
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.tips_26);
		builder.setTitle(R.string.tips_2);
		builder.setPositiveButton(R.string.sys_3,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ActIndex.this.finish();
						
					}
				});
		builder.setNegativeButton(R.string.sys_2,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	@Override
	protected void onDestroy() {
		// Detaching drawable callbacks breaks the reference from each drawable back to its view,
		// and through it to this activity.
		index_guide.setCallback(null);
		index_nong.setCallback(null);
		index_personal.setCallback(null);
		index_hotel.setCallback(null);
		index_note.setCallback(null);
		if (index_orderManager != null)
			index_orderManager.setCallback(null);

		// 不合理的写法
		android.os.Process.killProcess(android.os.Process.myPid());

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		/** 停止滚动 **/
		bl.stopScroll();
		// Scrolling is stopped whenever the screen is not in front and restarted in onRestart or
		// onResume.
		super.onPause();
	}

	@Override
	protected void onRestart() {
		// The isScrolling checks here and in onResume keep scrolling from being started twice when
		// both methods run.
		if (bl.isScrolling() == false)
			bl.startScroll();// 开始滚动
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!bl.isScrolling())
			bl.startScroll();// 开始滚动
		// The helper is created lazily, so it is built once and reused on every resume.
		if(mUserHelper == null){
			mUserHelper = new UserHelper(getApplicationContext());
		}
		// If no user id is in memory, the last stored user is loaded, after which the id is
		// checked again below.
		if (ConstDefinition.userid == null) {
			mUserHelper.queryLastedUser();
		}
		// A logged-in user of type "MIDDLE" must have the type confirmed by the server before
		// visibility is decided; an error leaves the current visibility unchanged.
		if (ConstDefinition.userid != null
				&& "MIDDLE".equals(ConstDefinition.TYPE_USER)) {
			// 登录成功，并且类型需要从服务器进行更改
			UserService service = new UserService();
			service.checkUserType(ConstDefinition.userid);
			service.setResultListener(new OnResultListener() {
				@Override
				public void onSuccess(Object resultList) {
					mUserHelper.replace();
					setFarmhouseIsVisible();
				}
				@Override
				public void onError(String error) {
				}
			});
		} else {
			setFarmhouseIsVisible();
		}
	}
	/**
	 * 设置ivOrderManagement的可见性
	 */
	private void setFarmhouseIsVisible() {
		// Only the user type "FARMHOUSE" shows the order-management entry; a null or any other
		// type hides it, and GONE also frees its layout space.
		if (ConstDefinition.TYPE_USER != null
				&& ConstDefinition.TYPE_USER.equals("FARMHOUSE")) {
			ivOrderManagement.setVisibility(View.VISIBLE);
		} else {
			ivOrderManagement.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks through at most 30 running services for an exact class-name match, printing each name
	 * as it goes; it returns false when the list is empty or nothing matches.
	 */
	public static boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(30);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			System.out.println(serviceList.get(i).service.getClassName());
			if (serviceList.get(i).service.getClassName().equals(className)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
	@Override
	protected void onStop() {
		// Stops scrolling again in case onStop is reached without the scrolling having been
		// stopped by onPause.
		bl.stopScroll();
		super.onStop();
	}
}
