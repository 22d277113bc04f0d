/*
 * Collects the operator's name, phone, ID card number and licence number, plus a photo of each
 * document, as one step of the business application. Every value is kept in the "business.apply"
 * preferences, which onResume reads back into the form, so input survives leaving and coming back.
 * Each photo is picked through ImageGroup, compressed, and uploaded by the presenter, whose
 * success call onUploadSuccess stores the server value that the Next button requires. Next saves
 * the text fields and opens BusinessAccount; a "close_submit" broadcast finishes the screen.
 */
package com.ixtalix.activity.view.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.comment.FileHandle;
import com.ixtalix.activity.common.comment.ImageGroup;
import com.ixtalix.activity.common.comment.other.NativeImageLoader;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.BasePopupWindow;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.commontools.utils.CompressImgUtil;
import com.ixtalix.activity.commontools.utils.PreferenceUtils;
import com.ixtalix.activity.presenter.PersonalBusinessPresenter;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Map;

/**
 * 类说明: 资质审核
 */
public class BusinessUpload extends BaseActivity {

	private EditText etName, etPhone, etIdcard, etLicense;
	private ImageView ivClearName, ivClearPhone, ivClearIdcard, ivClearLicense;
	private ImageView ivIdcard, ivLicense, ivSample;
	private Button btnNext;
	/**
	 * Working copies of the form. onResume reloads them from preferences, and the Next button
	 * overwrites the four text values.
	 */
	private String name, phone, idcard, idcardPath, license, licensePath;

	/**
	 * Used both as request codes for ImageGroup and as the type passed to uploadImage and back to
	 * onUploadSuccess.
	 */
	private int INTENT_IDCARD = 1, INTENT_LICENSE = 2;
	private BasePopupWindow pWindowSample;
	private View popwinViewSample;
	private FileHandle fileHandle = new FileHandle();
	private PersonalBusinessPresenter pBusiness;
	private PreferenceUtils preferenceUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_business_upload);

		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void onCreateTitleBar() {
		TopBar titleBar = (TopBar) findViewById(R.id.topbar);
		titleBar.setClickListener(new TopBar.ButtonClickListener() {
			
			@Override
			public void rightButtonOnClick() {
				Intent intent = new Intent(BusinessUpload.this, SettingAbout.class);
				startActivity(intent);
			}
			
			@Override
			public void leftButtonOnClick() {
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		
		pBusiness = new PersonalBusinessPresenter();
		pBusiness.setBusinessUpload(this);
		
		// All preference keys of this screen live in this one store, so values from an earlier
		// visit, including uploaded server values, still count.
		preferenceUtils = PreferenceUtils.getInstance("business.apply"); // 获取偏好设置工具

		etName = (EditText) findViewById(R.id.et_personal_business_upload_name);
		etPhone = (EditText) findViewById(R.id.et_personal_business_upload_phone);
		etIdcard = (EditText) findViewById(R.id.et_personal_business_upload_idcard);
		etLicense = (EditText) findViewById(R.id.et_personal_business_upload_license);

		ivIdcard = (ImageView) findViewById(R.id.iv_personal_business_upload_idcard);
		ivLicense = (ImageView) findViewById(R.id.iv_personal_business_upload_license);
		ivSample = (ImageView) findViewById(R.id.iv_personal_business_upload_sample);
		ivClearName = (ImageView)findViewById(R.id.iv_clear_name);
		ivClearPhone = (ImageView)findViewById(R.id.iv_clear_phone);
		ivClearIdcard = (ImageView)findViewById(R.id.iv_clear_idcard);
		ivClearLicense = (ImageView)findViewById(R.id.iv_clear_license);
		
		btnNext = (Button) findViewById(R.id.btn_personal_business_upload_next);
		LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		// The sample view is inflated once here; the popup that shows it is built on first use.
		popwinViewSample = layoutInflater.inflate(R.layout.popwin_personal_info_auth_sample, null);
	}

	@Override
	protected void initEvents() {
		
		etName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each of the four watchers shows its clear icon only while the field holds text,
				// and it also fires when onResume restores saved text.
				if (s != null && !"".equals(s.toString())) {
					ivClearName.setVisibility(View.VISIBLE);
				} else {
					ivClearName.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		etPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && !"".equals(s.toString())) {
					ivClearPhone.setVisibility(View.VISIBLE);
				} else {
					ivClearPhone.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		etIdcard.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && !"".equals(s.toString())) {
					ivClearIdcard.setVisibility(View.VISIBLE);
				} else {
					ivClearIdcard.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		etLicense.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && !"".equals(s.toString())) {
					ivClearLicense.setVisibility(View.VISIBLE);
				} else {
					ivClearLicense.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		ivClearName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etName.setText("");
				ivClearName.setVisibility(View.GONE);
			}
		});
		
		ivClearPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etPhone.setText("");
				ivClearPhone.setVisibility(View.GONE);
			}
		});
		
		ivClearIdcard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etIdcard.setText("");
				ivClearIdcard.setVisibility(View.GONE);
			}
		});
		
		ivClearLicense.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etLicense.setText("");
				ivClearLicense.setVisibility(View.GONE);
			}
		});

		ivIdcard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// onActivityResult reads only index 0 of the shared static selection list, so it
				// is cleared first to keep an earlier pick from being taken as this one.
				NativeImageLoader.mSelectList.clear();
				NativeImageLoader.allPicNum = 1;
				Intent intent = new Intent(BusinessUpload.this, ImageGroup.class);
				startActivityForResult(intent, INTENT_IDCARD);
			}
		});

		ivLicense.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NativeImageLoader.mSelectList.clear();
				NativeImageLoader.allPicNum = 1;
				Intent intent = new Intent(BusinessUpload.this, ImageGroup.class);
				startActivityForResult(intent, INTENT_LICENSE);
			}
		});

		ivSample.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The first tap swaps in the real listener and fires it at once through
				// performClick, so every later tap goes straight to it.
				ivSample.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The first show builds the popup and anchors it at the bottom; later
						// shows reuse it centred.
						if (pWindowSample != null) {
							pWindowSample.showAtLocation(ivSample, Gravity.CENTER, 0, 0);
						} else {
							pWindowSample = new BasePopupWindow(BusinessUpload.this, popwinViewSample, R.style.AnimBottom, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
							pWindowSample.showAtLocation(ivSample, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						}
					}
				});
				ivSample.performClick();
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				name = etName.getText().toString();
				phone = etPhone.getText().toString();
				idcard = etIdcard.getText().toString();
				license = etLicense.getText().toString();
				
				if ("".equals(name)) {
					showShortWarn("运营者姓名不能为空");
				} else if ("".equals(phone)) {
					showShortWarn("运营者号码不能为空");
				} else if ("".equals(idcard) || preferenceUtils.getPrefString("idcardServer", null) == null) {
					showShortWarn("身份证照片和号码不能为空");
				} else if ("".equals(license) || preferenceUtils.getPrefString("licenseServer", null) == null) {
					showShortWarn("营业执照照片和号码不能为空");
				} else {

					// 跳到提交页面(存入偏好设置)
					preferenceUtils.setPrefString("manageName", name);
					preferenceUtils.setPrefString("managePhone", phone);
					preferenceUtils.setPrefString("idcard", idcard);
					preferenceUtils.setPrefString("license", license);

					// The text fields are saved before BusinessAccount starts.
					Intent intent = new Intent(BusinessUpload.this, BusinessAccount.class);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK returns are handled; any other result leaves the photo and the saved
		// values as they were.
		if (resultCode == RESULT_OK && requestCode == INTENT_IDCARD) {
			if (NativeImageLoader.mSelectList.size() > 0) {
				String path = NativeImageLoader.mSelectList.get(0);				//得到原始图片本地路径
				
				// idcardPath may come from an earlier visit through onResume, so that older
				// compressed file is deleted too before a new one is made.
				if (idcardPath != null) {
					fileHandle.delSDFile(idcardPath); 							//删除之前压缩的图片
				}
				
				//先压缩:
				idcardPath = CompressImgUtil.autoCompress(path, 1200,1200);
				// onActivityResult runs before onResume on return, and onResume reloads idcardPath
				// from this key, so writing it here keeps the new path from being replaced by the
				// old one.
				preferenceUtils.setPrefString("idcardClient", idcardPath);		//压缩图片客户端地址

				// The upload result comes back to onUploadSuccess with INTENT_IDCARD as its type.
				pBusiness.uploadImage(idcardPath, INTENT_IDCARD);
				showUnClickableProcessDialog(this);
			}
		} else if (resultCode == RESULT_OK && requestCode == INTENT_LICENSE) {
			if (NativeImageLoader.mSelectList.size() > 0) {
				String path = NativeImageLoader.mSelectList.get(0);
				if (licensePath != null) {
					fileHandle.delSDFile(licensePath);
				}
				// Same steps as for the ID card: delete the old file, compress, save the client
				// path, upload.
				licensePath = CompressImgUtil.autoCompress(path, 1200,1200);
				preferenceUtils.setPrefString("licenseClient", licensePath);

				pBusiness.uploadImage(licensePath, INTENT_LICENSE);
				showUnClickableProcessDialog(this);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns null if the file can't be opened, and also whenever BitmapFactory can't decode its
	 * contents. The stream is closed in every case.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (java.io.IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * The type is the request code given to uploadImage. It stores the map's "server" value, which
	 * the Next button checks, and then shows the compressed local file in the matching image view.
	 * Any other type does nothing.
	 */
	public void onUploadSuccess(Map map, int type) {
		if (type == INTENT_IDCARD) {
			preferenceUtils.setPrefString("idcardServer", (String) map.get("server"));
			
			ivIdcard.setImageBitmap(BusinessUpload.getLoacalBitmap(idcardPath));
			showUnClickableProcessDialog(this);
		} else if (type == INTENT_LICENSE) {
			preferenceUtils.setPrefString("licenseServer", (String) map.get("server"));
			ivLicense.setImageBitmap(BusinessUpload.getLoacalBitmap(licensePath));
			showUnClickableProcessDialog(this);
		}
	}
	
	/**
	 * Ends this screen on the broadcast, in the same way as the other application screens.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	
	@Override
	protected void onResume() {
		// Saved values replace the fields only when they exist, so empty preferences leave
		// whatever the fields already hold.
		name = preferenceUtils.getPrefString("manageName", null);
		phone = preferenceUtils.getPrefString("managePhone", null);
		idcard = preferenceUtils.getPrefString("idcard", null);
		license = preferenceUtils.getPrefString("license", null);
		idcardPath = preferenceUtils.getPrefString("idcardClient", null);
		licensePath = preferenceUtils.getPrefString("licenseClient", null);
		
		if (name != null) {
			etName.setText(name);
		}
		if (phone != null) {
			etPhone.setText(phone);
		}
		if (idcard != null) {
			etIdcard.setText(idcard);
		}
		if (license != null) {
			etLicense.setText(license);
		}
		// Redraws the photos from the compressed local files, not from the server copies.
		if (idcardPath != null) {
			ivIdcard.setImageBitmap(getLoacalBitmap(idcardPath));
		}
		if (licensePath != null) {
			ivLicense.setImageBitmap(getLoacalBitmap(licensePath));
		}
		
		IntentFilter filter = new IntentFilter();
        filter.addAction("close_submit");
        registerReceiver(receiver, filter);
		
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// One call removes the receiver with every filter that onResume registered.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
