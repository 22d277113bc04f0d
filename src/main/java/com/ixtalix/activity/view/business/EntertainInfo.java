/*
 * Edits one entertainment item and hands it on to the EntertainContent step. The form is filled
 * from an EntertainBean passed as the "entertain" extra, or starts from an empty bean, and the
 * listing switch calls the presenter at once for items that already have an id. Tapping the
 * picture opens a popup offering camera or album; either result is compressed, shown and uploaded
 * through BusinessManagePresenter, and onUploadSuccess writes the returned client and server paths
 * into the bean. Next checks the text fields and that the bean holds a server picture path, then
 * starts EntertainContent with the bean. An "entertainClose" broadcast closes the page.
 */
package com.ixtalix.activity.view.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.ixtalix.activity.bean.EntertainBean;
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
 * 娱乐项目详情页
 */
public class EntertainInfo extends BaseActivity {
    /**
     * Request codes for the two picture sources; onActivityResult tells them apart, and only the
     * album code also requires RESULT_OK.
     */
    private static final int WAY_VIEW_IMAGE = 0x110;
    private static final int WAY_TAKE_PHOTO = 0x111;

    /**
     * Listing switch state, 1 when on and 0 when off. It starts at 1 only when the passed bean's
     * Sxjstate is "1", and each tap flips it and sends it as "1" or "0".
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
    private EditText etSeason;
    private EditText etPrice;
    private EditText etUnit;
    private ImageView ivEntertain;
    private Button btnNext;

    /**
     * Bean being edited. Next writes the text fields into it, onUploadSuccess writes the picture
     * paths, and the whole bean is passed to EntertainContent.
     */
    private EntertainBean entertain;

    /**
     * Thumbnail path shown. It gets the server path of an existing item, or the local file from
     * the camera or album.
     */
    private String picPath;
    // Picture chosen before the camera was opened; restored if no photo is taken.
    private String prevPicPath;
    private String serverPath;
    /**
     * Popup content inflated once in initView; initEvents binds its cancel, camera and album
     * options, and the same view backs the popup window created on the first tap.
     */
    private View popwinView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_entertain_info);

        onCreateTitleBar(); // 创建标题栏
        initView(); // 初始化视图
        initEvents(); // 初始化监听事件
        // Runs after initView, so a saved picPath replaces the one taken from the bean. The camera
        // result reads picPath to find the photo file, so the path has to survive if the activity
        // is recreated while the camera app is in front.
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
        // The left button closes the page; the right button does nothing.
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
        // The presenter is created and given this activity before any listener can issue a
        // request.
        pBusiness.setEntertainInfo(this);
        // findViewById
        ivOpen = (ImageView) findViewById(R.id.iv_business_entertain_info_open);
        etName = (EditText) findViewById(R.id.et_business_entertain_info_name);
        etSeason = (EditText) findViewById(R.id.et_business_entertain_info_season);
        etPrice = (EditText) findViewById(R.id.et_business_entertain_info_price);
        etUnit = (EditText) findViewById(R.id.et_business_entertain_info_unit);
        ivEntertain = (ImageView) findViewById(R.id.iv_business_entertain_info);
        // pop弹出框
        popwinView = ((LayoutInflater) getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popwin_common_photo_way, null);

        btnNext = (Button) findViewById(R.id.btn_business_entertain_info_next);

        // 判断传递过来的数据，有则显示
        if (getIntent().hasExtra("entertain")) {
            // The passed bean is used as is, so its id decides later whether the switch talks to
            // the server.
            entertain = (EntertainBean) getIntent().getSerializableExtra(
                    "entertain");
            etName.setText(entertain.getEntertainName());
            etSeason.setText(entertain.getForSeason());
            etPrice.setText(entertain.getEntertainPrice());
            etUnit.setText(entertain.getEntertainUnit());
            // Status "1" only shows a warning; the fields stay editable.
            if ("1".equals(entertain.getEntertainStatus())) {
                showShortWarn("资料正在审核中，请勿再做修改");
            }
            if ("1".equals(entertain.getSxjstate())) {
                ivOpen.setImageDrawable(getResources().getDrawable(
                        R.drawable.icon_switch_open));
                isOpen = 1;
            }
            // Only an empty string skips the load. The bean keeps the server path, so an unchanged
            // item passes the thumbnail check without a new upload.
            if (!"".equals(entertain.getEntertainMpic1())) {
                Glide.with(this).load(entertain.getEntertainMpic1()).into(ivEntertain);
                // 保存服务器图片路径
                picPath = entertain.getEntertainMpic();
            }
        } else {
            // A new bean has no id and no server picture, so the switch stays local and Next
            // refuses until an upload succeeds.
            entertain = new EntertainBean();
        }

        // 注册广播，接收返回并关闭当前页面事件
        IntentFilter filter = new IntentFilter("entertainClose");
        // The receiver finishes this page when an "entertainClose" broadcast arrives, so a later
        // step can close it.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void initEvents() {
        // 设置上架监听
        ivOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch changes locally first; the server call below is made only for items
                // with an id.
                if (isOpen == 1) {
                    ivOpen.setImageDrawable(getResources().getDrawable(
                            R.drawable.icon_switch_close));
                    isOpen = 0;
                } else {
                    ivOpen.setImageDrawable(getResources().getDrawable(
                            R.drawable.icon_switch_open));
                    isOpen = 1;
                }
                // Items without an id only change the switch picture and isOpen.
                if (entertain != null && entertain.getId() != null) {
                    pBusiness.onlineEntertainInfo(entertain.getId(), isOpen.toString());
                }
            }
        });
        // 娱乐图片点击
        ivEntertain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) EntertainInfo.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden so it does not stay over the bottom popup.
                imm.hideSoftInputFromWindow(EntertainInfo.this.getWindow().getDecorView()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // 打开弹出框
                if (pWindowPicSelect != null) {
                    // The popup window is built on the first tap and reused afterwards; both
                    // branches show it anchored at the bottom, centered.
                    pWindowPicSelect.showAtLocation(ivEntertain, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    pWindowPicSelect = new BasePopupWindow(EntertainInfo.this,
                            popwinView, R.style.AnimBottom, LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);
                    pWindowPicSelect.showAtLocation(ivEntertain, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });
        // 弹出图片选择方式框
        LinearLayout cancel = (LinearLayout) popwinView
                .findViewById(R.id.ll_common_photo_cancel); // 找到取消选项
        // Cancel only dismisses; picPath and the bean are left as they were.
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
                // Saved before picPath is replaced by the new temp file's path, so a failed start
                // or an empty photo can fall back to the previous picture.
                prevPicPath = picPath;
                try {
                    Intent takePictureIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // Ensure that there's a camera activity to handle the intent
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        // Create the File where the photo should go
                        File photoFile = null;
                        try {
                            // The prefix carries the current time to the second; createTempFile
                            // adds its own characters and the ".jpg" suffix, so two photos taken
                            // in the same second still get separate files.
                            String timeStamp = new SimpleDateFormat(
                                    "yyyyMMdd_HHmmss").format(new Date());
                            String imageFileName = "JPEG_" + timeStamp + "_";
                            File storageDir = new File(
                                    DirectoryUtil.getPicDirectory()); // 获得照片存储路径
                            // The mkdirs result is not checked; if the folder still does not
                            // exist, createTempFile throws IOException, photoFile stays null and
                            // the camera is not started.
                            if (!storageDir.isDirectory()) {
                                storageDir.mkdirs();
                            }
                            photoFile = File.createTempFile(imageFileName,  /* prefix */
                                    ".jpg", /* suffix */
                                    storageDir  /* directory */
                            );
                            // At this point the file is empty; onActivityResult uses its length to
                            // see whether the camera wrote a photo.
                            picPath = photoFile.getAbsolutePath(); // 拍摄后，照片地址，用于显示
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        // Continue only if the File was successfully created
                        if (photoFile != null) {
                            // The camera app writes the photo into this file instead of returning
                            // it in the result Intent, and the shared selection list is cleared
                            // before launch.
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(photoFile));
                            // 拍照或相册选时，清空NativeImageLoader的选中列表
                            NativeImageLoader.mSelectList.clear();
                            startActivityForResult(takePictureIntent, WAY_TAKE_PHOTO);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in this block, including one from starting the camera,
                    // restores the previous picture path and shows a warning.
                    picPath = prevPicPath;
                    showShortWarn("无法打开相机");
                }
                // The popup closes whether or not the camera started, including after an exception.
                pWindowPicSelect.dismiss(); // 选择完毕，则关闭选择弹出框
            }
        });

        TextView tvAlbum = (TextView) popwinView
                .findViewById(R.id.tv_common_photo_album); // 找到相册选项
        tvAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The album picker is started with the shared allPicNum set to 1, and
                // onActivityResult reads only the first entry of mSelectList.
                NativeImageLoader.allPicNum = 1;
                Intent intent = new Intent(EntertainInfo.this, ImageGroup.class);
                // 拍照或相册选时，清空NativeImageLoader的选中列表
                NativeImageLoader.mSelectList.clear();
                startActivityForResult(intent, WAY_VIEW_IMAGE);
                pWindowPicSelect.dismiss(); // 选择完毕，则关闭选择弹出框
            }
        });
        // 点击下一页
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in screen order and the first empty one wins; only an exactly
                // empty string is rejected, so a field of spaces passes.
                String name = etName.getText().toString();
                String price = etPrice.getText().toString();
                String season = etSeason.getText().toString();
                String unit = etUnit.getText().toString();
                if ("".equals(name)) {
                    showShortWarn("娱乐名称不能为空");
                } else if ("".equals(season)) {
                    showShortWarn("适合季节不能为空");
                } else if ("".equals(price)) {
                    showShortWarn("价格不能为空");
                } else if ("".equals(unit)) {
                    showShortWarn("价格单位不能为空");
                } else if (entertain.getEntertainMpic() == null || "".equals(entertain.getEntertainMpic())) {
                    // The check reads the bean's server path rather than picPath, because
                    // onActivityResult sets it to null on every new pick; while that upload is
                    // still pending, this warning shows.
                    showShortWarn("请上传一张缩略图");
                } else {
                    // Only the text fields are written here; the picture paths reach the bean
                    // through onUploadSuccess, so Next waits for an upload that succeeded.
                    entertain.setEntertainName(name);
                    entertain.setForSeason(season);
                    entertain.setEntertainPrice(price);
                    entertain.setEntertainUnit(unit);

                    Intent intent = new Intent(EntertainInfo.this, EntertainContent.class);
                    intent.putExtra("entertain", entertain);
                    // This page stays open after Next; the "entertainClose" broadcast is what
                    // finishes it.
                    startActivity(intent);
                }
            }
        });
    }

    // 动态注册广播接收者
    BroadcastReceiver receiver = new BroadcastReceiver() {
        // Any intent delivered to this receiver closes the page; only the "entertainClose" action
        // is registered for it.
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    // 页面返回时执行的操作
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 从相册获取
        if (resultCode == RESULT_OK && requestCode == WAY_VIEW_IMAGE) { // 如果返回码是可以用的
            // An empty list, for example when nothing was picked, leaves the picture as it was.
            if (NativeImageLoader.mSelectList.size() > 0) {
                String path = NativeImageLoader.mSelectList.get(0);
                // picPath becomes the path returned by autoCompress, and that path is both
                // displayed and uploaded.
                picPath = CompressImgUtil.autoCompress(path, 1200, 1200);
                Glide.with(this).load(picPath).into(ivEntertain);
                entertain.setEntertainMpic(null); // the new picture counts once its upload succeeds
                pBusiness.uploadEntertainImage(picPath); // 开始上传图片
            }
        }
        // 拍摄照片获取
        else if (requestCode == WAY_TAKE_PHOTO) {
            // This branch runs for any result code. File.length returns 0 both for the untouched
            // temp file and for a missing one, so a cancelled capture deletes the file and
            // restores prevPicPath.
            File f = new File(picPath);
            Long size = f.length(); // 获取文件大小 单位BYTE 1MB = 1024KB = 1024 * 1024 BYTE
            if (size <= 0) {
                if (f.exists()) { // 如果文件存在，则删除
                    f.delete();
                }
                picPath = prevPicPath;
            } else {
                picPath = CompressImgUtil.autoCompress(picPath, 1200, 1200);
                // The taken photo is added to the shared selection list, the same list the album
                // picker fills.
                NativeImageLoader.mSelectList.add(picPath);
                Glide.with(this).load(picPath).into(ivEntertain);
                // As in the album branch, the old server path is dropped until the new upload
                // succeeds.
                entertain.setEntertainMpic(null);
                pBusiness.uploadEntertainImage(picPath);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 上传成功回调函数，保存图片路径
    public void onUploadSuccess(Map map) {
        // The map carries a "client" path, stored in Mpic1 and used for display, and a "server"
        // path, stored in Mpic and checked by Next.
        String client = (String) map.get("client");
        String server = (String) map.get("server");

        entertain.setEntertainMpic1(client);
        entertain.setEntertainMpic(server);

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
