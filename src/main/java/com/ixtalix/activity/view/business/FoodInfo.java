/*
 * Edits or creates one dish, with a name, a listing switch and a picture. An existing FoodBean
 * arrives as the "food" extra; without it the page works on a new dish. The picture comes from the
 * camera or the album through a bottom popup and is only compressed and shown locally. Submit
 * uploads the current picture through BusinessManagePresenter, and onUploadSuccess then calls
 * saveFoodInfo with the dish id, the name and the returned server path, so each save follows an
 * upload.
 */
package com.ixtalix.activity.view.business;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.FoodBean;
import com.ixtalix.activity.common.comment.ImageGroup;
import com.ixtalix.activity.common.comment.other.NativeImageLoader;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.BasePopupWindow;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.commontools.ui.TopBar.ButtonClickListener;
import com.ixtalix.activity.commontools.utils.CompressImgUtil;
import com.ixtalix.activity.commontools.utils.DirectoryUtil;
import com.ixtalix.activity.presenter.BusinessManagePresenter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 酒栈菜品详情页
 */
public class FoodInfo extends BaseActivity {
    /**
     * Request codes for album and camera results; the album case also needs RESULT_OK.
     */
    private static final int WAY_VIEW_IMAGE = 0x110;
    private static final int WAY_TAKE_PHOTO = 0x111;

    /**
     * 1 when the switch is on, 0 when off; it starts at 1 only for a passed dish whose Sxjstate is
     * "1".
     */
    private Integer isOpen = 0;
    // 发起请求类
    private BusinessManagePresenter pBusiness;
    // 照片选择框
    private BasePopupWindow pWindowPicSelect;

    // 属性组件
    private TopBar titleBar;
    private ImageView ivOpen;
    private EditText etName;
    private ImageView ivFood;
    private Button btnSubmit;

    /**
     * Null when no "food" extra was passed; a null food means a new dish in both the switch
     * listener and onUploadSuccess.
     */
    private FoodBean food;

    /**
     * Local path of the picture to upload. initView does not set it from the passed dish, so
     * Submit needs a picture picked on this page or restored from saved state.
     */
    private String picPath;
    // Picture chosen before the camera was opened; restored if no photo is taken.
    private String prevPicPath;
    private View popwinView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_food_info);

        onCreateTitleBar(); // 创建标题栏
        initView(); // 初始化视图
        initEvents(); // 初始化监听事件
        // Runs after initView; the saved path lets both the camera result and Submit find the
        // picture after the activity is recreated.
        if (savedInstanceState != null) {
            picPath = savedInstanceState.getString("picPath");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("picPath", picPath);
    }

    @Override
    protected void onCreateTitleBar() {
        // 初始化标题栏
        titleBar = (TopBar) findViewById(R.id.topbar);
        titleBar.setClickListener(new ButtonClickListener() {
            @Override
            public void rightButtonOnClick() {
            }

            @Override
            public void leftButtonOnClick() {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        // 初始化网络请求
        pBusiness = new BusinessManagePresenter();
        // The presenter is created and given this page before any listener can issue a request.
        pBusiness.setFoodInfo(this);
        // findViewById
        ivOpen = (ImageView) findViewById(R.id.iv_business_food_info_open);
        etName = (EditText) findViewById(R.id.et_business_food_info_name);
        ivFood = (ImageView) findViewById(R.id.iv_business_food_info);
        // pop弹出框
        popwinView = ((LayoutInflater) getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popwin_common_photo_way, null);
        
        btnSubmit = (Button) findViewById(R.id.btn_business_food_info_submit);

        // 判断传递过来的数据，有则显示
        if (getIntent().hasExtra("food")) {
            food = (FoodBean) getIntent().getSerializableExtra("food");
            // Status "1" only warns; editing is still possible.
            if ("1".equals(food.getFoodState())) {
                showShortWarn("资料正在审核中，请勿再做修改");
            }
            etName.setText(food.getFoodName());
            if ("1".equals(food.getSxjstate())) {
                ivOpen.setImageDrawable(getResources().getDrawable(
                        R.drawable.icon_switch_open));
                isOpen = 1;
            }
            // The dish's small picture is shown but not stored in picPath.
            if (!"".equals(food.getFoodPictureMini1())) {
                Glide.with(this).load(food.getFoodPictureMini1()).into(ivFood);
            }
        }
    }

    @Override
    protected void initEvents() {
        // 设置上架监听
        ivOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpen == 1) {
                    ivOpen.setImageDrawable(getResources().getDrawable(
                            R.drawable.icon_switch_close));
                    isOpen = 0;
                } else {
                    ivOpen.setImageDrawable(getResources().getDrawable(
                            R.drawable.icon_switch_open));
                    isOpen = 1;
                }
                // Only a passed dish, with whatever id it carries, sends the new state; for a new
                // dish the switch only changes locally.
                if (food != null) {
                    pBusiness.onlineFoodInfo(food.getId(), isOpen.toString());
                }
            }
        });
        // 菜品图片点击
        ivFood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) FoodInfo.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard so it does not stay over the bottom popup.
                imm.hideSoftInputFromWindow(FoodInfo.this.getWindow().getDecorView()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // 打开弹出框
                if (pWindowPicSelect != null) {
                    // The popup window is built on the first tap and reused afterwards.
                    pWindowPicSelect.showAtLocation(ivFood, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    pWindowPicSelect = new BasePopupWindow(FoodInfo.this,
                            popwinView, R.style.AnimBottom, LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);
                    pWindowPicSelect.showAtLocation(ivFood, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });
        // 弹出图片选择方式框
        LinearLayout cancel = (LinearLayout) popwinView
                .findViewById(R.id.ll_common_photo_cancel); // 找到取消选项
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pWindowPicSelect.dismiss(); // 选择取消，则关闭选择弹出框
            }
        });
        TextView tvTakephoto = (TextView) popwinView
                .findViewById(R.id.tv_common_photo_take); // 找到拍照选项
        tvTakephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept so a failed camera start or an empty photo returns to the picture chosen
                // before.
                prevPicPath = picPath;
                try {
                    Intent takePictureIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // Ensure that there's a camera activity to handle the intent
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        // Create the File where the photo should go
                        File photoFile = null;
                        try {
                            String timeStamp = new SimpleDateFormat(
                                    "yyyyMMdd_HHmmss").format(new Date());
                            // The time to the second plus the characters createTempFile adds keep
                            // file names apart even within one second.
                            String imageFileName = "JPEG_" + timeStamp + "_";
                            File storageDir = new File(
                                    DirectoryUtil.getPicDirectory()); // 获得照片存储路径
                            // If mkdirs fails, createTempFile throws IOException, photoFile stays
                            // null and the camera is not opened.
                            if (!storageDir.isDirectory()) {
                                storageDir.mkdirs();
                            }
                            photoFile = File.createTempFile(imageFileName,  /* prefix */
                                    ".jpg", /* suffix */
                                    storageDir  /* directory */
                            );
                            // The new file is empty until the camera writes it; onActivityResult
                            // checks its length.
                            picPath = photoFile.getAbsolutePath(); // 拍摄后，照片地址，用于显示
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        // Continue only if the File was successfully created
                        if (photoFile != null) {
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(photoFile));
                            // 拍照或相册选时，清空NativeImageLoader的选中列表
                            NativeImageLoader.mSelectList.clear();
                            // The camera app writes the photo into the file passed as
                            // EXTRA_OUTPUT; the result Intent is not read.
                            startActivityForResult(takePictureIntent, WAY_TAKE_PHOTO);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in this block falls back to the previous path and warns; the
                    // popup is closed either way.
                    picPath = prevPicPath;
                    showShortWarn("无法打开相机");
                }
                pWindowPicSelect.dismiss(); // 选择完毕，则关闭选择弹出框
            }
        });

        TextView tvAlbum = (TextView) popwinView
                .findViewById(R.id.tv_common_photo_album); // 找到相册选项
        tvAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The album picker is opened with the shared allPicNum set to 1; onActivityResult
                // reads only the first entry of mSelectList.
                NativeImageLoader.allPicNum = 1;
                Intent intent = new Intent(FoodInfo.this, ImageGroup.class);
                // 拍照或相册选时，清空NativeImageLoader的选中列表
                NativeImageLoader.mSelectList.clear();
                startActivityForResult(intent, WAY_VIEW_IMAGE);
                pWindowPicSelect.dismiss(); // 选择完毕，则关闭选择弹出框
            }
        });
        // 提交按钮
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString();
                // Only an exactly empty name is refused, so a name of spaces passes.
                if ("".equals(name)) {
                    showShortWarn("菜品名不能为空");
                } else if (picPath == null || "".equals(picPath)) {
                    showShortWarn("请上传一张菜品图");
                } else {
                    // Submit does not save directly: the save starts in onUploadSuccess once this
                    // upload succeeds, so the picture is uploaded on every submit, changed or not.
                    pBusiness.uploadFoodImage(picPath);
                }
            }
        });
    }

    // 页面返回时执行的操作
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 从相册获取
        if (resultCode == RESULT_OK && requestCode == WAY_VIEW_IMAGE) { // 如果返回码是可以用的
            // An empty selection leaves the current picture in place.
            if (NativeImageLoader.mSelectList.size() > 0) {
                String path = NativeImageLoader.mSelectList.get(0);
                // The compressed copy's path replaces picPath and is what Submit uploads.
                picPath = CompressImgUtil.autoCompress(path, 1200, 1200);
                Glide.with(this).load(picPath).into(ivFood);
            }
        }
        // 拍摄照片获取
        else if (requestCode == WAY_TAKE_PHOTO) {
            // Runs for any result code; File.length is 0 for both an untouched and a missing file,
            // so a cancelled capture deletes the file and restores prevPicPath.
            File f = new File(picPath);
            Long size = f.length(); // 获取文件大小 单位BYTE 1MB = 1024KB = 1024 * 1024 BYTE
            if (size <= 0) {
                if (f.exists()) { // 如果文件存在，则删除
                    f.delete();
                }
                picPath = prevPicPath;
            } else {
                picPath = CompressImgUtil.autoCompress(picPath, 1200, 1200);
                // The photo joins the shared selection list that the album picker also fills.
                NativeImageLoader.mSelectList.add(picPath);
                Glide.with(this).load(picPath).into(ivFood);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 上传成功回调函数
    public void onUploadSuccess(Map map) {
        // The "client" path is shown in place of the local picture, and the "server" path is what
        // gets saved with the dish.
        String client = (String) map.get("client");
        String server = (String) map.get("server");
        // 更改一下图片显示
        Glide.with(this).load(client).into(ivFood);
        // 调用保存接口
        String name = etName.getText().toString();
        // A null food sends a null id with the name and server path.
        if (food != null) {
            pBusiness.saveFoodInfo(food.getId(), name, server);
        } else {
            pBusiness.saveFoodInfo(null, name, server);
        }
    }

    // 提交成功回调函数
    public void onSaveSuccess(String msg) {
        showShortSuccess(msg);
        closeProcessDialog();
    }

    // 上下架成功回调函数
    public void onOnlineSuccess(String msg) {
        showShortSuccess(msg);
        closeProcessDialog();
    }
}
