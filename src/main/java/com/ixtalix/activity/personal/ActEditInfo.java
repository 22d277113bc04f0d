/*
 * Shows a form for editing the user's profile, prefilled from an MUser passed in the launching
 * intent under "user", and submits changes through UserService on a background thread. Nothing is
 * submitted when the form matches the loaded user. Otherwise a blocking progress dialog is shown
 * and the worker reports back through handler, which closes the dialog and then finishes, returns
 * to login on "login-error", or shows the error. Tapping the picture offers gallery or camera;
 * either result goes to the system crop activity, whose 200x200 bitmap is saved to a file whose
 * path becomes picPath. Request codes 1, 2 and 3 tie each started activity to its branch in
 * onActivityResult.
 */
package com.ixtalix.activity.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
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
import com.ixtalix.baseview.RoundImageView;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.FileHandle;
import com.ixtalix.model.MUser;
import com.ixtalix.service.UserService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 编辑基本信息
 *
 */
public class ActEditInfo extends Activity {
	private ImageView back;
	/**
	 * Replaced in setData by the intent extra, which may be null; validEdit then treats any input
	 * as a change.
	 */
	private MUser user = new MUser();
	/**
	 * Stays empty unless a sex radio button is checked at submission.
	 */
	private String sex = "";
	/**
	 * Written by the worker thread and read by handler on the main thread.
	 */
	private String error = "";
	/**
	 * Result of editUser, read by handler's success branch.
	 */
	boolean editinfo;

	private RoundImageView mIvPicture;
	/**
	 * Path of the saved cropped picture; null means no new picture, which validEdit uses to detect
	 * an unchanged form.
	 */
	private String picPath;
	/**
	 * File name of the camera output under external storage, set when the camera starts and read
	 * back in onActivityResult.
	 */
	private String tempPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_personal_info_edit);
		back = (ImageView) findViewById(R.id.comeBack);
		back.setOnClickListener(new back());

		mIvPicture = (RoundImageView) findViewById(R.id.picture);

		// Runs after mIvPicture is looked up because it loads the user's icon into that view.
		setData();

		Button btn_edit = (Button) findViewById(R.id.btn_editinfo);
		btn_edit.setOnClickListener(new EditClickListener());

		mIvPicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowPickDialog();
			}
		});
	}

	// 初始化用户信息
	private void setData() {
		user = (MUser) getIntent().getSerializableExtra("user");

		if (user != null) {
			TextView nameView = (TextView) this.findViewById(R.id.name_value);
			TextView telView = (TextView) this
					.findViewById(R.id.telephone_value);
			TextView realView = (TextView) this
					.findViewById(R.id.realname_value);
			TextView emailView = (TextView) this.findViewById(R.id.email_value);
			RadioGroup sexView = (RadioGroup) this.findViewById(R.id.sex_value);
			nameView.setText(user.getUserName());
			telView.setText(user.getTelephone());
			realView.setText(user.getRealName());
			// -1 clears the group's selection, so a sex value other than the two recognised ones
			// leaves no button checked.
			int checkId = -1;
			if ("男".equals(user.getSex())) {
				checkId = R.id.man;
			} else if ("女".equals(user.getSex())) {
				checkId = R.id.woman;
			}
			sexView.check(checkId);
			emailView.setText(user.getEmail());
			// 异步加载并缓存图片

			ImageLoader.getInstance().displayImage(
					ConstDefinition.HTTPURL + user.icon, this.mIvPicture);
		}
	}

	private class EditClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			TextView nameView = (TextView) ActEditInfo.this
					.findViewById(R.id.name_value);
			TextView telView = (TextView) ActEditInfo.this
					.findViewById(R.id.telephone_value);
			TextView realView = (TextView) ActEditInfo.this
					.findViewById(R.id.realname_value);
			TextView emailView = (TextView) ActEditInfo.this
					.findViewById(R.id.email_value);
			RadioGroup sexView = (RadioGroup) ActEditInfo.this
					.findViewById(R.id.sex_value);

			// Trimmed values are compared with the loaded user, so edits that only add surrounding
			// spaces count as unchanged.
			final String name = nameView.getText().toString().trim();
			final String tel = telView.getText().toString().trim();
			final String real = realView.getText().toString().trim();
			final String email = emailView.getText().toString().trim();
			int checkedId = sexView.getCheckedRadioButtonId();
			// getCheckedRadioButtonId returns -1 when nothing is checked, and sex then keeps its
			// previous value.
			if (checkedId >= 0) {
				RadioButton sexRadio = (RadioButton) ActEditInfo.this
						.findViewById(checkedId);
				sex = (String) sexRadio.getText();
				if (sex != null) {
					sex = sex.toString().trim();
				}
			}

			// validEdit returns false only when every field equals the loaded user and no new
			// picture was saved.
			if (!validEdit(name, tel, real, email, sex)) {
				Toast.makeText(getApplicationContext(), "未修改任何数据，无法提交!",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				BaseActivity.showUnClickableProcessDialog(ActEditInfo.this,
						"提交中...");
				// The service call runs off the main thread; its outcome reaches the UI only
				// through handler, with 1 for a completed call and 0 for an exception.
				new Thread() {
					@Override
					public void run() {
						try {
							// editinfo is assigned before message 1 is sent, so handler reads the
							// call's result.
							editinfo = new UserService().editUser(name, tel,
									real, email, sex, picPath);
							handler.sendEmptyMessage(1);
						} catch (Exception e) {
							error = e.getMessage();
							handler.sendEmptyMessage(0);
						}
					}
				}.start();
			}
		}

	}

	/**
	 * Returns true when the form differs from the loaded user or when no user was passed in. E.g.
	 * the same name, phone, real name, email and sex with picPath still null gives false; any
	 * saved picture makes it true.
	 */
	private boolean validEdit(String name, String tel, String real,
			String email, String sex) {
		if (user == null) {
			return true;
		}
		if (name.equals(user.getUserName())
				&& tel.equals(user.getTelephone())
				&& real.equals(user.getRealName())
				&& email.equals(user.getEmail()) && sex.equals(user.getSex())
				&& picPath == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Closes the screen without submitting.
	 */
	class back implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			ActEditInfo.this.finish();
		}

	}

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch dialogs and views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Failure: the progress dialog closes first. A "login-error" message clears the stored
			// user id and uuid and opens the login screen; any other non-null message is shown as
			// a toast.
			case 0:
				BaseActivity.closeProcessDialog1();
				if (error != null) {
					if (error.equals("login-error")) {
						Intent intent = new Intent(ActEditInfo.this,
								ActPersonalLogin.class);
						startActivity(intent);
						ConstDefinition.userid = null;
						ConstDefinition.uuid = null;
						finish();
					} else {
						Toast.makeText(getApplicationContext(), error,
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// Success: the screen finishes only when editUser returned true; false leaves the form
			// open with no message.
			case 1:
				BaseActivity.closeProcessDialog1();
				if (editinfo) {
					finish();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 设置头像
	 */
	private void ShowPickDialog() {
		// Gallery sits on the negative button and camera on the positive one; each starts an
		// activity whose request code selects its branch in onActivityResult.
		new AlertDialog.Builder(this)
				.setTitle("设置头像...")
				.setNegativeButton("相册", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(intent, 1);
					}
				})
				.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// A fresh random name per capture keeps photos from overwriting each
						// other; the camera writes the full image to that file instead of
						// returning it in the intent.
						tempPath = UUID.randomUUID().toString() + ".jpg";
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
								.fromFile(new File(Environment
										.getExternalStorageDirectory(),
										tempPath)));
						startActivityForResult(intent, 2);
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only the request code is checked, so a cancelled pick shows up as a null intent for
		// codes 1 and 3, and as a missing file for code 2.
		switch (requestCode) {
		case 1:
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;

		case 2:
			// Rebuilds from tempPath the same file path that was handed to the camera.
			File temp = new File(Environment.getExternalStorageDirectory()
					+ "/" + tempPath);
			// 拍照取消时没有照片文件，不进行裁剪
			if (temp.exists()) {
				startPhotoZoom(Uri.fromFile(temp));
			}
			break;

		case 3:
			if (data != null) {
				setPicToView(data);
			}
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void startPhotoZoom(Uri uri) {
		// Requests a square 200x200 crop returned as a bitmap in the result's "data" extra, which
		// setPicToView reads under request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * 设置图片
	 * 
	 */
	private void setPicToView(Intent picdata) {
		// Without extras, both the view and picPath stay unchanged.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");

			// The cropped drawable is shown in the picture view whether or not the file write
			// succeeds.
			Drawable drawable = new BitmapDrawable(photo);
			BitmapDrawable bd = (BitmapDrawable) drawable;
			Bitmap bit = bd.getBitmap();

			String uuid = UUID.randomUUID().toString();
			// picPath is set before the write. Unless the write fails, validEdit then treats the
			// picture as changed, and editUser receives this path. The file name has no extension.
			picPath = FileHandle.getPicDirectory(getApplicationContext())
					+ uuid;
			FileOutputStream outStream;
			try {
				outStream = new FileOutputStream(new File(picPath));
				// 100 is the highest JPEG quality, keeping the saved copy as close as possible to
				// the cropped bitmap.
				bit.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				outStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				// Clearing picPath on failure means an unsaved picture is neither sent nor counted
				// as a change.
				picPath = null;
			}
			mIvPicture.setImageDrawable(drawable);
		}
	}
}
