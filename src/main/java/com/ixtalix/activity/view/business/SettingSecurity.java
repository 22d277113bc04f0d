/*
 * Lists three account security rows, for phone, email and password, and opens the matching
 * personal info screen when one is tapped. initView finds the rows and initEvents attaches a click
 * listener to each. Every launched Intent carries the current user's phone from Consts.userPhone
 * under the key "phone".
 */
package com.ixtalix.activity.view.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.view.personal.InfoEmail;
import com.ixtalix.activity.view.personal.InfoPassword;
import com.ixtalix.activity.view.personal.InfoPhone;

public class SettingSecurity extends BaseActivity
{

    private LinearLayout llPhone;
    private LinearLayout llEmail;
    private LinearLayout llPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_business_setting_security);

        // initView must run before initEvents, since the listeners are set on the row fields that
        // initView assigns.
        initView();

        onCreateTitleBar();

        initEvents();
    }

    @Override
    protected void onCreateTitleBar()
    {
        // The left button closes this screen with finish(); the right button's handler has no
        // body.
        TopBar topbar = (TopBar) findViewById(R.id.topbar);
        topbar.setClickListener(new TopBar.ButtonClickListener()
        {
            @Override
            public void rightButtonOnClick()
            {

            }

            @Override
            public void leftButtonOnClick()
            {
                finish();
            }
        });
    }

    @Override
    protected void initView()
    {

        llPhone = (LinearLayout) findViewById(R.id.ll_business_setting_security_phone);
        llEmail = (LinearLayout) findViewById(R.id.ll_business_setting_security_email);
        llPassword = (LinearLayout) findViewById(R.id.ll_business_setting_security_password);
    }

    @Override
    protected void initEvents()
    {

        llEmail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The email screen receives two extras, "email" and "phone"; Consts.userPhone is
                // read when the row is tapped, so each tap passes the value current at that
                // moment.
                Intent intent = new Intent(SettingSecurity.this,InfoEmail.class);
                intent.putExtra("email", "");
                intent.putExtra("phone", Consts.userPhone);
                startActivity(intent);
            }
        });

        llPassword.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The password and phone screens each receive only the "phone" extra.
                Intent intent = new Intent(SettingSecurity.this, InfoPassword.class);
                intent.putExtra("phone", Consts.userPhone);
                startActivity(intent);
            }
        });

        llPhone.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(SettingSecurity.this, InfoPhone.class);
                intent.putExtra("phone", Consts.userPhone);
                startActivity(intent);
            }
        });
    }

}
