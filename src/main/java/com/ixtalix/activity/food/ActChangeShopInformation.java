/*
 * Screen that shows a shop's name, address, phone and special food in editable fields, filled from
 * the extras of the Intent that started it, with a back image that closes it.
 */
package com.ixtalix.activity.food;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixtalix.activity.R;

public class ActChangeShopInformation  extends Activity{
	
	private EditText shopNameEd;
	private EditText shopAddressEd;
	private EditText shopPhoneEd;
	private EditText shopSpecialEd;
	private ImageView back;
	private String shopName; //店铺名称
	private String shopAddress;//店铺地址
	private String shopPhone;//电话
	private String shopSpecial;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature and portrait lock are requested before setContentView, because
		// window features must be set before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.act_change_shop_information);
		
		shopNameEd = (EditText)findViewById(R.id.shopName);
		shopAddressEd = (EditText)findViewById(R.id.shopAddres);
		shopPhoneEd = (EditText)findViewById(R.id.shopPhone);
		shopSpecialEd = (EditText)findViewById(R.id.specialFood);
		back = (ImageView)findViewById(R.id.comeBack);
		
		back.setOnClickListener(new comeBack());
		
		
		//获取店铺信息
		 Intent intent = getIntent();
			if (intent != null) {
				intent.getExtras().getInt("shopId");
				 // Each value is read from the extras Bundle under its key, and getString gives
				 // null for a key that was not put.
				 shopName = intent.getExtras().getString("shopName");
				 shopAddress = intent.getExtras().getString("shopAddress");
				 shopPhone = intent.getExtras().getString("shopPhone");
				 shopSpecial= intent.getExtras().getString("shopSpecialFood");
				 shopNameEd.setText(shopName);
				 shopAddressEd.setText(shopAddress);
				 shopPhoneEd.setText(shopPhone);
				 shopSpecialEd.setText(shopSpecial);
			}
		
	}
	
	
	/**
	 * Click handler for the back image that finishes this activity, returning to the previous
	 * screen.
	 */
	class comeBack implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			ActChangeShopInformation.this.finish();
			
		}
		
	}

}
