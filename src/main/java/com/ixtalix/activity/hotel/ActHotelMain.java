/*
 * Hosts the hotel section as a fragment that holds a TabHost. Its four tabs each run a separate
 * activity through a LocalActivityManager, and bottom-bar radio buttons switch between them.
 * onCreateView must call initTabs first, because it creates the host, the manager and the intents
 * that setupIntent later attaches to the tabs. The resume, pause and destroy callbacks are
 * forwarded to the manager so the embedded activities follow the fragment's lifecycle. The host
 * and the login intent are static, so other classes can reach them, and after onDestroy both are
 * null.
 */
package com.ixtalix.activity.hotel;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.personal.ActPersonalLogin;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.NetworkHandle;
import com.ixtalix.sqlite.UserHelper;

public class ActHotelMain extends Fragment implements
        CompoundButton.OnCheckedChangeListener {

    /**
     * Static, so every instance shares it and the most recently created fragment replaces it.
     */
    public static TabHost mHost; // 声明TabHost成员
    public static final String TAB_TAG_LocationSearch = "LocationSearch";
    public static final String TAB_TAG_ScenicSearch = "ScenicSearch";
    public static final String TAB_TAG_Management = "Management";
    public static final String TAB_TAG_Help = "Help";
    public static final String TAB_TAG_Login = "login";
    private Intent hotelSearchIntent; // 声明Intent成员
    private Intent collectionIntent; // 声明Intent成员
    private Intent orderIntent;
    public static Intent loginIntent; // 声明Intent成员
    private RadioButton homeBtnSearch;
    private RadioGroup group;

    /**
     * Updated only when the GPS button is checked.
     */
    Boolean isConnecting = false;
    private View view;
    private LocalActivityManager mlam;
    NetworkHandle netManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        view = inflater.inflate(R.layout.act_hotel_main, null);
        netManager = new NetworkHandle(this.getActivity().getApplicationContext());

        initTabs(savedInstanceState);
        initRadios();
        setupIntent();

        return view;
    }

    private void initTabs(Bundle savedInstanceState) {
        mHost = (TabHost) view.findViewById(R.id.tabhost);
        // Activity内的Activity类
        new LocalActivityManager(this.getActivity(), false);
        mlam = new LocalActivityManager(this.getActivity(),
                false);
        // The manager must receive its create dispatch and be passed to setup before any tab with
        // intent content is added.
        mlam.dispatchCreate(savedInstanceState);
        mHost.setup(mlam);

        group = (RadioGroup) view.findViewById(R.id.main_radio);
        group.check(0); // 首页不选中

        orderIntent = new Intent(getActivity(), ActHotelOrder.class);
        hotelSearchIntent = new Intent(getActivity(), ActHotelSearch.class);
        collectionIntent = new Intent(getActivity(), ActHotelCollection.class);
        loginIntent = new Intent(getActivity(), ActPersonalLogin.class);
    }

    public TabHost getmHost() {
        return mHost;
    }

    /**
     * 底栏菜单监听
     */
    private void initRadios() {
        ((RadioButton) view.findViewById(R.id.home_btn_config)).
                setOnCheckedChangeListener(this);
        homeBtnSearch = (RadioButton) view.findViewById(R.id.home_btn_search);
        homeBtnSearch.setOnCheckedChangeListener(this);
        // The check-change listener is registered on the line before, so this call already runs
        // onCheckedChanged for the search button.
        homeBtnSearch.setChecked(true); // 默认选中搜索按钮
        ((RadioButton) view.findViewById(R.id.home_btn_local)).
                setOnCheckedChangeListener(this);
    }

    /**
     * 向TabHost中增加tab
     */
    private void setupIntent() {
        mHost.addTab(buildTabSpec(TAB_TAG_ScenicSearch, null,
                R.drawable.icon_1_d, hotelSearchIntent));
        mHost.addTab(buildTabSpec(TAB_TAG_Management, null,
                R.drawable.icon_1_n, collectionIntent));
        mHost.addTab(buildTabSpec(TAB_TAG_Help, null,
                R.drawable.icon_1_d, orderIntent));
        mHost.addTab(buildTabSpec(TAB_TAG_Login, null,
                R.drawable.icon_1_d, loginIntent));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch fires once for the button being cleared and once for the new one; only the
        // newly checked button acts.
        if (isChecked) {
        	UserHelper uh = new UserHelper(getActivity().getApplicationContext());
            switch (buttonView.getId()) { // 判断选择哪个按钮
            case R.id.home_btn_search:
                mHost.setCurrentTabByTag(TAB_TAG_ScenicSearch);
                break;

            case R.id.home_btn_local:
                // A login is required when no user id is held in memory and no stored user is
                // found. The login intent carries flag value 7 here and 5 in the config branch.
                // Moving to the search tab first means the login tab is always entered anew,
                // because selecting the tab that is already current has no effect.
                if (null == ConstDefinition.userid && !uh.queryLastedUser()) {
                    loginIntent.setFlags(7);
                    mHost.setCurrentTabByTag(TAB_TAG_ScenicSearch);
                    mHost.setCurrentTabByTag(TAB_TAG_Login);
                } else {
                    mHost.setCurrentTabByTag(TAB_TAG_Management);
                }
                break;

            case R.id.home_btn_gps:
                // The location tab is chosen only while a network connection is open; otherwise a
                // tip string is shown.
                isConnecting = netManager.isNetConnOpen();
                if (isConnecting)
                    mHost.setCurrentTabByTag(TAB_TAG_LocationSearch);
                else
                    Toast.makeText(mHost.getContext(), R.string.tips_14,
                            Toast.LENGTH_SHORT).show();
                break;

            case R.id.home_btn_config:
                if (null == ConstDefinition.userid && !uh.queryLastedUser()) {
                    loginIntent.setFlags(5);
                    mHost.setCurrentTabByTag(TAB_TAG_ScenicSearch);
                    mHost.setCurrentTabByTag(TAB_TAG_Login);
                } else {
                    mHost.setCurrentTabByTag(TAB_TAG_Help);
                }
                break;
            }
        }
    }

    /**
     * Builds a tab from a tag, an optional label, an icon resource and the intent of the activity
     * the manager starts when the tab is shown.
     */
    private TabHost.TabSpec buildTabSpec(String tag, String resLabel, int resIcon,
            final Intent content) {
        return mHost.newTabSpec(tag)
                .setIndicator(resLabel, getResources().getDrawable(resIcon))
                .setContent(content);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mlam != null) {
            mlam.dispatchResume();
        }
    }

    @Override
    public void onPause() {
        if (mlam != null) {
            // Passing whether the host activity is finishing lets the embedded activities know if
            // this pause comes before their destruction.
            mlam.dispatchPause(getActivity().isFinishing());
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The static mHost and loginIntent are also cleared, so any static access after this sees
        // null.
        netManager = null;
        // The embedded activities are destroyed before the tabs and radio views are cleared and
        // the references dropped.
        if (mlam != null) {
            mlam.dispatchDestroy(getActivity().isFinishing());
            mlam = null;
        }
        if (group != null) {
            group.removeAllViews();
            group = null;
        }
        if (mHost != null) {
            mHost.clearAllTabs();
        }
        mHost = null;
        view = null;
        orderIntent = null;
        hotelSearchIntent = null;
        collectionIntent= null;
        loginIntent = null;
    	super.onDestroy();
    }
}
