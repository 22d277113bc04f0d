/*
 * Screen shown after registration. Each onResume makes sure the shared FarmhouseManagerService
 * exists, asks findUserIsFullInfo about ConstDefinition.userid, shows the returned text and saves
 * the user through UserHelper. The claim and apply buttons both call findCheckUserIDcard. A result
 * of "true" opens the farmhouse list for claim or CreateFarmhouse for apply. Any other result asks
 * the user to complete their details and opens FarmhouseEditInfo. All three paths use one service
 * object and replace its result listener for each request.
 */
package com.ixtalix.activity.farmhouseManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.farmhouse.ActFarmhouseViewlist;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.service.FarmhouseManagerService;
import com.ixtalix.service.OnResultListener;
import com.ixtalix.sqlite.UserHelper;

public class RegisterSuccess extends Activity {

	public static final int FARMHOUSE_REGISTER=1;
	private FarmhouseManagerService mService;
	private Button mBtnClaim;
	private Button mBtnApply;
	private TextView mTvInfoState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_success);
		ImageView back = (ImageView) findViewById(R.id.comeBack);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (mService == null) {
			mService = new FarmhouseManagerService();
		}
		// Runs on every resume, so coming back from FarmhouseEditInfo refreshes the status text
		// and the saved user.
		mService.setResultListener(new OnResultListener() {
			@Override
			public void onSuccess(Object resultList) {
				mTvInfoState.setText((String)resultList);
				UserHelper userHelper=new UserHelper(getApplicationContext());
				userHelper.replace();
			}

			@Override
			public void onError(String error) {
				
			}
		});
		mService.findUserIsFullInfo(ConstDefinition.userid);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mBtnClaim = (Button) findViewById(R.id.claim);
		mBtnApply = (Button) findViewById(R.id.apply);
		mTvInfoState = (TextView) findViewById(R.id.tv_info_state);
		
		mBtnClaim.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// onResume normally creates the service first, so this only covers a click before
				// that has happened.
				if (mService == null) {
					mService = new FarmhouseManagerService();
				}
				mService.findCheckUserIDcard();
				mService.setResultListener(new OnResultListener() {
					
				
					@Override
					public void onSuccess(Object resultList) {
						String result = (String) resultList;
						// Only the exact string "true" counts. Any other value goes to the edit
						// screen.
						if ("true".equals(result)) {
							Intent intent = new Intent(RegisterSuccess.this,
									ActFarmhouseViewlist.class);
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							// Fixed filter extras for the list screen; the same values are sent on
							// every claim.
							intent.putExtra("cityId", "-1");
							intent.putExtra("countryId", "-1");
							intent.putExtra("priceId", "0");
							intent.putExtra("keyword", "");
							startActivity(intent);
						} else {
							Toast.makeText(getApplicationContext(), "请完善您的信息",Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(RegisterSuccess.this,
									FarmhouseEditInfo.class);
							startActivity(intent);
						}
					}

					@Override
					public void onError(String error) {
						Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
					}
				});
				
			}
			
		});
		
		mBtnApply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mService == null) {
					mService = new FarmhouseManagerService();
				}
				mService.findCheckUserIDcard();

				mService.setResultListener(new OnResultListener() {

					@Override
					public void onSuccess(Object resultList) {
						String result = (String) resultList;
						// Same rule as the claim button, but a verified user goes to
						// CreateFarmhouse.
						if ("true".equals(result)) {
							Intent intent = new Intent(RegisterSuccess.this,
									CreateFarmhouse.class);
							startActivity(intent);
						} else {
							Toast.makeText(getApplicationContext(), "请完善您的信息",Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(RegisterSuccess.this,
									FarmhouseEditInfo.class);
							startActivity(intent);
						}
					}

					@Override
					public void onError(String error) {
						Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});

	}

}
