/*
 * Collects a merchant's ID card number and business license number, plus one photo of each,
 * uploads the photos and submits the qualification through BusinessInfoPresenter. Tapping a photo
 * clears the static NativeImageLoader.mSelectList and opens ImageGroup for a result.
 * onActivityResult compresses the first picked file, deletes the previous local copy and starts
 * the upload, and onUploadSuccess stores the returned server path and shows the preview. When the
 * page is opened with the "authed" extra, saved data is loaded and placed in the fields by
 * onLoadSuccess. onCreate must run initView before initEvents, since the listeners use the views
 * and presenter that initView creates.
 */
package com.ixtalix.activity.view.business;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.BusinessInfoBean;
import com.ixtalix.activity.common.comment.FileHandle;
import com.ixtalix.activity.common.comment.ImageGroup;
import com.ixtalix.activity.common.comment.other.NativeImageLoader;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.BasePopupWindow;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.commontools.utils.CompressImgUtil;
import com.ixtalix.activity.presenter.BusinessInfoPresenter;
import com.ixtalix.activity.view.personal.SettingAbout;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

/**
 * 商家资质认证页面
 */
public class Auth extends BaseActivity {

    private EditText etIdcard, etLicense;
    private ImageView ivIdcard, ivLicense;//身份证，营业执照
    private ImageView ivIdcardClear, ivLicenseClear;//输入框清除

    private ImageView ivSample;
    private Button btnSubmit;
    private TextView tvWarn;

    private BasePopupWindow pWindowSample;//认证示例弹窗
    private View popwinViewSample;
    private BusinessInfoPresenter pBusiness;

    /**
     * Each code is used twice: as the request code for ImageGroup and as the type passed to
     * uploadImage, so onUploadSuccess can tell which photo's upload finished.
     */
    private int INTENT_IDCARD = 1;//标记身份证图片选择结果
    private int INTENT_LICENSE = 2;//标记营业执照图片选择结果

    /**
     * These hold the paths of the compressed copies made in onActivityResult, or the display paths
     * from loaded info. The old value is passed to delSDFile before a new pick replaces it, and it
     * is decoded for the preview after the upload.
     */
    private String idcardPath, licensePath;//身份证和营业执照本地路径（手机路径）
    /**
     * These hold the paths returned by the upload, or the ones loaded from saved info. Submit
     * sends these, not the local paths, and the ID card path must be non-null before submit is
     * allowed.
     */
    private String idcardPathServer, licensePathServer;//身份证和营业执照服务器路径

    /**
     * Read from the "authed" intent extra in initView, and false when the extra is absent.
     */
    private boolean authed;//是否已认证。true-已认证的情况下，打开这个页面显示已认证信息

    private FileHandle fileHandle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_auth);
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void onCreateTitleBar() {
        TopBar titleBar = (TopBar) findViewById(R.id.topbar);
        titleBar.setClickListener(new TopBar.ButtonClickListener() {

            @Override
            public void leftButtonOnClick() {
                finish();
            }

            @Override
            public void rightButtonOnClick() {
                Intent intent = new Intent(Auth.this, SettingAbout.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initView() {
        // The presenter is given this page before any request is made, because initEvents may call
        // loadAuth right after initView.
        pBusiness = new BusinessInfoPresenter();
        pBusiness.setAuth(Auth.this);

        fileHandle = new FileHandle();
        tvWarn = (TextView) findViewById(R.id.tv_business_auth_warn);
        etIdcard = (EditText) findViewById(R.id.et_business_auth_idcard);
        etLicense = (EditText) findViewById(R.id.et_business_auth_license);
        ivIdcard = (ImageView) findViewById(R.id.iv_business_auth_idcard);
        ivLicense = (ImageView) findViewById(R.id.iv_business_auth_license);
        ivIdcardClear = (ImageView) findViewById(R.id.iv_clear_idcard);
        ivLicenseClear = (ImageView) findViewById(R.id.iv_clear_license);
        ivSample = (ImageView) findViewById(R.id.iv_personal_business_sample);
        btnSubmit = (Button) findViewById(R.id.btn_business_auth_submit);

        // The view is inflated once here, and the popup built on the first tap of the sample
        // reuses it.
        popwinViewSample = ((LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.popwin_personal_info_auth_sample, null);

        authed = this.getIntent().getBooleanExtra("authed", false);
    }


    @Override
    protected void initEvents() {
        // Loading runs only for an already verified merchant. The fields are filled later in
        // onLoadSuccess, not here.
        if (authed) {
            pBusiness.loadAuth();
            tvWarn.setText("如需更新资质，更新后会重新审核");
        }

        //注册edittext清除事件
        registerEditTextClearEvent(etIdcard, ivIdcardClear);
        registerEditTextClearEvent(etLicense, ivLicenseClear);

        ivIdcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection list is static and shared, so it is cleared before each pick.
                // Without this, onActivityResult could read an earlier choice from index 0.
                NativeImageLoader.mSelectList.clear();
                NativeImageLoader.allPicNum = 1;

                Intent intent = new Intent(Auth.this, ImageGroup.class);
                startActivityForResult(intent, INTENT_IDCARD);
            }
        });

        ivLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeImageLoader.mSelectList.clear();
                NativeImageLoader.allPicNum = 1;

                Intent intent = new Intent(Auth.this, ImageGroup.class);
                startActivityForResult(intent, INTENT_LICENSE);
            }
        });

        //查看样本图片弹窗
        ivSample.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The window is built on the first tap and reused after that. The first show
                // anchors it at BOTTOM | CENTER_HORIZONTAL, and later shows use CENTER.
                if (pWindowSample != null)
                    pWindowSample.showAtLocation(ivSample, Gravity.CENTER,
                            0, 0);
                else {
                    pWindowSample = new BasePopupWindow(Auth.this,
                            popwinViewSample, R.style.AnimBottom,
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);
                    pWindowSample.showAtLocation(
                            ivSample, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });

        btnSubmit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String idcardNum = etIdcard.getText().toString();

                // Only the ID card is required. An empty number, or a photo whose upload has not
                // yet returned a server path, shows the warning and stops. For example, a typed
                // number with a photo still uploading is rejected. The license number and path may
                // be empty or null.
                if ("".equals(idcardNum) || idcardPathServer == null) {
                    showShortWarn("身份证照片和号码不能为空");
                    return;
                }
                String licenseNum = etLicense.getText().toString();
                pBusiness.saveAuth(idcardNum, idcardPathServer, licenseNum, licensePathServer);
                showUnClickableProcessDialog(Auth.this);
            }

        });
    }

    /**
     * 上传单证图片回调
     */
    public void onUploadSuccess(Map map, int type) {
        // type is the request code that was given to uploadImage, and any other value is ignored.
        if (type == INTENT_IDCARD) {
            //身份证照片上传成功回调
            idcardPathServer = (String) map.get("server");
            // The preview is decoded from the local compressed file, not fetched from the server
            // path.
            ivIdcard.setImageBitmap(getLoacalBitmap(idcardPath));
            showUnClickableProcessDialog(Auth.this);
        } else if (type == INTENT_LICENSE) {
            //营业执照上传成功回调
            licensePathServer = (String) map.get("server");
            ivLicense.setImageBitmap(getLoacalBitmap(licensePath));
            showUnClickableProcessDialog(Auth.this);
        }
    }

    /**
     * 加载认证信息回调
     *
     * @param businessInfo 已保存的认证信息
     */
    public void onLoadSuccess(BusinessInfoBean businessInfo) {
        // Status "1" only shows a warning; the fields are still filled and can be submitted again.
        if ("1".equals(businessInfo.getVerifyStatus())) {
            showShortWarn("资料正在审核中，请勿再做修改");
        }
        // Each part is filled only when its number is not the empty string. A null number also
        // passes this check, since "".equals(null) is false.
        if (!"".equals(businessInfo.getIdcardNumber())) {
            etIdcard.setText(businessInfo.getIdcardNumber());
            ivIdcardClear.setVisibility(View.VISIBLE);
            // getIdcardPath1 gives the path that Glide loads into the view, while getIdcardPath
            // gives the server path kept for submit; the license getters are split the same way.
            idcardPath = businessInfo.getIdcardPath1();
            idcardPathServer = businessInfo.getIdcardPath();
            Glide.with(this).load(idcardPath).into(ivIdcard);
        }
        if (!"".equals(businessInfo.getLicenseNumber())) {
            etLicense.setText(businessInfo.getLicenseNumber());
            ivLicenseClear.setVisibility(View.VISIBLE);
            licensePath = businessInfo.getLicensePic1();
            licensePathServer = businessInfo.getLicensePic();
            Glide.with(this).load(licensePath).into(ivLicense);

        }
    }

    /**
     * 保存认证信息回调
     *
     * @param msg 保存结果提示
     */
    public void onSaveSuccess(String msg) {
        showShortSuccess(msg);
        finish();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    Intent data) {
        // A cancelled pick or another request code skips both branches and only reaches super.
        if (resultCode == RESULT_OK && requestCode == INTENT_IDCARD) {
            // An OK result with nothing selected leaves the old photo and paths unchanged.
            if (NativeImageLoader.mSelectList.size() > 0) {
                String path = NativeImageLoader.mSelectList.get(0);
                if (idcardPath != null)
                    fileHandle.delSDFile(idcardPath);
                //调用压缩算法封装方法
                idcardPath = CompressImgUtil.autoCompress(path, 1200, 1200);
                pBusiness.uploadImage(idcardPath, INTENT_IDCARD);
                showUnClickableProcessDialog(Auth.this);
            }
        } else if (resultCode == RESULT_OK && requestCode == INTENT_LICENSE) {
            if (NativeImageLoader.mSelectList.size() > 0) {
                String path = NativeImageLoader.mSelectList.get(0);
                if (licensePath != null)
                    fileHandle.delSDFile(licensePath);
                // This follows the same steps as the ID card branch, with INTENT_LICENSE as the
                // upload type.
                licensePath = CompressImgUtil.autoCompress(path, 1200, 1200);
                pBusiness.uploadImage(licensePath, INTENT_LICENSE);
                showUnClickableProcessDialog(Auth.this);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes a file into a Bitmap and returns null when the file is missing or BitmapFactory
     * cannot decode it. The stream is closed in finally either way. The method is static, so
     * AuthIdcard reuses it for its preview.
     */
    public static Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);  //把流转化为Bitmap图片

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }
}
