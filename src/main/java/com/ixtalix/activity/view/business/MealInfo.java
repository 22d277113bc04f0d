/*
 * Edits one meal passed in through the "meal" intent extra: its price, an on/off switch and a list
 * of dishes, one EditText row per dish. Tapping the switch flips the local isOpen flag and icon,
 * then sends the new state to the presenter straight away. Submitting joins the non-empty rows
 * with newlines and sends them with the price. initView must run before initEvents, because the
 * event setup reads meal and the views that initView finds.
 */
package com.ixtalix.activity.view.business;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.MealBean;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.commontools.utils.DensityUtil;
import com.ixtalix.activity.presenter.BusinessManagePresenter;

public class MealInfo extends BaseActivity {
    private TopBar titleBar;
    private ImageView ivOpen;
    private EditText etPrice;
    private LinearLayout llItems;
    private LinearLayout llAdd;
    private Button btnSubmit;

    private BusinessManagePresenter pBusiness;

    private MealBean meal;
    /**
     * Holds 0 or 1 and mirrors the switch icon; it starts at 0 and becomes 1 at load only when
     * sxjstate is "1".
     */
    private Integer isOpen = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_meal_info);
        onCreateTitleBar();
        initView();
        initEvents();
    }

    @Override
    protected void onCreateTitleBar() {
        titleBar = (TopBar) findViewById(R.id.topbar);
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
        pBusiness = new BusinessManagePresenter();
        // Hands this activity to the presenter, which is used below for the online and save
        // requests.
        pBusiness.setMealInfo(this);

        ivOpen = (ImageView) findViewById(R.id.iv_business_meal_info_open);
        etPrice = (EditText) findViewById(R.id.et_business_meal_info_price);
        llItems = (LinearLayout) findViewById(R.id.ll_business_meal_info_items);
        llAdd = (LinearLayout) findViewById(R.id.ll_business_meal_info_add);
        btnSubmit = (Button) findViewById(R.id.btn_business_meal_info_submit);

        // Nothing after this checks meal for null, so the launching screen must put a MealBean
        // under "meal".
        meal = (MealBean) getIntent().getSerializableExtra("meal");

        //初始化信息
        titleBar.setTitle(meal.getMealType());

        etPrice.setText(meal.getMealPrice());
        if ("1".equals(meal.getSxjstate())) {
            ivOpen.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_open));
            isOpen = 1;
        }
        // Only a warning is shown here; the fields stay editable.
        if("1".equals(meal.getMealState())){
            showShortWarn("资料正在审核中，请勿再做修改");
        }
    }

    @Override
    protected void initEvents() {
        ivOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap when isOpen is 1 shows the closed icon and stores 0, so "0" is sent; a tap
                // when it is 0 sends "1".
                if (isOpen == 1) {
                    ivOpen.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_close));
                    isOpen = 0;
                } else {
                    ivOpen.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_open));
                    isOpen = 1;
                }
                pBusiness.onlineMealInfo(meal.getId(), isOpen.toString());
            }
        });

        // Each click appends one empty EditText as the last child of llItems; the menu loading
        // below relies on the new row being last.
        llAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                EditText et = new EditText(MealInfo.this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                et.setLayoutParams(lp);
                et.setHint("每行输入一个菜品");
                et.setHintTextColor(getResources().getColor(R.color.greyc));
                et.setPadding(DensityUtil.dip2px(15),DensityUtil.dip2px(15),DensityUtil.dip2px(15),DensityUtil.dip2px(15));
                et.setTextColor(getResources().getColor(R.color.text_color_normal));
                llItems.addView(et);
            }
        });

        // A null or empty menu still gets one blank row to type into.
        if(meal.getMealMenu()==null||"".equals(meal.getMealMenu())){
            llAdd.performClick();
        }else {
            //显示菜品
            String[] menus = meal.getMealMenu().split("\n");
            for (int i = 0; i < menus.length; i++) {
                if (!"".equals(menus[i].trim())) {
                    llAdd.performClick();
                    EditText et = (EditText) llItems.getChildAt(llItems.getChildCount() - 1);
                    et.setText(menus[i]);
                }
            }
        }

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder sb = new StringBuilder();
                // Every child of llItems is cast to EditText, so the list must hold only rows
                // added by llAdd.
                for (int i = 0; i < llItems.getChildCount(); i++) {
                    EditText et = (EditText) llItems.getChildAt(i);
                    String item = et.getText().toString();
                    // Only exactly empty text is skipped; a whitespace-only row is kept. Rows
                    // "Rice" and "Soup" give "Rice\nSoup\n", and no filled rows give "".
                    if (!"".equals(item)) {
                        sb.append(item);
                        sb.append("\n");
                    }
                }
                pBusiness.saveMealInfo(meal.getId(), sb.toString(), etPrice.getText().toString());
            }
        });
    }

    /**
     * Both success callbacks show the message first, then close the progress dialog.
     */
    public void onSaveSuccess(String msg) {
        showShortSuccess(msg);
        closeProcessDialog();
    }

    public void onOnlineSuccess(String msg) {
        showShortSuccess(msg);
        closeProcessDialog();
    }
}
