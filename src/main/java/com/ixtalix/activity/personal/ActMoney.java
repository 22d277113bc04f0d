/*
 * Shows the user's balance and the income and outgo totals in animated text views, above a two-row
 * list that leads to the two record pages and a button that starts a withdrawal. Each onResume
 * starts a worker thread that calls MoneyService.findUserMoney and stores the result in the shared
 * map field. The thread then posts a code through sendMsg to the handler, which runs on the main
 * thread. Code 0 opens the login screen, 1 fills the views and list from map, and 2 toasts the
 * error text. The list rows and the button read the values that case 1 copied out of map.
 */
package com.ixtalix.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.baseview.CornerListView;
import com.ixtalix.baseview.MagicScrollView;
import com.ixtalix.baseview.MagicTextView;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.service.MoneyService;
import com.ixtalix.sqlite.UserHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActMoney extends Activity{
	//mScrollView - my magic scrollview
	private MagicScrollView mScrollView;
	//back_money,tv_goldIn,tv_goldOut - money's textviews in this page.
	private MagicTextView back_money,tv_goldIn,tv_goldOut;
	
	//corner - radius listview
	private CornerListView corner;
	//back- go back to the history page.
	private ImageView back;
	//error - the errorinfo of the app
	private String error,goldIn,goldOut;
	//location - the location of textviews
	int location[] = new int[2];
	//helper - customize sqlite helper
	private UserHelper helper;
	//out_money_btn - the out btn  of this page
	private Button out_money_btn;
	/**
	 * Latest result of findUserMoney, written on the worker thread and read by the handler and the
	 * button; null until the first load returns a map, and read for the keys gold, goldIn and
	 * goldOut.
	 */
	private Map<String, String> map;
	/**
	 * Balance text passed to ActMoneyOutways; it keeps its last value, null on first use, while
	 * map is still null.
	 */
	private String gold;
	/**
	 * Created during field initialisation in the activity, so handleMessage runs on the main
	 * thread and may touch views; the what codes come from sendMsg.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			List<Map<String, String>> list;
			switch (msg.what) {
			// The service returned no map, which this screen treats as a signal to show the login
			// activity.
			case 0:
				Intent intent = new Intent();
				intent.setClass(ActMoney.this, ActPersonalLogin.class);
				intent.setFlags(10);
				startActivity(intent);
				break;
			case 1:
				// Replaces the label-only adapter from onCreate with one that also binds each
				// row's money key to R.id.money.
				list = setListData1();
				SimpleAdapter adapter = new SimpleAdapter(ActMoney.this, list,
																  R.layout.act_personal_money_item, 
																  new String[]{"text","money"},
																  new int[]{R.id.setting_list_item_text,R.id.money});
				corner.setAdapter(adapter);
				// Each of the three keys must hold numeric text for Double.valueOf, e.g. "12.5"
				// becomes 12.5 before being handed to the text view.
				back_money.setValue(Double.valueOf(map.get("gold")));
				tv_goldIn.setValue(Double.valueOf(map.get("goldIn")));
				tv_goldOut.setValue(Double.valueOf(map.get("goldOut")));
				
				// Records each text view's current window y through setLocHeight before the scroll
				// view is sent sendScroll(1, 0).
				onMeasureTxt(back_money);
				onMeasureTxt(tv_goldIn);
				onMeasureTxt(tv_goldOut);
				mScrollView.sendScroll(1, 0);
				// Kept as fields so ItemClickListener can pass the same totals to the record
				// pages.
				goldIn = map.get("goldIn");
				goldOut = map.get("goldOut");
				break;
			case 2:
				// error was set from the exception message on the worker thread before code 2 was
				// posted.
				Toast.makeText(ActMoney.this,error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the window feature is
		// rejected.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.act_money);
		getWindow().setBackgroundDrawableResource(R.color.lightgrey);
		out_money_btn =(Button)findViewById(R.id.out_moeny_btn);
		corner = (CornerListView)findViewById(R.id.choose_way);
		back = (ImageView)findViewById(R.id.comeBack);
		back.setOnClickListener(new back());
		mScrollView=(MagicScrollView)findViewById(R.id.magic_scroll);
		back_money=(MagicTextView)findViewById(R.id.back_money);
		tv_goldIn=(MagicTextView)findViewById(R.id.tv_goldIn);
		tv_goldOut=(MagicTextView)findViewById(R.id.tv_goldOut);
		mScrollView.AddListener(back_money);
		mScrollView.AddListener(tv_goldIn);
		mScrollView.AddListener(tv_goldOut);
		// Labels only, shown until the first successful load swaps in the adapter with amounts.
		List<Map<String, String>> list = setListData();
		SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(), list,
															  R.layout.act_personal_money_item, 
															  new String[]{"text"},
															  new int[]{R.id.setting_list_item_text});
		corner.setAdapter(adapter);
		corner.setOnItemClickListener(new ItemClickListener());
		out_money_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ActMoney.this,ActMoneyOutways.class);
				if(null!=map){
					gold = map.get("gold");
				}
				intent.putExtra("gold", gold);
				startActivity(intent);

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the amounts refresh after returning from any child page; the
		// service call stays off the main thread.
		new Thread(){
			public void run() {
				MoneyService service = new MoneyService();
				try {
					map = service.findUserMoney(ConstDefinition.userid, ConstDefinition.uuid);
				} catch (Exception e) {
					error = e.getMessage();
					sendMsg(2);
					return;
				}
				if (map==null) {
					sendMsg(0);
				}
				else {
					sendMsg(1);
				}
			};
		}.start();
		


	}

	/**
	 * Posts a what code to the handler; callable from the worker thread.
	 */
	public void sendMsg(int  flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	/**
	 * 初始化返现记录和提现记录内容
	 * @return
	 */
	private List<Map<String, String>> setListData(){
		
		// Row order matters: position 0 and position 1 pick the branches in ItemClickListener.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("text", "返现记录");
		list.add(map);
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("text", "提现记录");
		list.add(map1);
		return list;
	}
	
	/**
	 * 重写初始化返现记录和提现记录内容
	 * @return
	 */
	private List<Map<String, String>> setListData1(){
		
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("text", "返现记录");
		// this.map is the field; the local map shadows it inside this method.
		map.put("money", this.map.get("goldIn"));
		list.add(map);
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("text", "提现记录"); 
		map1.put("money", this.map.get("goldOut"));
		list.add(map1);
		return list;
	}
	
	/**
	 * Row 0 opens ActMoneyPackage with goldIn, any other row opens ActMoneyOut with goldOut,
	 * unless the login check sends the user to ActPersonalLogin.
	 */
	class ItemClickListener implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			if(position==0){//观察是否登录
				// The helper is created on first click and then reused for later checks.
				if (helper==null) {
					helper = new UserHelper(ActMoney.this);
				}
				Intent intent;
				// Login is shown only when both hold, so a stored last user is enough even when
				// userid is null.
				if(ConstDefinition.userid==null&&!helper.queryLastedUser()){
					intent = new Intent(ActMoney.this,ActPersonalLogin.class);
					intent.addFlags(11);
				}else{
					intent = new Intent(ActMoney.this,ActMoneyPackage.class);
					intent.putExtra("goldIn", goldIn);
				}
				startActivity(intent);
			}else { 
				if (helper==null) {
					helper = new UserHelper(ActMoney.this);
				}
				Intent intent;//观察是否登录
				if(ConstDefinition.userid==null&& !helper.queryLastedUser()){
					intent = new Intent(ActMoney.this,ActPersonalLogin.class);
					intent.addFlags(11);
				}else{
					intent = new Intent(ActMoney.this,ActMoneyOut.class);
					intent.putExtra("goldOut", goldOut);
				}
				startActivity(intent);
			}
		}
		
	}
	 
	/**
	 * 返回
	 *
	 */
	class back implements OnClickListener{

		@Override
		public void onClick(View arg0) {
			finish();
		}
		
	}
	
	/**
	 * find the Textviews' locations
	 * @param txt
	 */
	private void onMeasureTxt(MagicTextView txt){
		// location is one shared array; index 1 receives the view's y in the window and is
		// overwritten for each view measured.
		txt.getLocationInWindow(location);
		txt.setLocHeight(location[1]);
		Log.d("window y is ====>",location[1]+"");
	}

	/**
	 * Same login check as row 0 of ItemClickListener, but it opens ActMoneyPackage without the
	 * goldIn extra.
	 */
	class MoneyBackClickListener implements OnClickListener{

		//返现记录监听器
		@Override
		public void onClick(View arg0) {
			if (helper==null) {//观察是否登录
				helper = new UserHelper(ActMoney.this);
			}
			Intent intent;
			if(ConstDefinition.userid==null&&!helper.queryLastedUser()){
				intent = new Intent(ActMoney.this,ActPersonalLogin.class);
				intent.addFlags(11);
			}else{
				intent = new Intent(ActMoney.this,ActMoneyPackage.class);
			}
			startActivity(intent);
		}
	}
	
	class MoneyOutClickListener implements OnClickListener{
		//提现记录监听器
		@Override
		public void onClick(View arg0) {
			if (helper==null) {
				helper = new UserHelper(ActMoney.this);
			}
			Intent intent;//观察是否登录
			if(ConstDefinition.userid==null&&!helper.queryLastedUser()){
				intent = new Intent(ActMoney.this,ActPersonalLogin.class);
				intent.addFlags(11);
			}else{
				intent = new Intent(ActMoney.this,ActMoneyOut.class);
			}
			startActivity(intent);
		}
	}
}
