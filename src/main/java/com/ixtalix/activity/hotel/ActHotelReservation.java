/*
 * Shows a hotel room booking form, checks its input and submits the order to the server on a
 * worker thread. The caller's extras seed the room, price and stay dates, and the last saved form
 * values are read back from a local SQLite table. The check-in date, the number of nights and the
 * room count are kept in step with the total price through dialogs and a calendar picker. Each of
 * these updates ends by calling computTotalMoney. The worker thread reports its outcome through a
 * Handler on the UI thread, which opens the success screen or the login screen, or shows an error
 * toast.
 */
package com.ixtalix.activity.hotel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.ActCommonNumber;
import com.ixtalix.activity.common.ActCommonNumber.ClickListener;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.activity.personal.ActPersonalLogin;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.CalendarPickerView.SelectionMode;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.DateUtil;
import com.ixtalix.common.NetworkHandle;
import com.ixtalix.service.HotelService;
import com.ixtalix.sqlite.ReservationDbHelper;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 酒店房间预订类
 */
public class ActHotelReservation extends BaseActivity {

	/**
	 * Nightly price as received in the extras; computTotalMoney parses it with Double.valueOf, so
	 * it must hold a plain decimal number.
	 */
	private String room_price;
	private TextView hotel_name;
	private TextView roomName;
	private String room_number;
	private EditText to;// 到店时间
	private TextView in_date;
	private TextView out_date;
	private TextView room_count;
	private String roomCount;
	private EditText real_name;
	private EditText contact_name;
	private EditText contact_phone;
	private EditText remark;
	private TextView totalMoney;
	private Button submitOrder;
	/**
	 * Number of nights. dateFormat overwrites it with the leading digits of an out-date entry, and
	 * getDialog uses it to place the check-out date after a new check-in date.
	 */
	private int count = 1;// 几晚
	private String error;// 错误提示
	/**
	 * Written by the submit worker thread and read by the handler's success branch after
	 * sendMsg(1).
	 */
	private String reservationId;
	private String inTime;
	private String outTime;
	public static final String TABLE_NAME = "reservation_info";
	private FrameLayout titleBar;
	ReservationDbHelper dbHelper = new ReservationDbHelper(this);
	private Button contact_btn;
	private ImageView back;
	private HotelService hotelService = new HotelService();
	/**
	 * Check-in date in "yyyy年MM月dd日" form, or null when the caller gave no dates. getToDate counts
	 * nights from it, and getDialog sets it to the picked date.
	 */
	private String toast;

	/**
	 * Created while the activity is constructed on the main thread, so it runs messages on the UI
	 * thread. This lets the worker thread touch views only through sendMsg.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Failure: shows the message the worker stored in error, closes the progress dialog
			// and re-enables the submit button.
			case 0:
				Toast.makeText(getApplicationContext(), error,
						Toast.LENGTH_SHORT).show();
				closeProcessDialog1();
				submitOrder.setClickable(true);
				break;
			// Success: hands the server's reservation id to ActHotelSuccess and finishes, so Back
			// does not return to a submitted form.
			case 1:// 成功
				submitOrder.setClickable(true);
				Bundle b = new Bundle();
				b.putString("reservationId", reservationId);
				Intent intent1 = new Intent(ActHotelReservation.this,
						ActHotelSuccess.class);
				intent1.putExtras(b);
				startActivity(intent1);
				finish();
				break;
			// Server returned "-1" (not logged in): closes the progress dialog and opens the login
			// screen, leaving this form in place.
			case 2:
				closeProcessDialog1();
				submitOrder.setClickable(true);
				Intent intent = new Intent(ActHotelReservation.this,
						ActPersonalLogin.class);
				intent.setFlags(10);
				startActivity(intent);
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.act_hotel_reservation);
		Drawable drawable = getResources().getDrawable(R.color.white);
		getWindow().setBackgroundDrawable(drawable);
		// 标题栏
		titleBar = (FrameLayout) findViewById(R.id.titlebar);
		titleBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.topbackground));

		back = (ImageView) findViewById(R.id.comeBack);
		back.setOnClickListener(new back());
		in_date = (TextView) findViewById(R.id.in_date);
		out_date = (TextView) findViewById(R.id.out_date);
		roomName = (TextView) findViewById(R.id.count);
		// 填写页面底部联系人按钮监听
		contact_btn = (Button) findViewById(R.id.contact_btn);
		contact_btn.setOnClickListener(new ContactBtnClickListener());
		// initView must run before the extras are read, because it assigns hotel_name, totalMoney
		// and to, which the lines below use.
		initView();

		// 获取传值内容
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// roomPrice, roomNumber and hotelName are required extras, since toString() is called on
		// each of them; roomName may be absent.
		room_price = extras.getString("roomPrice").toString();
		room_number = extras.getString("roomNumber").toString();
		hotel_name.setText(extras.getString("hotelName").toString());
		roomName.setText(extras.getString("roomName"));
		if (extras.getString("inDate") != null
				&& extras.getString("outDate") != null) {
			// The out date passes through dateFormat, which also sets count from its leading
			// digits.
			in_date.setText(format(extras.getString("inDate").toString()));
			out_date.setText(dateFormat(extras.getString("outDate").toString()));
			toast = format(extras.getString("inDate").toString());
		} else {
			in_date.setText(DateUtil.getCurrentDate("yyyy年MM月dd日"));
			out_date.setText(DateUtil.getNextDate("yyyy年MM月dd日"));
			toast = null;
		}
		// Shown first, then replaced by computTotalMoney, except when the room count is empty.
		totalMoney.setText(room_price);
		computTotalMoney();
		// Default arrival time: a future check-in gets "18:00之前". Today before 18:00 gets
		// "18:00之前", and today from 18:00 to 19:59 gets "20:00之前". Otherwise the field keeps its
		// layout value.
		int state = isToday(in_date.getText().toString());
		if (state == 2) {
			to.setText("18:00之前");
		} else if (state == 1) {
			Date dateNow = new Date();
			int hour = dateNow.getHours();
			if (hour < 18) {
				to.setText("18:00之前");
			} else if (hour >= 18 && hour < 20) {
				to.setText("20:00之前");
			}
		}


		to.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				showArriveTimeDialog(to, "请选择到店时间", initData());
			}
		});

		// Opens the same arrival-time dialog on focus, because the field takes no keyboard input
		// (TYPE_NULL in initView).
		to.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showArriveTimeDialog(to, "请选择到店时间", initData());
				}
			}
		});
		submitOrder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NetworkHandle nh = new NetworkHandle(getApplicationContext());
				if (!nh.isNetConnOpen()) {
					Toast toast = Toast.makeText(getApplicationContext(),
							"未连接到互联网，请检查网络配置！", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.BOTTOM, 0, 0);
					toast.show();
				} else {
					// Disabled at once so repeated taps cannot start a second request. Every
					// rejecting branch below and every handler branch re-enables it.
					submitOrder.setClickable(false);
					inTime = in_date.getText().toString();
					outTime = out_date.getText().toString();
					SimpleDateFormat sd1 = new SimpleDateFormat("yyyy年MM月dd日");
					SimpleDateFormat sd2 = new SimpleDateFormat("yyyy-MM-dd");
					try {
						// The server takes "yyyy-MM-dd", while the views show "yyyy年MM月dd日".
						inTime = sd2.format(sd1.parse(inTime));
						outTime = sd2.format(sd1.parse(outTime));
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
					roomCount = room_count.getText().toString();
					final String realName = real_name.getText().toString();
					final String contactName = contact_name.getText()
							.toString();
					final String contactPhone = contact_phone.getText()
							.toString();
					final String remarks = remark.getText().toString();
					final String toTime = to.getText().toString();
					// 将本地最后的预定信息更新
					dbHelper.clear(TABLE_NAME);
					ContentValues values = new ContentValues();
					values.put("room_count", roomCount);
					values.put("real_name", realName);
					values.put("contact_name", contactName);
					values.put("contact_phone", contactPhone);
					values.put("remark", remarks);
					values.put("to_time", toTime);
					dbHelper.insert(values, TABLE_NAME);
					// 去掉房间数量末尾的单位字
					if (roomCount != null && !roomCount.trim().equals("")
							&& !Character.isDigit(roomCount.charAt(roomCount.length() - 1))) {
						roomCount = roomCount.substring(0,
								roomCount.length() - 1);
					}
					// Checks run in a fixed order and only the first failure is reported. Each
					// failure focuses its field and leaves the button usable.
					if (getDateNumber() <= 0) {
						submitOrder.setClickable(true);
						Toast.makeText(getApplicationContext(), "离店时间不能小于入住时间",
								Toast.LENGTH_SHORT).show();
					} else if (roomCount.trim().equals("")) {
						submitOrder.setClickable(true);
						Toast.makeText(getApplicationContext(), "房间数量不能为空",
								Toast.LENGTH_SHORT).show();
						room_count.requestFocus();
					} else if (realName.trim().equals("")) {
						submitOrder.setClickable(true);
						Toast.makeText(getApplicationContext(), "入住人姓名不能为空",
								Toast.LENGTH_SHORT).show();
						real_name.requestFocus();
					} else if (contactName.trim().equals("")) {
						submitOrder.setClickable(true);
						Toast.makeText(getApplicationContext(), "联系人姓名不能为空",
								Toast.LENGTH_SHORT).show();
						contact_name.requestFocus();
					} else if (contactPhone.trim().equals("")) {
						submitOrder.setClickable(true);
						Toast.makeText(getApplicationContext(), "联系人电话不能为空",
								Toast.LENGTH_SHORT).show();
						contact_phone.requestFocus();
					} else {
						if (toTime == null || toTime.trim().equals("")) {
							submitOrder.setClickable(true);
							Toast.makeText(getApplicationContext(), "到店时间不能为空",
									Toast.LENGTH_SHORT).show();
							to.requestFocus();
						} else if (realName.length() >= 20) {
							submitOrder.setClickable(true);
							Toast.makeText(getApplicationContext(),
									"入住人姓名不能超过20个字符", Toast.LENGTH_SHORT)
									.show();
							real_name.requestFocus();
						} else if (contactName.length() >= 20) {
							submitOrder.setClickable(true);
							Toast.makeText(getApplicationContext(),
									"联系人姓名不能超过20个字符", Toast.LENGTH_SHORT)
									.show();
							contact_name.requestFocus();
						} else if (remark.length() >= 500) {
							submitOrder.setClickable(true);
							Toast.makeText(getApplicationContext(), "内容不得超过500个字符",
									Toast.LENGTH_SHORT).show();
							remark.requestFocus();
						} else {
							showUnClickableProcessDialog(ActHotelReservation.this);
							// Network call runs off the UI thread. Its results go into the
							// reservationId and error fields before the handler reads them.
							new Thread() {
								@Override
								public void run() {
									try {
										reservationId = hotelService
												.submitOrder(inTime, outTime,
														roomCount, realName,
														contactName,
														contactPhone, remarks,
														room_number,
														ConstDefinition.userid,
														toTime,
														ConstDefinition.uuid);
									} catch (Exception e) {
										error = e.getMessage();
										sendMsg(0);
										return;
									}
									// A null, empty or "timeOutError" reply counts as a timeout,
									// and "-1" means not logged in. Any other value is treated as
									// the new reservation id.
									if (reservationId != null
											&& !"timeOutError"
													.equals(reservationId)
											&& !reservationId.equals("")) {
										if ("-1".equals(reservationId)) {// 未登录，跳转到用户登录页面
											sendMsg(2);
										} else {
											sendMsg(1);
										}
									} else {
										error = "连接超时请检查网络";
										sendMsg(0);
									}
								}
							}.start();
						}

					}
				}

			}
		});
	}

	/**
	 * Posts a bare what-code to the handler: 0 is failure, 1 is success, 2 is login required. Safe
	 * to call from the worker thread.
	 */
	public void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		switch (reqCode) {
		// Request code 3 is the contact picker started by ContactBtnClickListener.
		case 3:
			if (resultCode == RESULT_OK) {
				Uri contactData = data.getData();
				ContentResolver resolver = getContentResolver();
				Cursor cursor = resolver.query(contactData, null,
						null, null, null);
				if (cursor.moveToFirst()) {
					String contactId = cursor.getString(cursor
							.getColumnIndex(ContactsContract.Contacts._ID));
					Cursor phones = null;
					String phoneNumber = "";
					phones = resolver
							.query(Phone.CONTENT_URI,
									null,
									Phone.CONTACT_ID + "=" + contactId, null,
									null);
					// Keeps the last phone row, so a contact with several numbers fills in the
					// last one, and one with none leaves the phone empty.
					while (phones.moveToNext()) {
						phoneNumber = phones.getString(phones
								.getColumnIndex(Phone.NUMBER));
					}
					phones.close();
					String name = cursor.getString(cursor
							.getColumnIndexOrThrow(Phone.DISPLAY_NAME));
					contact_name.setText(name);
					contact_phone.setText(phoneNumber);
				}
				cursor.close();
			}
			break;
		}
	}

	/**
	 * Lists the stay-length entries from getToDate in the shared arriveview layout. Picking one
	 * sets the check-out date and night count through dateFormat, then reprices. The returned
	 * local is always null.
	 */
	public String showDialog(String title, List list, final String key) {
		SimpleAdapter dialogAdapter = new SimpleAdapter(this, list,
				R.layout.item_listview, new String[] { key },
				new int[] { R.id.item_name });
		String toast = null;
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.arriveview,
				(ViewGroup) findViewById(R.id.layout_myview));
		final ListView myListView = (ListView) layout
				.findViewById(R.id.mylistview);
		TextView t = (TextView) layout.findViewById(R.id.title);
		t.setText(title);
		myListView.setAdapter(dialogAdapter);
		final Dialog dialog = new AlertDialog.Builder(ActHotelReservation.this)
				.setView(layout).create();
		dialog.show();
		myListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				HashMap<String, String> map = (HashMap<String, String>) myListView
						.getItemAtPosition(arg2);
				out_date.setText(dateFormat(map.get(key)));

				dialog.dismiss();
				// 计算总价
				computTotalMoney();
			}

		});
		return toast;
	}

	/**
	 * Takes either a bare "yyyy-MM-dd" or a getToDate entry such as "3晚 yyyy-MM-dd离店". For the
	 * entry, the digits before the first non-digit (3) go into count. Because the entry is longer
	 * than 10 characters, the text between the last space and the final two characters "离店" is
	 * kept and reformatted. Empty or null input returns null and leaves count unchanged.
	 */
	private String dateFormat(String date) {
		if (date != null && !"".equals(date)) {
			for (int j = 0; j < date.length(); j++) {
				if (!(Character.isDigit(date.charAt(j)))) {
					count = Integer.valueOf(date.substring(0, j));
					break;
				}
			}
			String outDate = date;
			if (date.length() > 10) {
				outDate = date.substring(date.lastIndexOf(" "),
						date.length() - 2);
			}
			return format(outDate);
		} else {
			return null;
		}
	}

	/**
	 * Converts "yyyy-MM-dd" text into the "yyyy年MM月dd日" display form used by every date view.
	 */
	private String format(String dateText) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		Date d = null;
		try {
			d = sd.parse(dateText.trim());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return sdf.format(d);
	}

	private List<Map<String, Object>> getData(List<Map<String, Object>> list) {
		return list;
	}

	/**
	 * 显示酒店住几晚数据
	 * 
	 * @return
	 */
	protected List<Map<String, Object>> getToDate() {
		// Builds 28 entries, for stays of 1 to 28 nights. Each is keyed "toDate" and counts from
		// the check-in date in toast, or from now when toast is empty. For i = 2 the entry reads
		// "2晚 <check-in + 2 days>离店".
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		// 从1-28循环添加住多少晚
		for (int i = 1; i < 29; i++) {
			map = new HashMap<String, Object>();
			Date date;
			if (toast != null && !"".equals(toast)) {
				date = DateUtil.StringToDate(toast, "yyyy年MM月dd日");
			} else {
				date = new Date();
			}
			String addDate = DateUtil.addDate(date, i, "yyyy-MM-dd");
			map.put("toDate", i + "晚" + " " + addDate + "离店");
			list.add(map);
		}
		return list;
	}

	/**
	 * Calendar picker limited to the range from today to one year ahead, with today preselected.
	 * On "完成" the picked day becomes the check-in date and toast, and the check-out date moves to
	 * count nights later. The total and default arrival time are then recomputed. The returned
	 * value is toast as it stood before the dialog closes.
	 */
	public String getDialog(String title) {
		final Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);

		final CalendarPickerView dialogView = (CalendarPickerView) getLayoutInflater()
				.inflate(R.layout.dialog, null, false);
		dialogView.init(new Date(), nextYear.getTime())
				.inMode(SelectionMode.SINGLE).withSelectedDate(new Date());
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				ActHotelReservation.this);
		dialog.setTitle(title).setView(dialogView)
				.setNeutralButton("完成", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface d, int arg1) {
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy年MM月dd日");
						Date date = dialogView.getSelectedDate();
						toast = sdf.format(date);
						String out = DateUtil.addDate(date, Integer
								.valueOf(count), "yyyy年MM月dd日");
						in_date.setText(toast);
						out_date.setText(out);
						// Return value is discarded; the stay list is rebuilt from toast whenever
						// OutDateClickListener opens it.
						getToDate();
						// 计算过时间后重新计算总价
						computTotalMoney();
						int state = isToday(in_date.getText().toString());

						if (state == 2) {
							to.setText("18:00之前");

						} else if (state == 1) {
							Date dateNow = new Date();// 获取系统日期
							int hour = dateNow.getHours();
							if (hour < 18) {
								to.setText("18:00之前");
							} else if (hour >= 18 && hour < 20) {
								to.setText("20:00之前");
							} else {
								to.setText("");
							}
						}
						d.dismiss();
					}
				}).create().show();
		return toast;
	}

	/**
	 * 计算总金额
	 */
	public void computTotalMoney() {
		// Total = nightly price × rooms × nights, rounded half-up to one decimal. For example
		// 199.5 × 2 rooms × 3 nights gives "1197.0". Zero or negative nights show "0.00", and an
		// empty room count leaves the total unchanged.
		Double price = Double.valueOf(room_price);
		String count = room_count.getText().toString();// 房间数量
		Long dateNumber = this.getDateNumber();// 入住天数
		if (dateNumber <= 0) {
			totalMoney.setText("0.00");
		} else {
			if (!(count == null || count.equals(""))) {
				Double money = price * Integer.valueOf(count) * dateNumber;
				BigDecimal totalNumber = new BigDecimal(money.doubleValue())
						.setScale(1, BigDecimal.ROUND_HALF_UP);

				totalMoney.setText(String.valueOf(totalNumber));
			}

		}
	}

	/**
	 * 获取入住天数
	 * 
	 * @return
	 */
	public long getDateNumber() {
		// Nights between the two displayed dates: the millisecond difference divided by
		// 86,400,000, truncated toward zero. Consecutive days give 1, and check-out before
		// check-in gives a negative value, which the callers treat as invalid.
		String out = out_date.getText().toString();
		String in = in_date.getText().toString();
		Date outDate = DateUtil.StringToDate(out, "yyyy年MM月dd日");
		Date inDate = DateUtil.StringToDate(in, "yyyy年MM月dd日");
		long dateNumber = (outDate.getTime() - inDate.getTime())
				/ (1000 * 60 * 60 * 24);
		return dateNumber;
	}

	/**
	 * 初始化布局
	 */
	public void initView() {
		submitOrder = (Button) findViewById(R.id.submitOrder);
		room_count = (TextView) findViewById(R.id.service_count);
		real_name = (EditText) findViewById(R.id.real_name);
		contact_name = (EditText) findViewById(R.id.contact_name);
		contact_phone = (EditText) findViewById(R.id.contact_phone);
		remark = (EditText) findViewById(R.id.remark);
		totalMoney = (TextView) findViewById(R.id.totalMoney);
		to = (EditText) findViewById(R.id.to);
		hotel_name = (TextView) findViewById(R.id.hotel_name);
		// 本地数据库已有预订信息显示
		Cursor cursor = dbHelper.query(TABLE_NAME);
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.move(i);
				String roomCount = cursor.getString(1);
				String realName = cursor.getString(2);
				String contactName = cursor.getString(3);
				String contactPhone = cursor.getString(4);
				String remarks = cursor.getString(5);
				room_count.setText(roomCount);
				real_name.setText(realName);
				contact_name.setText(contactName);
				contact_phone.setText(contactPhone);
				remark.setText(remarks);
			}
		} else {
			room_count.setText("1");
		}
		cursor.close();
		
		// Room-count stepper with unit "间". Each change reprices the order, which reads the new
		// count from room_count.
		ActCommonNumber commonNumber = new ActCommonNumber(this, "间");
		commonNumber.setClickListener(new ClickListener() {
			
			@Override
			public void onClick(int count) {
				computTotalMoney();
			}
		});
		
		// TYPE_NULL blocks the soft keyboard, so arrival time and room count change only through
		// the dialog and the stepper.
		to.setInputType(InputType.TYPE_NULL);
		room_count.setInputType(InputType.TYPE_NULL);
		
	}

	/**
	 * 显示到店时间窗口
	 */
	public String showArriveTimeDialog(final EditText et, String title, List<Map<String, Object>> list) {
		// An empty list opens nothing; initData has already shown a toast explaining why. A pick
		// writes the "time" value into the given field. Always returns null.
		if (list != null && !list.isEmpty()) {
			SimpleAdapter dialogAdapter = new SimpleAdapter(this, list,
					R.layout.item_listview, new String[] { "time" },
					new int[] { R.id.item_name });
			LayoutInflater inflater = (LayoutInflater) getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.arriveview,
					(ViewGroup) findViewById(R.id.layout_myview));
			TextView t = (TextView) layout.findViewById(R.id.title);
			t.setText(title);
			final ListView myListView = (ListView) layout
					.findViewById(R.id.mylistview);
			myListView.setAdapter(dialogAdapter);
			final Dialog dialog = new AlertDialog.Builder(this).setView(layout)
					.create();
			dialog.show();
			
			LayoutParams layoutParams = new LayoutParams();
			layoutParams.height = 200;
			myListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					HashMap<String, String> map = (HashMap<String, String>) myListView
							.getItemAtPosition(arg2);
					et.setText(map.get("time"));
					// 计算总价
					computTotalMoney();
					dialog.dismiss();
				}
			});
		}
		return null;
	}

	/**
	 * 初始化数据
	 */
	protected List<Map<String, Object>> initData() {
		// Arrival options depend on isToday of the check-in text. A future day gets both times,
		// and today before 18:00 also gets both. Today from 18:00 to 19:59 gets only "20:00之前".
		// Later today, a past day, an empty date or an unreadable date returns an empty list and
		// shows a toast.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String in = in_date.getText().toString();
		int state = isToday(in);
		if (state == 2) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("time", "18:00之前");
			list.add(map);

			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("time", "20:00之前");
			list.add(map1);
		} else if (state == 1) {
			Date dateNow = new Date();// 获取系统日期
			int hour = dateNow.getHours();
			if (hour < 18) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("time", "18:00之前");
				list.add(map);
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("time", "20:00之前");
				list.add(map1);
			} else if (hour >= 18 && hour < 20) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("time", "20:00之前");
				list.add(map);
			} else {
				Toast.makeText(this, "20:00后不能预订今天的房间",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "日期不能小于今天",
					Toast.LENGTH_SHORT).show();
		}
		return list;
	}

	/**
	 * 房间数量数据
	 * 
	 * @return
	 */
	private List<Map<String, Object>> roomCountData() {
		// Eight entries, "1间" to "8间", under the same "time" key that showArriveTimeDialog
		// displays.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		for (int i = 1; i <= 8; i++) {
			map = new HashMap<String, Object>();
			map.put("time", i + "间");
			list.add(map);
		}
		return list;
	}

	/**
	 * Opens the check-in calendar picker.
	 */
	class InDateClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			getDialog("选择开始日期");
		}

	}

	/**
	 * Opens the stay-length list, counted from the current check-in date.
	 */
	class OutDateClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			String title = "住几晚";
			showDialog(title, getData(getToDate()), "toDate");
		}

	}

	// 监听页面返回按钮
	class back implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			ActHotelReservation.this.finish();
		}

	}

	@Override
	public void onDestroy() {
		// Detaches the title bar's background drawable from its view, so the drawable keeps no
		// reference to this activity's views after destruction.
		titleBar.getBackground().setCallback(null);
		titleBar = null;
		super.onDestroy();
	}

	/**
	 * 返回1表示今天，2表示今天之后，0表示今天之前，-1表示日期为空
	 */
	public int isToday(String dateString) {
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日");// 小写的mm表示的是分钟
		if (dateString != null && !"".equals(dateString)) {
			int flag = 0;
			Date date = null;
			try {
				date = sdf1.parse(dateString);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// cal2 becomes today at 00:00:00 local time, and cal1 then takes the parsed date.
			// Matching year, month and day gives 1. A later instant gives 2, and anything else
			// stays 0.
			Calendar cal1 = Calendar.getInstance();
			Calendar cal2 = Calendar.getInstance();
			cal2.set(Calendar.YEAR, cal1.get(Calendar.YEAR));
			cal2.set(Calendar.MONTH, cal1.get(Calendar.MONTH));
			cal2.set(Calendar.DAY_OF_MONTH, cal1.get(Calendar.DAY_OF_MONTH));
			cal2.set(Calendar.HOUR_OF_DAY, 0);
			cal2.set(Calendar.MINUTE, 0);
			cal2.set(Calendar.SECOND, 0);
			cal1.setTime(date);

			int year1 = cal2.get(Calendar.YEAR);
			int month1 = cal2.get(Calendar.MONTH);
			int day1 = cal2.get(Calendar.DAY_OF_MONTH);

			int year2 = cal1.get(Calendar.YEAR);
			int month2 = cal1.get(Calendar.MONTH);
			int day2 = cal1.get(Calendar.DAY_OF_MONTH);

			if (year1 == year2 && month1 == month2 && day1 == day2) {
				flag = 1;
			} else if (cal1.after(cal2)) {
				flag = 2;
			}
			return flag;
		} else {
			return -1;
		}
	}

	class ContactBtnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Opens the system contact picker; the result comes back to onActivityResult under
			// request code 3.
			Intent intent = new Intent("android.intent.action.PICK",
					ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, 3);
		}

	}
}
