/*
 * Edits the user's name. The old name arrives as the "username" intent extra and is shown only as
 * the hint, so the field starts empty. On submit, a blank entry is rejected locally with a
 * warning. Any other entry goes to PersonalUserinfoPresenter, and onSuccess returns that submitted
 * name to the caller with RESULT_OK before closing. initView has to run before initEvents, because
 * the listeners use the views and presenter it sets up.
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

public class InfoUsername extends BaseActivity {
    private EditText etUsername;// 用户名
    private ImageView ivClear;
    private Button btnSubmit;

    private PersonalUserinfoPresenter pUserinfo;// UI控制器
    // ------------------------------------------------------------
    private String username = "";// 用户名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info_username);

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
                InfoUsername.this.finish();
            }
        });
    }

    @Override
    protected void initView() {
        pUserinfo = new PersonalUserinfoPresenter();
        pUserinfo.setInfoUsername(this);

        etUsername = (EditText) this.findViewById(R.id.et_personal_info_username);
        ivClear = (ImageView) this.findViewById(R.id.iv_clear);
        btnSubmit = (Button) this.findViewById(R.id.btn_personal_info_username_submit);

        // 设置old 用户名
        String oldname = this.getIntent().getStringExtra("username");
        etUsername.setHint(oldname);
    }

    @Override
    protected void initEvents() {
        this.registerEditTextClearEvent(etUsername, ivClear);// 对编辑框进行监听
        // 提交
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is kept in a field at click time so that onSuccess returns exactly what
                // was sent, not whatever the edit box holds when the response comes back.
                username = etUsername.getText().toString();
                // trim is used only for the check: "   " is rejected and nothing is sent, while "
                // bob " passes and is sent untrimmed.
                if ("".equals(username.trim())) {
                    InfoUsername.this.showShortWarn("用户名不能为空");
                    return;
                }
                pUserinfo.setUsername(username);
            }
        });
    }

    // 修改成功回调
    public void onSuccess(String returnInfo) {
        this.showShortSuccess(returnInfo);
        // 返回至上一个Activity
        Intent intent = new Intent();
        // Uses the same "username" key the caller used to pass in the old name, so the caller
        // reads the new name back from the slot it wrote.
        intent.putExtra("username", username);
        InfoUsername.this.setResult(RESULT_OK, intent);
        InfoUsername.this.finish();
    }

}
