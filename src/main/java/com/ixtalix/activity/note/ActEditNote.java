/*
 * An Android screen for editing a note saved in the local_note table: it loads the row named by
 * the "noteid" extra, shows its text in an EditText, and swaps each <_Img>path<_Img> marker for an
 * inline image span. Each marker is also recorded in map together with a unique upload name. Save
 * writes the fields back to the same row. Publish rewrites the text into HTML-like form and
 * uploads it on a worker thread, followed by resized copies of the images. The worker reports
 * through handler, which on success deletes the local row and closes the screen. The title, date
 * and scenic spot come from the ActAddTitleDialog popup, the date picker and the scenic search
 * result.
 */
package com.ixtalix.activity.note;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActEditNote extends BaseActivity {
	/**
	 * Path of the image last picked from the gallery or being captured by the camera. insertImage
	 * and the camera result read it, and it survives recreation through onSaveInstanceState, so
	 * the camera branch can still find its output file.
	 */
	public String picPath = null;
	private ImageButton addTitle;
	private ActAddTitleDialog menuWindow;
	private ImageView btnPub_2, back, btnselectPic, btntakePic, btnSave;
	private EditText edit;
	private NoteService noteService = new NoteService();
	/**
	 * Loaded from columns 1 to 6 of the note row in onCreate; editcontent stays "" when no row
	 * matches.
	 */
	String editcontent = "", edittitle, editscenicName, editscenicId, editdate,
			content;
	/**
	 * m_month is zero-based like Calendar and DatePicker, so the text form of the date always adds
	 * 1.
	 */
	private int m_year, m_month, m_day, noteId;
	String tempContent;
	private static final int RESULT_take_pic = 0x111;
	/**
	 * Key is the exact marker text "<_Img>path<_Img>" as it appears in the content; value is the
	 * marker-wrapped upload name. Publish rewrites keys to values, then names each uploaded file
	 * after the value.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * Cleared by every text change and set by save(); the back key skips saving while it is true.
	 */
	private boolean isSave;

	/**
	 * Opens the scenic search with request code 3; onActivityResult copies the chosen name and id
	 * back.
	 */
	private OnClickListener selectScenic = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ActEditNote.this,
					ActHotelScenicSearch.class);
			startActivityForResult(intent, 3);
		}
	};
	/**
	 * The int overload of showDialog goes through onCreateDialog, which ignores the id and always
	 * builds the date picker.
	 */
	private OnClickListener selectTravelTime = new OnClickListener() {
		@Override
		public void onClick(View v) {
			showDialog(1);
		}
	};
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			m_year = year;
			m_month = monthOfYear;
			m_day = dayOfMonth;
			// Month and day are not zero-padded: picking the third month, ninth day gives month
			// index 2 and text ending "-3-9".
			editdate = new StringBuilder(String.valueOf(m_year)).append("-")
					.append(m_month + 1).append("-").append(m_day).toString();
			menuWindow.tv_Date.setText(editdate);
		}
	};

	/**
	 * Created on the UI thread, so messages posted by the upload thread through sendMsg are
	 * handled here on the main thread. Codes: 1 upload done, 2 upload failed, 0 empty content, 3
	 * image could not be resized.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(getApplicationContext(), "上传成功",
						Toast.LENGTH_SHORT).show();
				// After a successful upload the local copy is removed, so the note exists only on
				// the server.
				NoteDbHelper n = new NoteDbHelper(ActEditNote.this);
				n.delete("local_note", String.valueOf(noteId));
				closeProcessDialog1();
				finish();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "上传失败",
						Toast.LENGTH_SHORT).show();
				closeProcessDialog1();
				break;
			case 0:
				Toast.makeText(getApplicationContext(), "内容不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(getApplicationContext(), "读取图片出错",
						Toast.LENGTH_SHORT).show();
				closeProcessDialog1();
				break;
			default:
				break;
			}
			super.handleMessage(msg);

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_note_edit);
		back = (ImageView) findViewById(R.id.comeBack);
		back.setOnClickListener(new back());

		edit = (EditText) findViewById(R.id.editContent1);
		addTitle = (ImageButton) findViewById(R.id.add_title);
		try {
			addTitle.setImageDrawable(getResources().getDrawable(
					R.drawable.note_more));
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra gives -1, which matches no row, so the editor opens with empty text.
			noteId = intent.getIntExtra("noteid", -1);
			String[] args = { String.valueOf(noteId) };

			NoteDbHelper notedbhelper = new NoteDbHelper(this);
			Cursor c = notedbhelper.getDb().rawQuery(
					"select * from local_note where _id=?", args);
			// The inner loop revisits every row of the cursor, so the fields keep the values of
			// the last row read.
			while (c.moveToNext()) {
				for (int i = 0; i < c.getCount(); i++) {
					c.moveToPosition(i);
					editcontent = c.getString(1);
					edittitle = c.getString(2);
					editscenicName = c.getString(3);
					editscenicId = c.getString(4);
					editdate = c.getString(5);
					picPath = c.getString(6);
				}
			}
			c.close();
			// initContent scans editcontent, not the text passed in, and replaces each marker in
			// the EditText with an image span, filling map as it goes.
			edit.setText(new StringBuilder(String.valueOf(editcontent))
					.append("\n").toString());

			initContent(edit.getText().toString());

		}
		// A restored path replaces the one read from the database.
		if (savedInstanceState != null) {
			picPath = savedInstanceState.getString("picPath");
		}
		btnselectPic = (ImageView) findViewById(R.id.btn_note_selectpic1);
		btntakePic = (ImageView) findViewById(R.id.btn_note_takepic1);
		btnPub_2 = (ImageView) findViewById(R.id.btn_note_pub1);
		btnSave = (ImageView) findViewById(R.id.btn_note_save1);

		btnselectPic.setOnClickListener(new btnselectPic());
		btntakePic.setOnClickListener(new btntakePic());
		btnPub_2.setOnClickListener(new btnPub());
		btnSave.setOnClickListener(new btnSave());
		// Attached after the loaded text is set, so loading alone does not trigger it.
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isSave = false;
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		addTitle.setOnClickListener(new AddTitleListener());
		menuWindow = new ActAddTitleDialog(ActEditNote.this,
				selectTravelTime, selectScenic);

		// The stored date is "year-month-day" with a one-based month, so "…-3-9" gives m_month 2.
		// A part that is not a number, or fewer than three parts, throws while the screen is being
		// created.
		if (editdate != null) {
			String[] d = editdate.split("-");
			m_year = Integer.valueOf(d[0]);// 获取年份
			m_month = Integer.valueOf(d[1]) - 1;// 获取月份
			m_day = Integer.valueOf(d[2]);// 获取日期

		} else {
			// With no stored date, today's date is used and its text form is built at once, so
			// save and publish always have a date.
			Calendar calendar = Calendar.getInstance();
			m_year = calendar.get(Calendar.YEAR);
			m_month = calendar.get(Calendar.MONTH);
			m_day = calendar.get(Calendar.DAY_OF_MONTH);
			editdate = new StringBuilder(String.valueOf(m_year)).append("-")
					.append(m_month + 1).append("-").append(m_day).toString();

		}
		menuWindow.tv_Date.setText(editdate);
		menuWindow.tv_scenic.setText(editscenicName);
		menuWindow.tv_title.setText(edittitle);
	}

	/**
	 * This no-argument overload only shows the title popup below the title bar; it is separate
	 * from Activity.showDialog(int).
	 */
	public void showDialog() {
		if (menuWindow == null) {
			menuWindow = new ActAddTitleDialog(ActEditNote.this,
					selectTravelTime, selectScenic);
		}
		menuWindow.showAsDropDown(findViewById(R.id.titlebar));
	}

	protected Dialog onCreateDialog(int id) {
		return new DatePickerDialog(ActEditNote.this, dateSetListener, m_year,
				m_month, m_day);
	}

	class BackListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}

	}

	class AddTitleListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			showDialog();
		}
	};

	class btnPub implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Without a logged-in user the login screen opens instead, using the raw flag value 6.
			if (ConstDefinition.userid == null) {
				Intent intent = new Intent(ActEditNote.this,
						ActPersonalLogin.class);
				intent.setFlags(6);
				startActivity(intent);
			} else {
				content = edit.getText().toString();
				// Continues only when the text contains something besides whitespace; otherwise
				// message 0 shows the empty-content toast.
				if (null == content || !content.trim().equals("")) {
					showProcessDialog(ActEditNote.this);
					tempContent = content;
					// Placeholders are swapped for upload names before newlines and spaces are
					// converted, because a key holding a space would no longer match once spaces
					// became "&nbsp;".
					for (Map.Entry<String, String> entry : map.entrySet()) {
						tempContent = tempContent.replace(entry.getKey(),
								entry.getValue());
					}
					// Example: "a b\nc" becomes "a&nbsp;b</br>c".
					tempContent=tempContent.replaceAll("\n", "</br>");
					tempContent=tempContent.replace(" ", "&nbsp;");
					// The network calls run off the UI thread; all feedback goes through sendMsg.
					new Thread() {

						@Override
						public void run() {
							String noteId = null;
							try {
								// A non-blank popup title replaces the loaded one; a blank popup
								// keeps it.
								if (menuWindow != null
										&& !"".equals(menuWindow.tv_title
												.getText().toString().trim())) {
									edittitle = menuWindow.tv_title.getText()
											.toString();
								}
								// A null id, whether returned or left by an exception, means the
								// content upload failed, and no images are sent.
								noteId = noteService.uploadContent(tempContent,
										edittitle, editdate,
										editscenicName);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							String pathStr = null;
							boolean result;
							// 内容上传失败时不再上传图片
							if (noteId != null && map.entrySet().size() > 0) {
								FormFile[] files = new FormFile[map.entrySet()
										.size()];
								int i = 0;
								for (Map.Entry<String, String> entry : map
										.entrySet()) {
									String localPath = entry.getKey();
									// Removing the markers from the key leaves the local path. The
									// last path segment is URL-encoded, so "my pic.jpg" becomes
									// "my+pic.jpg".
									localPath = localPath.replaceAll("<_Img>",
											"");
									String fileName = localPath.substring(
											localPath.lastIndexOf("/") + 1,
											localPath.length());
									try {

										fileName = URLEncoder.encode(fileName,
												"utf-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									// A null result stops the whole thread with message 3,
									// although the text has already been uploaded by then.
									File file = saveMyBitmap(localPath, fileName);// 缩略图
									if (file == null) {
										sendMsg(3);
										return;
									}
									files[i] = new FormFile(entry.getValue(),
											file, "uploadFile", null);
									i++;
								}
								result = noteService.uploadImage(files, Integer.parseInt(noteId),
										pathStr);
								if (result) {
									// Emptying map means a later publish from this instance sends
									// no images.
									map.clear();
									sendMsg(1);
								} else {
									sendMsg(2);
								}
							} else {
								if (noteId != null) {
									sendMsg(1);
								} else {
									sendMsg(2);
								}
							}

						};

					}.start();
				} else {
					sendMsg(0);
				}
			}
		}

	}

	/**
	 * Writes a smaller copy of the image to /sdcard/img_interim/ for upload. Sizes are counted in
	 * whole KB by integer division. A 200 KB file is decoded at a quarter of its width and height
	 * in RGB_565 and saved as JPEG quality 50. A 120 KB file is decoded in full and saved as JPEG
	 * 50. An 80 KB file is decoded in full and saved as PNG. Returns null when decoding or writing
	 * fails.
	 */
	public File saveMyBitmap(String path, String fileName) {
		Bitmap bitmap;
		File sourseFile = new File(path);
		File dir = new File("/sdcard/img_interim/");
		if (!dir.exists()) {
			// mkdir creates only the last directory, so /sdcard must already exist.
			dir.mkdir();
		}
		File f = new File("/sdcard/img_interim/" + fileName);
		if (sourseFile.length() / 1024 > 150) {// 原图大于150K，添加压缩

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;// 默认值：Bitmap.Config.ARGB_8888
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inSampleSize = 4;
			bitmap = BitmapFactory.decodeFile(path, options);
		} else {
			bitmap = BitmapFactory.decodeFile(path);
		}
		FileOutputStream fOut = null;
		try {
			// An existing file of the same name is truncated and overwritten by the stream.
			f.createNewFile();
			fOut = new FileOutputStream(f);
			if (sourseFile.length() / 1024 > 100) {// 原图大于100K，添加压缩

				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut);

			} else {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			}
			fOut.flush();
			fOut.close();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			f = null;
		} catch (Exception e) {
			e.printStackTrace();
			f = null;
		} finally {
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

	class btnSave implements OnClickListener {
		@Override
		public void onClick(View v) {
			content = edit.getText().toString();
			// Whitespace-only text shows the empty-content toast and is not saved.
			if (content != null && content.trim().equals("")) {
				sendMsg(0);
			} else {
				save();

			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Back saves non-empty content edited since the last save, then always closes. Returning false lets the key
			// go on to the default handling.
			content = edit.getText().toString();
			if (content != null && content.trim().equals("")) {
			} else {
				if(!isSave){
				save();
				}
			}
			finish();
		}
		
		return false;
	
	}
	/**
	 * Converts content to the HTML-like form only to find the first image path. The non-greedy
	 * pattern stops at the first closing marker, so "x<_Img>/a.jpg<_Img>y<_Img>/b.png<_Img>" gives
	 * "/a.jpg". The row's content column takes the EditText text unchanged, which is the form
	 * onCreate reads back. content must be set by the caller first.
	 */
	public void save() {
		content = content.replaceAll("\n", "</br>");
		content = content.replace(" ", "&nbsp;");
		Pattern p = Pattern.compile("<_Img>.*?<_Img>");
		Matcher m = p.matcher(content);
		String picPath = null;
		while (m.find()) {
			picPath = m.group();
			break;
		}
		if (picPath != null) {
			picPath = picPath.replaceAll("<_Img>", "");
		}
		if (menuWindow != null
				&& !"".equals(menuWindow.tv_title.getText().toString()
						.trim())) {
			edittitle = menuWindow.tv_title.getText().toString();
		}
		NoteDbHelper noteDbHelper = new NoteDbHelper(ActEditNote.this);
		ContentValues cv = new ContentValues();
		cv.put("content", edit.getText().toString());
		cv.put("title", edittitle);
		cv.put("scenic_name", editscenicName);
		cv.put("scenic_id", editscenicId);
		cv.put("date", editdate);
		cv.put("picPath", picPath);
		// With noteId -1 no row matches the update, yet the success toast still shows.
		noteDbHelper.update("local_note", cv, String.valueOf(noteId));
		Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT)
				.show();
		isSave=true;
	}

	// 把图片插入到EditText中
	public void initContent(String content) {

		Bitmap bitmap;
		// 使用正则表达式匹配数据库的图片字符串，转换成bitmap并保存到EditView中
		Pattern p = Pattern.compile("<_Img>.*?<_Img>");
		Matcher m = p.matcher(editcontent);
		int i = 0;
		while (m.find()) {
			String realPath = m.group().replaceAll("<_Img>", "");// 图片的路径
			File f = new File(realPath);
			// Uses the same 150 KB threshold and quarter-size decode as saveMyBitmap, to limit
			// memory use while the images are displayed.
			if (f.length() / 1024 > 150) {// 原图大于150K，添加压缩
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;// 默认值：Bitmap.Config.ARGB_8888
				options.inPurgeable = true;
				options.inInputShareable = true;
				options.inSampleSize = 4;
				bitmap = BitmapFactory.decodeFile(realPath, options);
			} else {
				bitmap = BitmapFactory.decodeFile(realPath);
			}

			initImage(edit, bitmap, realPath, i);
			i++;
		}

	}

	// 把图片插入到EditText中,初始化map，上传时使用
	@SuppressWarnings("deprecation")
	public void initImage(EditText edit, Bitmap image, String pathStr, int i) {
		// 取得屏幕的参数信息
		DisplayMetrics dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(dm);

		String path = "<_Img>" + pathStr + "<_Img>";
		SpannableString ss = new SpannableString(path);
		// For time T, index 2 and a path ending ".jpg", the upload name becomes
		// "<_Img>T2.jpg<_Img>". A path with no dot makes lastIndexOf return -1, and substring then
		// throws.
		String prikyStr = new StringBuilder(String.valueOf(+System
				.currentTimeMillis())).append(String.valueOf(i))
				.append(pathStr.substring(pathStr.lastIndexOf("."),// 取后缀名
						pathStr.length())).append("<_Img>").toString();
		// The same path appearing twice yields one key, so the later name replaces the earlier
		// one.
		map.put(ss.toString(), "<_Img>" + prikyStr);

		Drawable drawable = new BitmapDrawable(image);
		int drawableWidth = drawable.getIntrinsicWidth();
		int drawableHeigth = drawable.getIntrinsicHeight();
		// Small images grow by 4/3 until they reach half the screen width. At 200 wide on a 1080
		// screen this gives 266, 354, 472, 629. Widths of 2 or less (-1 for an image that could not be
		// decoded) cannot grow by 4/3, so they skip the loop.
		while (drawableWidth < dm.widthPixels / 2 && drawableWidth > 2) {
			drawableWidth = (drawableWidth * 4 / 3);
			drawableHeigth = (drawableHeigth * 4 / 3);
		}
		while (drawableWidth > dm.widthPixels) {
			drawableWidth = (drawableWidth * 1 / 2);
			drawableHeigth = (drawableHeigth * 1 / 2);
		}
		// The 2-pixel left bound leaves a small gap before the image.
		drawable.setBounds(2, 0, drawableWidth, drawableHeigth);

		ss.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0,
				ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Each inserted image raises the maximum height by another 500 pixels.
		edit.setMaxHeight(edit.getHeight() + 500);
		// indexOf returns the first occurrence of the marker, so the span always covers that
		// position.
		int start = edit.getText().toString().indexOf(path, 0);
		int end = start + path.length();
		edit.getText().replace(start, end, ss);

	}

	// 把图片插入到EditText中
	@SuppressWarnings("deprecation")
	public void insertImage(EditText Edit, Bitmap image) {
		// 取得屏幕的参数信息
		DisplayMetrics dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(dm);

		SpannableString ss = new SpannableString("<_Img>" + picPath + "<_Img>");
		String prikyStr = new StringBuilder(String.valueOf(+System
				.currentTimeMillis())).append(
				picPath.substring(picPath.lastIndexOf("."),// 取后缀名
						picPath.length())).append("<_Img>").toString();
		map.put(ss.toString(), "<_Img>" + prikyStr);

		Drawable drawable = new BitmapDrawable(image);
		int drawableWidth = drawable.getIntrinsicWidth();
		int drawableHeigth = drawable.getIntrinsicHeight();
		while (drawableWidth < dm.widthPixels / 2 && drawableWidth > 2) {
			drawableWidth = (drawableWidth * 4 / 3);
			drawableHeigth = (drawableHeigth * 4 / 3);
		}
		while (drawableWidth > dm.widthPixels) {
			drawableWidth = (drawableWidth * 1 / 2);
			drawableHeigth = (drawableHeigth * 1 / 2);
		}
		drawable.setBounds(2, 0, drawableWidth, drawableHeigth);

		ss.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0,
				ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Edit.setMaxHeight(Edit.getHeight() + 500);
		Edit.append(ss);
	}

	/**
	 * The gallery result arrives with request code 0.
	 */
	class btnselectPic implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, 0);
		}
	}

	class btntakePic implements OnClickListener {
		@Override
		public void onClick(View v) {
			// 点击拍摄按钮
			try {
				// The output file is created and its path stored in picPath before the camera
				// starts, because the camera writes to that file and the result intent carries no
				// path.
				Intent takePictureIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
					File photoFile = null;
					try {
						FileHandle createpath = new FileHandle();
						photoFile = createpath.createImageFile();
						picPath = photoFile.getAbsolutePath();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
					if (photoFile != null) {
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(photoFile));
						startActivityForResult(takePictureIntent,
								RESULT_take_pic);
					}
				}
			} catch (Exception e) {
			}
		}

	}

	class back implements OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * Safe to call from the upload thread because the message is delivered to handler on the main
	 * thread.
	 */
	private void sendMsg(int flag) {

		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 相册选择
		if (requestCode == 0 && data != null) {
			Uri uri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			// This cursor only tests whether the URI can be queried; getAbsoluteImagePath runs its
			// own query.
			Cursor cursor = managedQuery(uri, proj, null, null, null);
			if (cursor != null) {
				picPath = getAbsoluteImagePath(uri);
				if (picPath == null) {
					Toast.makeText(getApplicationContext(), "读取图片出错",
							Toast.LENGTH_SHORT).show();
					return;
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;// 默认值：Bitmap.Config.ARGB_8888
				options.inPurgeable = true;
				options.inInputShareable = true;
				// Gallery and camera images are always decoded at a quarter size, whatever their
				// file size.
				options.inSampleSize = 4;
				Bitmap bitmap = null;
				try {
					bitmap = BitmapFactory.decodeFile(picPath, options);
					insertImage(edit, bitmap);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "对不起，不能添加更多的图片",
							Toast.LENGTH_SHORT).show();
				}

			}
		} else// 拍照
		if (RESULT_take_pic == requestCode) {
			File file = new File(picPath);
			Long size = file.length();
			// A length of zero means the camera wrote nothing, so the empty placeholder file is
			// removed.
			if (size <= 0) {
				if (file.exists()) {
					file.delete();
				}
			} else {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;// 默认值：Bitmap.Config.ARGB_8888
				options.inPurgeable = true;
				options.inInputShareable = true;
				options.inSampleSize = 4;
				Bitmap bitmap = null;
				try {
					bitmap = BitmapFactory.decodeFile(picPath, options);
					insertImage(edit, bitmap);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "对不起，不能添加更多的图片",
							Toast.LENGTH_SHORT).show();
				}
			}

		} else if (3 == requestCode && data != null) {
			Bundle b = data.getExtras();
			editscenicName = b.getString("scenicName");
			// The scenic id comes back as an int and is stored as text, matching the scenic_id
			// column write in save().
			editscenicId = String.valueOf(b.getInt("scenicId"));
			menuWindow.tv_scenic.setText(editscenicName);
		}

	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("picPath", picPath);
	}

	@SuppressWarnings("deprecation")
	protected String getAbsoluteImagePath(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		if (cursor == null) {
			return null;
		}
		int column_index = cursor
				.getColumnIndex(MediaStore.Images.Media.DATA);
		if (column_index < 0 || !cursor.moveToFirst()) {
			return null;
		}
		return cursor.getString(column_index);
	}

	/**
	 * 把bitmap保存为本地图片文件
	 * 
	 * @param bitmap
	 * @param iconDir
	 *            保存目录
	 * @param name
	 *            图片名字
	 * @return 文件路径，失败时为空字符串
	 */
	protected String savePicture(Bitmap bitmap, String iconDir, String name) {
		// Directory and name are joined with no separator, so iconDir must end with "/": "/x/"
		// plus "a.jpg" gives "/x/a.jpg".
		String path = iconDir + name;
		if (bitmap == null) {
			path = "";
		} else {
			File dirFile = new File(iconDir);
			dirFile.mkdirs();
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(path);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			} catch (Exception e) {
				path = "";
			}
		}
		return path;
	}
}
