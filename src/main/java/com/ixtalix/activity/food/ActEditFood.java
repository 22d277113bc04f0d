/*
 * Edits one food entry saved in the local food database and lets the user either save it back or
 * upload it to the server. onCreate loads the record named by the "id" extra, fills the form, and
 * puts the record's picture paths into the static NativeImageLoader.mSelectList, which the grid
 * adapter, the camera and gallery results and the upload all share. Each loaded value is also kept
 * in a get* field, so the back arrow and the Back key can tell whether anything changed: if
 * nothing did the screen closes, otherwise a dialog offers abandon, save or cancel. Picture lists
 * are stored as JSON of the form {"picture":[{"0":path},{"1":path}]}, built by convertJson and
 * read back by convertList.
 */
package com.ixtalix.activity.food;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaiduActivity2;
import com.ixtalix.activity.common.GetFoodType;
import com.ixtalix.activity.personal.ActPersonalLogin;
import com.ixtalix.activity.common.comment.ImageGroup;
import com.ixtalix.activity.common.comment.ShowPrimaryImages;
import com.ixtalix.activity.common.comment.adapter.SelectedAdapter;
import com.ixtalix.activity.common.comment.other.NativeImageLoader;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.FileHandle;
import com.ixtalix.model.ShowPictureInfo;
import com.ixtalix.service.HttpServiceHelper;
import com.ixtalix.service.ShophttpService;
import com.ixtalix.sqlite.FoodDbHelper;
import com.ixtalix.sqlite.UserHelper;
import com.ixtalix.util.PictureFileUtils;
import com.ixtalix.activity.commontools.ui.NoScrollGridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActEditFood extends BaiduActivity2 {
	
	private Context context;
	private NoScrollGridView mGridView;
	private SelectedAdapter mAdapter;
	/**
	 * Absolute path of the file the camera app is asked to write. It is kept in the saved instance
	 * state so the camera result can still be matched to its file if the activity is recreated
	 * meanwhile.
	 */
	public String picPath = null;
	private EditText mLocationView, mPoiName, mPoicost, mPhoneNumber, mRecommend;
	private TextView mButton;
	private String mNameStr, mCostStr, mAddressStr, mUserIdStr, mCityName, mCountryName, mPhone,mRecommendFood;
	/**
	 * mRating starts at 5.0 but is overwritten by the stored rating. getRating keeps the loaded
	 * value for the change check on leaving.
	 */
	private float mRating = 5.0f, mCostFloat, getRating;
	/**
	 * The get* strings hold the record exactly as loaded. They are compared with the current form
	 * values in onKeyDown and in the back listener.
	 */
	private String mTime, mFeatureStr, getAddress, getShopName, getCostStr, getmPhone, getmRecommendFood;
	private ShophttpService mShopService;
	private List<ShowPictureInfo> mInfo = new ArrayList<ShowPictureInfo>();
	private double latitude;
	private double longitude;
	private RatingBar rating;
	/**
	 * -1 means no type id is known yet. It is set by the asynchronous type lookup in onCreate or
	 * by the type filter, and upload replaces a remaining -1 before sending.
	 */
	private int typeId = -1;
	private FoodDbHelper foodDbHelper;
	private String typeName,picture,getPicture,getTypeName;
	private ImageView back;
	private RelativeLayout abandonText, saveText, cancelTextView;
	private Dialog dialog;
	private ActFoodTypeFilter filter;
	private static final int REQ_VIEW_IMAGE = 0x110;
	private static final int RESULT_take_pic = 0x111;
	private ActBottomPopWindow pWindowPicSelect;
	/**
	 * Holds the id of the row last tapped in the picture-source popup: 0 camera, 1 gallery, 2
	 * cancel.
	 */
	private int picSelect = -1;
	private int mId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the pending camera file path before the camera result can arrive.
			picPath = savedInstanceState.getString("picPath");
		}
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.act_edit_food);
		context = this;
		// The leave dialog is built once here and only shown or dismissed afterwards. Its three
		// rows are wired to abandon, save and cancel.
		dialog = new MyFoodDialog(ActEditFood.this, R.style.MyDialog);
		dialog.setContentView(R.layout.fooddialog);
		abandonText = (RelativeLayout) dialog.getWindow().findViewById(R.id.abandon);
		abandonText.setOnClickListener(new abandon());
		saveText = (RelativeLayout) dialog.getWindow().findViewById(R.id.save);
		saveText.setOnClickListener(new save());
		cancelTextView = (RelativeLayout) dialog.getWindow().findViewById(R.id.cancel);
		cancelTextView.setOnClickListener(new cancel());
		Drawable drawable = this.getResources().getDrawable(R.color.white);
		this.getWindow().setBackgroundDrawable(drawable);
		// mSelectList is static, so it is cleared before the adapter binds to it, which keeps
		// pictures from an earlier screen out of this draft. The adapter wraps the same list, so
		// every add or clear elsewhere is followed by notifyDataSetChanged.
		NativeImageLoader.mSelectList.clear();
		mLocationView = (EditText) findViewById(R.id.editLocation);
		mButton = (TextView) findViewById(R.id.uploadInfo);
		mGridView = (NoScrollGridView) findViewById(R.id.ChoosePic);
		mAdapter = new SelectedAdapter(this, NativeImageLoader.mSelectList, mGridView);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new gridViewOnclick());
		mPoiName = (EditText) findViewById(R.id.shopNme);
		mPoicost = (EditText) findViewById(R.id.avgCost);
		rating = (RatingBar) findViewById(R.id.avgRating);
		// Minute-resolution timestamp taken once when the screen opens. It is the fallback draft
		// name in save and the time sent on upload.
		mTime = new SimpleDateFormat("yyyy-MM-dd-HH-mm").format(new Date());
		mButton.setOnClickListener(new upload());
		mPhoneNumber = (EditText) findViewById(R.id.phoneNumber);
		mRecommend = (EditText) findViewById(R.id.recommendFood);
		TextView tv_food = (TextView) findViewById(R.id.tv_food);
		rating.setOnRatingBarChangeListener(new getratings());
		back = (ImageView) findViewById(R.id.comeBack);
		back.setOnClickListener(new back());
		foodDbHelper = new FoodDbHelper(this);
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra gives -1, which is still passed to queryInfo as the id.
			mId = intent.getIntExtra("id", -1);
			String[] queryID = { String.valueOf(mId) };
			ContentValues cv = foodDbHelper.queryInfo(queryID);
			mNameStr = cv.getAsString("name");
			getShopName = cv.getAsString("name");
			mRating = cv.getAsFloat("rating");
			getRating = cv.getAsFloat("rating");
			mCostFloat = cv.getAsFloat("cost");
			// The cost string comes from the float, so a stored 30 becomes "30.0". Retyping it as
			// "30" therefore counts as an edit when leaving.
			mCostStr = mCostFloat + "";
			getCostStr = mCostFloat + "";
			mAddressStr = cv.getAsString("address");
			getAddress = cv.getAsString("address");
			// A stored address of exactly "null" is shown as an empty field with a hint.
			if (mAddressStr.equals("null")) {
				mLocationView.setHint("输入商家地址");
			} else {
				mLocationView.setText(mAddressStr);
			}
			mPhone = cv.getAsString("phone");
			getmPhone = cv.getAsString("phone");
			mRecommendFood=cv.getAsString("recommend");
			getmRecommendFood=cv.getAsString("recommend");
			typeName=cv.getAsString("typename");
			getTypeName=cv.getAsString("typename");
			picture=cv.getAsString("picture");
			getPicture=cv.getAsString("picture");
			List<String> values = new ArrayList<String>();
			// Turns the stored picture JSON into paths. Because the grid shares this list, the
			// loaded pictures appear in it at once.
			List<String> pictureList = convertList(picture);
			NativeImageLoader.mSelectList.addAll(pictureList);
			mAdapter.notifyDataSetChanged();
			mPoiName.setText(mNameStr);
			mPoicost.setText(mCostStr);
			rating.setRating(mRating);
			mPhoneNumber.setText(mPhone);
			mRecommend.setText(mRecommendFood);
			if (typeName!=null) {
				tv_food.setText(typeName);
				// The draft keeps the type's name only: its id is looked up among the types.
				GetFoodType.getInstance().setFoodFinishListener(new GetFoodType.OnFoodFinishListener() {
					public void finish(List<Map<String, Object>> foodTypes) {
						for (Map<String, Object> type : foodTypes) {
							// The typeId == -1 guard keeps the first matching type. It also keeps
							// a type the user already picked in the filter from being overwritten
							// when the list arrives later.
							if (typeId == -1 && typeName.equals(type.get("foodType_name"))) {
								typeId = Integer.valueOf(String.valueOf(type.get("foodType_id")));
							}
						}
					}

					public void error(String error) {
					}
				});
				GetFoodType.getInstance().loadFoodType();
			} else {
				// Empty strings instead of null keep getTypeName.equals(typeName) from failing in
				// the change check.
				getTypeName="";
				typeName="";
				tv_food.setText("其他");
			}
		}
		// The filter reports a picked type through ItemClick, which replaces both the id and the
		// name used by save and upload.
		filter = new ActFoodTypeFilter(this);
		filter.initFilter();
		filter.setClickListener(new ActFoodTypeFilter.OnFliterTypeItemCLickListener() {

			@Override
			public void ItemClick(int current_type_id, String type_Name) {
				typeId = current_type_id;
				typeName = type_Name;
			}

		});
		// The first location fix stores the coordinates and stops locating. If no fix arrives
		// before upload, latitude and longitude are sent as 0.0.
		startLocation();
		setListener(new BaiduActivity2.BackListener() {
			@Override
			public void getLocation(double lat, double log, String address) {
				latitude = lat;
				longitude = log;
				stopLocation();
			}

			@Override
			public void getCity(String cityname) {
				mCityName = cityname;
			}

			@Override
			public void getCountry(String countryname) {
				mCountryName = countryname;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press is handled; auto-repeated key events are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			mNameStr = mPoiName.getText().toString();
			try {
				// Rebuilds the picture JSON from the current list so it can be compared with the
				// loaded string. If building fails, picture keeps its earlier value.
				picture = convertJson(NativeImageLoader.mSelectList);
			} catch (JSONException e) {
				e.printStackTrace();
			} // 转成json字符串
			mCostStr = mPoicost.getText().toString();
			mPhone = mPhoneNumber.getText().toString();
			mAddressStr = mLocationView.getText().toString();
			mRecommendFood=mRecommend.getText().toString();
			// 内容未修改时直接退出，否则弹出保存对话框
			if (getAddress.equals(mAddressStr) && getShopName.equals(mNameStr) && getCostStr.equals(mCostStr) && getmPhone.equals(mPhone) && getmRecommendFood.equals(mRecommendFood)&&getTypeName.equals(typeName)
					&& getRating == mRating&&getPicture.equals(picture)) {
				finish();
			} else {
				dialog.show();
			}
		}
		return false;
	}

	/**
	 * Reached only through the leave dialog, so it writes the form values captured by the last
	 * change check rather than reading the views again. An empty name is replaced by mTime.
	 */
	private void save() {
		try {
			if (mNameStr == null || mNameStr.equals("")) {
				mNameStr = mTime;
			}
			String pictureJson = convertJson(NativeImageLoader.mSelectList);
			foodDbHelper.update(mNameStr, mRating, mCostStr, mFeatureStr, mAddressStr, pictureJson, typeName, String.valueOf(mId),mPhone,mRecommendFood);
			Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_LONG).show();
			// The shared list is cleared once the draft is stored, so the next screen starts
			// empty.
			NativeImageLoader.mSelectList.clear();
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		} // 转成json字符串

	}

	/**
	 * Shows the three fixed rows from getPicSelect. The hidden id column of the tapped row is
	 * parsed into picSelect and picks camera, gallery or cancel, and every branch closes the
	 * popup.
	 */
	private void initFilterSelect(ListView view) {
		SimpleAdapter adapter = new SimpleAdapter(context, getPicSelect(), R.layout.item_listview,
				new String[] { "picChoose", "picChooseId" }, new int[] { R.id.item_name, R.id.item_id });
		view.setAdapter(adapter);
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				TextView tv_price = (TextView) arg1.findViewById(R.id.item_name);
				TextView tv_id = (TextView) arg1.findViewById(R.id.item_id);
				String filter_id = null;
				if (tv_price != null) {
					filter_id = tv_id.getText().toString();
					picSelect = Integer.parseInt(filter_id);
				}
				if (picSelect == 0) {
					try {
						Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera is launched only when some app can handle the capture intent.
						// Otherwise nothing starts, and the popup is still dismissed.
						if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
							File photoFile = null;
							try {
								FileHandle createpath = new FileHandle();
								// picPath is set before launch because the camera result carries
								// no path; onActivityResult reads this field to find the file.
								photoFile = createpath.createImageFile();
								picPath = photoFile.getAbsolutePath();
							} catch (IOException ex) {
								ex.printStackTrace();
								Toast.makeText(getApplicationContext(), "无法启动相机", Toast.LENGTH_SHORT).show();
							}
							if (photoFile != null) {
								takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
								startActivityForResult(takePictureIntent, RESULT_take_pic);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "无法启动相机", Toast.LENGTH_SHORT).show();
					}
					pWindowPicSelect.dismiss();
				} else if (picSelect == 1) {
					// The gallery screen shares the result code with the picture viewer. Its OK
					// result only refreshes the adapter, and no data is read from the returned
					// Intent.
					Intent intent = new Intent(ActEditFood.this, ImageGroup.class);
					ActEditFood.this.startActivityForResult(intent, REQ_VIEW_IMAGE);
					pWindowPicSelect.dismiss();
				} else if (picSelect == 2) {
					pWindowPicSelect.dismiss();
				}

			}
		});

	}

	/**
	 * Builds the rows of the picture-source popup. Each id is stored as a string and parsed back
	 * in initFilterSelect.
	 */
	private List<Map<String, Object>> getPicSelect() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("picChoose", "拍照");
		map.put("picChooseId", "0");
		list.add(map);

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("picChoose", "从手机相册中选择");
		map1.put("picChooseId", "1");
		list.add(map1);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("picChoose", "取消");
		map2.put("picChooseId", "2");
		list.add(map2);
		return list;
	}

	/**
	 * Leaves without writing anything, so the stored draft stays as it was.
	 */
	class abandon implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			dialog.dismiss();
			finish();
		}

	}

	/**
	 * Runs the same change check as the Back key: the screen closes only when all eight values
	 * equal what was loaded.
	 */
	class back implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			try {
				picture = convertJson(NativeImageLoader.mSelectList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mNameStr = mPoiName.getText().toString();
			mAddressStr = mLocationView.getText().toString();
			mCostStr = mPoicost.getText().toString();
			mPhone = mPhoneNumber.getText().toString();
			mRecommendFood=mRecommend.getText().toString();
			if (getAddress.equals(mAddressStr) && getShopName.equals(mNameStr) && getCostStr.equals(mCostStr) && getmPhone.equals(mPhone) && getmRecommendFood.equals(mRecommendFood)&&getTypeName.equals(typeName)
					&& getRating == mRating&&getPicture.equals(picture)) {
				finish();
			} else {
				dialog.show();
			}
		}

	}

	class gridViewOnclick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A position equal to the list size lies past the last picture and is taken as a
			// request to add one.
			if (position == NativeImageLoader.mSelectList.size()) {
				if (pWindowPicSelect != null) {
					pWindowPicSelect.showAtLocation(mGridView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					// The popup and its list are created once and then reused. initFilterSelect
					// runs only at creation because the list view keeps its adapter and listener.
					LayoutInflater inflater = (LayoutInflater) getApplicationContext()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					final View pView = inflater.inflate(R.layout.act_pic_choose_bottom, null);
					pWindowPicSelect = new ActBottomPopWindow(ActEditFood.this, pView);
					pWindowPicSelect.showAtLocation(mGridView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					initFilterSelect((ListView) pView.findViewById(R.id.bottom));
				}
			} else {
				// Tapping an existing picture opens the viewer with the whole list and the tapped
				// index.
				Intent intent = new Intent(ActEditFood.this, ShowPrimaryImages.class);
				intent.putStringArrayListExtra("selectedImgsPath", NativeImageLoader.mSelectList);
				intent.putExtra("currentPosition", position);
				startActivityForResult(intent, REQ_VIEW_IMAGE);
			}

		}

	}

	class upload implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			final UserHelper helper = new UserHelper(getApplicationContext());
			// Login is required only when neither the in-memory user id nor the last-user record
			// is available.
			if (ConstDefinition.userid == null && !helper.queryLastedUser()) {
				Intent intent = new Intent(ActEditFood.this, ActPersonalLogin.class);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				startActivity(intent);
			} else {
				// The progress dialog opens before validation, so each failing check below closes
				// it before returning.
				showProcessDialog(ActEditFood.this);
				Toast.makeText(getApplicationContext(), "数据上传", Toast.LENGTH_SHORT).show();
				mUserIdStr = ConstDefinition.userid;
				if (mShopService == null) {
					mShopService = new ShophttpService(context);
				}
				mNameStr = mPoiName.getText().toString();
				mCostStr = mPoicost.getText().toString();
				mPhone = mPhoneNumber.getText().toString();
				mRecommendFood=mRecommend.getText().toString();
				if (mNameStr == null || mNameStr.equals("")) {
					closeProcessDialog1();
					Toast.makeText(getApplicationContext(), "店名不能为空", Toast.LENGTH_SHORT).show();
				} else {
					// An empty cost is sent as 0. Input such as "12.5" parses to 12.5f, while
					// "abc" stops the upload with a format message.
					if (mCostStr == null || mCostStr.equals("")) {
						mCostFloat = 0;
					} else {
						try {
							mCostFloat = Float.parseFloat(mCostStr);
						} catch (NumberFormatException e) {
							closeProcessDialog1();
							Toast.makeText(getApplicationContext(), "人均消费格式不正确", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					mAddressStr = mLocationView.getText().toString();
					// 未选择类型或类型未找到时使用类型64
					if (typeId == -1) {
						typeId = 64;
					}
					// The shared picture list itself is passed, not a copy, along with the values
					// read from the form just above.
					mShopService.addDetailShop(typeId, NativeImageLoader.mSelectList, mNameStr, latitude, longitude, mRating,
							mFeatureStr, mUserIdStr, mCostFloat, mAddressStr, mTime, mCityName, mCountryName, mPhone,mRecommendFood,
							new HttpServiceHelper.IOnHttpRequeseListener() {
								@Override
								public void finished(String jsonRes) {

									// A null response is treated as a failed request.
									if (jsonRes == null) {
										closeProcessDialog1();
										Toast.makeText(getApplicationContext(), "服务器请求异常，请稍后再试", Toast.LENGTH_SHORT).show();
									} else {
										closeProcessDialog1();
										try {
											JSONObject jsStr = new JSONObject(jsonRes);
											// On success the local draft is deleted by id, the
											// shared list is cleared and the screen closes.
											// Otherwise the server's "result" text is shown and
											// the draft is kept.
											if (jsStr.getBoolean("success")) {
												Toast.makeText(getApplicationContext(), "上传成功", Toast.LENGTH_SHORT).show();
												foodDbHelper.delete(String.valueOf(mId));
												NativeImageLoader.mSelectList.clear();
												finish();
											} else {
												Toast.makeText(getApplicationContext(), jsStr.getString("result"), Toast.LENGTH_SHORT)
														.show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
											Toast.makeText(getApplicationContext(), "数据格式解析出错", Toast.LENGTH_SHORT).show();
										}
									}
								}

							});
				}
			}
		}
	}

	class getratings implements RatingBar.OnRatingBarChangeListener {
		@Override
		public void onRatingChanged(RatingBar ratingBar, float ratingValue, boolean fromUser) {
			// Also fires for setRating in onCreate, because the listener is attached before the
			// stored rating is applied.
			mRating = ratingValue;
		}
	}

	/**
	 * Closes only the dialog, so the user stays on the form.
	 */
	class cancel implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			dialog.dismiss();
		}

	}

	class save implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			save();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// OK results from the viewer or gallery just refresh the grid. Camera results are handled
		// whatever the result code, because the file length decides the outcome.
		if (resultCode == Activity.RESULT_OK && requestCode == REQ_VIEW_IMAGE) {
			Log.e("qmr", requestCode + "");
			mAdapter.notifyDataSetChanged();
		} else if (requestCode == RESULT_take_pic) {
			// 拍照取消时会留下空文件，删除之
			final File file = new File(picPath);
			Long filesize = file.length();
			if (filesize <= 0) {
				if (file.exists()) {
					file.delete();
				}
			} else {
				NativeImageLoader.mSelectList.add(picPath);
				mAdapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Writes the bitmap as a full-quality JPEG to path + fileName, so path must end with a
	 * separator: "/a/b/" and "x.jpg" give "/a/b/x.jpg". If that write throws, it retries in the
	 * camera folder and returns that path. A null bitmap returns "".
	 */
	protected String savePicture(Bitmap bitmap, String path, String fileName) {
		String filePath = path + fileName;
		if (bitmap == null) {
			filePath = "";
		} else {
			File file = new File(path);
			file.mkdirs();
			try {
				FileOutputStream os = new FileOutputStream(filePath);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
				os.flush();
				os.close();
				System.out.println("filePath-----" + filePath);
			} catch (Exception e) {
				filePath = "/mnt/sdcard/DCIM/Camera/" + fileName;
				try {
					FileOutputStream os = new FileOutputStream(filePath);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
					os.flush();
					os.close();
					System.out.println("filePath-----" + filePath);
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}
		}
		return filePath;
	}

	/**
	 * Wraps each path in a one-entry object keyed by its index. Paths "/p/a.jpg" and "/p/b.jpg"
	 * give {"picture":[{"0":"/p/a.jpg"},{"1":"/p/b.jpg"}]}, and an empty list gives
	 * {"picture":[]}.
	 */
	private String convertJson(List<String> pictures) throws JSONException {
		JSONObject object = new JSONObject();
		JSONArray jsonarray = new JSONArray();
		for (int i = 0; i < pictures.size(); i++) {
			JSONObject obj = new JSONObject();
			obj.put("" + i, pictures.get(i));
			jsonarray.put(obj);
		}
		object.put("picture", jsonarray);
		return object.toString();
	}

	/**
	 * Reverses convertJson: the i-th array entry must have key "i". On malformed JSON it returns
	 * whatever paths were read before the error.
	 */
	private List<String> convertList(String json) {
		List<String> pictures = new ArrayList<String>();
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray jsonArray = obj.getJSONArray("picture");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject js = jsonArray.getJSONObject(i);
				String path = js.getString("" + i);
				pictures.add(path);
			}
			return pictures;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pictures;
	}

	@Override
	protected void onDestroy() {
		// Removes the picture work directory and recycles any bitmaps held in mInfo before the
		// activity goes away.
		PictureFileUtils.deleteDir(PictureFileUtils.SDPATH);
		for (int i = 0; i < mInfo.size(); i++) {
			if (mInfo.get(i).getBitmap() != null) {
				mInfo.get(i).getBitmap().recycle();
			}
		}
		mInfo.clear();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the pending camera path that onCreate restores.
		outState.putString("picPath", picPath);
	}
}
