/*
 * Collects an account, a holder name and an amount, checks them on the UI thread, then submits a
 * cash withdrawal through MoneyService on a worker thread. The worker reports only through sendMsg
 * codes. The handler then closes the progress dialog and does one of three things: shows the
 * error, opens the login screen, or opens the success screen. The amount field is prefilled from
 * the "gold" extra of the starting intent.
 */
package com.ixtalix.activity.personal;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.service.MoneyService;

public class ActMoneyPaypal extends BaseActivity {
	private EditText et_paypal;
    private EditText et_name;
    private EditText et_money;
    private Button submitBtn;
    /**
     * Written by the worker thread when applyCash throws, and read by the handler for message 0.
     */
    private String error;
	/**
	 * Codes used: 0 means applyCash threw and error is set, 1 means applyCash returned false, 2
	 * means it returned true.
	 */
	public void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}
	
	 @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    setContentView(R.layout.act_money_paypal);
	    getWindow().setBackgroundDrawableResource(R.color.lightgrey);
	    
	    String gold=getIntent().getStringExtra("gold");
	    
	    et_paypal=(EditText) findViewById(R.id.paypal);
	    et_name=(EditText)findViewById(R.id.name);
	    et_money=(EditText)findViewById(R.id.money);
	    submitBtn=(Button)findViewById(R.id.submitBtn);
	    et_money.setText(gold);
	    submitBtn.setOnClickListener(new SubmitOnClickListener());
	 }
	 
	 class SubmitOnClickListener implements View.OnClickListener{


			@Override
			public void onClick(View v) {		
				final String paypal=et_paypal.getText().toString().trim();
				final String name=et_name.getText().toString().trim();
				String money= et_money.getText().toString().trim();
				if(paypal==null||paypal.equals("")){
					showMsg("支付宝账号不能为空");
					et_paypal.requestFocus();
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
				else{
					try {
					// The amount is parsed as a double and truncated to int before the 50 limit,
					// so "49.99" becomes 49 and is rejected, while "50.5" becomes 50 and passes.
					// Non-numeric text throws NumberFormatException, which is caught below.
					if((int)Double.valueOf(money).doubleValue()<50){
						showMsg("最低提取金额不能低于50元");
						et_money.requestFocus();
						return;
					}
					} catch (NumberFormatException e) {
						showMsg("提取金额格式不正确");
						et_money.requestFocus();
						return;
					}
				}
				//申请提现
				showProcessDialog(ActMoneyPaypal.this);
				new Thread() {
					@Override
					public void run() {
				MoneyService service=new MoneyService();
				try {
					// The withdrawal type is passed as a fixed string, together with the stored
					// session ids from ConstDefinition.
					if (service.applyCash(ConstDefinition.userid, ConstDefinition.uuid, "PT_ONLINE_BANK_ALIPAY", name, paypal, money)) {
						sendMsg(2);
					}else{
						sendMsg(1);
					}
				} catch (Exception e) {
					if(e!=null){
						error=e.getMessage();
						sendMsg(0);
					}
				}
					}
				}.start();
			}
			
		}
	 
	 public void showMsg(String msg){
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	 
	 private Handler handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					closeProcessDialog1();			
					Toast.makeText(ActMoneyPaypal.this, error, Toast.LENGTH_SHORT).show();
					break;
				case 1:
					closeProcessDialog1();
					Intent intent = new Intent(ActMoneyPaypal.this,ActPersonalLogin.class);
					// The value 10 is read by ActPersonalLogin as its prevActivity code. Its
					// switch has no case 10, so after a good login it just finishes and returns to
					// this screen.
					intent.setFlags(10);
					startActivity(intent);
					break;
				case 2:
					closeProcessDialog1();		
					Intent i=new Intent(ActMoneyPaypal.this,ActMoneySuccess.class);
					startActivity(i);
					break;
				default:
					break;
				}
			}
			
		};
}
