/*
 * Fragment that hosts a TabHost switched by bottom radio buttons. Activity-backed tabs run inside
 * a LocalActivityManager. The all-orders tab shows an ActAllOrder fragment placed in a frame
 * through the child fragment manager. Resume, pause and destroy are forwarded to the manager, and
 * the TabHost is exposed through a static field.
 */
package com.ixtalix.farmhouseOrderManager.activity;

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
import com.ixtalix.common.NetworkHandle;

/**
 * 主界面 
 */
public class ActDealOrderActivity extends Fragment implements CompoundButton.OnCheckedChangeListener{

		public static final String TAB_TAG_FarmhouseOrder = "FarmhouseOrder";

		/**
		 * onCheckedChanged switches tabs by these strings, so the tag given to addTab and the tag
		 * looked up must be the same constant.
		 */
		private static final String TAB_TAG_TodayOrder = "LocationSearch";
		
		private static final String TAB_TAG_AllOrder = "Management";

		private static final String TAB_TAG_Login = "login";
		
		private Intent todayOrderIntent;
		
		private Intent allOrderIntent;

		private Intent loginIntent;

		private RadioGroup group;
		
		private View mView;
		
		private RadioButton home_btn_today;
		
	    /**
	     * Static and shared by every instance of this fragment; onDestroyView clears it only if it
	     * still points at this instance's host.
	     */
	    public static TabHost mHost;
	    /**
	     * Runs the activity-backed tabs; set to null once destroyed, so the lifecycle forwarding
	     * below skips it.
	     */
	    private LocalActivityManager mlam;

	    NetworkHandle netManager;
	    Boolean isConnecting = false;

		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			mView = inflater.inflate(R.layout.act_main, null);
	        netManager = new NetworkHandle(getActivity().getApplicationContext());
	        // initTabs must come first: checking a radio in initRadios calls onCheckedChanged,
	        // which uses mHost.
	        initTabs();
	        // 初始化控件
	        initRadios();
	        // 初始化Tab
	        setupIntent();
	        return mView;
		}

		/**
		 * 初始化选项卡内容
		 */
		private void initTabs() {
			mHost = (TabHost) mView.findViewById(R.id.tabhost);
			// dispatchCreate must run before TabHost.setup(mlam) so the manager can start the
			// activity-backed tabs.
			mlam = new LocalActivityManager(getActivity(), false);
			mlam.dispatchCreate(null);
			mHost.setup(mlam);
			group = (RadioGroup) mView.findViewById(R.id.main_radio);
			todayOrderIntent = new Intent(getActivity(),ActTodayOrder.class);
			allOrderIntent = new Intent(getActivity(),ActAllOrder.class);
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
			// Tells the embedded activities whether the host activity is finishing.
			mlam.dispatchPause(getActivity().isFinishing());
		}
	}

	@Override
	public void onDestroyView() {
		if (mlam != null) {
			// Destroys the embedded activities for good, since the argument marks them as
			// finishing.
			mlam.dispatchDestroy(true);
			mlam = null;
		}
		// Leaves the static host alone if a newer instance has already replaced it.
		if (mView != null && mHost == mView.findViewById(R.id.tabhost)) {
			mHost = null;
		}
		super.onDestroyView();
	}

	    public TabHost getmHost() {
	        return mHost;
	    }
	    
		/**
		 * 底部RadioButton
		 */
		private void initRadios() {
			home_btn_today = (RadioButton) mView.findViewById(R.id.home_btn_today);
			home_btn_today.setOnCheckedChangeListener(this);
			// The check fires onCheckedChanged before any tab exists; the first tab added later
			// becomes current by TabHost's own default.
			home_btn_today.setChecked(true);
			((RadioButton) mView.findViewById(R.id.home_btn_all)).setOnCheckedChangeListener(this);
		}
		
		/**
		 * 设置选项卡显示内容
		 */
		private void setupIntent() {
			mHost.addTab(buildTabSpec(TAB_TAG_TodayOrder, "", R.drawable.ic_launcher, todayOrderIntent));
			// ActAllOrder is a fragment: its tab shows the frame it is put in
			mHost.addTab(mHost.newTabSpec(TAB_TAG_AllOrder).setIndicator("").setContent(R.id.all_order));
			// The child fragment manager ties ActAllOrder's lifecycle to this fragment; commit
			// runs asynchronously.
			getChildFragmentManager().beginTransaction().replace(R.id.all_order, new ActAllOrder()).commit();
			mHost.addTab(buildTabSpec(TAB_TAG_Login, "", R.drawable.ic_launcher, loginIntent));
		}

		/**
		 * 创建Tab标签
		 */
		private TabHost.TabSpec buildTabSpec(String tag, String resLabel, final int resIcon,
				final Intent content) {
			return mHost.newTabSpec(tag).setIndicator(resLabel, getResources().getDrawable(resIcon))
					.setContent(content);
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Each switch also unchecks the previous button; that callback is ignored, so only the
			// newly checked button changes the tab.
			if(isChecked){
				switch (buttonView.getId()) {
				case R.id.home_btn_today:
					mHost.setCurrentTabByTag(TAB_TAG_TodayOrder);
					break;

				case R.id.home_btn_all:
					mHost.setCurrentTabByTag(TAB_TAG_AllOrder);
					break;
				}
			}
			
		}
	}
