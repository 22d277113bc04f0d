/*
 * Shows the current merchant signing state. On creation it asks BusinessInfoPresenter for the
 * record, and onLoadSuccess fills the photo and a status message. It also wires the agreement
 * link. A failed review makes the photo area open SignEdit.
 */
package com.ixtalix.activity.view.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.BusinessInfoBean;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.presenter.BusinessInfoPresenter;
import com.ixtalix.activity.view.common.Webview;

public class SignSuccess extends BaseActivity {
    private BusinessInfoPresenter pBusiness;

    private ImageView ivSign;
    private LinearLayout llImage;
    private TextView tvWarn;
    private TextView tvAgreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_sign_success);
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void onCreateTitleBar() {
        TopBar titleBar = findViewById(R.id.topbar);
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
        // Registered so the presenter can deliver the loaded record to onLoadSuccess.
        pBusiness.setSignSuccess(this);

        ivSign = findViewById(R.id.iv_business_sign);
        llImage = findViewById(R.id.ll_business_sign);
        tvWarn = findViewById(R.id.tv_business_sign_warn);
        tvAgreement = findViewById(R.id.tv_business_sign_agreement);
    }

    @Override
    protected void initEvents() {
        // The load starts on creation. No click listeners exist until the result arrives, so the
        // agreement link does nothing before then.
        pBusiness.loadSign();
    }

    //加载返回结果
    public void onLoadSuccess(BusinessInfoBean bean) {
        // An empty picture string skips Glide and leaves the image view as it is.
        if (!"".equals(bean.getSignPic1()))
            Glide.with(this).load(bean.getSignPic1()).into(ivSign);
        // Any status other than 1, 2 or 3 leaves the warning text unchanged.
        if ("1".equals(bean.getFarmhouseSign())) {  //1:待审核  2：审核失败  3：已签约
            tvWarn.setText("签约待审核，请耐心等待");
        } else if ("2".equals(bean.getFarmhouseSign())) {
            tvWarn.setText("未能通过审核，请致电 ");
            // Only the failed status makes the image area clickable. It finishes this screen after
            // opening SignEdit, so going back does not show the stale status.
            llImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SignSuccess.this, SignEdit.class);
                    startActivity(intent);
                    finish();
                }
            });
        } else if ("3".equals(bean.getFarmhouseSign())) {
            // The end date is appended exactly as it was received.
            tvWarn.setText("已签约：有效期至" + bean.getSignEnd());
        }

        //查看协议书
        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignSuccess.this, Webview.class);
                intent.putExtra("title", "熊猫导游签约商家协议书");
                intent.putExtra("url", "https://agreement.example//Mobile/Index/xieyi.html");
                startActivity(intent);
            }
        });
    }

}
