/*
 * Runs the screen where a user edits their profile fields, changes an avatar and attaches ID card
 * front, back and license images, then submits everything through FarmhouseManagerService. User
 * data comes from the launching intent's "user" extra or from a background UserService query. The
 * worker thread and the service listener reach the UI only by posting to handler, which fills the
 * views, shows errors, sends the user to login, or finishes. Request codes 1 to 3 drive the
 * gallery or camera, then crop, then avatar chain, while codes 4 to 6 take a path from ImageGroup
 * that saveMyBitmap re-encodes into a temp file for upload.
 */
package com.ixtalix.activity.farmhouseManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.activity.personal.ActPersonalLogin;
import com.ixtalix.baseview.RoundImageView;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.FileHandle;
import com.ixtalix.common.FormFile;
import com.ixtalix.model.MUser;
import com.ixtalix.service.FarmhouseManagerService;
import com.ixtalix.service.OnResultListener;
import com.ixtalix.service.UserService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class FarmhouseEditInfo extends Activity {
	/**
	 * Request codes for the three document pickers start at 4 so they never collide with codes 1,
	 * 2 and 3 used by the avatar chain in onActivityResult.
	 */
	public static final int POSITIVE = 4;
	public static final int NEGATIVE = 5;
	public static final int LICENSE = 6;

	boolean editinfo;
	private ImageView back;
	private ImageView mIvNegative, mIvPositive, mIvLicense;
	private RoundImageView mIvPicture;
	private FormFile mNegativeFile, mPositiveFile, mLicenseFile;
	/**
	 * Camera output file name relative to external storage, set in ShowPickDialog and read back in
	 * onActivityResult code 2 to rebuild the same File.
	 */
	private String tempPath;

	private MUser user = new MUser();
	/**
	 * Stays at its previous value (initially empty) when no radio button is checked, and that
	 * value is what validEdit compares against user.getSex().
	 */
	private String sex = "";
	/**
	 * Shared between the query thread, the service listener and the click handler; it is always
	 * written before message 0 is sent so the handler reads the new text.
	 */
	private String error = "";
	/**
	 * Cropped avatar file; null when no avatar was chosen or writing it failed, and then no icon
	 * slot is uploaded.
	 */
	private String picPath;

	/**
	 * Built with the default constructor on the main thread, so handleMessage runs there; what 0
	 * is an error, 1 a successful submit and 2 user data loaded.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 错误消息提示
				BaseActivity.closeProcessDialog1();
				// A "login-error" result clears the static user id and uuid before finishing, so
				// later screens treat the session as logged out.
				if (error != null) {
					if (error.equals("login-error")) {
						// 如果判断到唯一标识出现问题就跳转到登录
						Intent intent = new Intent(FarmhouseEditInfo.this,ActPersonalLogin.class);
						startActivity(intent);
						ConstDefinition.userid = null;
						ConstDefinition.uuid = null;
						finish();
					} else {
						Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 1:// 提交成功
				BaseActivity.closeProcessDialog1();
				Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 2:// 进来后的展示
				// Guards against queryUser returning null, which would make setViewData throw.
				if (user != null) {
					setViewData();
				}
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
		// 去掉应用标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置应用主界面
		setContentView(R.layout.act_personal_info_edit);

		ViewStub viewStub = (ViewStub) findViewById(R.id.viewStub);
		viewStub.inflate();
		mIvPicture = (RoundImageView) this.findViewById(R.id.picture);
		mIvPicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowPickDialog();
			}
		});

		// 返回
		back = (ImageView) findViewById(R.id.comeBack);
		back.setOnClickListener(new back());
		Button btn_edit = (Button) findViewById(R.id.btn_editinfo);
		btn_edit.setOnClickListener(new EditClickListener());

		mIvPositive = (ImageView) findViewById(R.id.positive);
		mIvNegative = (ImageView) findViewById(R.id.negative);
		mIvLicense = (ImageView) findViewById(R.id.license);

		// Must run after the three document ImageViews are assigned, because setViewData may hide
		// them synchronously when the user arrives in the intent.
		setData();

		mIvPositive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FarmhouseEditInfo.this, ImageGroup.class);
				startActivityForResult(intent, POSITIVE);
			}
		});

		mIvNegative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FarmhouseEditInfo.this, ImageGroup.class);
				startActivityForResult(intent, NEGATIVE);
			}
		});
		
		mIvLicense.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FarmhouseEditInfo.this, ImageGroup.class);
				startActivityForResult(intent, LICENSE);
			}
		});
	}

	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 1 to 3 are handled here; they then fall through to the block below, which matches
		// none of them.
		switch (requestCode) {
		case 1:
			// 相冊
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		case 2:
			// 拍照
			File temp = new File(Environment.getExternalStorageDirectory() + "/" + tempPath);
			if (resultCode == RESULT_OK) {
				// 设置裁剪图片的存放位置及输出等等
				startPhotoZoom(Uri.fromFile(temp));
			}
			break;
		case 3:
			if (data != null) {
				// The crop activity returns its bitmap inline because startPhotoZoom set
				// return-data to true.
				setPicToView(data);
			}
			break;
		default:
			break;
		}
		// 取消选择时没有返回数据
		if (data == null) {
			return;
		}
		if (requestCode == POSITIVE) {
			String pPath = data.getStringExtra("selectedpath");
			if (pPath != null) {
				// The saved name is the path's hashCode plus a slot digit, e.g. hash -123 gives
				// "-1231" for the front; the digit keeps one source picked for two slots from
				// overwriting itself.
				File file = saveMyBitmap(pPath, pPath.hashCode() + "" + "1");
				mPositiveFile = new FormFile(null, file, "idcardImage1", null);
				if (file != null) {
					Bitmap bit = BitmapFactory.decodeFile(file.getAbsolutePath());
					mIvPositive.setImageBitmap(bit);
				}
			}
		} else if (requestCode == NEGATIVE) {
			String nPath = data.getStringExtra("selectedpath");
			if (nPath != null) {
				File file = saveMyBitmap(nPath, nPath.hashCode() + "" + "2");
				mNegativeFile = new FormFile(null, file, "idcardImage2", null);
				if (file != null) {
					Bitmap bit = BitmapFactory.decodeFile(file.getAbsolutePath());
					mIvNegative.setImageBitmap(bit);
				}
			}
		} else if(requestCode == LICENSE){
			String licensePath = data.getStringExtra("selectedpath");
			if (licensePath != null) {
				File file = saveMyBitmap(licensePath, licensePath.hashCode() + "" + "3");
				mLicenseFile = new FormFile(null, file, "license", null);
				if (file != null) {
					Bitmap bit = BitmapFactory.decodeFile(file.getAbsolutePath());
					mIvLicense.setImageBitmap(bit);
				}
			}
		}

	}

	/**
	 * Re-encodes the chosen image into /sdcard/img_interim/fileName and returns that file, or null
	 * after deleting any partial file on failure. The size test uses integer division: 300000
	 * bytes gives 292 KB, so the image is decoded at half size in RGB_565 and written as JPEG
	 * quality 50, while 205000 bytes gives exactly 200 and takes the full-size PNG path.
	 */
	public File saveMyBitmap(String path, String fileName) {
		// 选择的源文件
		File sourseFile = new File(path);
		// 目录不存在，先新建目录
		File dir = new File("/sdcard/img_interim/");
		if (!dir.exists()) {
			// mkdir creates only the last directory level.
			dir.mkdir();
		}
		// 目标文件
		File f = null;
		// Bitmap对象
		Bitmap bitmap;
		// 文件大小大于200k需要压缩
		if (sourseFile.length() / 1024 > 200) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// 允许压缩图片
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			// 缓存
			options.inPurgeable = true;
			// 输入共享
			options.inInputShareable = true;
			// 缩小1/2
			options.inSampleSize = 2;
			bitmap = BitmapFactory.decodeFile(path, options);
		} else {
			bitmap = BitmapFactory.decodeFile(path);
		}

		try {
			// 创建文件
			f = new File("/sdcard/img_interim/" + fileName);
			// An existing file with this name is simply overwritten by the stream, so re-picking
			// the same source replaces the earlier copy.
			f.createNewFile();
			FileOutputStream fOut = new FileOutputStream(f);
			try {
				// 压进去fOut
				if (sourseFile.length() / 1024 > 200)
					bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
				else
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				// 刷新输出
				fOut.flush();
			} finally {
				// 关闭输出
				fOut.close();
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			if (f != null)
				f.delete();
			f = null;
		} catch (Exception e) {
			e.printStackTrace();
			if (f != null)
				f.delete();
			f = null;
		}
		return f;
	}

	// 设置初始信息界面
	private void setData() {
		user = (MUser) getIntent().getSerializableExtra("user");

		if (user == null) {
			// The query runs off the main thread and reports only by messages; what 2 leads to
			// setViewData on the main thread.
			new Thread() {
				public void run() {
					try {
						user = new UserService().queryUser();

						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					} catch (Exception e) {
						error = e.getMessage();
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
					}
				}
			}.start();
		} else {
			setViewData();
		}
	}

	/**
	 * Requires user to be non-null and the document ImageViews to be assigned.
	 */
	private void setViewData() {
		// 设置文本
		TextView nameView = (TextView) findViewById(R.id.name_value);
		TextView telView = (TextView) findViewById(R.id.telephone_value);
		TextView realView = (TextView) findViewById(R.id.realname_value);
		TextView emailView = (TextView) findViewById(R.id.email_value);
		RadioGroup sexView = (RadioGroup) findViewById(R.id.sex_value);

		nameView.setText(user.getUserName());
		telView.setText(user.getTelephone());
		realView.setText(user.getRealName());
		int checkId = -1;
		if ("男".equals(user.getSex()))
			checkId = R.id.man;
		else if ("女".equals(user.getSex()))
			checkId = R.id.woman;
		// checkId stays -1 for any sex other than the two known values, and check(-1) clears the
		// selection.
		sexView.check(checkId);
		emailView.setText(user.getEmail());

		// Certified users get their ID pickers hidden and a state label shown; the license picker
		// stays visible.
		if (user.getInfoState().equals("已认证")) {
			mIvPositive.setVisibility(View.GONE);
			mIvNegative.setVisibility(View.GONE);
			((TextView) findViewById(R.id.state)).setVisibility(View.VISIBLE);
		}

		// user.icon is a relative path appended to the server base URL.
		ImageLoader.getInstance().displayImage(ConstDefinition.HTTPURL + user.icon, mIvPicture);
	}

	// 提交修改的信息
	private void editData(String userId, final String name, final String real, final String sex, final String tel,
			String email, FormFile[] files) {
		FarmhouseManagerService service = new FarmhouseManagerService();
		BaseActivity.showUnClickableProcessDialog(this, "提交中...");
		// Both callbacks only post to handler, so UI work happens on the main thread whichever
		// thread the service calls back on.
		service.setResultListener(new OnResultListener() {

			@Override
			public void onSuccess(Object resultList) {
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onError(String error) {
				FarmhouseEditInfo.this.error = error;
				handler.sendEmptyMessage(0);
			}
		});
		service.farmhouseEditInfo(ConstDefinition.userid, name, real, sex, tel, email, files);
	}

	// 验证是否做过修改
	private boolean validEdit(String name, String tel, String real, String email, String sex) {
		// Returns false only when every field matches the loaded user and the user is certified;
		// an uncertified user can always submit, e.g. to upload ID images.
		boolean hasEdit = true;

		if (user == null) {
			hasEdit = true;
		} else if (name.equals(user.getUserName()) && tel.equals(user.getTelephone())
				&& real.equals(user.getRealName()) && email.equals(user.getEmail()) && sex.equals(user.getSex())
				&& user.getInfoState().equals("已认证")) {
			hasEdit = false;
		}

		return hasEdit;
	}

	// 头像资源选择
	private void ShowPickDialog() {
		// Gallery uses request code 1 and camera code 2; both results end in startPhotoZoom.
		new AlertDialog.Builder(this).setTitle("设置头像...").setNegativeButton("相册", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 1);
			}
		}).setPositiveButton("拍照", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				// 用于保存调用相机拍照后所生成的文件
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// A random name per capture keeps each photo in a separate file.
				tempPath = UUID.randomUUID().toString() + ".jpg";
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment.getExternalStorageDirectory(), tempPath)));
				startActivityForResult(intent, 2);
			}
		}).show();
	}

	// 调用系统剪切组件
	public void startPhotoZoom(Uri uri) {
		// Asks for a 1:1 crop scaled to 200 by 200, returned inline and delivered under request
		// code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	// 上传照片 保存路径
	private void setPicToView(Intent picdata) {
		// Writes the bitmap as JPEG under a random name in the app picture directory; picPath is
		// cleared if writing fails, but the preview is shown either way.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);
			BitmapDrawable bd = (BitmapDrawable) drawable;
			Bitmap bit = bd.getBitmap();
			String uuid = UUID.randomUUID().toString();
			// 文件保存路径
			picPath = FileHandle.getPicDirectory(getApplicationContext()) + uuid;
			try {
				FileOutputStream outStream = new FileOutputStream(new File(picPath));
				bit.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				outStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				picPath = null;
			} catch (IOException e) {
				e.printStackTrace();
				picPath = null;
			}
			mIvPicture.setImageDrawable(drawable);
		}
	}

	/**
	 * 编辑信息
	 */
	private class EditClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 获取文本
			TextView nameView = (TextView) findViewById(R.id.name_value);
			TextView telView = (TextView) findViewById(R.id.telephone_value);
			TextView realView = (TextView) findViewById(R.id.realname_value);
			TextView emailView = (TextView) findViewById(R.id.email_value);
			RadioGroup sexView = (RadioGroup) findViewById(R.id.sex_value);

			String name = nameView.getText().toString().trim();
			String tel = telView.getText().toString().trim();
			String real = realView.getText().toString().trim();
			String email = emailView.getText().toString().trim();

			int checkedId = sexView.getCheckedRadioButtonId();
			// getCheckedRadioButtonId returns -1 when nothing is checked, leaving sex unchanged.
			if (checkedId >= 0) {
				RadioButton sexRadio = (RadioButton) findViewById(checkedId);
				sex = (String) sexRadio.getText();
				if (sex != null)
					sex = sex.toString().trim();
			}

			if (!validEdit(name, tel, real, email, sex)) {
				Toast.makeText(getApplicationContext(), "未修改任何数据，无法提交!", Toast.LENGTH_SHORT).show();
				return;
			}

			try {
				// Nothing is submitted when no user id is stored.
				if (ConstDefinition.userid != null) {
					FormFile[] files = new FormFile[4];
					if (picPath != null) {
						File photo = new File(picPath);
						files[2] = new FormFile("icon", photo, "icon", null);
					}
					files[3] = mLicenseFile;
					if (user.getInfoState().equals("未认证")) {
						// Uncertified users must supply both ID images; otherwise the error is
						// shown through handler message 0.
						if (mPositiveFile == null || mNegativeFile == null) {
							error = "请上传身份证";
							handler.sendEmptyMessage(0);
						} else {
							files[0] = mPositiveFile;
							files[1] = mNegativeFile;
							editData(ConstDefinition.userid, name, real, sex, tel, email, files);
						}
					} else if (user.getInfoState().equals("已认证")) {
						editData(ConstDefinition.userid, name, real, sex, tel, email, files);
					} else {
						// Any other state uploads whichever ID images were picked.
						if (mPositiveFile != null)
							files[0] = mPositiveFile;
						if (mNegativeFile != null)
							files[1] = mNegativeFile;
						editData(ConstDefinition.userid, name, real, sex, tel, email, files);
					}
				}
			} catch (Exception e) {
				error = e.getMessage();
				handler.sendEmptyMessage(0);
			}
		}

	}

	/**
	 * Back arrow handler that closes the screen without submitting.
	 */
	class back implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}
}
