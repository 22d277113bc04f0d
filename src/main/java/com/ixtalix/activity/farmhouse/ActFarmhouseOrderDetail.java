/*
 * Shows one farmhouse order, received as the serialized "order" extra, and lets the user cancel
 * it, comment on it, dial the farmhouse or open navigation to it. Cancelling runs
 * FarmhouseService.cancelOrder on a worker thread, which reports a code through sendMsg to the
 * handler, and the handler updates the views on the UI thread. Cancelling and a successful comment
 * both change the same order object in place. The back key and the back button return that object
 * to the caller with result code 0.
 */
package com.ixtalix.activity.farmhouse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.ActNavigation;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.activity.common.CommentUtil;
import com.ixtalix.activity.personal.ActPersonalLogin;
import com.ixtalix.model.MFarmhouseOrder;
import com.ixtalix.service.FarmhouseService;

public class ActFarmhouseOrderDetail extends BaseActivity {
	/**
	 * Shown in the views and also returned to the caller, so its state and comment flag must be
	 * kept in step with what the screen shows.
	 */
	private MFarmhouseOrder order;
	private TextView state;
	private TextView order_date;
	private TextView order_serial;
	private TextView total_money;
	private TextView farmhouse_name;
	private TextView farmhouse_address;
	private TextView farmhouse_phone;
	private TextView service_title;
	private TextView service_count;
	private TextView arrive_date;
	private TextView real_name;
	private TextView phone;
	private TextView back_money;
	private Button cancel_order;
	private Button farmhouse_comment;

	// 返回按钮
	private ImageView back;
	/**
	 * 标题栏
	 */
	private FrameLayout titleBar;
	/**
	 * Copied from the order once in onCreate and read later by the cancel, comment and map
	 * listeners.
	 */
	private int orderId;

	private Double farmhouseLongitude;
	private Double farmhouseLatitude;
	private String farmhouseName;
	private int farmhouseId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置屏幕方向为竖屏
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 取消窗口标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature above has to run before content is set, otherwise Android throws.
		setContentView(R.layout.act_farmhouse_order_detail);
		super.onCreate(savedInstanceState);
		titleBar = (FrameLayout) findViewById(R.id.titlebar);
		// 设置标题背景图片
		titleBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.topbackground));
		back = (ImageView) findViewById(R.id.comeBack);
		back.setOnClickListener(new back());
		state = (TextView) findViewById(R.id.state);
		order_date = (TextView) findViewById(R.id.order_date);
		order_serial = (TextView) findViewById(R.id.order_serial);
		total_money = (TextView) findViewById(R.id.total_money);
		back_money = (TextView) findViewById(R.id.back_money);
		farmhouse_name = (TextView) findViewById(R.id.farmhouse_name);
		farmhouse_address = (TextView) findViewById(R.id.farmhouse_address);
		farmhouse_phone = (TextView) findViewById(R.id.farmhouse_phone);
		service_title = (TextView) findViewById(R.id.service_title);
		service_count = (TextView) findViewById(R.id.service_count);
		arrive_date = (TextView) findViewById(R.id.arrive_date);
		real_name = (TextView) findViewById(R.id.real_name);
		phone = (TextView) findViewById(R.id.phone);
		back_money = (TextView) findViewById(R.id.back_money);
		cancel_order = (Button) findViewById(R.id.cancel_order);
		farmhouse_comment = (Button) findViewById(R.id.farmhouse_comment);

		// The activity must be started with a Serializable "order" extra. Without any extras,
		// getExtras returns null and this line throws.
		order = (MFarmhouseOrder) getIntent().getExtras().getSerializable("order");
		orderId = order.getFarmhouseOrderId();
		farmhouseLongitude = order.getFarmhouseLongitude();
		farmhouseLatitude = order.getFarmhouseLatitude();
		farmhouseName = order.getFarmhouseName();
		farmhouseId = order.getFarmhouseId();

		order_serial.setText(order.getOrderSerial());
		order_date.setText(order.getOrderDate());
		String totalMoney = order.getTotalMoney();

		// A null or empty total hides the whole labelled row instead of showing a blank value.
		if (totalMoney != null && !"".equals(totalMoney))
			total_money.setText(totalMoney);
		else
			((LinearLayout) findViewById(R.id.lable_total_money)).setVisibility(View.GONE);

		String backMoney = order.getBackMoney();
		if (backMoney != null && !"".equals(backMoney))
			back_money.setText(order.getTotalMoney());
		else
			((LinearLayout) findViewById(R.id.lable_back_money)).setVisibility(View.GONE);

		farmhouse_name.setText(farmhouseName);
		farmhouse_address.setText(order.getFarmhouseAddress());
		farmhouse_phone.setText(order.getFarmhousePhone());

		// With no service title the order reads as the default set meal, and the count label
		// becomes "人", so a count of 4 reads as four people.
		String title = order.getServiceTitle();
		if (title != null && !title.equals(""))
			service_title.setText(order.getServiceTitle());
		else {
			service_title.setText("特色套餐");
			((TextView) findViewById(R.id.lable_count)).setText("人");
		}

		// getServiceCount must not be null here, or toString throws.
		service_count.setText(order.getServiceCount().toString());
		arrive_date.setText(order.getArriveDate());
		real_name.setText(order.getRealName());
		phone.setText(order.getPhone());
		back_money.setText(order.getBackMoney());

		// The state is parsed from its string form, so a non-numeric state throws
		// NumberFormatException.
		int stateCode = Integer.parseInt(order.getState().toString());
		state.setText(order.getStateStr());
		// For example, state 3 with no comment hides cancel but leaves comment enabled. State 0
		// keeps cancel visible and shows comment greyed out and disabled.
		if (stateCode == 2 || stateCode== 3 || stateCode == 4) {
			cancel_order.setVisibility(View.GONE);
		}
		// 已评论或状态为2、4时隐藏评论按钮，状态为0、1时禁用评论按钮
		if (order.getIsComment()==1 || stateCode == 2 || stateCode == 4)
			farmhouse_comment.setVisibility(View.GONE);
		else if(stateCode==0 || stateCode==1) {
			farmhouse_comment.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.lightgrey_back_corner));
			farmhouse_comment.setEnabled(false);
		}

		cancel_order.setOnClickListener(new CancelListener());
		farmhouse_comment.setOnClickListener(new FarmhouseCommentListener());

		View tel = findViewById(R.id.tel);
		tel.setOnClickListener(new PhoneListener());

		View map = findViewById(R.id.map);
		map.setOnClickListener(new AddressListener());
		
		// 卡数量，备注
		TextView tvCardsCount = (TextView) findViewById(R.id.card_count);
		TextView tvRemark = (TextView) findViewById(R.id.remark);
		// A count of 0 shows "不需要", while a count of 2 shows "2间".
		if(order.getCardsCount()==0) {
			tvCardsCount.setText("不需要");
		}
		else {
			tvCardsCount.setText(String.valueOf(order.getCardsCount()) + "间");
		}
		tvRemark.setText(order.getRemark());
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the comment page returns without a result. The flag is true only after
		// an upload, and setting isComment lets the returned order carry it.
		if (data != null && data.getBooleanExtra("flag", false)) {
			Toast.makeText(ActFarmhouseOrderDetail.this, "您的评论已上传成功。", Toast.LENGTH_SHORT).show();
			farmhouse_comment.setVisibility(View.GONE);
			order.setIsComment(1);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking for a zero repeat count means holding the back key returns the result and
		// finishes only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.putExtra("order", order);
			setResult(0, intent);
			finish();
		}
		return false;
	}

	/**
	 * Does the same as the back key: returns the possibly updated order with result code 0.
	 */
	class back implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("order", order);
			setResult(0, intent);
			finish();
		}
	}

	class CancelListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			dialog();
		}

		protected void dialog() {
			AlertDialog.Builder builder = new AlertDialog.Builder(ActFarmhouseOrderDetail.this);
			builder.setMessage("您确定要取消订单？");
			builder.setTitle("提示");
			builder.setPositiveButton("取消订单", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The progress dialog opened here is closed by every handler branch, so each
					// path out of the thread must send exactly one message.
					ActFarmhouseOrderDetail.showProcessDialog(ActFarmhouseOrderDetail.this);
					final FarmhouseService service = new FarmhouseService();
					// The service call runs off the UI thread, and the thread touches no views
					// itself. It only reports through sendMsg.
					Thread thread = new Thread() {
						// Stays false when the cancel is refused: message 2 opens the login page.
						// An exception from cancelOrder sends message 0 instead.
						boolean result = false;

						@Override
						public void run() {
							try {
								result = service.cancelOrder(orderId);

							} catch (Exception e) {
								e.printStackTrace();
								sendMsg(0);
								// Returns so that a failed call does not also send message 1 or 2.
								return;
							}
							
							if (result == false) {
								sendMsg(2);
							} else {
								sendMsg(1);
							}
						}
					};
					thread.start();
				}
			});

			builder.setNegativeButton("点错了", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.create().show();
		}
	}

	class FarmhouseCommentListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Opens the shared comment page with the order id and type 3. onActivityResult ignores
			// the request code and relies only on the "flag" extra.
			Intent intent = new Intent(ActFarmhouseOrderDetail.this, CommentUtil.class);
			intent.putExtra("number", orderId);
			intent.putExtra("type", 3);
			startActivityForResult(intent, 1);
		}

	}

	/**
	 * Created while the activity is being constructed on the main thread, so handleMessage runs
	 * there and may update views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				closeProcessDialog1();
				Toast.makeText(ActFarmhouseOrderDetail.this, "超时", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				closeProcessDialog1();
				Toast.makeText(ActFarmhouseOrderDetail.this, "取消成功", Toast.LENGTH_SHORT).show();
				// Updates the model as well as the screen: state "2" with text "已取消", so the order
				// returned on back shows the cancellation.
				state.setText("已取消");
				order.setStateStr("已取消");
				order.setState("2");
				cancel_order.setVisibility(View.GONE);
				farmhouse_comment.setVisibility(View.GONE);
				break;
			// A false result from cancelOrder is handled by opening the login page rather than
			// showing an error.
			case 2: {
				closeProcessDialog1();
				Intent intent = new Intent(ActFarmhouseOrderDetail.this, ActPersonalLogin.class);
				intent.setFlags(9);// 跳转到登陆页面
				startActivity(intent);
				break;
			}

			}
			super.handleMessage(msg);
		}
	};

	class PhoneListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Dials whatever number is currently displayed. The DIAL action only opens the dialer
			// with the number filled in and does not place the call.
			Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + farmhouse_phone.getText()));
			startActivity(phoneIntent);
		}
	}

	class AddressListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Passes the farmhouse coordinates and name read from the order in onCreate.
			Intent intent = new Intent(ActFarmhouseOrderDetail.this, ActNavigation.class);
			intent.putExtra("desLongitude", farmhouseLongitude);
			intent.putExtra("desLatitude", farmhouseLatitude);
			intent.putExtra("desName", farmhouseName);
			startActivity(intent);
		}

	}

	// 向handler发送消息，由其关闭进度框并提示
	public void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	@Override
	public void onDestroy() {
		// Detaches the title bar background drawable from its view before the activity is
		// destroyed, so the drawable no longer refers back to the view.
		titleBar.getBackground().setCallback(null);
		titleBar = null;
		super.onDestroy();
	}
}
