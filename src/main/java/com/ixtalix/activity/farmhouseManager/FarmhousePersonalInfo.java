/*
 * Shows the signed-in user's profile. onCreate builds the screen and calls setData, which fetches
 * the user on a background thread through UserService.queryUser. On success it posts message 1 and
 * the handler fills the text fields. On failure it posts message 0 with the exception text, and
 * the handler either shows that text or, for "login-error", clears the stored ids and sends the
 * user to the login screen. The edit button sets hasEdit so that onResume fetches the user again
 * after editing. A user with a farmhouse id also gets a one-row list that opens the claim or edit
 * screen for it.
 */
package com.ixtalix.activity.farmhouseManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixtalix.activity.R;
import com.ixtalix.activity.farmhouse.AdtFarmhouseList;
import com.ixtalix.activity.personal.ActPersonalLogin;
import com.ixtalix.baseview.RoundImageView;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.model.MFarmhouse;
import com.ixtalix.model.MUser;
import com.ixtalix.service.UserService;

import java.util.ArrayList;
import java.util.List;

public class FarmhousePersonalInfo extends Activity  {

	/**
	 * Written by the fetch thread and read by the handler and the edit button; it stays null until
	 * a fetch succeeds.
	 */
	private MUser user;// 网络请求得到的user对象
	private boolean hasEdit;
	/**
	 * Holds the failed fetch's exception message, which may be null, so the handler checks it
	 * before use.
	 */
	private String errorMessage;
	private ImageView back;
	private RoundImageView mIvPicture;
	private TextView tvIdcard;

	/**
	 * Created while the activity is constructed on the main thread, so both cases run on the UI
	 * thread and can touch views after onCreate has returned.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (errorMessage != null) {
					// A login error drops the stored userid and uuid and finishes this screen, so
					// Back from the login screen does not return to a profile with no session.
					if (errorMessage.equals("login-error")) {
						Intent intent = new Intent(FarmhousePersonalInfo.this,
								ActPersonalLogin.class);
						startActivity(intent);
						ConstDefinition.userid = null;
						ConstDefinition.uuid = null;
						finish();
					} else {
						Toast.makeText(getApplicationContext(), errorMessage,
								Toast.LENGTH_SHORT).show();
					}

				}
				break;

			case 1:
				if (user != null) {
					TextView id = (TextView) findViewById(R.id.id_value);
					TextView name = (TextView) findViewById(R.id.name_value);
					TextView tel = (TextView) findViewById(R.id.telephone_value);
					TextView realname = (TextView) findViewById(R.id.realname_value);
					TextView email = (TextView) findViewById(R.id.email_value);
					TextView sex = (TextView) findViewById(R.id.sex_value);
					id.setText(user.getUserId());
					name.setText(user.getUserName());
					tel.setText(user.getTelephone());
					realname.setText(user.getRealName());
					sex.setText(user.getSex());
					email.setText(user.getEmail());
					// tvIdcard is assigned after setData starts, but this runs from the main
					// looper only after onCreate returns, so the field is set by then.
					tvIdcard.setText(user.getInfoState());
					MFarmhouse farmhouse = user.getFarmhouse();
					setFarmhouse(farmhouse);

					// The avatar URL is ConstDefinition.HTTPURL followed directly by the user's
					// icon value, with no separator added.
					ImageLoader.getInstance().displayImage(ConstDefinition.HTTPURL+user.icon, mIvPicture);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_personal_info);
		ViewStub viewStub = (ViewStub) this.findViewById(R.id.viewStub);
		viewStub.inflate();
		back = (ImageView) findViewById(R.id.comeBack);
		back.setOnClickListener(new BackClickListener());
		mIvPicture = (RoundImageView) findViewById(R.id.picture);
		setData();
		ImageButton btn_edit = (ImageButton) this.findViewById(R.id.edit_info);
		btn_edit.setOnClickListener(new EditClickListener());
		tvIdcard = (TextView) findViewById(R.id.idcard);
	}

	/**
	 * 设置该用户下的农家乐信息
	 * 
	 * @param farmhouse
	 */
	private void setFarmhouse(MFarmhouse farmhouse) {
		// Without a farmhouse or its id, the label and list keep the state the layout gives them.
		if (farmhouse != null && farmhouse.getFarmhouseId() != null) {
			// 显示label
			TextView tvLabel = (TextView) this.findViewById(R.id.tv_label);
			tvLabel.setVisibility(View.VISIBLE);

			ListView list = (ListView) this.findViewById(R.id.farmhouse_List);
			List<MFarmhouse> mList = new ArrayList<MFarmhouse>();
			mList.add(farmhouse);
			AdtFarmhouseList adapter = new AdtFarmhouseList(this, mList, list,AdtFarmhouseList.ONLINE);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The id comes from a view looked up on the activity, while the type comes
					// from the clicked row. A type of "1" opens the claim detail screen, and any
					// other value opens the edit screen.
					TextView tvId = (TextView) findViewById(R.id.farmhouseId);
					String farmhouseId = (String) tvId.getText();
					TextView tvType = ((TextView) view.findViewById(R.id.type));
					String type = tvType.getText().toString();
					Intent intent;
					if ("1".equals(type)) {
						intent = new Intent(FarmhousePersonalInfo.this,
								FarmhouseClaimDetail.class);
					} else {
						intent = new Intent(FarmhousePersonalInfo.this,
								EditeFarmhouse.class);
					}
					intent.putExtra("farmhouseId", farmhouseId);
					startActivity(intent);
				}
			});
		}
	}

	private void setData() {
		new Thread() {
			public void run() {
				try {
					UserService service = new UserService();
					user = service.queryUser();
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (Exception e) {
					errorMessage = e.getMessage();
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
				}

			}

		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first onResume after onCreate sees hasEdit false, so onCreate's fetch is not
		// repeated.
		if (hasEdit)
			setData();
		hasEdit = false;
	}

	private class EditClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Set before the null check, so even after the failure toast the next onResume fetches
			// again.
			hasEdit = true;
			if (user == null) {
				Toast.makeText(getApplicationContext(), "对不起数据请求失败", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(FarmhousePersonalInfo.this,
						FarmhouseEditInfo.class);
				intent.putExtra("user", user);
				startActivity(intent);
			}
		}
	}

	class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			FarmhousePersonalInfo.this.finish();
		}

	}
}
