/*
 * An Android screen for writing a travel note with pictures placed in the text, saving it as a
 * local draft in SQLite and publishing it to a server. A picture from the gallery or camera is
 * decoded at reduced size and appended to the EditText as an ImageSpan laid over a
 * "<_Img>path<_Img>" marker. map pairs each marker with a generated upload name. Publishing runs
 * on a worker thread: it rewrites the text, uploads it to get a note id, then re-encodes each
 * picture through saveMyBitmap and uploads them against that id. Worker threads report only
 * through sendMsg codes, which handler turns into toasts, dialog closing or the title popup.
 */
package com.ixtalix.activity.note;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.activity.hotel.ActHotelScenicSearch;
import com.ixtalix.activity.personal.ActPersonalLogin;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.FileHandle;
import com.ixtalix.common.FormFile;
import com.ixtalix.service.NoteService;
import com.ixtalix.sqlite.NoteDbHelper;
import com.ixtalix.sqlite.UserHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActWriteNote extends BaseActivity {
	private ImageView back;
	private ImageView btnselectPic;
	private ImageView btntakePic;
	private ImageView btnPub_2;
	private ImageView btnSave;
	private ImageButton addTitle;
	/**
	 * insertImage reads this to build each marker, so it must hold the new picture's path before
	 * that call. onSaveInstanceState keeps it so the camera branch of onActivityResult can still
	 * find its file after the activity is recreated.
	 */
	public String picPath = null; // 当前插入图片的路径
	private NoteService noteService = new NoteService();
	private ActAddTitleDialog menuWindow; // 弹出框
	String content = "";
	String scenicName;
	String scenicId;
	String title;
	String date;
	String tempContent;
	private EditText edit;
	/**
	 * Keys are the marker strings typed into the text; values are "<_Img>" + current millis + the
	 * original extension + "<_Img>". Publishing swaps each key for its value in the text and
	 * uploads the file under that value. Inserting the same path twice reuses one key, and the
	 * later value replaces the earlier one.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * Stays false until the first local save inserts a row. Later saves update the row with the
	 * highest _id instead of inserting again.
	 */
	private boolean isSave = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Only picPath survives recreation; the picture map and the chosen date are rebuilt from
		// scratch.
		if (savedInstanceState != null) {
			picPath = savedInstanceState.getString("picPath");
		}
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 去除头部标题栏代码
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 显示内容
		setContentView(R.layout.act_note_write);
		back = (ImageView) findViewById(R.id.comeBack);
		back.setOnClickListener(new back());
		// edit
		edit = (EditText) findViewById(R.id.editContent);
		// 按键点击事件
		addTitle = (ImageButton) findViewById(R.id.add_title);
		try {
			addTitle.setImageDrawable(getResources().getDrawable(R.drawable.note_more));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		btnselectPic = (ImageView) findViewById(R.id.btn_note_selectpic);
		btntakePic = (ImageView) findViewById(R.id.btn_note_takepic);
		btnPub_2 = (ImageView) findViewById(R.id.btn_note_pub);
		btnSave = (ImageView) findViewById(R.id.btn_note_save);

		btnselectPic.setOnClickListener(new btnselectPic());
		btntakePic.setOnClickListener(new btntakePic());
		btnPub_2.setOnClickListener(new btnPub());
		btnSave.setOnClickListener(new btnSave());
		addTitle.setOnClickListener(new AddTitleListener());
		menuWindow = new ActAddTitleDialog(ActWriteNote.this, selectTravelTime, selectScenic);
		// 获取当前系统时间
		final Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1 when formatting; a MONTH value of 0 is shown
		// as 1.
		m_year = c.get(Calendar.YEAR);
		m_month = c.get(Calendar.MONTH);
		m_day = c.get(Calendar.DAY_OF_MONTH);
		date = new StringBuilder().append(m_year).append("-").append((m_month + 1)).append("-").append(m_day)
				.toString();
		menuWindow.tv_Date.setText(date);
		// Until the user enters a non-blank title in the popup, the date string serves as the note
		// title.
		title = date;
		// Posts code 4 after about 100 ms, so the popup opens from the handler on the main thread
		// rather than directly inside onCreate.
		new Thread() {

			@Override
			public void run() {
				try {
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				sendMsg(4);
			}

		}.start();
	}

	/**
	 * Request codes used by onActivityResult: 0 for the gallery, this one for the camera, 3 for
	 * the scenic search.
	 */
	private static final int RESULT_take_pic = 0x0111;

	class btnselectPic implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			try {
				// If no app can handle the pick, the exception is swallowed and nothing happens.
				startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), 0);
			} catch (ActivityNotFoundException ex) {
			}
		}
	}

	class btnPub implements OnClickListener {

		@Override
		public void onClick(View v) {
			// 判断是否是登录状态，没有登录跳转值登录页面进行登录
			if (ConstDefinition.userid == null) {
				UserHelper helper = new UserHelper(getApplicationContext());
				helper.queryLastedUser();
			}
			if (ConstDefinition.userid == null) {

				Intent intent = new Intent(ActWriteNote.this, ActPersonalLogin.class);
				intent.setFlags(6);
				startActivity(intent);
			} else {
				content = edit.getText().toString();
				// Text that is blank after trimming is rejected with code 0 and no upload.
				if (content != null && content.trim().equals("")) {
					sendMsg(0);
				} else {
					// Markers are replaced before spaces become "&nbsp;", because the keys hold
					// raw paths; a path containing a space would no longer match afterwards.
					tempContent = content;
					Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<String, String> entry = it.next();
						tempContent = tempContent.replace(entry.getKey(), entry.getValue());
					}
					tempContent = tempContent.replaceAll("\n", "</br>");
					tempContent = tempContent.replace(" ", "&nbsp;");
					showProcessDialog(ActWriteNote.this);
					new Thread() {
						@Override
						public void run() {
							String noteId = null;
							try {
								// The popup title overrides the default date title only when it is
								// not blank.
								if (menuWindow != null
										&& !"".equals(menuWindow.tv_title.getText().toString().trim())) {
									title = menuWindow.tv_title.getText().toString();
								}
								noteId = noteService.uploadContent(tempContent, title, date, scenicName);
							} catch (Exception e) {
								if (e != null) {
									error = e.getMessage();
									sendMsg(5);
								}
								return;
							}
							String comment = null;
							if (map.entrySet().size() > 0) {
								FormFile[] files = new FormFile[map.entrySet().size()];
								int i = 0;
								Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
								while (it.hasNext()) {
									Map.Entry<String, String> entry = it.next();

									String localPath = entry.getKey();
									// For example, "<_Img>/x/b c.jpg<_Img>" becomes "/x/b c.jpg",
									// and the file name "b c.jpg" is URL-encoded to "b+c.jpg".
									localPath = localPath.replaceAll("<_Img>", "");
									String fileName = localPath.substring(localPath.lastIndexOf("/") + 1,
											localPath.length());
									try {
										fileName = URLEncoder.encode(fileName, "utf-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									// One picture that cannot be re-encoded stops the whole
									// picture upload with code 3.
									File file = saveMyBitmap(localPath, fileName);
									if (file == null) {
										sendMsg(3);
										return;
									}
									files[i] = new FormFile(entry.getValue(), file, "uploadFile", null);
									i++;
								}
								// All pictures go up in one call, tied to the note id returned by
								// the text upload.
								boolean result = noteService.uploadImage(files, Integer.parseInt(noteId), comment);
								if (result) {
									// Clearing the map only after success lets a failed publish be
									// retried with the same pictures.
									map.clear();
									sendMsg(1);
								} else {
									sendMsg(2);
								}
							} else {
								// Without pictures, success depends only on having received a note
								// id.
								if (noteId != null) {
									sendMsg(1);
								} else {
									sendMsg(2);
								}
							}
						}
					}.start();
				}
			}

		}
	}

	/**
	 * Written by the upload thread just before it sends code 5, then shown by the handler.
	 */
	private String error;
	/**
	 * Codes: 0 empty text, 1 published (closes the activity), 2 upload failed, 3 picture could not
	 * be read, 4 open the title popup, 5 server error text.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "上传成功", Toast.LENGTH_SHORT).show();

				// 关闭进度条Handler
				closeProcessDialog1();
				finish();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
				closeProcessDialog1();
				break;
			case 3:
				Toast.makeText(getApplicationContext(), "读取图片出错", Toast.LENGTH_SHORT).show();
				closeProcessDialog1();

				break;
			case 4:
				showDialog();
				break;
			case 5:
				closeProcessDialog1();
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * The chosen scenic spot comes back through request code 3 in onActivityResult.
	 */
	private OnClickListener selectScenic = new OnClickListener() {
		@Override
		public void onClick(View view) {

			Intent intent1 = new Intent(ActWriteNote.this, ActHotelScenicSearch.class);
			startActivityForResult(intent1, 3);
		}
	};

	/**
	 * The id passed here is ignored by onCreateDialog, which always builds the date picker.
	 */
	private OnClickListener selectTravelTime = new OnClickListener() {
		@Override
		public void onClick(View view) {
			showDialog(1);
		}
	};
	/**
	 * The date currently chosen, with a zero-based month, as DatePickerDialog expects.
	 */
	private int m_year;
	private int m_month;
	private int m_day;

	/**
	 * Keeps the date string and the popup label in step with the picker.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			m_year = year;
			m_month = monthOfYear;
			m_day = dayOfMonth;
			date = new StringBuilder().append(m_year).append("-").append((m_month + 1)).append("-").append(m_day)
					.toString();
			menuWindow.tv_Date.setText(date);
		}
	};

	/**
	 * An overload distinct from Activity.showDialog(int); it rebuilds the popup if needed and
	 * drops it below the title bar.
	 */
	public void showDialog() {
		if (menuWindow == null) {
			menuWindow = new ActAddTitleDialog(ActWriteNote.this, selectTravelTime, selectScenic);
		}
		// 显示窗口
		menuWindow.showAsDropDown(this.findViewById(R.id.titlebar));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The picker opens on the date held in m_year, m_month and m_day.
		return new DatePickerDialog(ActWriteNote.this, dateSetListener, m_year, m_month, m_day);
	}

	class btnSave implements OnClickListener {

		@Override
		public void onClick(View v) {
			content = edit.getText().toString();
			if (content != null && content.trim().equals("")) {
				sendMsg(0);
			} else { 
				// Saves a local draft only; nothing is sent to the server.
				save();
			}
		}
	}

	class btntakePic implements OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
					// Create the File where the photo should go
					File photoFile = null;
					try {
						FileHandle createpath = new FileHandle();
						// The output file is created, and its path stored in picPath, before the
						// camera starts, because the camera writes into EXTRA_OUTPUT and the
						// result branch reads the file back from picPath.
						photoFile = createpath.createImageFile();
						picPath = photoFile.getAbsolutePath();
					} catch (IOException ex) {
						// Error occurred while creating the File
						ex.printStackTrace();
					}
					// Continue only if the File was successfully created
					if (photoFile != null) {
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
						startActivityForResult(takePictureIntent, RESULT_take_pic);
					}
				}

			} catch (Exception e) {
			}
		}
	}

	class back implements OnClickListener {

		@Override
		public void onClick(View arg0) {

			// Leaves without saving, unlike the hardware back key handled in onKeyDown.
			finish();

		}

	}

	/**
	 * Copies a picture into /sdcard/img_interim/ under fileName. Sources over 200 KB are decoded
	 * at half size in RGB_565 and written as JPEG quality 50; smaller ones stay full size and are
	 * written as PNG at quality 100. The size test divides by 1024 with integers: 204800 bytes
	 * gives 200 (PNG), 205824 bytes gives 201 (JPEG). Any exception, including a failed decode
	 * that leaves bitmap null, or an OutOfMemoryError returns null.
	 */
	public File saveMyBitmap(String picpath, String fileName) {
		File sourseFile = new File(picpath);
		Bitmap bitmap = null;
		File folder = new File("/sdcard/img_interim/");
		if (!folder.exists()) {
			folder.mkdir();
		}

		String filePath = "/sdcard/img_interim/" + fileName;

		File f = new File(filePath);
		if (sourseFile.length() / 1024 > 200) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			opts.inSampleSize = 2;
			bitmap = BitmapFactory.decodeFile(picpath, opts);
		} else {
			bitmap = BitmapFactory.decodeFile(picpath);

		}
		FileOutputStream fOut = null;
		try {
			f.createNewFile();

			fOut = new FileOutputStream(f);
			if (sourseFile.length() / 1024 > 200) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
			} else {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			}

			fOut.flush();
			fOut.close();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			f = null;
		} catch (Exception ex) {
			ex.printStackTrace();
			f = null;
		} finally {
			// Closing a FileOutputStream a second time after the close in the try has no effect.
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return f;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reads the file path from the DATA column; a missing column or empty cursor leaves
		// picPath null and shows an error.
		if ((requestCode == 0) && (data != null)) {

			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			picPath = columnIndex < 0 || !cursor.moveToFirst() ? null : cursor.getString(columnIndex);
			if (picPath == null) {
				cursor.close();
				Toast.makeText(getApplicationContext(), "读取图片出错", Toast.LENGTH_SHORT).show();
				return;
			}

			Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			// The 1/4 sample is for on-screen display only; publishing re-reads the original file
			// through saveMyBitmap.
			opts.inSampleSize = 4;

			try {
				Bitmap bitmap = BitmapFactory.decodeFile(picPath, opts);

				insertImage(edit, bitmap);

			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "对不起，不能添加更多的图片", Toast.LENGTH_SHORT).show();
			}
			cursor.close();
		} else if (RESULT_take_pic == requestCode) {
			File file = new File(picPath);
			Long size = file.length();
			// The result code is not checked; an empty output file is treated as no photo and
			// deleted.
			if (size <= 0) {
				if (file.exists()) {
					file.delete();
				}
			} else {
				Options opts = new BitmapFactory.Options();
				opts.inPreferredConfig = Bitmap.Config.RGB_565;
				opts.inPurgeable = true;
				opts.inInputShareable = true;
				opts.inSampleSize = 4;

				try {
					Bitmap bitmap = BitmapFactory.decodeFile(picPath, opts);

					insertImage(edit, bitmap);

				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "对不起，不能添加更多的图片", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (3 == requestCode) {
			if (data == null) {
				return;
			}
			Bundle b = data.getExtras();
			scenicName = b.getString("scenicName");
			// The id arrives as an int extra and is stored as text for the draft row.
			scenicId = String.valueOf(b.getInt("scenicId"));
			menuWindow.tv_scenic.setText(scenicName);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat events are skipped so one press saves once. Non-blank text is saved as a draft
		// before the activity closes.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			content = edit.getText().toString();
			if (content != null && content.trim().equals("")) {
			} else {
				save();
			}
			setResult(Activity.RESULT_CANCELED, new Intent());
			finish();
		}
		return false;
	}

	private void save() {
		String newPicPath = null;
		// The converted text is used only to find the first marker; the draft row stores the raw
		// EditText text.
		content = content.replaceAll("\n", "</br>");
		content = content.replace(" ", "&nbsp;");
		// The lazy match picks the first marker pair, so the picPath column holds only the first
		// picture's path, or null without pictures.
		Pattern p = Pattern.compile("<_Img>.*?<_Img>");
		Matcher m = p.matcher(content);
		if (m.find()) {
			newPicPath = m.group();
		}
		if (newPicPath != null) {
			newPicPath = newPicPath.replaceAll("<_Img>", "");
		}
		if (menuWindow != null && !"".equals(menuWindow.tv_title.getText().toString().trim())) {
			title = menuWindow.tv_title.getText().toString();
		}
		NoteDbHelper noteDbHelper = new NoteDbHelper(ActWriteNote.this);
		ContentValues values = new ContentValues();
		values.put("content", edit.getText().toString());
		values.put("title", title);
		values.put("scenic_name", scenicName);
		values.put("scenic_id", scenicId);
		values.put("date", date);
		values.put("picPath", newPicPath);
		// Updates the row with the greatest _id; if the table is empty, _id stays -1.
		if (isSave) {
			int _id = -1;
			Cursor cursor = noteDbHelper.queryOrderByNoteId("local_note", "_id desc");
			if (cursor.moveToFirst()) {
				cursor.moveToFirst();
				_id = cursor.getInt(0);
			}
			cursor.close();
			noteDbHelper.update("local_note", values, String.valueOf(_id));
		} else {
			noteDbHelper.insert(values, "local_note");
			isSave = true;
		}
		Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
	}

	public void insertImage(EditText Edit, Bitmap image) {
		DisplayMetrics dm = new DisplayMetrics();
		// 取得窗口属性
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The span covers the whole marker, so the picture is shown in place of the path, while
		// getText still returns the marker that publishing and saving look for.
		SpannableString ss = new SpannableString("<_Img>" + picPath + "<_Img>");
		map.put(ss.toString(), "<_Img>" + System.currentTimeMillis()
				+ picPath.substring(picPath.lastIndexOf("."), picPath.length()) + "<_Img>");
		Drawable drawable = new BitmapDrawable(image);
		int drawableWidth = drawable.getIntrinsicWidth();
		int drawableHeigth = drawable.getIntrinsicHeight();
		// Grows the picture by 4/3 until it is at least half the screen width. For example, 200 px
		// on a 1080 px screen becomes 266, 354, 472, then 629. Widths of 2 px or less, which the
		// integer scaling cannot grow, skip the loop so it cannot run forever.
		while (drawableWidth < (dm.widthPixels / 2) && drawableWidth > 2) {

			drawableWidth = (drawableWidth * 4 / 3);

			drawableHeigth = (drawableHeigth * 4 / 3);

		}

		// Halves until the width fits the screen; for example, 2400 px on a 1080 px screen becomes
		// 1200, then 600.
		while (drawableWidth > dm.widthPixels) {

			drawableWidth = (drawableWidth * 1 / 2);

			drawableHeigth = (drawableHeigth * 1 / 2);

		}
		drawable.setBounds(2, 0, drawableWidth, drawableHeigth);
		ss.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, ss.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 不添加这句图片不会显示
		// Each picture allows the editor to grow 500 px taller than its current height.
		Edit.setMaxHeight(Edit.getHeight() + 500);
		Edit.append(ss);
	}

	/**
	 * Delivers the code to handler on the main thread, so worker threads never touch views
	 * directly.
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	/**
	 * Resolves a content URI to a file path from the DATA column of the first row.
	 */
	protected String getAbsoluteImagePath(Uri contentURI) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentURI, proj, null, null, null);

		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Opens the popup for title, travel date and scenic spot.
	 */
	class AddTitleListener implements OnClickListener {
		public void onClick(View v) {
			showDialog();
		}
	}

	public void onClick(View v) {
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Restored in onCreate.
		outState.putString("picPath", picPath);
	}
}
