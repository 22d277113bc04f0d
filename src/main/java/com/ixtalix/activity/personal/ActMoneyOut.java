/*
 * Shows a paged list of MMoneyOut records from MoneyService, with a list footer that loads the
 * next page when it is scrolled into view. refresh and the scroll-triggered load each run loadData
 * on a background thread. loadData stores the page in the shared field lst, and the thread then
 * posts a numbered message. The handler reads lst, hasMore and error on the main thread to update
 * the list, footer and toasts. page is advanced before each request and stepped back by the
 * handler when a request throws. A null page result opens ActPersonalLogin.
 */
package com.ixtalix.activity.personal;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.model.MMoneyOut;
import com.ixtalix.service.MoneyService;

import java.util.List;

public class ActMoneyOut extends BaseActivity implements OnScrollListener {
	private ImageView back;
	private MoneyService service;
	private ListView out_money_list;
	private TextView out_money;
	private Button moreBtn,refresh;
	private View loaddata;
	private ProgressBar waitingPro;
	/**
	 * Last page number requested; loadData increments it before querying, so resetting it to 0
	 * makes the next request fetch page 1.
	 */
	private int page;
	private String error;
	private boolean hasMore;
	private boolean loadingMore;
	/**
	 * Row count of moneyList, kept in step with the adapter so the footer's index can be
	 * recognised while scrolling.
	 */
	private int count;
	/**
	 * Adapter index of the last visible row, footer included, as computed in onScroll.
	 */
	private int lastItem;
	/**
	 * Most recent page, written on a worker thread and read by the handler only after the matching
	 * message is delivered.
	 */
	private List<MMoneyOut> lst;
	private List<MMoneyOut> moneyList;
	private AdtMoneyOut adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_money_out);
		back = (ImageView) findViewById(R.id.comeBack);
		back.setOnClickListener(new back());
		out_money_list = (ListView) findViewById(R.id.out_money_list);
		out_money = (TextView) findViewById(R.id.out_money);
		refresh = (Button) findViewById(R.id.refresh);

		loaddata = getLayoutInflater().inflate(R.layout.btn_load_data, null);
		moreBtn = (Button)loaddata.findViewById(R.id.btn_load);
		waitingPro = (ProgressBar)loaddata.findViewById(R.id.pro_Waiting);
		// The footer is added here, before the handler first calls setAdapter in message 2.
		out_money_list.addFooterView(loaddata);
		moreBtn.setVisibility(View.GONE);
		out_money_list.setOnScrollListener(this);
		//获得goldOut总数
		Intent intent = getIntent();
		out_money.setText(intent.getStringExtra("goldOut"));
		refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				refresh();
			}
		});
		refresh();
	}
	/**
	 * Reloads from page 1 and posts 3 for a null result, 1 for an empty page and 2 for a first
	 * page; hasMore is true only for a full page, so with limit 10 a page of 10 rows allows
	 * another load and 9 rows does not.
	 */
	public void refresh(){
		showProcessDialog(this);
		page = 0;
		new Thread(){
			public void run() {
				try {
					loadData();
					if(lst == null || lst.size() < ConstDefinition.limit){
						hasMore = false;
					}else{
						hasMore = true;
					}
					if(lst  == null){
						sendMsg(3);
					}else if(lst.isEmpty()){
						sendMsg(1);
					}else{
						sendMsg(2);
					}
				} catch (Exception e) {
					error = e.getMessage();		
					sendMsg(0);
					return;
				}
			};
		}.start();
	}
	class back implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			
			finish();
		}
	}
	/**
	 * Creates the service once and reuses it; page is incremented before the call, so after a
	 * throw it points at a page that was not fetched until the handler decrements it.
	 */
	public void loadData() throws Exception{
		page++;
		if(service == null){
			service = new MoneyService();
		}
		lst = service.queryUserExtract(ConstDefinition.userid,ConstDefinition.uuid,page,ConstDefinition.limit);
		
	}
	/**
	 * Created while the activity is constructed, so messages are handled on the main thread: 0
	 * failure, 1 empty first page, 2 first page, 3 null result, 4 next page.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 0:
				closeProcessDialog1();
				waitingPro.setVisibility(View.GONE);
				if(hasMore){
					moreBtn.setVisibility(View.VISIBLE);
				}
				loadingMore = false;
				// Undoes loadData's increment so the next attempt requests the same page again.
				page--;
				Toast.makeText(ActMoneyOut.this, error, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				closeProcessDialog1();
				Toast.makeText(ActMoneyOut.this, "\u6ca1\u6709\u76f8\u5173\u8bb0\u5f55", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				closeProcessDialog1();
				if(hasMore){
					moreBtn.setVisibility(View.VISIBLE);
				}
				// moneyList takes the fetched list object itself and later pages are appended to
				// it in message 4.
				moneyList = lst;
				adapter = new AdtMoneyOut(ActMoneyOut.this, moneyList);
				out_money_list.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				count = moneyList.size();
				break;
			case 4:
				waitingPro.setVisibility(View.GONE);
				if(hasMore){
					moreBtn.setVisibility(View.VISIBLE);
				}else{
					moreBtn.setVisibility(View.GONE);
				}
				moneyList.addAll(lst);
				// Updating count moves the footer index the scroll check looks for, e.g. 10 rows
				// plus 10 more puts the footer at 20.
				count = moneyList.size();
				adapter.notifyDataSetChanged();
				loadingMore = false;
				break;
			case 3:
				closeProcessDialog1();
				loadingMore = false;
				Intent intent = new Intent(ActMoneyOut.this, ActPersonalLogin.class);
				intent.addFlags(10);
				startActivity(intent);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	public void sendMsg(int flag){
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		// The refresh button stays disabled while the list is dragged or flinging and is enabled
		// again once it is idle.
		switch (scrollState) { 
        case OnScrollListener.SCROLL_STATE_FLING: 
        	refresh.setClickable(false);
             break;  
        case OnScrollListener.SCROLL_STATE_IDLE: 
        	refresh.setClickable(true);
            break;  
        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: 
        	refresh.setClickable(false);
            break; 
           
        default: 
       
        	
        	break;
		} 
			
		// The footer sits at index count, so this fires only when it is visible, the list goes
		// idle, more pages remain and no load is running. For example, with 10 rows the indices
		// run 0 to 10 and the footer is at 10.
		if(lastItem == count && scrollState ==OnScrollListener.SCROLL_STATE_IDLE && hasMore && !loadingMore){
			// Set before the thread starts so further idle events cannot start a second load;
			// messages 0, 3 and 4 clear it.
			loadingMore = true;
			waitingPro.setVisibility(View.VISIBLE);
			moreBtn.setVisibility(View.GONE);
			new Thread(){
				public void run() {
					try {
						loadData();
						if(lst == null || lst.size() < ConstDefinition.limit){
							hasMore = false;
						}else{
							hasMore = true;
						}
						if(lst == null){
							sendMsg(3);
						}else{
							sendMsg(4);
						}
					} catch (Exception e) {
						if(e != null){
							error = e.getMessage();		
							sendMsg(0);
						}
						return;
					}
				};
			}.start();
		}
		
		
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, first visible index 5 with 6 items visible gives 10, the footer's index
		// when 10 rows are loaded.
		lastItem = firstVisibleItem + visibleItemCount -1 ;
	}
	
}
