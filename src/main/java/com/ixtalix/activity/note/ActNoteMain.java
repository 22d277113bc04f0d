/*
 * Hosts four activity tabs inside a fragment, using a TabHost backed by a LocalActivityManager
 * that starts each tab's activity from its Intent. onCreateView builds the manager and intents,
 * hooks up the radio buttons, then adds the tabs. Radio button changes pick a tab by its tag. The
 * collection tab is shown only when a user id is cached or UserHelper finds a last user; otherwise
 * the login tab is shown. Resume, pause and destroy are forwarded to the manager so that the
 * embedded activities follow the fragment's lifecycle.
 */
package com.ixtalix.activity.note;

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

public class ActNoteMain extends Fragment implements CompoundButton.OnCheckedChangeListener {

	public static final String TAB_TAG_ClassicNote = "classicNote";// 经典选读
	public static final String TAB_TAG_PersonalNote = "personalNote";// 我发布的

	public static final String TAB_TAG_Collection = "collection";// 我点赞的
	public static final String TAB_TAG_Login = "login";// 登录
	private View view;
	Boolean isConnecting = false;
	NetworkHandle netManager;
	private RadioGroup group;
	private RadioButton btnClassicNote;

	private Intent classicNoteIntent, myNoteIntent, collectionIntent;
	/**
	 * Static, so it is shared by every instance of the fragment, and each onCreateView replaces
	 * it.
	 */
	public static Intent loginIntent;

	/**
	 * Static and shared by all instances; the latest onCreateView sets it and onDestroy clears it
	 * to null.
	 */
	public static TabHost mHost;
	private LocalActivityManager mlam;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		view = inflater.inflate(R.layout.act_note_main, null);	
		netManager = new NetworkHandle(getActivity().getApplicationContext());
		initTabs(savedInstanceState);	
		initRadios();								/* 初始化TabHost标签的icon变化*/
		setupIntent();
		
		
		return view;
	}

	/* 初始化TabHost，主要是中间部分的显示界面和跳转。*/
	private void initTabs(Bundle savedInstanceState) {
		mHost = (TabHost) view.findViewById(R.id.tabhost);
		new LocalActivityManager(getActivity(), false);
		mlam = new LocalActivityManager(getActivity(), false);
		// Restores the embedded activity state from savedInstanceState before the TabHost is set
		// up with this manager.
		mlam.dispatchCreate(savedInstanceState);
		mHost.setup(mlam);								/* 设置TabWidget的事件*/
		group = (RadioGroup) view.findViewById(R.id.main_radio);
		group.check(0);		

		classicNoteIntent = new Intent(getActivity(), ActClassicNotesList.class);
		myNoteIntent = new Intent(getActivity(), ActPersonalNote.class);
		collectionIntent = new Intent(getActivity(), ActNoteCollection.class);
		loginIntent = new Intent(getActivity(), ActPersonalLogin.class);
	}
	
	public TabHost getmHost() {
		return mHost;
	}

	/* 初始化TabHost标签的icon变化 */
	private void initRadios() {

		((RadioButton) view.findViewById(R.id.btn_my_note))
				.setOnCheckedChangeListener(this);
		btnClassicNote = (RadioButton) view.findViewById(R.id.btn_classic_note);
		btnClassicNote.setOnCheckedChangeListener(this);
		// The listener is attached first, so this call also runs onCheckedChanged for the classic
		// button.
		btnClassicNote.setChecked(true);						//默认一开始选中第一个
		
		((RadioButton) view.findViewById(R.id.btn_collection_note))
				.setOnCheckedChangeListener(this);
	}

	private void setupIntent() {
		mHost.addTab(buildTabSpec(TAB_TAG_ClassicNote, this.getResources()
				.getString(R.string.sys_19), R.drawable.icon_1_d,
				classicNoteIntent));						// 选读
		mHost.addTab(buildTabSpec(TAB_TAG_PersonalNote, this.getResources()
				.getString(R.string.sys_21), R.drawable.icon_1_n, myNoteIntent));// 我发布的
		mHost.addTab(buildTabSpec(TAB_TAG_Collection, this.getResources()
				.getString(R.string.sys_20), R.drawable.icon_1_n,
				collectionIntent));// 点赞
		// 登录
		mHost.addTab(buildTabSpec(TAB_TAG_Login, this.getResources().getString(
				R.string.sys_22), R.drawable.icon_1_d, loginIntent));
	}

	/* 切换TabHost事件 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			switch (buttonView.getId()) {
			// 笔记按钮点击

			case R.id.btn_my_note:
				mHost.setCurrentTabByTag(TAB_TAG_PersonalNote);

				break;
			case R.id.btn_classic_note:
				mHost.setCurrentTabByTag(TAB_TAG_ClassicNote);
				break;
			// 收藏按钮点击事件
			case R.id.btn_collection_note:
				UserHelper hel = new UserHelper(getActivity().getApplicationContext());
				// queryLastedUser runs only when no user id is cached; if it also returns false,
				// the user is sent to login.
				if (ConstDefinition.userid == null && hel.queryLastedUser() == false){
					// 未登录时切换到登录页
					loginIntent.setFlags(13);
					// Going through the classic tab first makes the switch to the login tab happen
					// even when the login tab is already current.
					mHost.setCurrentTabByTag(TAB_TAG_ClassicNote);
					mHost.setCurrentTabByTag(TAB_TAG_Login);
				} else {

					mHost.setCurrentTabByTag(TAB_TAG_Collection);
				}
				break;
			}
		}
	}

	/* 生成一个tab标签 */
	private TabHost.TabSpec buildTabSpec(String tag, String resLabel,
			int resIcon, Intent content) {
		// Each tab shows a label and an icon and starts the given Intent's activity as its
		// content.
		return mHost.newTabSpec(tag)
				.setIndicator(resLabel, getResources().getDrawable(resIcon))
				.setContent(content);
	}

	@Override
	public void onResume() {
		super.onResume();
		// mlam is null after onDestroy, so the lifecycle calls are skipped then.
		if (mlam != null) {
			mlam.dispatchResume();
		}
	}

	@Override
	public void onPause() {
		if (mlam != null) {
			mlam.dispatchPause(getActivity().isFinishing());
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (mHost != null) {
			// Tabs are cleared before the manager destroys its activities; dispatchDestroy(true)
			// destroys them as finishing.
			mHost.clearAllTabs();
		}
		if (mlam != null) {
			mlam.dispatchDestroy(true);
			mlam = null;
		}
		// Clearing the static mHost also drops the reference that all instances share.
		mHost = null;
		view = null;
		netManager = null;
		super.onDestroy();
	}
}
