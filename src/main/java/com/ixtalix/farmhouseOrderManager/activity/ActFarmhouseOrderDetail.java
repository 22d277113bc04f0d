/*
 * Shows one farmhouse order and lets the manager move it to another state. The order comes either
 * as a serialized "order" extra or, if that is absent, is loaded by "farmhouseOrderId" through
 * OrderDealService's result listener. Either way, setFarmhouseOrderData fills the views and picks
 * which action button to show from the numeric state. The buttons lead to dealOrder, which runs on
 * a worker thread and reports through sendMsg codes to a Handler that updates the views on the UI
 * thread. The back key returns the order and a changed flag to the caller.
 */
package com.ixtalix.farmhouseOrderManager.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.activity.food.ActBottomPopWindow;
import com.ixtalix.activity.personal.ActPersonalLogin;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.farmhouseOrderManager.model.MFarmhouseOrder;
import com.ixtalix.farmhouseOrderManager.service.OrderDealService;
import com.ixtalix.service.OnResultListener;
import com.ixtalix.sqlite.UserHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 订单详情界面
 */
public class ActFarmhouseOrderDetail extends Activity {

	private MFarmhouseOrder order;
	private ProgressBar progress;
	private OrderDealService service;
	private TextView state;
	private TextView order_date;
	private TextView order_serial;
	private TextView service_title;
	private TextView service_count;
	private TextView arrive_date;
	private TextView real_name;
	private TextView phone;
	private Button deal_order;
	private Button confirm_order;
	/**
	 * Default failure text; dealOrder overwrites it with an exception message before sending code
	 * 0, and the handler shows whatever is stored.
	 */
	private String error = "服务器异常";
	/**
	 * Becomes true after any successful state change and is sent back to the caller on back, so
	 * the list can tell whether the order changed.
	 */
	private boolean flag;
	/**
	 * Built on the first deal click and reused after that, so the option list is wired only once.
	 */
	private ActBottomPopWindow dealPopup;
	private UserHelper mHelper;
	/**
	 * Parsed once from the loaded order and not updated after a change, so the handler can still
	 * tell which action succeeded.
	 */
	private int currentSta;// 当前状态

	protected void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.act_farmhouse_order_detail_manager);
		super.onCreate(savedInstanceState);

		state = (TextView) findViewById(R.id.state);
		order_date = (TextView) findViewById(R.id.order_date);
		order_serial = (TextView) findViewById(R.id.order_serial);
		service_title = (TextView) findViewById(R.id.service_title);
		service_count = (TextView) findViewById(R.id.service_count);
		arrive_date = (TextView) findViewById(R.id.arrive_date);
		real_name = (TextView) findViewById(R.id.real_name);
		phone = (TextView) findViewById(R.id.phone);
		deal_order = (Button) findViewById(R.id.deal_order);
		// State "1" is not "3", so this click opens the accept/reject popup instead of acting at
		// once.
		deal_order.setOnClickListener(new DealOrderClickListner("1", "已确认"));
		confirm_order = (Button) findViewById(R.id.confir_order);
		// State "3" is the only code that makes the listener call dealOrder directly, with no
		// popup.
		confirm_order.setOnClickListener(new DealOrderClickListner("3", "已成交"));
		progress = (ProgressBar) findViewById(R.id.progress);
		// The title bar's back does what the back key does.
		findViewById(R.id.comeBack).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}
		});

		// 接收订单对象
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		// A passed-in order wins; only when it is missing is a network lookup by id started.
		order = (MFarmhouseOrder) b.getSerializable("order");
		if (order == null) {
			// The same service instance is reused later by dealOrder.
			if (service == null) {
				service = new OrderDealService();
			}
			String farmhouseOrderId = b.getString("farmhouseOrderId");
			// 回调函数，处理获取订单数据
			service.setResultListener(new OnResultListener() {
				@Override
				public void onSuccess(Object resultList) {
					BaseActivity.endProgress(progress);
					order = (MFarmhouseOrder) resultList;
					setFarmhouseOrderData();
				}

				@Override
				public void onError(String error) {
					BaseActivity.endProgress(progress);
					// The error text "unLogin" sends the user to the login screen; any other text
					// is shown as a toast.
					if ("unLogin".equals(error)) {
						Intent intent = new Intent(ActFarmhouseOrderDetail.this, ActPersonalLogin.class);
						intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_FROM_BACKGROUND);// 跳转到登陆页面
						ActFarmhouseOrderDetail.this.startActivity(intent);
					} else {
						Toast.makeText(getApplicationContext(), error,
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			BaseActivity.startProgress(progress);// 开始进度条
			service.findOrderByFarmhouseOrderId(farmhouseOrderId);
		} else// 设置数据
		{
			setFarmhouseOrderData();
		}
	}

	/*
	 * 填充数据
	 */
	private void setFarmhouseOrderData() {
		order_serial.setText(order.getOrderSerial());
		// The stored date is a 14-digit yyyyMMddHHmmss string, reformatted with separators; if
		// parsing fails, the date view keeps its layout text.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置显示日期的格式
		try {
			Date d = format.parse(order.getOrderDate());
			order_date.setText(format1.format(d));
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		String title = order.getServiceTitle();
		// A null or empty title is treated as a set meal: a fixed title is shown and the count
		// label's text is replaced.
		if (title != null && !title.equals("")) {
			service_title.setText(order.getServiceTitle());
		} else {
			service_title.setText("特色套餐");
			((TextView) findViewById(R.id.lable_count)).setText("人");
		}
		service_count.setText(order.getServiceCount().toString());
		arrive_date.setText(order.getArriveDate());
		real_name.setText(order.getRealName());
		phone.setText(order.getPhone());
		// The state is read through toString, so any state whose text is not an integer throws
		// NumberFormatException here.
		currentSta = Integer.parseInt(order.getState().toString());
		state.setText(order.getStateStr());
		/* 根据订单状态设置操作按钮 */
		// 状态为0时显示处理按钮
		if (currentSta == 0) {
			deal_order.setVisibility(View.VISIBLE);
		} else {
			deal_order.setVisibility(View.GONE);
		}
		// 如果状态为已确认
		if (currentSta == 1) {
			confirm_order.setVisibility(View.VISIBLE);
		} else {
			confirm_order.setVisibility(View.GONE);
		}
		// 注册电话点击事件
		LinearLayout lPhone = (LinearLayout) findViewById(R.id.lPhone);
		lPhone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The DIAL action opens the dialer with the number filled in; it does not place
				// the call.
				Intent phoneIntent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + order.getPhone()));
				startActivity(phoneIntent);
			}
		});
		TextView tvCardsCount = (TextView) findViewById(R.id.card_count);
		TextView tvRemark = (TextView) findViewById(R.id.remark);
		// A count of 0 shows a "not needed" text; for example, 2 shows "2间".
		if (order.getCardsCount() == 0) {
			tvCardsCount.setText("不需要");
		} else {
			tvCardsCount.setText(String.valueOf(order.getCardsCount()) + "间");
		}
		tvRemark.setText(order.getRemark());
	}

	/**
	 * 处理返回键时的动作
	 */
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event) {
		// The repeat-count check means a held back key acts only once. The result sent back
		// carries the order, including any updated state, and the flag.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			Intent intent = new Intent(ActFarmhouseOrderDetail.this, ActAllOrder.class);// 返回订单列表
			intent.putExtra("order", order);
			intent.putExtra("flag", flag);
			ActFarmhouseOrderDetail.this.setResult(RESULT_CANCELED, intent);
			this.finish();
			return false;
		}
		return false;
	}

	/** 用于消息处理 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				BaseActivity.endProgress(progress);// 停止进度条
				Toast.makeText(ActFarmhouseOrderDetail.this, error,
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				BaseActivity.endProgress(progress);// 停止进度条
				deal_order.setVisibility(View.GONE);
				confirm_order.setVisibility(View.GONE);
				flag = true;
				// currentSta still holds the state from loading: 0 means the accept path ran;
				// otherwise it was the confirm path.
				if (currentSta == 0) {
					state.setText("已确认");
				} else {
					state.setText("已成交");
				}

				Toast.makeText(ActFarmhouseOrderDetail.this, "处理成功",Toast.LENGTH_SHORT).show();
				break;
			case 2:
				BaseActivity.endProgress(progress);
				// Sends the user to this package's ActLogin, not to the ActPersonalLogin used by
				// the loading listener.
				Intent i = new Intent(ActFarmhouseOrderDetail.this, ActLogin.class);
				i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_FROM_BACKGROUND);// 跳转到登陆页面
				ActFarmhouseOrderDetail.this.startActivity(i);
				break;
			case 3:
				BaseActivity.endProgress(progress);
				deal_order.setVisibility(View.GONE);
				confirm_order.setVisibility(View.GONE);
				flag = true;

				state.setText("已拒绝");
				Toast.makeText(ActFarmhouseOrderDetail.this, "处理成功",
						Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Holds the target state code and its display label for one action button.
	 */
	class DealOrderClickListner implements OnClickListener {

		private String state;
		private String stateStr;

		public DealOrderClickListner(String state, String stateStr) {
			this.state = state;
			this.stateStr = stateStr;
		}

		@Override
		public void onClick(View v) {
			// Progress starts on the UI thread before the worker starts; the worker's message
			// later ends it.
			if (state.equals("3")) {
				BaseActivity.startProgress(progress);
				if (service == null) {
					service = new OrderDealService();
				}
				new Thread() {

					@Override
					public void run() {
						dealOrder(state, stateStr);
					}
				}.start();
			} else {
				if (dealPopup != null) {
					// On later clicks the popup made earlier is shown again, anchored at the
					// bottom of the screen.
					dealPopup.showAtLocation(deal_order,
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					LayoutInflater li = (LayoutInflater) ActFarmhouseOrderDetail.this.getApplicationContext()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View pView = li.inflate(R.layout.act_pic_choose_bottom,
							null);
					dealPopup = new ActBottomPopWindow(
							ActFarmhouseOrderDetail.this, pView);
					dealPopup.showAtLocation(deal_order,
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					// The list is wired after the popup is first shown; reuses keep this adapter
					// and its listener.
					initFilterSelect((ListView) pView.findViewById(R.id.bottom));
				}
			}
		}

	}

	/**
	 * 发送数据
	 * 
	 * @param flag
	 */
	public void sendMsg(int flag) {
		// Called from worker threads; the handler hands the code to the UI thread.
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	private void initFilterSelect(ListView view) {
		SimpleAdapter adapter = new SimpleAdapter(this
				.getApplicationContext(), getDealOptions(),
				R.layout.item_listview, new String[] { "picChoose",
						"picChooseId" }, new int[] { R.id.item_name,
						R.id.item_id });
		view.setAdapter(adapter);
		view.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				TextView tvName = (TextView) v.findViewById(R.id.item_name);
				TextView tv_id = (TextView) v.findViewById(R.id.item_id);

				// The hidden id view holds the row id from getDealOptions: 0 accept, 1 reject, 2
				// cancel.
				int dealChoice = 0;
				if (tvName != null) {
					dealChoice = Integer.parseInt(tv_id.getText().toString());

				}

				if (dealChoice == 0) {
					BaseActivity.startProgress(progress);
					if (service == null) {
						service = new OrderDealService();
					}
					new Thread() {

						@Override
						public void run() {
							dealOrder("1", "已确认");
						}
					}.start();
					// The popup is dismissed right after the worker starts, without waiting for
					// its result.
					dealPopup.dismiss();
				} else if (dealChoice == 1) {
					BaseActivity.startProgress(progress);
					if (service == null) {
						service = new OrderDealService();
					}
					new Thread() {

						@Override
						public void run() {
							dealOrder("4", "已拒绝");
						}
					}.start();
					dealPopup.dismiss();
				} else if (dealChoice == 2) {
					dealPopup.dismiss();
				}

			}
		});
	}

	/**
	 * 获取列表项
	 */
	private List<Map<String, Object>> getDealOptions() {

		// Row order and ids must match the choices in initFilterSelect; the map keys match the
		// adapter's from-array.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("picChoose", "接受订单");
		map.put("picChooseId", "0");
		list.add(map);

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("picChoose", "拒绝");
		map1.put("picChooseId", "1");
		list.add(map1);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("picChoose", "取消");
		map2.put("picChooseId", "2");
		list.add(map2);

		return list;
	}

	/*
	 * 处理订单状态
	 */
	private void dealOrder(String state, String stateStr) {
		// Runs on a worker thread, so it touches no views and reports only through sendMsg.
		try {
			if (mHelper == null) {
				mHelper = new UserHelper(ActFarmhouseOrderDetail.this.getApplicationContext());
			}
			// When no user id is held in ConstDefinition, the helper is asked for the last user
			// before the id is passed to the service.
			if (ConstDefinition.userid == null) {
				mHelper.queryLastedUser();
			}
			boolean flag = service.dealOrders(order.getFarmhouseOrderId(),
					state, ConstDefinition.userid);
			// The order is updated before the message is sent, so a later back press returns the
			// new state; for example, "4" sends 3 and "1" or "3" sends 1.
			if (flag) {
				order.setStateStr(stateStr);
				order.setState(state);
				if (state.equals("4")) {
					sendMsg(3);
				} else {
					sendMsg(1);
				}
			} else {
				sendMsg(0);
			}
		} catch (Exception e) {
			// The exception message goes into the shared error field, which the handler reads for
			// code 0; "unLogin" sends 2 instead.
			error = e.getMessage();
			if ("unLogin".equals(error)) {
				sendMsg(2);
			} else {
				sendMsg(0);
			}
		}
	}
}
