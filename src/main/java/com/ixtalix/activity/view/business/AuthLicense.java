/*
 * Lets a merchant edit the ID card and business license numbers and their photos. Tapping either
 * photo clears the static NativeImageLoader.mSelectList and opens ImageGroup with that photo's
 * request code. onActivityResult compresses the first picked file, deletes the previous local copy
 * and calls uploadImage with the same code as its type. Submit sends both numbers with idcardPath
 * and licensePath, the local compressed paths, and onSaveSuccess shows the message and closes the
 * page. Unlike Auth, this page checks no fields before submit and loads no saved info.
 */
package com.ixtalix.activity.view.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.ixtalix.activity.presenter.BusinessInfoPresenter;

/**
 * 商家资质认证页面
 */
public class AuthLicense extends BaseActivity {


    private EditText etIdcard, etLicense;
    private ImageView ivIdcard, ivLicense;//身份证，营业执照
    private ImageView ivIdcardClear, ivLicenseClear;//输入框清除

    private ImageView ivSample;
    private Button btnSubmit;

    private BasePopupWindow pWindowSample;//认证示例弹窗
    private View popwinViewSample;
    private BusinessInfoPresenter pBusiness;

    /**
     * Each code is both the ImageGroup request code and the type passed to uploadImage.
     */
    private int INTENT_IDCARD = 1;//标记身份证图片选择结果
    private int INTENT_LICENSE = 2;//标记营业执照图片选择结果

    /**
     * Set only in onActivityResult, to the compressed copy's path. Each is null until a photo is
     * picked, and it is passed unchanged to saveAuth on submit.
     */
    private String idcardPath, licensePath;//身份证和营业执照本地路径（手机路径）

    private FileHandle fileHandle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_auth_edit_license);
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
            }
        });
    }

    @Override
    protected void initView() {
        pBusiness = new BusinessInfoPresenter();
        fileHandle = new FileHandle();

        etIdcard = (EditText) findViewById(R.id.et_business_auth_idcard);
        etLicense = (EditText) findViewById(R.id.et_business_auth_license);
        ivIdcard = (ImageView) findViewById(R.id.iv_business_auth_idcard);
        ivLicense = (ImageView) findViewById(R.id.iv_business_auth_license);
        ivIdcardClear = (ImageView) findViewById(R.id.iv_clear_idcard);
        ivLicenseClear = (ImageView) findViewById(R.id.iv_clear_license);
        ivSample = (ImageView) findViewById(R.id.iv_personal_business_sample);
        btnSubmit = (Button) findViewById(R.id.btn_business_auth_submit);

        // Inflated once here, and reused by the popup built on the first tap of the sample.
        popwinViewSample = ((LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.popwin_personal_info_auth_sample, null);
    }


    @Override
    protected void initEvents() {
        //注册edittext清除事件
        registerEditTextClearEvent(etIdcard, ivIdcardClear);
        registerEditTextClearEvent(etLicense, ivLicenseClear);

        ivIdcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared because the list is static and shared; stale entries would otherwise be
                // read at index 0 when the result comes back.
                NativeImageLoader.mSelectList.clear();
                NativeImageLoader.allPicNum = 1;

                Intent intent = new Intent(AuthLicense.this, ImageGroup.class);
                startActivityForResult(intent, INTENT_IDCARD);
            }
        });

        ivLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeImageLoader.mSelectList.clear();
                NativeImageLoader.allPicNum = 1;

                Intent intent = new Intent(AuthLicense.this, ImageGroup.class);
                startActivityForResult(intent, INTENT_LICENSE);
            }
        });

        //查看样本图片弹窗
        ivSample.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Built on the first tap and reused after that. It is first shown at BOTTOM |
                // CENTER_HORIZONTAL and later at CENTER.
                if (pWindowSample != null)
                    pWindowSample.showAtLocation(ivSample, Gravity.CENTER,
                            0, 0);
                else {
                    pWindowSample = new BasePopupWindow(AuthLicense.this,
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
                // Empty numbers and null paths are sent as they are, with no check like the one in
                // Auth.
                String idcardNum = etIdcard.getText().toString();
                String licenseNum = etLicense.getText().toString();
                pBusiness.saveAuth(idcardNum, idcardPath, licenseNum, licensePath);
                showUnClickableProcessDialog(AuthLicense.this);
            }

        });
    }


    /**
     * 保存认证信息回调
     *
     * @param msg 保存结果提示
     */
    public void onSaveSuccess(String msg) {
        // Shows the message it receives, then closes the page.
        showShortSuccess(msg);
        finish();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    Intent data) {
        // Cancelled or unknown results skip both branches and go only to super. An OK result with
        // an empty selection changes nothing.
        if (resultCode == RESULT_OK && requestCode == INTENT_IDCARD) {
            if (NativeImageLoader.mSelectList.size() > 0) {
                String path = NativeImageLoader.mSelectList.get(0);
                if (idcardPath != null)
                    fileHandle.delSDFile(idcardPath);
                //调用压缩算法封装方法
                idcardPath = CompressImgUtil.autoCompress(path, 1200, 1200);
                pBusiness.uploadImage(idcardPath, INTENT_IDCARD);
                showUnClickableProcessDialog(AuthLicense.this);
            }
        } else if (resultCode == RESULT_OK && requestCode == INTENT_LICENSE) {
            if (NativeImageLoader.mSelectList.size() > 0) {
                String path = NativeImageLoader.mSelectList.get(0);
                if (licensePath != null)
                    fileHandle.delSDFile(licensePath);
                // This follows the same steps for the license, with INTENT_LICENSE as the upload
                // type.
                licensePath = CompressImgUtil.autoCompress(path, 1200, 1200);
                pBusiness.uploadImage(licensePath, INTENT_LICENSE);
                showUnClickableProcessDialog(AuthLicense.this);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
