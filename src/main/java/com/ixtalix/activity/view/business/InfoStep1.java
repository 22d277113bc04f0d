/*
 * Runs the first step of editing a farm's details: the subtitle, highlight and gift text, plus
 * three tag groups (interest, facility, service). initEvents asks the presenter to load the
 * record, and onLoadSuccess fills the fields and the id/text pair of each tag group. Each tag row
 * opens InfoSelect for a result, and onActivityResult replaces the matching pair. Next checks the
 * required fields, writes this step's values into farmBean, stores the tag texts in the
 * "business.info" preferences and passes the bean to InfoStep2. A "farmDetailClose" broadcast
 * finishes the screen; the receiver is registered in initView and unregistered in onDestroy.
 */
package com.ixtalix.activity.view.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.FarmBean;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.commontools.utils.PreferenceUtils;
import com.ixtalix.activity.presenter.BusinessInfoPresenter;
import com.ixtalix.activity.view.personal.SettingAbout;

public class InfoStep1 extends BaseActivity {
    /**
     * Each value is the request code for InfoSelect and is also passed to Intent.setFlags;
     * onActivityResult uses it to tell which tag row a result belongs to.
     */
    public static final int INTENT_INTEREST = 1;
    public static final int INTENT_FACILITY = 2;
    public static final int INTENT_SERVICE = 3;

    private EditText etSubtitle;
    private EditText etOneword;
    private EditText etGift;
    private LinearLayout llInterest;
    private LinearLayout llFacility;
    private LinearLayout llService;
    private TextView tvInterest;
    private TextView tvFacility;
    private TextView tvService;
    private Button btnNext;
    private FarmBean farmBean;
    private PreferenceUtils preferenceUtils;
    private BusinessInfoPresenter pBusiness;

    /**
     * Ids and display texts for each tag group, kept in step with each other. An empty ids string
     * means nothing is chosen yet, and Next refuses to continue in that state.
     */
    private String interestIds = "";
    private String interests = "";
    private String facilityIds = "";
    private String facilitys = "";
    private String serviceIds = "";
    private String services = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_info_step1);

        // initView must run first, because it creates the presenter and looks up the views that
        // initEvents uses when it calls loadDetail and attaches listeners.
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void onCreateTitleBar() {
        TopBar topbar = (TopBar) findViewById(R.id.topbar);
        topbar.setClickListener(new TopBar.ButtonClickListener() {
            @Override
            public void leftButtonOnClick() {
                finish();
            }

            @Override
            public void rightButtonOnClick() {
                Intent intent = new Intent(InfoStep1.this, SettingAbout.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initView() {
        pBusiness = new BusinessInfoPresenter();
        // The presenter keeps a reference to this screen so that it can call back into
        // onLoadSuccess.
        pBusiness.setInfoStep1(this);

        // Starts as an empty bean; onLoadSuccess replaces it with the loaded record, and Next
        // writes into whichever bean is current at that moment.
        farmBean = new FarmBean();
        // InfoStep2 opens preferences under the same name.
        preferenceUtils = PreferenceUtils.getInstance("business.info");
        etSubtitle = (EditText) findViewById(R.id.et_business_info_step1_subtitle);
        etOneword = (EditText) findViewById(R.id.et_business_info_step1_oneword);
        etGift = (EditText) findViewById(R.id.et_business_info_step1_gift);
        llInterest = (LinearLayout) findViewById(R.id.ll_business_info_step1_interest);
        llFacility = (LinearLayout) findViewById(R.id.ll_business_info_step1_facility);
        llService = (LinearLayout) findViewById(R.id.ll_business_info_step1_service);
        tvInterest = (TextView) findViewById(R.id.tv_business_info_step1_interest);
        tvFacility = (TextView) findViewById(R.id.tv_business_info_step1_facility);
        tvService = (TextView) findViewById(R.id.tv_business_info_step1_service);
        btnNext = (Button) findViewById(R.id.btn_business_info_step1_next);

        IntentFilter intentFilter = new IntentFilter("farmDetailClose");
        // Paired with unregisterReceiver in onDestroy, so the receiver is registered exactly once
        // for each instance.
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void initEvents() {
        // The loaded record comes back through onLoadSuccess, which overwrites farmBean and all
        // three id/text pairs.
        pBusiness.loadDetail();
        llInterest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InfoStep1.this, InfoSelect.class);
                // Sends the current selection under the keys "ids" and "texts", the same keys
                // onActivityResult reads back.
                intent.putExtra("ids", interestIds);
                intent.putExtra("texts", interests);
                intent.setFlags(INTENT_INTEREST);
                startActivityForResult(intent, INTENT_INTEREST);
            }
        });

        llFacility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InfoStep1.this, InfoSelect.class);
                intent.putExtra("ids", facilityIds);
                intent.putExtra("texts", facilitys);
                intent.setFlags(INTENT_FACILITY);
                startActivityForResult(intent, INTENT_FACILITY);
            }
        });

        llService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InfoStep1.this, InfoSelect.class);
                intent.putExtra("ids", serviceIds);
                intent.putExtra("texts", services);
                intent.setFlags(INTENT_SERVICE);
                startActivityForResult(intent, INTENT_SERVICE);
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and only the first empty field is reported. For example,
                // a filled subtitle with an empty highlight shows only the highlight warning. Gift
                // is optional, and the check is an exact match with "", so text made only of
                // spaces passes.
                String subtitle = etSubtitle.getText().toString();
                String oneword = etOneword.getText().toString();
                String gift = etGift.getText().toString();

                if ("".equals(subtitle)) {
                    showShortWarn("副标题不能为空");
                } else if ("".equals(oneword)) {
                    showShortWarn("亮点不能为空");
                } else if ("".equals(interestIds)) {
                    showShortWarn("兴趣不能为空");
                } else if ("".equals(facilityIds)) {
                    showShortWarn("设施不能为空");
                } else if ("".equals(serviceIds)) {
                    showShortWarn("服务不能为空");
                } else {
                    // Only this step's fields are set. Any other values from the loaded bean, such
                    // as brief, reminder and picture groups, are carried along to the next steps
                    // unchanged.
                    farmBean.setFarmhouseSubtitle(subtitle);
                    farmBean.setOneWord(oneword);
                    farmBean.setOrderGift(gift);
                    farmBean.setFarmFacilityTagsIds(facilityIds);
                    farmBean.setFarmServiceTagsIds(serviceIds);
                    farmBean.setFarmInterestTagsIds(interestIds);

                    // The bean stores only the tag ids, so the matching display texts are saved
                    // under these preference keys.
                    preferenceUtils.setPrefString("interests", interests);
                    preferenceUtils.setPrefString("facilitys", facilitys);
                    preferenceUtils.setPrefString("services", services);

                    Intent intent = new Intent(InfoStep1.this, InfoStep2.class);
                    // InfoStep2 reads this extra back with getSerializableExtra and requires it to
                    // be present.
                    intent.putExtra("farmBean", farmBean);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled selection keeps the previous ids and texts.
        if (resultCode == RESULT_OK && requestCode == INTENT_INTEREST) {
            // On RESULT_OK, the returned intent is expected to carry both extras. The texts are
            // shown exactly as they are returned.
            interestIds = data.getStringExtra("ids");
            interests = data.getStringExtra("texts");
            tvInterest.setText(interests);
        } else if (resultCode == RESULT_OK && requestCode == INTENT_FACILITY) {
            facilityIds = data.getStringExtra("ids");
            facilitys = data.getStringExtra("texts");
            tvFacility.setText(facilitys);
        } else if (resultCode == RESULT_OK && requestCode == INTENT_SERVICE) {
            serviceIds = data.getStringExtra("ids");
            services = data.getStringExtra("texts");
            tvService.setText(services);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Matches the registerReceiver call in initView.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    //广播接收器
    BroadcastReceiver receiver = new BroadcastReceiver() {
        // Both form steps register for "farmDetailClose", so a single broadcast closes every open
        // step at once.
        @Override
        public void onReceive(Context context, Intent intent) {
            InfoStep1.this.finish();
        }
    };

    /**
     * *********************************************************************
     * ********************************            回调方法
     * *********************************************************************
     */

    public void onLoadSuccess(FarmBean farmBean) {
        // Replacing the bean keeps fields that this screen does not edit, so they still reach
        // InfoStep2 and InfoStep3.
        this.farmBean = farmBean;
        etSubtitle.setText(farmBean.getFarmhouseSubtitle());
        etOneword.setText(farmBean.getOneWord());
        etGift.setText(farmBean.getOrderGift());
        tvService.setText(farmBean.getFarmServiceTagsTexts());
        tvFacility.setText(farmBean.getFarmFacilityTagsTexts());
        tvInterest.setText(farmBean.getFarmInterestTagsTexts());

        // Copies the ids and texts so that Next and the InfoSelect rows start from the loaded
        // selection.
        facilitys = farmBean.getFarmFacilityTagsTexts();
        facilityIds = farmBean.getFarmFacilityTagsIds();
        interests = farmBean.getFarmInterestTagsTexts();
        interestIds = farmBean.getFarmInterestTagsIds();
        services = farmBean.getFarmServiceTagsTexts();
        serviceIds = farmBean.getFarmServiceTagsIds();
    }
}
