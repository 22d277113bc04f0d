/*
 * Loads the check-in list of one farm through FarmCommentPresenter, under a progress dialog opened
 * before the request. The answer arrives at onSuccess, which writes the count and replaces the
 * grid's rows. FarmPictureAdapter draws each member's headImage with the userId as its caption.
 */
package com.ixtalix.activity.view.farm;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.presenter.FarmCommentPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The users who checked in at a farm ("farmhouseId" extra): their avatars and how many they are.
 */
public class SignMembers extends BaseActivity {
	private TextView tvTotal;
	private GridView gvMembers;
	private FarmPictureAdapter adtMembers;
	private List<Map> memberList;
	private FarmCommentPresenter pComment;
	private String farmhouseId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_farm_sign_members);
		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void onCreateTitleBar() {
		TopBar titleBar = (TopBar) findViewById(R.id.topbar);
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
		pComment = new FarmCommentPresenter();
		pComment.setSignMembers(this);
		tvTotal = (TextView) findViewById(R.id.tv_farm_sign_members_total);
		gvMembers = (GridView) findViewById(R.id.gv_farm_sign_members);
		memberList = new ArrayList<>();
		// The adapter holds memberList itself, so onSuccess refills this same list rather than
		// assigning a new one.
		adtMembers = new FarmPictureAdapter(this, memberList, "headImage", "userId");
		gvMembers.setAdapter(adtMembers);
		farmhouseId = getIntent().getStringExtra("farmhouseId");
	}

	@Override
	protected void initEvents() {
		// The presenter closes the dialog on every outcome.
		showProcessDialog(this);
		pComment.loadSign(farmhouseId);
	}

	/** presenter callback: "total" (text) and "rows" (maps of userId and headImage). */
	public void onSuccess(Map<String, Object> map) {
		// e.g. a total of 12 shows 共12人签到.
		tvTotal.setText("共" + map.get("total") + "人签到");
		memberList.clear();
		// The rows are cast unchecked, and each answer replaces all previous members.
		memberList.addAll((List<Map>) map.get("rows"));
		adtMembers.notifyDataSetChanged();
	}
}
