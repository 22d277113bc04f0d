/*
 * Order form for one activity. It reads the activity id, title, payment type and adult and child
 * prices from the launching intent, lets the user change head counts with a live total, request an
 * SMS code and submit contact details. The pay button stays disabled until the agreement box is
 * checked. Requests go through a PlayActivePresenter that is given this activity and answers
 * through sendDxmCallback and onSuccess. onSuccess hands the order to ActivePay and closes this
 * screen. Counts live only as the text of the two count views and are re-parsed on every tap.
 */
package com.ixtalix.activity.view.play;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.presenter.PlayActivePresenter;
import com.ixtalix.activity.view.common.VerifyGetUtil;
import com.ixtalix.activity.view.common.Webview;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActiveOrder extends BaseActivity {

	private TextView tvTitle;
	private TextView tvSubtitle;
	private TextView tvPayMethod;
	private TextView tvCountAdult;
	private ImageView ivReduceAdult;
	private ImageView ivAddAdult;
	private TextView tvCountChild;
	private ImageView ivReduceChild;
	private ImageView ivAddChild;
	private TextView tvTotal;
	private EditText etName;
	private EditText etPhone;
	private EditText etVerify;
	private TextView tvVerifyGet;
	private EditText etQQ;
	private EditText etEmail;
	private CheckBox ckAgreement;
	private TextView tvAgreement;
	private TextView tvTotalBottom;
	private TextView tvPay;
	private String activeId;
	private PlayActivePresenter pActive;
	private String payType;
	private String adultPay;
	private String childPay;
	private Integer leftCount;//剩余的量
	/**
	 * Last computed total, overwritten by each count button. Submitting does not read it; the
	 * counts are sent as text instead.
	 */
	private Float totalPrice;
	private Float adultPrice;
	private Float childPrice;
	private String title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_active_order);
		initView();
		onCreateTitleBar();
		initEvents();
	}
	
	/** 创建顶部标题栏 */
	@Override
	protected void onCreateTitleBar() {
		TopBar titleBar = (TopBar)findViewById(R.id.topbar);
		titleBar.setClickListener(new TopBar.ButtonClickListener(){

			@Override
			public void leftButtonOnClick() {
				//返回键
				finish();
			}

			@Override
			public void rightButtonOnClick() {
				
			}
			
		});
	}
	
	@Override
	protected void initView() {
		// The presenter gets this activity before any request so it can call sendDxmCallback and
		// onSuccess on it.
		pActive = new PlayActivePresenter();
		pActive.setActiveOrder(this);
		tvTitle = (TextView) findViewById(R.id.tv_play_active_order_title);
		tvSubtitle = (TextView) findViewById(R.id.tv_play_active_order_subtitle);
		tvPayMethod = (TextView) findViewById(R.id.tv_play_active_order_pay_method);
		tvCountAdult = (TextView) findViewById(R.id.tv_play_active_order_count_adult);
		ivReduceAdult = (ImageView) findViewById(R.id.iv_play_active_order_reduce_adult);
		ivAddAdult = (ImageView) findViewById(R.id.iv_play_active_order_add_adult);
		tvCountChild = (TextView) findViewById(R.id.tv_play_active_order_count_child);
		ivReduceChild = (ImageView) findViewById(R.id.iv_play_active_order_reduce_child);
		ivAddChild = (ImageView) findViewById(R.id.iv_play_active_order_add_child);
		tvTotal = (TextView) findViewById(R.id.tv_play_active_order_price_total);
		etName = (EditText) findViewById(R.id.et_play_active_order_name);
		etPhone = (EditText) findViewById(R.id.et_play_active_order_phone);
		etVerify = (EditText) findViewById(R.id.et_play_active_order_verify);
		tvVerifyGet = (TextView) findViewById(R.id.tv_play_active_order_verify_get);
		etQQ = (EditText) findViewById(R.id.et_play_active_order_qq);
		etEmail = (EditText) findViewById(R.id.et_play_active_order_email);
		ckAgreement = (CheckBox) findViewById(R.id.ck_play_active_order_agreement);
		tvAgreement = (TextView) findViewById(R.id.tv_play_active_order_agreement);
		tvTotalBottom = (TextView) findViewById(R.id.tv_play_active_order_price_total_bottom);
		tvPay = (TextView) findViewById(R.id.tv_play_active_order_pay);
		
		// Float.parseFloat throws on a null or non-numeric string, so the launching intent must
		// carry adultPay and childPay as numeric strings.
		Bundle bundle = getIntent().getExtras();
		activeId = bundle.getString("activeId");
		title = bundle.getString("title");
		payType = bundle.getString("payType");
		adultPay = bundle.getString("adultPay");
		childPay = bundle.getString("childPay");
		adultPrice = Float.parseFloat(adultPay);
		childPrice = Float.parseFloat(childPay);
		
		tvTitle.setText(title);
		tvSubtitle.setText("成人￥"+adultPay+"元 / 儿童￥"+childPay+"元");
		// "1" and "2" pick the label and its color. Any other payType leaves the view as the
		// layout defines it.
		if("1".equals(payType)){
			tvPayMethod.setText("线上支付");
			tvPayMethod.setBackgroundColor(getResources().getColor(R.color.orange));
		}else if("2".equals(payType)){
			tvPayMethod.setText("线下支付");
			tvPayMethod.setBackgroundColor(getResources().getColor(R.color.blue_light));
		}
		// Starts at one adult and no children. The first total is therefore the adult price shown
		// as the raw extra string (for example "100"), while later totals come from Float.toString
		// (for example "100.0").
		tvCountAdult.setText("1");
		tvCountChild.setText("0");
		tvTotal.setText("￥"+adultPay);
		tvTotalBottom.setText("￥"+adultPay);
		
	}

	@Override
	protected void initEvents() {
		//减少成人数量
		ivReduceAdult.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Reads both counts back from the views, since they hold the only copy of that
				// state.
				Integer adultCountBefore = Integer.parseInt(tvCountAdult.getText().toString());
				Integer childCountBefore = Integer.parseInt(tvCountChild.getText().toString());
				// One adult is the minimum. Tapping at 1 shows an error and leaves the total
				// unchanged.
				if(adultCountBefore>1){
					Integer adultCountAfter = --adultCountBefore;
					// Example: adultPrice 100, childPrice 50, and 3 adults and 1 child before the
					// tap give 2*100 + 1*50 = 250.0.
					totalPrice = adultCountAfter*adultPrice + childCountBefore*childPrice;
					tvCountAdult.setText(adultCountAfter.toString());
					tvTotal.setText("￥"+totalPrice.toString());
					tvTotalBottom.setText("￥"+totalPrice.toString());
				}else{
					showShortError("成人数量不能低于一个");
				}
			}
			
		});
		//增加成人数量
		ivAddAdult.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Integer adultCountBefore = Integer.parseInt(tvCountAdult.getText().toString());
				Integer childCountBefore = Integer.parseInt(tvCountChild.getText().toString());
				// No upper bound is applied to the count here.
				Integer adultCountAfter = ++adultCountBefore;
				totalPrice = adultCountAfter*adultPrice + childCountBefore*childPrice;
				tvCountAdult.setText(adultCountAfter.toString());
				tvTotal.setText("￥"+totalPrice.toString());
				tvTotalBottom.setText("￥"+totalPrice.toString());
			}
			
		});
		//减少儿童数量
		ivReduceChild.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Integer adultCountBefore = Integer.parseInt(tvCountAdult.getText().toString());
				Integer childCountBefore = Integer.parseInt(tvCountChild.getText().toString());
				// Children may go down to zero. A tap at zero does nothing and shows no message.
				if(childCountBefore>0){
					Integer childCountAfter = --childCountBefore;
					totalPrice = adultCountBefore*adultPrice + childCountAfter*childPrice;
					tvCountChild.setText(childCountAfter.toString());
					tvTotal.setText("￥"+totalPrice.toString());
					tvTotalBottom.setText("￥"+totalPrice.toString());
				}
			}
			
		});
		//增加儿童数量
		ivAddChild.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Integer adultCountBefore = Integer.parseInt(tvCountAdult.getText().toString());
				Integer childCountBefore = Integer.parseInt(tvCountChild.getText().toString());
				Integer childCountAfter = ++childCountBefore;
				totalPrice = adultCountBefore*adultPrice + childCountAfter*childPrice;
				tvCountChild.setText(childCountAfter.toString());
				tvTotal.setText("￥"+totalPrice.toString());
				tvTotalBottom.setText("￥"+totalPrice.toString());
			}
			
		});
		//获取验证码
		tvVerifyGet.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				String phone = etPhone.getText().toString();
				// Matches exactly eleven digits starting with 1. Spaces, dashes or a leading plus
				// sign fail the match.
				Pattern pattern = Pattern.compile("^1\\d{10}$");
		        Matcher matcher = pattern.matcher(phone);
		        if(matcher.matches()){
		        	// The code is requested only for a matching number. The presenter reports back
		        	// through sendDxmCallback.
		        	pActive.sendActiveOrderDxm(phone);
		        }else{
		        	showShortWarn("手机号码格式不正确");
		        }
			}
			
		});
		//勾选 同意条款 按钮 设置支付按钮的可点击状态
		ckAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Colors and clickability change together, so the button looks disabled whenever
				// it cannot be tapped.
				if(isChecked){
					tvPay.setTextColor(getResources().getColor(R.color.white));
					tvPay.setBackgroundColor(getResources().getColor(R.color.orange));
					tvPay.setClickable(true);
				}else{
					tvPay.setTextColor(getResources().getColor(R.color.text_color_normal));
					tvPay.setBackgroundColor(getResources().getColor(R.color.greyc));
					tvPay.setClickable(false);
				}
			}
			
		});
        //显示服务条款
        tvAgreement.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Opens the service terms in the Webview screen with a fixed title and URL.
				Intent intent = new Intent(ActiveOrder.this, Webview.class);
				intent.putExtra("title", "熊猫导游服务条款");
				intent.putExtra("url", "https://portal.example//Mobile/Index/agreement.html");
				startActivity(intent);
			}
			
		});
        //确认支付
        tvPay.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				String count_adult = tvCountAdult.getText().toString();
				String count_child = tvCountChild.getText().toString();
				String name = etName.getText().toString();
				String phone = etPhone.getText().toString();
				String verify = etVerify.getText().toString();
				String qq = etQQ.getText().toString();
				String email = etEmail.getText().toString();
				// Checks run in order, and only the first empty field is reported. QQ and email
				// may stay empty, and the phone is not rechecked against the pattern used for the
				// code request.
				if("".equals(name)){
					showShortError("联系人姓名不能为空");
				}else if("".equals(phone)){
					showShortError("联系人电话不能为空");
				}else if("".equals(verify)){
					showShortError("验证码不能为空");
				}else{
					// Counts are sent as the displayed strings. The presenter calls onSuccess once
					// the order is saved.
					pActive.saveActiveOrder(activeId, count_child, verify, email, name, qq, phone, count_adult);
				}
			}
			
		});
        // setOnClickListener makes a view clickable. This line must therefore come after the
        // listener above, so the pay button stays disabled until the agreement box is checked.
        tvPay.setClickable(false);
	}

	/**
	 * presenter callback 
	 * 获取验证码回调函数
	 */
	public void sendDxmCallback(String msg) {
		// Shows the presenter's message and passes the code button to VerifyGetUtil to start its
		// timer.
		showShortSuccess(msg);
		new VerifyGetUtil(tvVerifyGet, null).startTimimg();
	}
	
	/**
	 * presenter callback
	 * 新增活动订单成功
	 */
	@SuppressWarnings("rawtypes")
	public void onSuccess(Map map) {
		// Casts the order number and amount in the map, under applyNumber and applyMoney, to
		// String, and forwards the original activity extras so ActivePay can reopen this form if
		// payment fails. Here the activity id travels under the key activityId, not activeId.
		Intent intent = new Intent(ActiveOrder.this, ActivePay.class);
		intent.putExtra("orderNumber", (String) map.get("applyNumber"));
		intent.putExtra("price", (String) map.get("applyMoney"));
		intent.putExtra("activityId", activeId);
		intent.putExtra("adultPay", adultPay);
		intent.putExtra("childPay", childPay);
		intent.putExtra("payType", payType);
		intent.putExtra("title", title);
		startActivity(intent);
		// Closes the form, so going back from the payment screen does not return to a submitted
		// order.
		finish();
	}
	
}
