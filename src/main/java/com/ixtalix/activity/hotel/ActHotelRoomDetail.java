/*
 * Shows one hotel's rooms as swipeable pages, with ordering, image viewing and
 * collect/cancel-collect actions. onCreate wires the views and calls loadroonList, whose
 * HotelService listener passes the loaded MHotelRoom to dealSuccessData. That method builds one
 * page per room through initView and hands the pages to GuidePageAdapter through the shared
 * pageViews list. Page changes update currentRoom, which the order button and image taps use to
 * pick the room. Collect and cancel run on worker threads that store results in fields and post
 * numeric codes to handler, which updates buttons and shows toasts on the main thread.
 */
package com.ixtalix.activity.hotel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.ActCommentList;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.activity.guide.ActImageShow;
import com.ixtalix.activity.personal.ActPersonalLogin;
import com.ixtalix.baseview.DownLoadImageView;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.FileHandle;
import com.ixtalix.common.NetworkHandle;
import com.ixtalix.model.MComment;
import com.ixtalix.model.MHotelRoom;
import com.ixtalix.model.MPicture;
import com.ixtalix.model.MRoom;
import com.ixtalix.service.HotelService;
import com.ixtalix.service.OnResultListener;
import com.ixtalix.sqlite.UserHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActHotelRoomDetail extends BaseActivity {

	/**
	 * Page most recently inflated by initView; dealSuccessData reads it right after each initView
	 * call and adds it to pageViews.
	 */
	private ViewGroup view;
	private ImageView back;
	private Button collection, cancel;
	/**
	 * Stays null until the room request succeeds; the order button checks for that before indexing
	 * into it.
	 */
	private MHotelRoom roomList;
	private List<MComment> commentList;
	private TextView roomPrice, bedType, roomName, roomNumber, floor, remark,
			backMoney;
	private TextView peopleCount, roomArea;
	private ViewPager viewPager;
	private FrameLayout titleBar;
	private Button submitOrder;
	private View label_back;
	private String error;

	private String outDate;
	private String inDate, hotelName;
	/**
	 * Written by the collect worker thread and read in handler case 4, where it becomes the new
	 * collectionId.
	 */
	private String result = null;
	private DownLoadImageView imageView;
	HotelService hotelService = new HotelService();
	GuidePageAdapter pageAdapter;
	/**
	 * Holds one page per room in room order, so a pager position is also an index into
	 * roomList.getList().
	 */
	List<ViewGroup> pageViews = new ArrayList<ViewGroup>();
	private int collectionId;
	private boolean cancelresult = false;
	private int hotelId;
	/**
	 * Index of the selected page, set by onPageSelected and by the first instantiation of page 0.
	 */
	private int currentRoom;
	private String enable;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.act_hotel_roomdetail);

		// Dismisses progress dialogs that may still be showing before this screen starts its own
		// loading.
		this.closeProcessDialog1();
		ActHotelAround.closeProcessDialog();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Stored in shared static fields; initView reads them to size each room image.
		ConstDefinition.screenWidth = dm.widthPixels;
		ConstDefinition.screenHeight = dm.heightPixels;

		NetworkHandle.flag = true;

		Intent intent = this.getIntent();
		inDate = intent.getStringExtra("inDate");
		outDate = intent.getStringExtra("outDate");
		hotelName = intent.getStringExtra("hotelName");
		// Defaults to -1 when the caller passes no hotel id.
		hotelId = intent.getIntExtra("hotelId", -1);
		enable = intent.getStringExtra("enable");
		back = (ImageView) findViewById(R.id.comeBack);
		back.setOnClickListener(new back());

		titleBar = (FrameLayout) findViewById(R.id.titlebar);
		titleBar.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.topbackground));

		collection = (Button) findViewById(R.id.collection);
		cancel = (Button) findViewById(R.id.cancel);

		cancel.setOnClickListener(new CancleListener());
		collection.setOnClickListener(new CollectionListener());
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		roomPrice = (TextView) findViewById(R.id.room_price);
		label_back = findViewById(R.id.label_back);
		submitOrder = (Button) findViewById(R.id.orderBn);
		backMoney = (TextView) findViewById(R.id.back_money);

		submitOrder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// An enable value of "N", ignoring surrounding spaces, blocks ordering before any
				// room is checked.
				if (enable != null && enable.trim().equals("N")) {
					Toast.makeText(ActHotelRoomDetail.this,"对不起，该酒店暂未与本系统合作，暂不能预订房间",Toast.LENGTH_SHORT).show();
					return;
				}

				// Ignores taps before rooms have loaded or when the index falls outside the list.
				if (roomList == null || roomList.getList() == null
						|| currentRoom >= roomList.getList().size()) {
					return;
				}
				MRoom r = roomList.getList().get(currentRoom);
				// A null room count is treated the same as zero, as a full room type.
				if (r.getRoomCount() == null || r.getRoomCount() == 0) {
					Toast.makeText(getApplicationContext(), "对不起，该房型已满",
							Toast.LENGTH_SHORT).show();
					return;
				}

				UserHelper useHelper = new UserHelper(getApplicationContext());

				// With no user id in memory and no stored last user, the login screen is opened
				// and receives the room details, including inPrice, which the direct reservation
				// path does not pass.
				if (ConstDefinition.userid == null
						&& !useHelper.queryLastedUser()) {
					Bundle b = new Bundle();
					Intent i = new Intent(ActHotelRoomDetail.this,ActPersonalLogin.class);
					b.putString("roomNumber", r.getRoomNumber().toString());
					b.putString("roomPrice", r.getRoomPrice());
					b.putString("inPrice", r.getInPrice());
					b.putString("roomName", r.getRoomName());
					b.putString("bedType", r.getBedType());

					b.putString("inDate", inDate);
					b.putString("outDate", outDate);
					b.putString("hotelName", hotelName);
					i.putExtras(b);
					i.setFlags(4);
					startActivity(i);
				}
				else {

					Bundle b = new Bundle();
					Intent i = new Intent(ActHotelRoomDetail.this,
							ActHotelReservation.class);

					b.putString("roomNumber", r.getRoomNumber().toString());
					b.putString("roomPrice", r.getRoomPrice());
					b.putString("roomName", r.getRoomName());
					b.putString("bedType", r.getBedType());

					b.putString("inDate", inDate);
					b.putString("outDate", outDate);
					b.putString("hotelName", hotelName);
					i.putExtras(b);

					startActivity(i);

				}

			}

		});

		// The adapter starts with an empty pageViews list and is refreshed after the rooms arrive.
		pageAdapter = new GuidePageAdapter();
		viewPager.setAdapter(pageAdapter);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		loadroonList();

	}

	private void loadroonList() {

		this.showUnClickableProcessDialog(this);
		HotelService hotelService = new HotelService();

		// Out dates longer than ten characters lose their first three and last two characters. For
		// example, a 15-character value keeps characters 3 through 12, which is ten characters.
		String oDate = this.outDate;

		if (this.outDate.length() > 10) {
			// 时间格式需要进行转换
			oDate = this.outDate.substring(3, this.outDate.length() - 2);
		}
		hotelService.getsRoomByHotel(hotelId, this.inDate, oDate);

		// Both callbacks close the dialog opened at the start of this method. Success with a null
		// result only shows a toast, so no pages are built.
		hotelService.setResultListener(new OnResultListener() {

			@Override
			public void onSuccess(Object resultList) {

				if (ActHotelRoomDetail.this == null
						|| ActHotelRoomDetail.this.isFinishing())
					return;

				ActHotelRoomDetail.this.closeProcessDialog1();
				if (resultList == null) {
					Toast.makeText(getApplicationContext(), "对不起，该酒店没有可预订房间！",
							Toast.LENGTH_SHORT).show();
					return;
				}

				dealSuccessData(resultList);

				// The "isFirst" flag in the "room_guide" preferences makes the guide overlay
				// appear only after the first successful load. After that, the flag is set to
				// false.
				SharedPreferences per = getSharedPreferences("room_guide", MODE_PRIVATE);
				boolean isFirst = per.getBoolean("isFirst", true);
				if (isFirst) {

					View view = getLayoutInflater().inflate(
							R.layout.guide_view, null);
					ImageView iv = (ImageView) view.findViewById(R.id.guideIv);
					iv.setImageDrawable(getResources().getDrawable(
							R.drawable.room_guide));

					ActPopupWindow p = new ActPopupWindow(
							getApplicationContext(), view);
					p.showAtLocation(titleBar, Gravity.TOP, 0, 0);

					Editor edit = per.edit();
					edit.putBoolean("isFirst", false);
					// commit writes the flag synchronously, so the guide will not reappear even if
					// the app stops right after.
					edit.commit();
				}
			}

			@Override
			public void onError(String error) {

				ActHotelRoomDetail.this.closeProcessDialog1();
				Toast.makeText(getApplicationContext(), error,
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	private void dealSuccessData(Object resultList) {

		// The success result must be an MHotelRoom; every later step indexes its room list.
		roomList = (MHotelRoom) resultList;
		int i;
		// 判断当本地是否有图片，
		FileHandle fileHandle = new FileHandle();
		// Parallel arrays indexed by room. The first pass fills them, and the page-building pass
		// below reads them.
		boolean isLocalFile[] = new boolean[roomList.getList().size()];
		String pictureName[] = new String[roomList.getList().size()];
		List<MPicture> pictureList;
		for (i = 0; i < roomList.getList().size(); i++) {
			pictureList = roomList.getList().get(i).getPicture();
			if (pictureList != null && pictureList.size() > 0) {
				pictureName[i] = pictureList.get(0).getPictureName();

				// The continue skips the file check, so isLocalFile[i] keeps its default of false.
				if (pictureName[i] == null || pictureName[i].equals(""))
					continue;

				// Only the part before the last dot, if any, is kept, so "room.jpg" is looked up
				// locally as "room".
				int dot = pictureName[i].lastIndexOf(".");
				if (dot >= 0) {
					pictureName[i] = pictureName[i].substring(0, dot);
				}
			}
			if (fileHandle.isFileExist(ConstDefinition.PictureRoot
					+ pictureName[i])) {
				isLocalFile[i] = true;
			} else {
				isLocalFile[i] = false;
			}
		}
		// Kept for CancleListener, which cancels by this id until a new collect replaces it in
		// handler case 4.
		collectionId = roomList.getCollectionId();
		if (roomList.isCollection()) {
			// Exactly one of the collect and cancel buttons is shown.
			collection.setVisibility(View.GONE);
			cancel.setVisibility(View.VISIBLE);
		} else {
			collection.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.GONE);
		}

		// Builds the pages in room order, so pageViews positions match room indices.
		for (i = 0; i < roomList.getList().size(); i++) {

			pictureList = roomList.getList().get(i).getPicture();
			if (pictureList != null && !pictureList.isEmpty()) {
				MPicture picture = pictureList.get(0);

				// initView replaces the view and imageView fields, which the branches below fill
				// and then store.
				initView(i);

				// A picture found locally is decoded straight from disk. If OutOfMemoryError is
				// thrown, it is only logged and the page shows no image.
				if (isLocalFile[i]) {
					try {
						imageView.setImageBitmap(BitmapFactory
								.decodeFile(ConstDefinition.PictureRoot
										+ pictureName[i]));
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				} else {

					// Without a picture path the page shows the loading drawable. Otherwise the
					// image is fetched from HTTPURL plus the path and saved under the
					// extension-less local name.
					if (picture.getPicturePath() == null) {
						try {
							imageView.setImageResource(R.drawable.loading);
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						}

					} else {
						try {
							NetworkHandle.flag = true;
							imageView
									.setImage(ConstDefinition.HTTPURL
											+ picture.getPicturePath(),
											pictureName[i]);

						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						}

					}

				}
				view.invalidate();
				pageViews.add(view);

			} else {

				// Rooms with no pictures still get a page, showing the downloadfalse drawable.
				initView(i);

				try {
					imageView.setImageResource(R.drawable.downloadfalse);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}

				view.invalidate();
				pageViews.add(view);

			}

		}

		// Makes the pager reread getCount, which is still zero until this point.
		pageAdapter.notifyDataSetChanged();
	}

	class GuidePageAdapter extends PagerAdapter {

		/**
		 * Lets page 0 fill the price and back-money fields only once. Outside this adapter,
		 * onPageSelected is the only place that sets the price label.
		 */
		private boolean isFirst = true;

		/**
		 * Pages are never removed here; pageViews keeps every page for the life of the activity.
		 */
		@Override
		public void destroyItem(View v, int position, Object arg2) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(View v, int position) {

			((ViewPager) v).removeView(pageViews.get(position));
			((ViewPager) v).addView(pageViews.get(position));

			if (position == 0 && isFirst) {
				isFirst = false;

				MRoom r = roomList.getList().get(0);
				roomPrice.setText(r.getRoomPrice());

				String back = r.getBackMoney();
				// Back money that is empty or not positive, such as "0" or "-5", hides the label.
				// Non-empty text must parse as a number, because Double.valueOf throws otherwise.
				if (back == null || back.equals("")) {
					label_back.setVisibility(View.INVISIBLE);
				} else if (Double.valueOf(back) <= 0d) {
					label_back.setVisibility(View.INVISIBLE);
				}
				backMoney.setText(r.getBackMoney());
				currentRoom = 0;
			}

			return pageViews.get(position);
		}

		@Override
		public int getItemPosition(Object object) {

			return super.getItemPosition(object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			// Works as an identity check because instantiateItem returns the page view itself as
			// the key.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	class GuidePageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {

			// Updating currentRoom first makes later order taps and image taps act on the room now
			// on screen.
			currentRoom = position;
			MRoom r = roomList.getList().get(position);
			roomPrice.setText(r.getRoomPrice());
			String money = r.getBackMoney();
			// Short-circuit evaluation ensures that Double.valueOf only sees non-empty text.
			if (money == null || money.equals("")
					|| Double.valueOf(money) <= 0d) {
				label_back.setVisibility(View.INVISIBLE);
			} else {
				label_back.setVisibility(View.VISIBLE);
			}
			backMoney.setText(r.getBackMoney());
		}

	}

	class back implements OnClickListener {

		@Override
		public void onClick(View v) {
			ActHotelRoomDetail.this.finish();
		}

	}

	class CollectionListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			UserHelper useHelper = new UserHelper(getApplicationContext());
			// This uses the same login test as the order button, but the login screen is opened
			// here without room details.
			if (ConstDefinition.userid == null && !useHelper.queryLastedUser()) {
				Intent intent = new Intent(ActHotelRoomDetail.this,
						ActPersonalLogin.class);
				intent.setFlags(6);
				startActivity(intent);
			} else {
				// The network call runs off the main thread, and its outcome reaches the UI only
				// through sendMsg codes.
				new Thread() {
					@Override
					public void run() {

						try {

							result = hotelService.collectionHotel(hotelId,
									ConstDefinition.userid,
									ConstDefinition.uuid);

						} catch (Exception e) {
							error = e.getMessage();
							if (e != null) {
								sendMsg(7);
							}
							return;
						}

						// A null result or the literal "timeOutError" leads to code 3, which shows
						// the tips_10 toast. Any other string counts as success.
						if (result == null || "timeOutError".equals(result)) {
							sendMsg(3);
						} else {

							sendMsg(4);
						}
					}

				}.start();
			}

		}

	}

	class CancleListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			new Thread() {

				@Override
				public void run() {

					try {
						// Cancels using the collectionId from the room load or from the most
						// recent successful collect.
						cancelresult = hotelService
								.cancleCollectionHotel(collectionId);
					} catch (Exception e) {
						if (e != null) {
							error = e.getMessage();
							sendMsg(7);
						}
						return;
					}

					if (!cancelresult) {
						sendMsg(3);
					} else {
						sendMsg(5);
					}
				}

			}.start();

		}

	}

	/**
	 * The handler is created while the activity object is constructed, so handleMessage runs on
	 * the main thread even for codes posted by worker threads.
	 */
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				if (commentList.size() < 0) {
					Toast.makeText(ActHotelRoomDetail.this, "此酒店暂无评论", Toast.LENGTH_SHORT)
							.show();
				} else {
					Intent intent = new Intent(ActHotelRoomDetail.this,
							ActCommentList.class);
					intent.putExtra("commentList", (Serializable) commentList);
					intent.putExtra("type", 2);
					intent.putExtra("id", hotelId);
					startActivity(intent);
				}

				break;
			case 3:
				Toast.makeText(ActHotelRoomDetail.this, R.string.tips_10, Toast.LENGTH_SHORT)
						.show();
				break;
			case 4:
				Toast.makeText(ActHotelRoomDetail.this, "收藏成功", Toast.LENGTH_SHORT).show();
				cancel.setVisibility(View.VISIBLE);
				collection.setVisibility(View.GONE);

				if (result != null) {
					// The collect result must be a numeric string, because Integer.valueOf throws
					// on anything else.
					collectionId = Integer.valueOf(result);
				}
				break;
			case 7:
				Toast.makeText(getApplicationContext(), error,
						Toast.LENGTH_SHORT).show();
				break;
			case 5:

				// Code 5 is posted only after a true cancel result, so this check repeats that
				// condition before the buttons swap.
				if (cancelresult) {
					Toast.makeText(ActHotelRoomDetail.this, "取消成功", Toast.LENGTH_SHORT).show();
					collection.setVisibility(View.VISIBLE);
					cancel.setVisibility(View.GONE);
				}
				break;

			}
			super.handleMessage(msg);
		}
	};

	public void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	/**
	 * Inflates the page for room index into the view and imageView fields, overwriting the
	 * previous page. roomList must already be set, and the room name and number must be non-null
	 * because toString is called on them.
	 */
	public void initView(int index) {
		view = (ViewGroup) getLayoutInflater().inflate(
				R.layout.act_hotel_room, null);

		imageView = (DownLoadImageView) view.findViewById(R.id.showPic);
		imageView.setLayoutParams(new RelativeLayout.LayoutParams(
				ConstDefinition.screenWidth,
				(int) (ConstDefinition.screenHeight * 0.48)));

		TextView pic = (TextView) view.findViewById(R.id.pic);
		// Sets the caption background to an alpha of 100 out of 255.
		pic.getBackground().setAlpha(100);
		imageView.setOnClickListener(new ImgOnClickListener());
		roomName = (TextView) view.findViewById(R.id.room_name);
		bedType = (TextView) view.findViewById(R.id.bed_type);
		roomNumber = (TextView) view.findViewById(R.id.room_number);
		floor = (TextView) view.findViewById(R.id.floor);
		remark = (TextView) view.findViewById(R.id.remark);
		peopleCount = (TextView) view.findViewById(R.id.people_count);
		roomArea = (TextView) view.findViewById(R.id.room_area);
		TextView breakfast = (TextView) view.findViewById(R.id.breakfast);
		TextView addbed = (TextView) view.findViewById(R.id.addbed);
		TextView smoke = (TextView) view.findViewById(R.id.smoke);
		TextView broadband = (TextView) view.findViewById(R.id.broadband);
		MRoom room = roomList.getList().get(index);
		breakfast.setText(room.getBreakfast());
		addbed.setText(room.getAddbed());
		smoke.setText(room.getSmoke());
		broadband.setText(room.getRoomBroadband());
		roomName.setText(room.getRoomName().toString());
		roomNumber.setText(room.getRoomNumber().toString());
		bedType.setText(room.getBedType());
		roomArea.setText(room.getRoomArea());

		peopleCount.setText(room.getPeopleNumber());
		floor.setText(room.getRoomFloor());
		// backMoney is one activity-level label, so after the build loop it shows the last room's
		// value until page 0 or a page change sets it again.
		backMoney.setText(room.getBackMoney());

		// An empty or blank remark hides both the remark text and its "other" label.
		if (room.getRemark() == null || room.getRemark().trim().equals("")) {

			TextView t = (TextView) view.findViewById(R.id.other);
			t.setVisibility(View.GONE);
			remark.setVisibility(View.GONE);
		} else {
			remark.setText(room.getRemark());
		}

	}

	class ImgOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			// Opens the pictures of the selected room, not necessarily the room whose image was
			// tapped.
			List<MPicture> list = roomList.getList().get(currentRoom)
					.getPicture();
			if (list == null || list.size() < 1) {
				Toast.makeText(ActHotelRoomDetail.this, "对不起，没有图片", Toast.LENGTH_SHORT).show();
			} else {
				Intent it = new Intent(ActHotelRoomDetail.this,
						ActImageShow.class);
				it.putExtra("pictureList", (Serializable) list);
				startActivity(it);
			}
		}

	}

	@Override
	public void onDestroy() {
		// Clears the callback of the title bar's background drawable, which points at the view,
		// before the activity is destroyed.
		titleBar.getBackground().setCallback(null);
		titleBar = null;
		super.onDestroy();
	}
}
