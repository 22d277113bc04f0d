/*
 * Collects a food shop's details (name, address, average cost, phone, recommended dish, rating,
 * type and pictures) from a form, then either uploads them through ShophttpService or stores them
 * locally through FoodDbHelper. The chosen pictures live in the static
 * NativeImageLoader.mSelectList, which the grid adapter, the large-image viewer and the album
 * screen all read, so that list is cleared when the screen is created and again after a successful
 * upload. A location callback pre-fills the address field, and a filter callback sets the shop
 * type. Leaving with any non-default input shows a dialog offering abandon, save locally, or
 * cancel.
 */
package com.ixtalix.activity.food;

import android.app.Dialog;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaiduActivity2;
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

/**
 * Inherits the location calls (startLocation, setListener, stopLocation) and the progress-dialog
 * calls used below from BaiduActivity2.
 */
public class ActInfoUpload extends BaiduActivity2 {
    private ImageView back;  // 返回按钮
    /**
     * Created on the first tap of the add-picture cell, then reused by every later tap.
     */
    private ActBottomPopWindow pWindowPicSelect;
    private FoodDbHelper foodDbHelper;
    /**
     * Confirmation dialog for unsaved input, shown by both the on-screen back button and the
     * hardware back key.
     */
    private Dialog dialog;
    private Context context;

    private TextView mButton;
    private RelativeLayout saveText;
    private RelativeLayout cancelTextView;
    private RelativeLayout abandonText;
    private RatingBar rating;
    private NoScrollGridView mGridView;
    private SelectedAdapter mAdapter;
    private ActFoodTypeFilter filter;

    private EditText mLocationView;
    private EditText mPoiName;
    private EditText mPoicost;
    private EditText mPhoneNumber;
    private EditText mRecommend;
    /**
     * The String fields below hold snapshots of the form text, not live values: they are refreshed
     * only when back or upload is pressed, and save() reuses the snapshot taken at back time.
     */
    private String mPhone;
    private String mRecommendFood;
    private String mNameStr;
    private String mAddressStr;
    private String mCostStr;
    /**
     * Creation time of the screen, formatted as year-month-day-hour-minute joined by dashes. It is
     * sent with the upload and used as the local record name when the name is empty.
     */
    private String mTime;
    private String mFeatureStr;
    private String mUserIdStr;

    /**
     * Default rating of 5; the unsaved-input check treats any other value as a change, so a rating
     * left at 5 never triggers the dialog on its own.
     */
    private float mRating = 5;
    private float mCostFloat;
    private ShophttpService mShopService;// 网络服务

    private String mCityName;
    private String mCountryName;
    private double latitude;  //纬度
    private double longitude;//经度
    /**
     * Keeps the address exactly as located, so an address field that still equals it is not
     * counted as a user edit.
     */
    private String getAddress;// 获取百度定位本身的地址字符串

    /**
     * Its bitmaps are recycled and the list is cleared in onDestroy.
     */
    private List<ShowPictureInfo> mInfo = new ArrayList<ShowPictureInfo>();
    /**
     * Used both for the large-image viewer and for the album picker; both results only refresh the
     * grid.
     */
    private static final int REQ_VIEW_IMAGE = 0x110;  // 浏览大图使用的请求码
    private static final int RESULT_take_pic = 0x111;
    /**
     * Absolute path of the file the camera writes to. It is kept across instance-state saves
     * because the camera result may reach a recreated activity.
     */
    public String picPath = null;

    /**
     * -1 means no type chosen in the filter; upload replaces it with 64 just before sending.
     */
    private int typeId = -1;
    private String typeName;
    /**
     * Holds the id (0, 1 or 2) of the last picked entry in the bottom picture popup.
     */
    private int picSelect = -1;  //底部弹出窗中哪个图片选项的值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //禁用title标题栏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置手机屏幕只有竖屏管用
        setContentView(R.layout.act_info_upload);
        context = this;
        // Restores the pending camera file path so onActivityResult can still check the photo
        // after recreation.
        if (savedInstanceState != null) {
            picPath = savedInstanceState.getString("picPath");
        }

        //初始化dialog界面
        dialog = new MyFoodDialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.fooddialog);
        abandonText = (RelativeLayout) dialog.getWindow().findViewById(R.id.abandon);
        abandonText.setOnClickListener(new abandon());
        saveText = (RelativeLayout) dialog.getWindow().findViewById(R.id.save);
        saveText.setOnClickListener(new save());
        cancelTextView = (RelativeLayout) dialog.getWindow().findViewById(R.id.cancel);
        cancelTextView.setOnClickListener(new cancel());
        //设置主界面背景
        Drawable drawable = this.getResources().getDrawable(R.color.white);
        getWindow().setBackgroundDrawable(drawable);

        // Empties the shared selection before the adapter is built on it, so pictures picked on an
        // earlier visit do not reappear.
        NativeImageLoader.mSelectList.clear();
        back = (ImageView) findViewById(R.id.comeBack);
        back.setOnClickListener(new back());

        mLocationView = (EditText) findViewById(R.id.UpLocation);
        mButton = (TextView) findViewById(R.id.uploadInfo);
        mGridView = (NoScrollGridView) findViewById(R.id.ChoosePic);
        // The adapter is given the shared list itself, so later changes to it show up after
        // notifyDataSetChanged.
        mAdapter = new SelectedAdapter(this, NativeImageLoader.mSelectList, mGridView);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new gridViewOnclick());

        mPoiName = (EditText) findViewById(R.id.shopNme);
        mPoicost = (EditText) findViewById(R.id.avgCost);
        rating = (RatingBar) findViewById(R.id.avgRating);
        // Captured once here; an upload or save later in the session reuses this same time.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
        mTime = sDateFormat.format(new Date());

        mPhoneNumber = (EditText) findViewById(R.id.phoneNumber);
        mRecommend = (EditText) findViewById(R.id.recommendFood);
        mButton.setOnClickListener(new upload());
        rating.setOnRatingBarChangeListener(new getratings());

        foodDbHelper = new FoodDbHelper(this);
        filter = new ActFoodTypeFilter(this);
        filter.initFilter();
        // Records the type picked in the filter; typeName feeds the local save and the
        // unsaved-input check, and typeId feeds the upload.
        filter.setClickListener(new ActFoodTypeFilter.OnFliterTypeItemCLickListener() {

            @Override
            public void ItemClick(int current_type_id, String type_Name) {
                typeId = current_type_id;
                typeName = type_Name;
            }
        });

        // 开始定位并设置定位回调
        startLocation();
        setListener(new BackListener() {
            @Override
            public void getLocation(double lat, double log, String address) {
                latitude = lat;
                longitude = log;
                mAddressStr = address;
                getAddress = address;
                // An address containing the text "null" is not written into the field, which only
                // shows a hint asking for the address.
                if (mAddressStr.contains("null")) {
                    mLocationView.setHint("输入商家地址");
                } else {
                    mLocationView.setText(mAddressStr);
                }
                // Locating stops after the first fix is delivered, so the address field is filled
                // at most once per screen.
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

    //设置dialog窗口响应点击事件通过内部类实现
    class abandon implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Dismisses the dialog first, then closes the screen without keeping any input.
            dialog.dismiss();
            ActInfoUpload.this.finish();
        }

    }

    class cancel implements OnClickListener {

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }

    }

    class save implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Closes the dialog before saving, because save() finishes the activity on success.
            dialog.dismiss();
            save();
        }
    }

    //添加到本地数据库信息
    private void save() {
        try {
            // Serializes the picture paths before anything is written; if this throws, nothing is
            // saved and the screen stays open.
            String pictures = convertJson(NativeImageLoader.mSelectList);
            // Example: an empty name becomes the creation time string, so every local record has a
            // non-empty name.
            if (mNameStr == null || mNameStr.equals("")) {  //如果用户不填写店铺名称，默认设置成时间
                mNameStr = mTime;
            }
            // Writes the snapshot taken when back was pressed, together with the current rating
            // and type name.
            foodDbHelper.addInfo(mNameStr, mRating, mCostStr, mFeatureStr, mAddressStr, pictures, typeName, mPhone, mRecommendFood);
            Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_LONG).show();
            this.finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class back implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Takes a snapshot of the form so the check below and a later save() both see the
            // current input.
            mNameStr = mPoiName.getText().toString();  // 获取店铺名称
            mAddressStr = mLocationView.getText().toString();  // 获取地址
            mCostStr = mPoicost.getText().toString();
            mPhone = mPhoneNumber.getText().toString();
            mRecommendFood = mRecommend.getText().toString();
            // The dialog is shown if any field differs from its starting state: an address that is
            // non-empty and not the located one, any non-empty text field, a rating other than 5,
            // at least one picture, or a chosen type; otherwise the screen just closes.
            if (!mAddressStr.equals(getAddress) && !mAddressStr.equals("") ||  // 地址有改动
                    mNameStr != null && !mNameStr.equals("")                     // 商户名称
                    || mPhone != null && !mPhone.equals("")
                    || mRating != 5      // 商户评分
                    || NativeImageLoader.mSelectList != null && NativeImageLoader.mSelectList.size() != 0       // 商户图片
                    || typeName != null && !typeName.equals("")       // 商户类型
                    || mCostStr != null && !mCostStr.equals("") // 平均消费
                    || mRecommendFood != null && !mRecommendFood.equals("")//推荐菜
                    ) {
                dialog.show();
            } else {
                ActInfoUpload.this.finish();
            }
        }

    }

    class getratings implements OnRatingBarChangeListener {

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating,
                boolean fromUser) {
            // Keeps the latest rating from the bar; it is read by the unsaved-input check, save()
            // and upload.
            mRating = rating;
        }

    }

    // 图片网格的点击响应
    class gridViewOnclick implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // A position equal to the number of selected pictures is the cell after the last
            // picture. For example, with 3 pictures, taps at positions 0–2 open the viewer and a
            // tap at position 3 opens the picture popup.
            if (position == NativeImageLoader.mSelectList.size()) {
                // 显示底部图片选择弹窗
                if (pWindowPicSelect != null) {
                    // The popup already exists and its list already has its adapter and click
                    // handler, so it only needs showing again.
                    pWindowPicSelect.showAtLocation(mGridView, Gravity.BOTTOM
                            | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    View pView = ((LayoutInflater) getApplicationContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.act_pic_choose_bottom, null);
                    pWindowPicSelect = new ActBottomPopWindow(
                            ActInfoUpload.this, pView);
                    pWindowPicSelect.showAtLocation(mGridView, Gravity.BOTTOM
                            | Gravity.CENTER_HORIZONTAL, 0, 0);
                    // The options list is filled only here, on first creation, which is why the
                    // reuse branch above skips it.
                    ListView listViewPop = (ListView) pView
                            .findViewById(R.id.bottom);
                    // 填充listview，并设置点击事件
                    initFilterSelect(listViewPop);
                }

            } else {  // 浏览大图
                // Opens the viewer on the whole shared list, starting at the tapped picture.
                Intent intent = new Intent(ActInfoUpload.this,
                        ShowPrimaryImages.class);
                intent.putStringArrayListExtra("selectedImgsPath",
                        NativeImageLoader.mSelectList);
                intent.putExtra("currentPosition", position);
                startActivityForResult(intent, REQ_VIEW_IMAGE);

            }
        }

    }

    /**
     * Fills the popup list with the three options from getPicSelect and maps each tap to camera,
     * album or cancel through the hidden id column.
     */
    private void initFilterSelect(ListView listViewPop) {
        SimpleAdapter adapter = new SimpleAdapter(context,
                getPicSelect(), R.layout.item_listview, new String[] {
                "picChoose", "picChooseId" }, new int[] {
                R.id.item_name, R.id.item_id });
        listViewPop.setAdapter(adapter);
        listViewPop
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        TextView tv_price = (TextView) view
                                .findViewById(R.id.item_name);
                        TextView tv_id = (TextView) view
                                .findViewById(R.id.item_id);
                        if (tv_price != null) {
                            // Reads the option id back from the item_id view; its text is the "0",
                            // "1" or "2" set in getPicSelect.
                            picSelect =  Integer.parseInt(tv_id.getText()
                                    .toString());
                        }
                        if(picSelect == 0) {  // 拍照
                            try {
                                Intent takePictureIntent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                // Launches the camera only if an app can handle the capture
                                // intent; otherwise nothing starts and the popup still closes.
                                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                    File photoFile = null;
                                    try {
                                        FileHandle createpath = new FileHandle();
                                        photoFile = createpath.createImageFile();
                                        // The path is stored before the camera starts so
                                        // onActivityResult can find the photo file afterwards.
                                        picPath = photoFile.getAbsolutePath();
                                    } catch (IOException ex) {
                                        // Error occurred while creating the File
                                        ex.printStackTrace();
                                    }
                                    // Continue only if the File was successfully created
                                    if (photoFile != null) {
                                        // Tells the camera to write the full image into the
                                        // prepared file instead of returning a thumbnail.
                                        takePictureIntent.putExtra(
                                                MediaStore.EXTRA_OUTPUT,
                                                Uri.fromFile(photoFile));
                                        startActivityForResult(takePictureIntent,
                                                RESULT_take_pic);
                                    }
                                }
                            } catch(Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "无法启动相机", Toast.LENGTH_SHORT).show();
                            }
                            // Runs whether or not the camera started, so the popup closes in every
                            // case.
                            pWindowPicSelect.dismiss();
                        } else if(picSelect == 1) {  // 从相册选择
                            // The album screen reuses REQ_VIEW_IMAGE, so its result is handled by
                            // the same grid refresh as the viewer.
                            Intent intent = new Intent(ActInfoUpload.this, ImageGroup.class);
                            startActivityForResult(intent, REQ_VIEW_IMAGE); //打开相册
                            pWindowPicSelect.dismiss();
                        } else if(picSelect == 2) {  // 取消
                            pWindowPicSelect.dismiss();
                        }
                    }
                });
    }

    /**
     * Builds the popup rows; each row's "picChooseId" text is parsed back in initFilterSelect, so
     * the ids must stay "0", "1" and "2" in this order.
     */
    private List<Map<String, Object>> getPicSelect() {  //拍照，从手机相册选择，取消。
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> item1 = new HashMap<String, Object>();
        item1.put("picChoose", "拍照");
        item1.put("picChooseId", "0");
        list.add(item1);
        Map<String, Object> item2 = new HashMap<String, Object>();
        item2.put("picChoose", "从手机相册中选择");
        item2.put("picChooseId", "1");
        list.add(item2);
        Map<String, Object> item3 = new HashMap<String, Object>();
        item3.put("picChoose", "取消");
        item3.put("picChooseId", "2");
        list.add(item3);
        return list;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera file path for the restore in onCreate.
        outState.putString("picPath", picPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the viewer or album with RESULT_OK only redraws the grid from the shared
        // list.
        if (resultCode == RESULT_OK && requestCode == REQ_VIEW_IMAGE) { //浏览大图的时候返回本页
            Log.e("imgview", requestCode + "");
            mAdapter.notifyDataSetChanged();
        } else if(requestCode == RESULT_take_pic){  // 拍照的返回需要判断是否有拍到照片
            File file = new File(picPath);
            Long fileSize = file.length();
            // File.length() returns 0 both for an empty file and for a missing one; in either case
            // no picture is added, and an existing empty file is deleted.
            if(fileSize <= 0) {  // 没有拍到照片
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

    class upload implements OnClickListener {

        @Override
        public void onClick(View v) {
            // 用户判断
            UserHelper helper = new UserHelper(getApplicationContext());
            // Without a current user id and with no stored last user, the login screen opens and
            // nothing is uploaded.
            if(ConstDefinition.userid == null && !helper.queryLastedUser()) {
                Intent intent = new Intent(ActInfoUpload.this, ActPersonalLogin.class);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivity(intent);
            }
            else {
            	mUserIdStr = ConstDefinition.userid;
            	// The service is created on the first upload attempt and reused for retries.
            	if (mShopService == null) {
                    mShopService = new ShophttpService(context);
                }
            	mNameStr = mPoiName.getText().toString();     // 获取店铺名称
            	mCostStr = mPoicost.getText().toString();     // 获取平均消费              
                mPhone = mPhoneNumber.getText().toString(); // 获取电话
                mRecommendFood = mRecommend.getText().toString(); //获取推荐菜
                // A shop name is required; with an empty name only a toast is shown and nothing is
                // sent.
                if(mNameStr != null && !mNameStr.equals("")) {
                    mAddressStr = mLocationView.getText().toString();     // 获取地址
                    // Average cost is optional: empty sends 0.0, "12.5" sends 12.5f, and text that
                    // is not a number shows a toast and stops the upload before the progress
                    // dialog opens.
                    if(mCostStr != null && !mCostStr.equals("")){
                        try {
                            mCostFloat = Float.parseFloat(mCostStr);
                        } catch (NumberFormatException e) {
                            Toast.makeText(getApplicationContext(), "平均消费格式不正确", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    else {
                        mCostFloat = 0.0f;
                    }
                    // Falls back to type 64 when no type was chosen in the filter.
                    if(typeId == -1){
                        typeId = 64;
                    }
                    // The progress dialog opened here is closed in each branch of the callback
                    // below.
                    showProcessDialog(ActInfoUpload.this); //打开数据上传进度条
                    Toast.makeText(getApplicationContext(), "数据上传", Toast.LENGTH_SHORT).show(); 
                    // Sends the form fields, the shared picture list and the located coordinates,
                    // city and country; the reply comes back through finished().
                    mShopService.addDetailShop(typeId, NativeImageLoader.mSelectList,
                    		mNameStr, latitude, longitude, mRating, mFeatureStr, mUserIdStr, 
                    		mCostFloat, mAddressStr, mTime, mCityName, mCountryName, mPhone, mRecommendFood, 
                    		new HttpServiceHelper.IOnHttpRequeseListener() {

                        @Override
                        public void finished(String jsonRes) {
                            // A null reply counts as a request failure: the progress dialog is
                            // closed and the user is asked to retry later.
                            if (jsonRes == null) {
                                closeProcessDialog1();
                                Toast.makeText(
                                        getApplicationContext(),
                                        "服务器请求异常，请稍后再试",
                                        Toast.LENGTH_SHORT).show(); // 服务器请求异常，请稍后再试
                            } else {
                                closeProcessDialog1();
                                try {
                                    JSONObject jsStr = new JSONObject(jsonRes);
                                    // On success the reply's "success" is true; otherwise its
                                    // "result" text is shown as the error message, and unparseable
                                    // JSON shows a format-error toast.
                                    if (jsStr.getBoolean("success")) {
                                        Toast.makeText(
                                                getApplicationContext(),
                                                "上传成功",
                                                Toast.LENGTH_SHORT).show();
                                        // Clears the shared selection before closing so the
                                        // uploaded pictures do not carry over to the next form.
                                        NativeImageLoader.mSelectList.clear();
                                        ActInfoUpload.this.finish();
                                    } else {
                                        Toast.makeText(
                                                getApplicationContext(),
                                                jsStr.getString("result"),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(getApplicationContext(),
                                            "数据格式解析出错",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                }
                else {
                    Toast.makeText(getApplicationContext(), "店名不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled (repeat count 0), with the same snapshot and
        // unsaved-input check as the on-screen back button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 获取用户当前的输入
            mNameStr = mPoiName.getText().toString();  // 获取店铺名称
            mAddressStr = mLocationView.getText().toString();  // 获取地址
            mCostStr = mPoicost.getText().toString();
            mPhone = mPhoneNumber.getText().toString();
            mRecommendFood = mRecommend.getText().toString();
            if (!mAddressStr.equals(getAddress) && !mAddressStr.equals("") ||  // 地址有改动
                    mNameStr != null && !mNameStr.equals("")                     // 商户名称
                    || mPhone != null && !mPhone.equals("")
                    || mRating != 5      // 商户评分
                    || NativeImageLoader.mSelectList != null && NativeImageLoader.mSelectList.size() != 0       // 商户图片
                    || typeName != null && !typeName.equals("")       // 商户类型
                    || mCostStr != null && !mCostStr.equals("")  // 平均消费
                    || mRecommendFood != null && !mRecommendFood.equals("")//推荐菜
                    ) {
                dialog.show();
            } else {
                finish();
            }
        }

        return false;
    }

    /* 将bitmap转换成String类型的路径 */
    protected String savePicture(Bitmap bitmap, String SDPATH, String filePictureName)
    {

        // Writes the bitmap as a JPEG at quality 100 to SDPATH plus the file name and returns the
        // path used.
        String filePath = SDPATH + filePictureName;
        //如果要保存的就是空图片，就不保存了
        if(bitmap == null)
        {
            // A null bitmap writes no file and returns an empty path.
            filePath = "";
        }
        else
        {
            // Creates the target directory first so the stream can open the file.
            File file = new File(SDPATH);
            file.mkdirs();// 创建文件夹
            try {
                FileOutputStream fOut = new FileOutputStream(filePath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
                fOut.close();
                System.out.println("filePath-----"+filePath);
            } catch (Exception e) {
                // If the first write throws, the same file name is written under the camera
                // directory instead, and that path is returned even if this second write also
                // throws.
                filePath = "/mnt/sdcard/DCIM/Camera/"+filePictureName;// 保存失败时改用相机目录
                try {
                    FileOutputStream fOut = new FileOutputStream(filePath);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.flush();
                    fOut.close();
                    System.out.println("filePath-----"+filePath);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        return filePath;
    }

    /**
     * Wraps each path in its own object keyed by its index. For example, ["a.jpg","b.jpg"] becomes
     * {"picture":[{"0":"a.jpg"},{"1":"b.jpg"}]}; an empty list gives {"picture":[]}.
     */
    private String convertJson(List<String> pictures) throws JSONException
    {
        JSONObject object = new JSONObject();

        JSONArray jsonarray=new JSONArray();
        JSONObject obj;
        for(int i=0;i<pictures.size();i++)
        {
            obj=new JSONObject();
            obj.put(""+i, pictures.get(i));
            jsonarray.put(obj);
        }

        object.put("picture", jsonarray);

        return object.toString();
    }

    /**
     * 当前界面回收内存
     */
    @Override
    protected void onDestroy() {
        // Deletes the PictureFileUtils.SDPATH directory, then recycles every non-null bitmap held
        // in mInfo before clearing it.
        PictureFileUtils.deleteDir(PictureFileUtils.SDPATH);
        for(int i=0;i<mInfo.size();i++){
            if(mInfo.get(i).getBitmap() != null)
                mInfo.get(i).getBitmap().recycle();
        }
        mInfo.clear();
        super.onDestroy();
    }
}
