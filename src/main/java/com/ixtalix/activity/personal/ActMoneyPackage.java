/*
 * Shows paged MUserprofit records from UserService with a load-more footer button and a refresh
 * button, and reloads page 1 each time the activity resumes. Background threads store each page in
 * lst and post codes to the handler, which fills profitList and rebuilds the adapter on the main
 * thread. loadingMore and refreshPending order the two flows: a refresh requested during a
 * next-page load is deferred and replayed when that load finishes or fails. A null page result
 * opens ActPersonalLogin and closes this screen.
 */
package com.ixtalix.activity.personal;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.activity.hotel.ActHotelOrderDetail;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.model.MOrder;
import com.ixtalix.model.MUserprofit;
import com.ixtalix.service.UserService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ActMoneyPackage extends BaseActivity {

	private ImageView back;
	/**
	 * Rows backing the adapter; changed only on the main thread.
	 */
	private List<MUserprofit> profitList = new ArrayList<MUserprofit>();

	private AdtMoneyPackage adapter;
	private Button moreBtn,refresh;
	private View loaddata;
	private MOrder order;
	private String totalMoney,error;
	private ListView hotel_order;
	private ProgressBar waitingPro;
	private List<MUserprofit> lst = new ArrayList<MUserprofit>();
	private TextView back_money;
	/**
	 * Last page fetched; loadData increments it before querying and decrements it when the query
	 * throws.
	 */
	private int pageNo = 0;
	private int limit = 10;
	private boolean hasMore;
	/**
	 * loadingMore is true while a next-page thread runs; refreshPending records a refresh asked
	 * for meanwhile.
	 */
	private boolean loadingMore, refreshPending;
	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_personal_money_package);
		super.onCreate(savedInstanceState);
		back = (ImageView) findViewById(R.id.comeBack);
		back.setOnClickListener(new back());

		back_money = (TextView) findViewById(R.id.back_money);

		hotel_order = (ListView) findViewById(R.id.hotel_order);
		loaddata = getLayoutInflater().inflate(R.layout.btn_load_data, null);
		moreBtn = (Button) loaddata.findViewById(R.id.btn_load);
		waitingPro = (ProgressBar) loaddata.findViewById(R.id.pro_Waiting);
		hotel_order.addFooterView(loaddata);
		moreBtn.setVisibility(View.GONE);
		profitList.clear();

		adapter = new AdtMoneyPackage(ActMoneyPackage.this,profitList);
		hotel_order.setAdapter(adapter);
		refresh = (Button) findViewById(R.id.gps_refresh);
		refresh.setOnClickListener(new MyRefreshListener());
		moreBtn.setOnClickListener(new MyOnClickListener());
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on first start as well as on every return, so the list always restarts from page 1.
		refresh();
		

	}
	

	class back implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			finish();
		}
	
		
	}
	
	/**
	 * Sums getBackMoney over a non-null list and formats it with at most two decimals and no
	 * leading zero, e.g. 0.25 gives ".25" and 12.5 gives "12.5".
	 */
	public String getTotalBackMoney(List<MOrder> list){
		Double backMoney = 0.0;


		for(int i = 0; i < list.size(); i++){
			MOrder morder = list.get(i);
			
			backMoney += morder.getBackMoney();
		}

		DecimalFormat df = new DecimalFormat( ".##" );
		return df.format(backMoney);
	}
	class MyOnClickListener implements OnClickListener {
		public void onClick(View v) {
			
			waitingPro.setVisibility(View.VISIBLE);
			moreBtn.setVisibility(View.GONE);
			// Set on the main thread before the thread starts, so a refresh tapped during this
			// load is deferred.
			loadingMore = true;
			new Thread(){
				public void run() {
					try {
						lst  = loadData();
					} catch (Exception e) {
						if(e != null){
							error = e.getMessage();		
							sendMsg(5);
							return;
						}
					}
					if(lst  == null){
						sendMsg(4);
					}else{
						// With limit 10, a page of 10 keeps the button available and a page of 7
						// marks the last page.
						if (lst .size() < limit) {
							hasMore = false;
						} else {
							hasMore = true;
						}
						sendMsg(1);
					}
					
				};
			}.start();
		
		}
	}
	
	/**
	 * Codes: 0 first page, 1 next page, 2 clears the list with a tip, 3 opens the order detail, 4
	 * null result, 5 failure.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Intent intent;
			switch (msg.what) {
			case 0:
				closeProcessDialog1();
				// A first page replaces everything, so rows shown before the refresh are dropped.
				profitList.clear();
				
				if(lst.isEmpty()){
					Toast.makeText(ActMoneyPackage.this, "\u5bf9\u4e0d\u8d77\uff0c\u6682\u65e0\u8fd4\u73b0\u8bb0\u5f55", Toast.LENGTH_SHORT).show();
					back_money.setText("0.0");
					adapter = new AdtMoneyPackage(ActMoneyPackage.this,profitList);
					hotel_order.setAdapter(adapter);
				}else{
					profitList.addAll(lst);
					// The total comes from the caller's "goldIn" extra, not from the loaded rows.
					String gold = getIntent().getStringExtra("goldIn");
					back_money.setText(gold);
					if(hasMore){
						moreBtn.setVisibility(View.VISIBLE);
					}
					adapter = new AdtMoneyPackage(ActMoneyPackage.this,profitList);
					hotel_order.setAdapter(adapter);
				}
				
				break;
			case 1:
				
				closeProcessDialog1();
				profitList.addAll(lst);
				if(hasMore){
					moreBtn.setVisibility(View.VISIBLE);
				}
				waitingPro.setVisibility(View.GONE);
				adapter = new AdtMoneyPackage(ActMoneyPackage.this,profitList);
				hotel_order.setAdapter(adapter);
				loadingMore = false;
				// The deferred refresh runs only after loadingMore is cleared, because refresh
				// returns early while it is true.
				if (refreshPending) {
					refreshPending = false;
					refresh();
				}
				
				
				break;
			case 2:
				closeProcessDialog1();
				waitingPro.setVisibility(View.GONE);
				profitList.clear();
				back_money.setText("0.00");
				if(hasMore){
					moreBtn.setVisibility(View.VISIBLE);
				}
				adapter = new AdtMoneyPackage(ActMoneyPackage.this,profitList);
				hotel_order.setAdapter(adapter);
				Toast.makeText(getApplicationContext(), R.string.tips_10, Toast.LENGTH_SHORT).show();
				break;
		
			case 3:
				if (order == null) {
					Toast.makeText(getApplicationContext(),
							R.string.tips_10, Toast.LENGTH_SHORT).show();
					closeProcessDialog1();
					break;
				}
				intent = new Intent(ActMoneyPackage.this, ActHotelOrderDetail.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("order", order);

				bundle.putString("totalMoney", totalMoney);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
				
			case 4:
				closeProcessDialog1();
				intent = new Intent(ActMoneyPackage.this, ActPersonalLogin.class);
				intent.setFlags(11);
				startActivity(intent);
				finish();
				break;
			case 5:
				closeProcessDialog1();
				Toast.makeText(getApplicationContext(),error, Toast.LENGTH_SHORT).show();
				// loadingMore tells which flow failed: a next-page failure brings back the button
				// for a retry and replays any deferred refresh, while a first-page failure only
				// shows the toast.
				if (loadingMore) {
					loadingMore = false;
					waitingPro.setVisibility(View.GONE);
					moreBtn.setVisibility(View.VISIBLE);
					if (refreshPending) {
						refreshPending = false;
						refresh();
					}
				}
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	class MyRefreshListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			refresh();
		}
		
	}
	/**
	 * Defers while a next-page load runs; otherwise resets pageNo so loadData fetches page 1 and
	 * hides the button until hasMore is known.
	 */
	public void refresh(){
		if (loadingMore) {
			refreshPending = true;
			return;
		}
		pageNo = 0;
		// lst is null after the service returned null, so it is recreated before clear.
		if (lst == null) {
			lst = new ArrayList<MUserprofit>();
		}
		lst.clear();
		moreBtn.setVisibility(View.GONE);
		loadFirstPageData();
	}
	
	private void loadFirstPageData() {
		showProcessDialog(this);
		new Thread() {
			@Override
			public void run() {
				try {
					lst = loadData();
				} catch (Exception e) {
					if(e != null){
						error = e.getMessage();
						sendMsg(5);
						return;
					}
				}
				if(lst == null){
					sendMsg(4);
				}else{
					if (lst.size() < limit) {
						hasMore = false;
					} else {
						hasMore = true;
					}
					sendMsg(0);
				}
				
			};
		}.start();
	}
	/**
	 * Uses a new UserService per call; rolling pageNo back before rethrowing means pageNo only
	 * advances on success. It also clears hasMore for pages under 10 rows, and callers set hasMore
	 * again from limit.
	 */
	private List<MUserprofit> loadData() throws Exception {	
		UserService userService = new UserService();
		pageNo++;
		List<MUserprofit> lst;
		try {
			lst = userService.queryUserProfit(
					ConstDefinition.userid ,  pageNo , limit, ConstDefinition.uuid);
		} catch (Exception e) {
			pageNo--;
			throw e;
		}
			if(lst==null){
				lst = null;
			}else{
				if(lst.size()<10){
					hasMore = false;
				}
			}
	
		return lst;
	}
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}
}
