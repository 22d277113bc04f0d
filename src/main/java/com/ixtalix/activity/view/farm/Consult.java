package com.ixtalix.activity.view.farm;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.ConsultBean;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.presenter.FarmCommentPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Consultation between the user and a farm's staff: the messages with "toid" about the farm
 * "farmhouseId" (as a push message or Detail opens it), and a box to send one. The title bar's
 * right text fetches messages newer than the last one shown.
 */
public class Consult extends BaseActivity {
	private ListView lvConsult;
	private EditText etContent;
	private Button btnSend;
	private ConsultAdapter adtConsult;
	private List<ConsultBean> consultList;

	private FarmCommentPresenter pComment;
	private String farmhouseId;
	private String toid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_farm_consult);
		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void onCreateTitleBar() {
		TopBar titleBar = (TopBar) findViewById(R.id.topbar);
		String title = getIntent().getStringExtra("title");
		if (title != null && !"".equals(title)) {
			titleBar.setTitle(title);
		}
		titleBar.setClickListener(new TopBar.ButtonClickListener() {
			@Override
			public void leftButtonOnClick() {
				finish();
			}

			@Override
			public void rightButtonOnClick() {
				load();
			}
		});
	}

	@Override
	protected void initView() {
		pComment = new FarmCommentPresenter();
		pComment.setConsult(this);
		lvConsult = (ListView) findViewById(R.id.lv_farm_consult);
		etContent = (EditText) findViewById(R.id.et_farm_consult_content);
		btnSend = (Button) findViewById(R.id.btn_farm_consult_send);
		consultList = new ArrayList<>();
		adtConsult = new ConsultAdapter(this, consultList);
		lvConsult.setAdapter(adtConsult);
		farmhouseId = getIntent().getStringExtra("farmhouseId");
		toid = getIntent().getStringExtra("toid");
	}

	@Override
	protected void initEvents() {
		load();
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = etContent.getText().toString().trim();
				if ("".equals(content)) {
					showShortWarn("请输入咨询内容");
					return;
				}
				showProcessDialog(Consult.this, "发送中...");
				pComment.sendConversation(farmhouseId, Consts.userId, toid, content);
			}
		});
	}

	/** Asks for the messages after the last one shown ("" = from the start). */
	private void load() {
		String createTime = consultList.isEmpty() ? "" : consultList.get(consultList.size() - 1).getCreateTime();
		pComment.loadConversation(farmhouseId, Consts.userId, toid, createTime == null ? "" : createTime);
	}

	/** presenter callback: messages newer than the ones shown, oldest first. */
	public void onLoadSuccess(List<ConsultBean> list) {
		consultList.addAll(list);
		adtConsult.notifyDataSetChanged();
		lvConsult.setSelection(consultList.size() - 1);
	}

	/** presenter callback: the message just sent, as stored. */
	public void onSendSuccess(ConsultBean consult) {
		etContent.setText("");
		consultList.add(consult);
		adtConsult.notifyDataSetChanged();
		lvConsult.setSelection(consultList.size() - 1);
	}
}
