/*
 * Chat settings screen with one on/off switch for whether chat is allowed, stored in
 * isConsultAllowed as 1 for on and 0 for off. The starting value comes from the "isConsultAllowed"
 * intent extra (default 1), and onSuccess may overwrite it with "talkmsg" after loadSetting
 * returns. Each tap flips the value and the switch icon, then sends the new value through the
 * presenter under SettingModel.TYPE_CONSULT.
 */
package com.ixtalix.activity.view.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.model.SettingModel;
import com.ixtalix.activity.presenter.PersonalSettingPresenter;

import java.util.Map;

/**
 * 聊天
 */
public class SettingConsult extends BaseActivity {

    private ImageView ivConsult;  //开关
    /**
     * Boxed value compared with int literals, so each comparison unboxes it; 1 means the switch is
     * open.
     */
    private Integer isConsultAllowed = 1;

    private PersonalSettingPresenter pSetting;   //presenter

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_setting_consult);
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
        pSetting = new PersonalSettingPresenter();    //presenter
        pSetting.setSettingConsult(SettingConsult.this);
        ivConsult = (ImageView) findViewById(R.id.iv_personal_setting_consult_switch);
        // Without the extra the switch starts as allowed (1).
        isConsultAllowed = getIntent().getIntExtra("isConsultAllowed", 1);
    }

    @Override
    protected void initEvents() {
        pSetting.loadSetting(SettingConsult.this);
        //开关
        ivConsult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For example, a value of 1 becomes 0 and shows the closed icon; a tap on 0 gives
                // 1 and the open icon. Any other value is treated like 0.
                if(isConsultAllowed == 1) {
                    ivConsult.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_close));
                    isConsultAllowed = 0;
                }else{
                    ivConsult.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_open));
                    isConsultAllowed = 1;
                }

                //设置
                pSetting.setSetting(SettingModel.TYPE_CONSULT,isConsultAllowed);
            }
        });
    }

    public void onSuccess(Map map) {
        // When "talkmsg" is missing the value from the intent stays; when it is present a string
        // such as "0" becomes 0.
        if(map.containsKey("talkmsg")) {
            isConsultAllowed = Integer.parseInt((String)map.get("talkmsg"));
        }
        // Only the off state changes the icon here; any other value leaves the drawable as it was.
        if(isConsultAllowed == 0) {
            ivConsult.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_close));
        }
    }

}
