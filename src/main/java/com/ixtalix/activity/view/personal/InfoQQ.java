/*
 * Edits the user's QQ number. The old value arrives as the "qq" intent extra and is shown only as
 * the field's hint, so the field starts empty. Submitting passes the field's text to
 * PersonalUserinfoPresenter with no format or empty check. onSuccess hands that same submitted
 * value back to the caller with RESULT_OK. onCreate must run initView before initEvents, because
 * the click listener uses the views and presenter that initView creates.
 */
package com.ixtalix.activity.view.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.presenter.PersonalUserinfoPresenter;

public class InfoQQ extends BaseActivity {
    private EditText etQQ;// QQ号
    private ImageView ivClear;
    private Button btnSubmit;

    private PersonalUserinfoPresenter pUserinfo;// UI控制器
    // ------------------------------------------------------------
    private String userQq = "";// QQ号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info_qq);

        this.initView();
        this.onCreateTitleBar();
        this.initEvents();
    }

    @Override
    protected void onCreateTitleBar() {
        TopBar titleBar = (TopBar) this.findViewById(R.id.topbar);
        titleBar.setClickListener(new TopBar.ButtonClickListener() {
            @Override
            public void rightButtonOnClick() {}

            @Override
            public void leftButtonOnClick() {
                InfoQQ.this.finish();
            }
        });
    }

    @Override
    protected void initView() {
        pUserinfo = new PersonalUserinfoPresenter();
        // Gives the presenter a reference to this activity before any request can be made from the
        // submit button.
        pUserinfo.setInfoQQ(this);

        etQQ = (EditText) this.findViewById(R.id.et_personal_info_qq);
        ivClear = (ImageView) this.findViewById(R.id.iv_clear);
        btnSubmit = (Button) this.findViewById(R.id.btn_personal_info_qq_submit);

        // 设置old qq号
        String qq = this.getIntent().getStringExtra("qq");
        // Because this is a hint and not text, an untouched field submits an empty string.
        etQQ.setHint(qq);
    }

    @Override
    protected void initEvents() {
        this.registerEditTextClearEvent(etQQ, ivClear);// 对编辑框进行监听
        // 提交
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is stored at submit time and not read again in onSuccess, so the
                // result returned is what was sent, even if the field changes while the request is
                // pending.
                userQq = etQQ.getText().toString();
                pUserinfo.setQq(userQq);
            }
        });
    }

    // 修改成功回调
    public void onSuccess(String returnInfo) {
        this.showShortSuccess(returnInfo);
        Intent intent = new Intent();
        intent.putExtra("qq", userQq);
        InfoQQ.this.setResult(RESULT_OK, intent);
        InfoQQ.this.finish();
    }
}
