/*
 * Lets a merchant change only the ID card number and photo. Tapping the photo clears the static
 * selection list and opens ImageGroup. onActivityResult compresses the first picked file, deletes
 * the previous local copy and uploads it through BusinessInfoPresenter, and onUploadSuccess stores
 * the server path and shows the preview. Submit sends the number with that server path, and
 * onSaveSuccess shows the message and closes the page.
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

import java.util.Map;

public class AuthIdcard extends BaseActivity {

    private EditText etIdcard;
    private ImageView ivIdcard;//身份证
    private ImageView ivIdcardClear;//输入框清除

    private ImageView ivSample;
    private Button btnSubmit;

    private BasePopupWindow pWindowSample;//认证示例弹窗
    private View popwinViewSample;
    private BusinessInfoPresenter pBusiness;

    /**
     * Used both as the picker request code and as the upload type.
     */
    private int INTENT_IDCARD = 1;//标记身份证图片选择结果
    private int INTENT_LICENSE = 2;//标记营业执照图片选择结果

    /**
     * The compressed copy of the last pick, which is deleted through delSDFile before the next
     * pick replaces it.
     */
    private String idcardPath;//身份证本地路径（手机路径）
    /**
     * Null until an upload returns, and then sent as it is on submit.
     */
    private String idcardPathServer;//身份证服务器路径

    private FileHandle fileHandle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_auth_edit_idcard);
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
        // The page is registered with setAuthIdcard, not setAuth as in Auth.
        pBusiness.setAuthIdcard(this);
        fileHandle = new FileHandle();

        etIdcard = (EditText) findViewById(R.id.et_business_auth_idcard);
        ivIdcard = (ImageView) findViewById(R.id.iv_business_auth_idcard);
        ivIdcardClear = (ImageView) findViewById(R.id.iv_clear_idcard);
        ivSample = (ImageView) findViewById(R.id.iv_personal_business_sample);
        btnSubmit = (Button) findViewById(R.id.btn_business_auth_submit);

        popwinViewSample = ((LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.popwin_personal_info_auth_sample, null);
    }


    @Override
    protected void initEvents() {
        //注册edittext清除事件
        registerEditTextClearEvent(etIdcard, ivIdcardClear);


        ivIdcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared because the list is static; a stale entry at index 0 would otherwise be
                // read as this pick.
                NativeImageLoader.mSelectList.clear();
                NativeImageLoader.allPicNum = 1;

                Intent intent = new Intent(AuthIdcard.this, ImageGroup.class);
                startActivityForResult(intent, INTENT_IDCARD);
            }
        });

        //查看样本图片弹窗
        ivSample.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Built on the first tap and reused after that. It is first shown at BOTTOM |
                // CENTER_HORIZONTAL and afterwards at CENTER.
                if (pWindowSample != null)
                    pWindowSample.showAtLocation(ivSample, Gravity.CENTER,
                            0, 0);
                else {
                    pWindowSample = new BasePopupWindow(AuthIdcard.this,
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
                // No empty-field check here. The server path of the uploaded image is passed, and
                // null is passed for both license fields.
                pBusiness.saveAuth(idcardNum, idcardPathServer, null, null);
                showUnClickableProcessDialog(AuthIdcard.this);
            }

        });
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

    /**
     * 上传身份证图片回调
     */
    public void onUploadSuccess(Map map, int type) {
        // type is not checked, since this page starts uploads only with INTENT_IDCARD. The
        // "server" value becomes the path sent on submit.
        idcardPathServer = (String) map.get("server");
        // The preview comes from the local compressed file through Auth's static decoder, which
        // yields null if the file cannot be read.
        ivIdcard.setImageBitmap(Auth.getLoacalBitmap(idcardPath));
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    Intent data) {
        // Cancelled or other results fall through to super, and an empty selection changes
        // nothing.
        if (resultCode == RESULT_OK && requestCode == INTENT_IDCARD) {
            if (NativeImageLoader.mSelectList.size() > 0) {
                String path = NativeImageLoader.mSelectList.get(0);
                if (idcardPath != null)
                    fileHandle.delSDFile(idcardPath);
                //调用压缩算法封装方法
                idcardPath = CompressImgUtil.autoCompress(path, 1200, 1200);
                pBusiness.uploadImage(idcardPath, INTENT_IDCARD);
                showUnClickableProcessDialog(AuthIdcard.this);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
