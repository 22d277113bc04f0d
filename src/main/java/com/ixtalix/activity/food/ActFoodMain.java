/*
 * A Fragment that hosts a TabHost of four embedded activities and uses a RadioGroup to switch
 * between them. onCreateView inflates the layout and then calls initTabs, initRadios and
 * setupIntent. The tabs need the LocalActivityManager and intents that initTabs creates. onResume,
 * onPause and onDestroyView pass the lifecycle on to that manager, so the tab activities follow
 * the fragment. The collection button opens the collection tab only when a user id is set or
 * UserHelper finds a stored user. Otherwise it opens the login tab.
 */
package com.ixtalix.activity.food;

import android.annotation.SuppressLint;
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

import com.ixtalix.activity.R;
import com.ixtalix.activity.personal.ActPersonalLogin;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.NetworkHandle;
import com.ixtalix.sqlite.UserHelper;

@SuppressLint("NewApi")
public class ActFoodMain extends Fragment implements CompoundButton.OnCheckedChangeListener {
	/**
	 * The field is static, so it holds the TabHost of the most recently created view for all
	 * instances, until that view is destroyed.
	 */
	public static TabHost mHost;
	/**
	 * Owns the activities embedded in the tabs. onDestroyView sets it to null, so onResume and
	 * onPause skip it after that.
	 */
	private LocalActivityManager mlam;
	public static final String TAB_TAG_ClassicFood = "classicFood";
	public static final String TAB_TAG_InfoManagement = "infoManage";
	public static final String TAB_TAG_Collection = "collection";
    public static final String TAB_TAG_Login = "login";
	private RadioGroup group;
	private RadioButton btnClassicFood;
	private Intent classicFoodIntent;
	private Intent infoManageIntent;
	private Intent collectionIntent;
	public Intent loginIntent;
	private View view;

	NetworkHandle netManager;
	Boolean isConnecting = false;

	@SuppressLint("NewApi") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = inflater.inflate(R.layout.act_food_main, null);
		netManager = new NetworkHandle(getActivity());

		initTabs(savedInstanceState);
		initRadios();
		setupIntent();

		return view;
	}

	@SuppressLint("NewApi")
	private void initTabs(Bundle savedInstanceState) {
		mHost = (TabHost) view.findViewById(R.id.tabhost);
		mlam = new LocalActivityManager(getActivity(),
				false);
		// The manager has to receive the create event before mHost.setup uses it, because
		// intent-based tab content is started through it.
		mlam.dispatchCreate(savedInstanceState);
		mHost.setup(mlam);
		group = (RadioGroup) view.findViewById(R.id.main_radio);
		group.check(0);

		classicFoodIntent = new Intent(getActivity(),
				ActDeliciousFoodList.class);
		infoManageIntent = new Intent(getActivity(),
				ActInfoManage.class);
		collectionIntent = new Intent(getActivity(),
				ActFoodCollection.class);
       loginIntent = new Intent(getActivity(),
                ActPersonalLogin.class);

	}

	public TabHost getmHost() {
		return mHost;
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
		super.onPause();
		if (mlam != null) {
			// Tells the embedded activities whether the host Activity is finishing, so they can
			// save or drop their state.
			mlam.dispatchPause(getActivity().isFinishing());
		}
	}

	@Override
	public void onDestroyView() {
		if (mlam != null) {
			mlam.dispatchDestroy(true);
			mlam = null;
		}
		// The static host is cleared only while it still points at this view's TabHost. A TabHost
		// set by a newer view is left alone.
		if (view != null && mHost == view.findViewById(R.id.tabhost)) {
			mHost = null;
		}
		super.onDestroyView();
	}

	private void initRadios() {
		((RadioButton) view.findViewById(R.id.btn_info_management))
		.setOnCheckedChangeListener(this);
		btnClassicFood = (RadioButton) view.findViewById(R.id.btn_classic_food);
		btnClassicFood.setOnCheckedChangeListener(this);
		btnClassicFood.setChecked(true); // 第一次进入默认选中
		((RadioButton) view.findViewById(R.id.btn_collection_food))
				.setOnCheckedChangeListener(this);
	}

	/**
	 * The tags added here are the ones onCheckedChanged selects by, and they must match.
	 */
	private void setupIntent() {
		this.mHost.addTab(buildTabSpec(TAB_TAG_ClassicFood, getResources()
						.getString(R.string.sys_33), R.drawable.icon_1_d,
				this.classicFoodIntent));
		this.mHost.addTab(buildTabSpec(TAB_TAG_InfoManagement, getResources()
						.getString(R.string.sys_34), R.drawable.icon_1_n,
				this.infoManageIntent));
		this.mHost.addTab(buildTabSpec(TAB_TAG_Collection, getResources()
						.getString(R.string.sys_20), R.drawable.icon_1_n,
				this.collectionIntent));
        this.mHost.addTab(buildTabSpec(TAB_TAG_Login, getResources()
                .getString(R.string.sys_24), R.drawable.icon_1_d,
                this.loginIntent));
	}
	@SuppressLint("NewApi")
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			switch (buttonView.getId()) {
				case R.id.btn_classic_food:
					this.mHost.setCurrentTabByTag(TAB_TAG_ClassicFood);
					break;
				case R.id.btn_info_management:
					this.mHost.setCurrentTabByTag(TAB_TAG_InfoManagement);
					break;
				case R.id.btn_collection_food:
                   UserHelper helper = new UserHelper(getActivity().getApplicationContext());
					// Sends the user to login only when both checks fail: no user id in
					// ConstDefinition and no stored user from UserHelper.
					if (ConstDefinition.userid == null && helper.queryLastedUser() != true) {
                       loginIntent.setFlags(17);
                        // TabHost ignores a request for the tab that is already current. Switching
                        // to the classic tab first makes the login tab a real change each time.
                        this.mHost.setCurrentTabByTag(TAB_TAG_ClassicFood);
                        this.mHost.setCurrentTabByTag(TAB_TAG_Login);
					} else {
						this.mHost.setCurrentTabByTag(TAB_TAG_Collection);
					}
					break;
				default:
					break;
			}
		}
	}


	/**
	 * Builds a tab from a label, an icon resource and an intent. The intent's activity is started
	 * through mlam when the tab is shown.
	 */
	@SuppressLint("NewApi")
	private TabHost.TabSpec buildTabSpec(String tag, String resLabel, int resIcon,
								 final Intent content) {
		return mHost.newTabSpec(tag)
				.setIndicator(resLabel, getResources().getDrawable(resIcon))
				.setContent(content);
	}
}
