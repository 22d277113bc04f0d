/*
 * Collects a bank card number, holder name, bank and amount, and submits a cash withdrawal
 * request. The bank field cannot be typed into. Tapping or focusing it calls getData, which opens
 * a picker dialog and loads bank platforms on a worker thread. Picking a row sets both the field
 * text and the type id. Submit validates the fields, then calls applyCash on a worker thread. Both
 * threads report back through sendMsg to one handler: code 0 toasts an error, 1 opens login, 2
 * opens the success page, and 3 shows the loaded platforms.
 */
package com.ixtalix.activity.personal;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.activity.hotel.AdtMoneyBank;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.model.MPlatform;
import com.ixtalix.service.MoneyService;

import java.util.ArrayList;
import java.util.List;

public class ActMoneyBank extends BaseActivity{

	/**
	 * One service instance shared by the platform loader and the submit thread.
	 */
	private MoneyService service;
	private Button submitBtn;
	private EditText et_bank_number,et_name,et_bank,et_money;
	/**
	 * Id text of the picked platform row, sent to applyCash; null until a row with an item_id view
	 * is chosen.
	 */
	private String type;
	private ProgressBar pb;
	/**
	 * The list the adapter displays; it is changed only on the main thread, in case 3.
	 */
	private List<MPlatform> lst;
	private AdtMoneyBank adapter;
	/**
	 * Worker-thread result of queryPlatforms, copied into lst by the handler.
	 */
	private List<MPlatform> templst;
	private String error;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				closeProcessDialog1();
				Toast.makeText(ActMoneyBank.this, error, Toast.LENGTH_SHORT).show();
				// pb is set only by showDialog, so it is null when a submit error arrives before
				// any picker was opened.
				if (pb!=null) {
					pb.setVisibility(View.GONE);
				}
				break;
			case 1:
				closeProcessDialog1();
				Intent intent = new Intent(ActMoneyBank.this, ActPersonalLogin.class);
				intent .addFlags(10);
				startActivity(intent);
				break;
			case 2:
				closeProcessDialog1();
				Intent intent1 = new Intent(ActMoneyBank.this, ActMoneySuccess.class);
				startActivity(intent1);
				break;
			case 3:
				// Code 3 is sent only from getData, which calls showDialog first, so pb and
				// adapter are already set here.
				pb.setVisibility(View.GONE);
				if(null==lst){
					lst = new ArrayList<MPlatform>();
				}
				// Clearing and refilling keeps the same list object the adapter holds, so
				// notifyDataSetChanged sees the new rows.
				lst.clear();
				lst.addAll(templst);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

	};

	public void sendMsg(int flag){
		Message msg = new Message();//发送消息给handler
		msg.what = flag;
		handler.sendMessage(msg);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.act_money_bank);
		getWindow().setBackgroundDrawableResource(R.color.lightgrey);
		// Balance passed from the money page, used to prefill the amount; a missing extra leaves
		// the field empty.
		String gold = getIntent().getStringExtra("gold");

		/**
		 * 控件初始化，服务初始化，监听注册
		 */
		service = new MoneyService();
		et_bank_number = (EditText)findViewById(R.id.bank_number);
		et_name = (EditText)findViewById(R.id.name);
		et_bank = (EditText)findViewById(R.id.bank);
		et_money = (EditText)findViewById(R.id.money);
		submitBtn = (Button)findViewById(R.id.submitBtn);
		// TYPE_NULL keeps the keyboard away, so the bank name can only come from the picker.
		et_bank.setInputType(InputType.TYPE_NULL);
		et_money.setText(gold);
		submitBtn.setOnClickListener(new SubmitOnClickListener());
		et_bank.setOnClickListener(new BankClickListener());
		// Focus gain also opens the picker, so reaching the field without a tap still shows the
		// list.
		et_bank.setOnFocusChangeListener(new FocusListenter());

	}
	/**
	 * The dialog is shown before the thread starts because case 3 relies on the pb and adapter
	 * that showDialog creates.
	 */
	public void getData(){
		showDialog("银行");
		new Thread() {
			@Override
			public void run() {
				try {
					templst = service.queryPlatforms();
					sendMsg(3);
				}
				catch (Exception e) {
					if (e!=null) {
						error = e.getMessage();
						sendMsg(0);
					}
				}


			}
		}.start();

	}
	public void showDialog(String title){
		if (lst==null){
			lst = new ArrayList<MPlatform>();
		}
		// Each dialog gets a new adapter over the same lst, so rows from an earlier load show at
		// once while the reload runs.
		adapter = new AdtMoneyBank(this, lst);
        LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
         View layout = inflater.inflate(R.layout.arriveview, (ViewGroup)findViewById(R.id.layout_myview));
         ListView myListView = (ListView)layout.findViewById(R.id.mylistview);
         TextView t = (TextView)layout.findViewById(R.id.title);
         t.setText(title);
         myListView.setAdapter(adapter);
         pb =(ProgressBar)layout.findViewById(R.id.progress);
         pb.setVisibility(View.VISIBLE);
         // Minimum size is half the screen height and four fifths of the width, e.g. a 1280 by 720
         // screen gives 640 by 576.
         layout.setMinimumHeight(ConstDefinition.screenHeight/2);
         layout.setMinimumWidth(ConstDefinition.screenWidth*4/5);
         layout.setBackgroundColor(getResources().getColor(R.color.white));
  	   final AlertDialog dialog = new AlertDialog.Builder(ActMoneyBank.this)
  	   										.setView(layout).create();
  	   dialog.show();
  	   myListView.setOnItemClickListener(new OnItemClickListener() {
  		   @Override
  			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
  			   	TextView tv_id = (TextView)view.findViewById(R.id.item_id);
  			   	TextView tv_name = (TextView)view.findViewById(R.id.item_name);
  		   		// Rows without an item_id view leave type and the bank text unchanged, but the
  		   		// dialog still closes.
  		   		if (tv_id!=null) {
					type = tv_id.getText().toString();
					et_bank.setText(tv_name.getText());
				}
  		   		dialog.dismiss();
  		   
  		   }
  	   });
	}
	public void showMsg(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	class SubmitOnClickListener implements OnClickListener{

		@Override
		public void onClick(View arg0) {
			// Trimmed, so whitespace-only input counts as empty; checks run card number, bank,
			// name, amount, and the first empty field gets focus.
			final String bank_number = et_bank_number.getText().toString().trim();
			final String name = et_name.getText().toString().trim();
			final String money = et_money.getText().toString().trim();
			String bank = et_bank.getText().toString().trim();
			if(bank_number==null||bank_number.equals("")){
				showMsg("银行卡号不能为空");
				et_bank_number.requestFocus();
				return;
			}
			if(bank==null||bank.equals("")){
				showMsg("开户行不能为空");
				et_bank.requestFocus();
				return;
			}
			if(name==null||name.equals("")){
				showMsg("姓名不能为空");
				et_name.requestFocus();
				return;
			}
			if(money==null||money.equals("")){
				showMsg("提取金额不能为空");
				et_money.requestFocus();
				return;
			}
			// The amount is truncated before the 50 minimum check: "49.99" becomes 49 and is
			// rejected, "50.5" becomes 50 and is accepted. The raw string is what gets submitted.
			// Non-numeric text is rejected here.
			int m;
			try {
				m =(int) Double.valueOf(money).doubleValue();
			} catch (NumberFormatException e) {
				showMsg("提取金额格式不正确");
				et_money.requestFocus();
				return;
			}

			if(m<50){
				showMsg("最低提取金额不能低于50元");
				et_money.requestFocus();
			}else{

				// Progress dialog from BaseActivity; the handler closes it with
				// closeProcessDialog1 in cases 0, 1 and 2.
				showProcessDialog(ActMoneyBank.this);
				//提交申请
				new Thread() {
					@Override
					public void run() {
						boolean flag;
						try {

							flag = service.applyCash(ConstDefinition.userid, ConstDefinition.uuid, type, name, bank_number, money);
							// A false result goes to code 1, which opens the login screen; true
							// goes to the success page.
							if (!flag) {
								sendMsg(1);
							}
							else {
								sendMsg(2);
							}
						} catch (Exception e) {
							if (e!=null) {
								error = e.getMessage();
								sendMsg(0);
							}
						}

					}
				}.start();

			}
		}

	}

	class BankClickListener implements OnClickListener {
		//银行卡选择监听器
		@Override
		public void onClick(View arg0) {
			// Every tap starts a new platform load and a new dialog.
			getData();
		}
	}
	class FocusListenter implements OnFocusChangeListener{

		@Override
		public void onFocusChange(View arg0, boolean hasFocus) {
			if (hasFocus) {
				getData();
			}

		}

	}

}
