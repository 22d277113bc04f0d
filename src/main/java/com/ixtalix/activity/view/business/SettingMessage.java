/*
 * Shows five on/off switches for business notification settings, each kept in an Integer field
 * that is 1 for on and 0 for off. initView creates the BusinessPresenter, hands it this activity
 * and finds the switch images. initEvents then asks the presenter to load the stored settings and
 * wires a click toggle to each image. A click flips the field, swaps the drawable and sends the
 * setting type with its new value through setSetting, while onSuccess copies the values from a
 * loaded map into the fields and icons.
 */
package com.ixtalix.activity.view.business;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.model.SettingModel;
import com.ixtalix.activity.presenter.BusinessPresenter;

import java.util.Map;

public class SettingMessage extends BaseActivity
{
    /**
     * Created in initView and used by initEvents and every click handler, so it is null until
     * initView has run.
     */
    private BusinessPresenter   pBusiness;
    
    private ImageView ivGetinfo;
    private ImageView ivVisit;
    private ImageView ivOrder;
    private ImageView ivApply;
    private ImageView ivMsg;
    
    /**
     * All five flags start at 1, so a switch counts as on until onSuccess or a click changes it;
     * the click handlers write only 1 or 0, while onSuccess stores whatever integer the map holds.
     */
    private Integer isGetinfoAllowed=1;
    private Integer isVisitAllowed=1;
    private Integer isOrderAllowed=1;
    private Integer isApplyAllowed=1;
    private Integer isMsgAllowed=1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_business_setting_message);

        // initView must come before initEvents, since initEvents calls pBusiness and sets
        // listeners on the image fields that initView assigns; in the other order both would still
        // be null and throw a NullPointerException.
        initView();

        onCreateTitleBar();

        initEvents();
    }

    @Override
    protected void onCreateTitleBar()
    {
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

        pBusiness=new BusinessPresenter();
        // Registers this activity with the presenter before loadSetting is called in initEvents.
        pBusiness.setSettingMessage(this);
        
        ivVisit = (ImageView) findViewById(R.id.iv_business_setting_message_visit);
        ivOrder = (ImageView) findViewById(R.id.iv_business_setting_message_order);
        ivGetinfo = (ImageView) findViewById(R.id.iv_business_setting_message_getinfo);
        ivApply = (ImageView) findViewById(R.id.iv_business_setting_message_apply);
        ivMsg=(ImageView) findViewById(R.id.iv_business_setting_message_msg);
    }

    @Override
    protected void initEvents()
    {
        
        // Starts loading the stored settings before the listeners are attached; onSuccess is the
        // method in this class that applies such values, overwriting the default 1s for any key
        // present.
        pBusiness.loadSetting(this);
        ivGetinfo.setOnClickListener(new View.OnClickListener()
        {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v)
            {
                // Toggle: 1 becomes 0 with the closed icon, anything else becomes 1 with the open
                // icon. For example, a first tap from the default 1 sends
                // setSetting(TYPE_BUSINESS_GET, 0), and a second tap sends 1 again.
                if(isGetinfoAllowed==1)
                {
                    ivGetinfo.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_close));
                    isGetinfoAllowed=0;
                }
                else
                {
                    ivGetinfo.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_open));
                    isGetinfoAllowed=1;
                }
                // The new value is sent only after the field and icon have changed, so the screen
                // already shows the new state when the request goes out.
                pBusiness.setSetting(SettingModel.TYPE_BUSINESS_GET,isGetinfoAllowed);
                
            }
        });
        
        ivOrder.setOnClickListener(new View.OnClickListener()
        {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v)
            {
                // Same toggle as the get-info switch, for the order flag and TYPE_BUSINESS_ORDER.
                if(isOrderAllowed==1)
                {
                    ivOrder.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_close));
                    isOrderAllowed=0;
                }
                else
                {
                    ivOrder.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_open));
                    isOrderAllowed=1;
                }
                pBusiness.setSetting(SettingModel.TYPE_BUSINESS_ORDER,isOrderAllowed);
            }
        });
        
        ivVisit.setOnClickListener(new View.OnClickListener()
        {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v)
            {
                // Same toggle for the visit flag, sent as TYPE_BUSINESS_VISIT.
                if(isVisitAllowed==1)
                {
                    ivVisit.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_close));
                    isVisitAllowed=0;
                }
                else
                {
                    ivVisit.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_open));
                    isVisitAllowed=1;
                }
                pBusiness.setSetting(SettingModel.TYPE_BUSINESS_VISIT,isVisitAllowed);
                
            }
        });
        
        ivApply.setOnClickListener(new View.OnClickListener()
        {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v)
            {
                // Same toggle for the apply flag, sent as TYPE_BUSINESS_APPLY.
                if(isApplyAllowed==1)
                {
                    ivApply.setImageDrawable(    getResources().getDrawable(R.drawable.icon_switch_close));
                    isApplyAllowed=0;
                }
                else
                {
                    ivApply.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_open));
                    isApplyAllowed=1;
                }
                
                pBusiness.setSetting(SettingModel.TYPE_BUSINESS_APPLY,isApplyAllowed);
                
            }
        });
        
        ivMsg.setOnClickListener(new View.OnClickListener()
        {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v)
            {
                // Same toggle for the message flag, sent as TYPE_BUSINESS_MSG.
                if(isMsgAllowed==1)
                {
                    ivMsg.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_close));
                    isMsgAllowed=0;
                }
                else
                {
                    ivMsg.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_open));
                    isMsgAllowed=1;
                }
                pBusiness.setSetting(SettingModel.TYPE_BUSINESS_MSG,isMsgAllowed);
            }
        });
    }

    /**
     * Keys pair with fields as getmsg to isGetinfoAllowed, ordermsg to isOrderAllowed, lookmsg to
     * isVisitAllowed, applymsg to isApplyAllowed and noticemsg to isMsgAllowed. A missing key
     * keeps the current field value. A value that is not an integer, or null, makes
     * Integer.parseInt throw NumberFormatException, which leaves the later keys unread.
     */
    @SuppressLint("NewApi")
    public void onSuccess(Map<String,String> map)
    {
        if(map.containsKey("getmsg")){
            isGetinfoAllowed=Integer.parseInt(map.get("getmsg"));
        }
        // Only a 0 changes the icon, to the closed drawable; any other value leaves whatever
        // drawable the image already shows. Each check reads the field rather than the map, so if
        // the key is missing and an earlier click set the field to 0, the icon still shows closed.
        if(isGetinfoAllowed==0)
            this.ivGetinfo.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_close));
        
        if(map.containsKey("ordermsg")){
            isOrderAllowed=Integer.parseInt(map.get("ordermsg"));
        }
        if(isOrderAllowed==0)
            this.ivOrder.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_close));

        if(map.containsKey("lookmsg")){
            isVisitAllowed=Integer.parseInt(map.get("lookmsg"));
        }
        if(isVisitAllowed==0)
            this.ivVisit.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_close));
        
        if(map.containsKey("applymsg")){
            isApplyAllowed=Integer.parseInt(map.get("applymsg"));
        }
        if(isApplyAllowed==0)
            this.ivApply.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_close));
        
        if(map.containsKey("noticemsg")){
            isMsgAllowed=Integer.parseInt(map.get("noticemsg"));
        }
        if(isMsgAllowed==0)
            this.ivMsg.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_close));
    }
}
