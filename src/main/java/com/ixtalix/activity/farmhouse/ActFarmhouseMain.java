/*
 * Builds a tab container: it inflates the main layout, creates four child fragments in a fixed
 * order (search, local list, list, order) and checks the GPS radio button by default. It then
 * passes the fragments, the radio group and the tab content container id to FragmentTabAdapter.
 * The extra checked-change callback is left empty, and onDestroy drops the view and network handle
 * references.
 */
package com.ixtalix.activity.farmhouse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixtalix.activity.R;
import com.ixtalix.common.NetworkHandle;

import java.util.ArrayList;
import java.util.List;

public class ActFarmhouseMain extends Fragment {
	private View view;
	private RadioGroup group;
	private RadioButton homeBtnGps;
	NetworkHandle netManager;
	Boolean isConnecting = false;
	public List<Fragment> fragments = new ArrayList<Fragment>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = inflater.inflate(R.layout.act_farmhouse_main, null);
		netManager = new NetworkHandle(getActivity());
		view.setBackgroundResource(R.color.white);
		// The position of each fragment in this list is its index, which the adapter passes back
		// as the index argument of the checked-change callback.
		fragments.add(new ActFarmhouseSearch());
		fragments.add(new ActFarmhouseLocalList());
		fragments.add(new ActFarmhouseList());
		fragments.add(new ActFarmhouseOrder());
		
		// 设置默认选择
		homeBtnGps = (RadioButton)view.findViewById(R.id.home_btn_gps);
		homeBtnGps.setChecked(true);

		group = (RadioGroup)view.findViewById(R.id.main_radio);
		FragmentTabAdapter tabAdapter = new FragmentTabAdapter(view, getActivity(), fragments,
				R.id.tabcontent, group);
		
		tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
			@Override
			public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
					int checkedId, int index) {
				
			}
		});
		return view;

	}
	@Override
	public void onDestroy() {
		view = null;
		netManager = null;
		super.onDestroy();
	}
}
