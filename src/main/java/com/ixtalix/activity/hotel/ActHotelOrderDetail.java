/*
 * Shows one hotel order, fetched by the id the caller passes in, and lets the user cancel it, rate
 * the hotel, dial its phone or open navigation to it. onCreate binds the views and starts the
 * fetch; dealSuccessData fills the screen, stores the order and the hotel's coordinates and name,
 * and shows or hides the cancel and comment buttons by state code. Cancelling runs off the UI
 * thread and reports back through the handler, which marks the order cancelled. The back key hands
 * the possibly updated order back to the caller as the activity result.
 */
package com.ixtalix.activity.hotel;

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
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.ActNavigation;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.activity.common.CommentUtil;
import com.ixtalix.activity.personal.ActPersonalLogin;
import com.ixtalix.model.MOrder;
import com.ixtalix.service.HotelService;
import com.ixtalix.service.OnResultListener;

public class ActHotelOrderDetail extends BaseActivity {
	private FrameLayout titleBar;
	private ImageView back;
	private TextView state; 			//状态
	private TextView order_date;		//订单日期
	private TextView order_number;		//订单编号
	private TextView total_money;		//总款
	private TextView back_money;		//返现
	
	private TextView hotel_name;		//酒店名称
	private TextView hotel_address;		//酒店地址
	private TextView hotel_phone;		//酒店电话
	
	private TextView room_name;			//房间名称
	private TextView date;				//入住日期
	private TextView to_time;			//到店时间
	private TextView contact_name;		//联系人
	private TextView contact_phone;	//联系电话
	private TextView real_name;		//实际入住人
	
	private Button cancel_order;
	private Button hotel_comment;
	
	private int orderId;
	private MOrder order;
	/**
	 * Set only by dealSuccessData; until the order loads these stay null, and so do the values
	 * AddressListener passes to the navigation screen.
	 */
	private Double hotelLatitude;
	private Double hotelLongitude;
	private TextView room_count;
	private String hotelName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Android requires requestWindowFeature to run before setContentView, or it throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.act_hotel_order_detail);
		super.onCreate(savedInstanceState);
		
		closeProcessDialog1();
		titleBar = (FrameLayout)findViewById(R.id.titlebar);
		titleBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.topbackground));
		back = (ImageView)findViewById(R.id.comeBack);
		back.setOnClickListener(new back());
		
		state = (TextView)findViewById(R.id.state);
		order_date = (TextView)findViewById(R.id.order_date);
		order_number = (TextView)findViewById(R.id.order_number);
		total_money = (TextView)findViewById(R.id.total_money);
		back_money = (TextView)findViewById(R.id.back_money);
		hotel_name = (TextView)findViewById(R.id.hotel_name);
		hotel_address = (TextView)findViewById(R.id.hotel_address);
		hotel_phone = (TextView)findViewById(R.id.hotel_phone);
		room_name = (TextView)findViewById(R.id.room_name);
		date = (TextView)findViewById(R.id.date);
		to_time = (TextView)findViewById(R.id.to_time);
		contact_name = (TextView)findViewById(R.id.contact_name);
		contact_phone = (TextView)findViewById(R.id.contact_phone);
		real_name = (TextView)findViewById(R.id.real_name);
		back_money = (TextView)findViewById(R.id.back_money);
		cancel_order = (Button)findViewById(R.id.cancel_order);
		room_count = (TextView)findViewById(R.id.room_count);
		hotel_comment = (Button)findViewById(R.id.hotel_comment);
		// The caller must supply extras; a missing "orderId" reads as 0.
		Bundle bundle = getIntent().getExtras();
		orderId = bundle.getInt("orderId");
		// The total comes from the caller's extras, not from the fetched order, so it shows before
		// the request returns.
		total_money.setText(bundle.getString("totalMoney"));
		requestHotelOrderInfo();
		cancel_order.setOnClickListener(new CancelListener());
		hotel_comment.setOnClickListener(new HotelCommentListener());

		View tel = findViewById(R.id.tel);
		tel.setOnClickListener(new PhoneListener());

		View map = findViewById(R.id.map);
		map.setOnClickListener(new AddressListener());
	}
	
	private void requestHotelOrderInfo() {
		// The dialog blocks interaction until onSuccess or onError closes it.
		showUnClickableProcessDialog(this);
		HotelService hotelService=new HotelService();
		hotelService.findsOrderById(orderId);
		hotelService.setResultListener(new OnResultListener() {
			@Override
			public void onSuccess(Object resultList) {
				// Results that arrive once the activity is finishing are ignored, so no views are
				// touched.
				if(ActHotelOrderDetail.this==null||ActHotelOrderDetail.this.isFinishing()){
					return;
				}
				closeProcessDialog1();
				if(resultList==null){
					Toast.makeText(getApplicationContext(), "没有订单详细信息!",
							Toast.LENGTH_SHORT).show();
					return;
				}
				dealSuccessData(resultList);
			}
			@Override
			public void onError(String error) {
				closeProcessDialog1();
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void dealSuccessData(Object resultList) {
		order=(MOrder)resultList;
		String stateText = order.getState().toString();
		// The state must be numeric text; a value such as "a" makes parseInt throw
		// NumberFormatException.
		int stateCode = Integer.parseInt(stateText);
		state.setText(order.getStateStr());
		order_date.setText(order.getOrderDate());
		order_number.setText(order.getOrderSerial());
		hotel_name.setText(order.getHotelName());
		hotel_address.setText(order.getHotelAddress());
		hotel_phone.setText(order.getHotelPhone());
		room_name.setText(order.getRoomName());
		
		date.setText(order.getInTime()+"至"+order.getOutTime());
		to_time.setText(order.getToTime());
		contact_name.setText(order.getContactName());
		contact_phone.setText(order.getContactPhone());
		real_name.setText(order.getRealName());
		back_money.setText(String.valueOf(order.getBackMoney()));
		room_count.setText(order.getRoomCount().toString()+"间");
		hotelLatitude = order.getHotelLatitude();
		hotelLongitude = order.getHotelLongitude();
		hotelName  = order.getHotelName();
		// Trace: code 0 or 1 keeps cancel visible and greys out comment, 3 or 5 hides cancel but
		// keeps comment enabled, and 2 or 4 hides both. Any other code, such as 6, leaves both
		// enabled.
		if(stateCode == 2 || stateCode == 3 || stateCode == 4 || stateCode == 5){
			cancel_order.setVisibility(View.GONE);
		}
		//没有评论才设置评论按钮
		if(order.getIsComment() == 1 || stateCode == 2 || stateCode == 4){
			hotel_comment.setVisibility(View.GONE);
		}else if(stateCode == 0 || stateCode == 1){
			hotel_comment.setBackgroundDrawable(getResources().getDrawable(R.drawable.lightgrey_back_corner));
			hotel_comment.setEnabled(false);
		}
	}

	@Override
	protected void onDestroy() {
		// Detaching the drawable callback keeps the shared background drawable from holding a
		// reference to this view and activity after it is destroyed.
		titleBar.getBackground().setCallback(null);
		titleBar = null;
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking repeatCount makes a held back key act once; the order, null if the fetch has
		// not finished, returns to the caller with result code 0.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
			Intent intent = new Intent(ActHotelOrderDetail.this,
					ActHotelOrder.class);
			intent.putExtra("order", order);
			ActHotelOrderDetail.this.setResult(0, intent);
			ActHotelOrderDetail.this.finish();
	    }
		return false;
	}
	class back implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			ActHotelOrderDetail.this.finish();
		}
	}
	class CancelListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			dialog();
		}
		
		/**
		 * Confirming starts the cancel request on a new thread, while the negative button only
		 * closes the dialog.
		 */
		protected void dialog() {
			AlertDialog.Builder builder = new AlertDialog.Builder(ActHotelOrderDetail.this);
			builder.setMessage("您确定要取消订单？");
			builder.setTitle("提示");
			builder.setPositiveButton(R.string.sys_3, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					showProcessDialog(ActHotelOrderDetail.this);
					final HotelService service=new HotelService();
					new Thread(){
						@Override
						public void run() {
							boolean result = false;
							try {
								// Success goes through sendMsg to the handler, because only the UI
								// thread may update views.
								result = service.cancelOrder(orderId);
							} catch (Exception e) {
								final String message = e.getMessage();
								// Toasts must be shown on the UI thread
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										closeProcessDialog1();
										Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
									}
								});
								return;
							}
							// A refused cancel leaves result false, and message 2 opens the login screen.
							if(!result){
								sendMsg(2);
							}else{
								sendMsg(1);
							}
						}
					}.start();
					
				}
			});
			builder.setNegativeButton(R.string.sys_2, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}
	/**
	 * Created when the activity is constructed on the main thread, so handleMessage runs there
	 * even when sendMsg is called from the cancel thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
				case 0:
					closeProcessDialog1();
					Toast.makeText(ActHotelOrderDetail.this, "超时", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					closeProcessDialog1();
					Toast.makeText(ActHotelOrderDetail.this, "取消成功", Toast.LENGTH_SHORT).show();
					if(order!=null){
						// State "2" is the code that dealSuccessData treats as hide-both-buttons,
						// so the order returned on back matches what the screen now shows.
						order.setState("2");
						order.setStateStr("已取消");
					}
					state.setText("已取消");
					cancel_order.setVisibility(View.GONE);
					hotel_comment.setVisibility(View.GONE);
					break;
				case 2:
					closeProcessDialog1();
					Intent intent = new Intent(ActHotelOrderDetail.this,ActPersonalLogin.class);
					intent.setFlags(9);
					startActivity(intent);
					break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Posts the flag as msg.what: 1 for a successful cancel, 2 to send the user to login.
	 */
	public void sendMsg(int flag){
		Message msg = new Message();
		msg.what=flag;
		handler.sendMessage(msg);
	}
	//拨打电话
	class PhoneListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// ACTION_DIAL only opens the dialer with the number filled in; no call is placed. The
			// number is read from the displayed text, so it is the hotel's phone only after the
			// order has loaded.
			Intent phoneIntent = new Intent("android.intent.action.DIAL",
					Uri.parse("tel:" + hotel_phone.getText()));
			startActivity(phoneIntent);
		}
	}
	//跳转地图
	class AddressListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ActHotelOrderDetail.this, ActNavigation.class);
			intent.putExtra("desLongitude", hotelLongitude);//目的地经度
			intent.putExtra("desLatitude", hotelLatitude);	//目的地纬度
			intent.putExtra("desName", hotelName);			//目的地名称
			startActivity(intent);
		}
	}
	class HotelCommentListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ActHotelOrderDetail.this, CommentUtil.class);
			// The comment screen receives type 2 and the order id as "number", and answers through
			// onActivityResult under request code 0.
			intent.putExtra("type", 2);
			intent.putExtra("number", orderId);
			startActivityForResult(intent,0);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any returning activity whose result carries "flag"
		// true counts as a successful comment.
		if(data==null)return;
		boolean flag = data.getBooleanExtra("flag", false);
		if(flag){
			Toast.makeText(this, "评论成功！", Toast.LENGTH_SHORT).show();
			hotel_comment.setVisibility(View.GONE);
			if(order!=null){
				// Marking the order commented means the order handed back on the back key hides
				// the comment button when it is displayed again.
				order.setIsComment(1);
			}
		}
	}
}
