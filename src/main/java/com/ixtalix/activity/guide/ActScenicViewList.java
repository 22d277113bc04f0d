/*
 * Shows the views belonging to one scenic area in a grid, using the area id, the name and a mode
 * value taken from the launching intent. When the intent's flags equal 1 the views come from the
 * local database, otherwise from ViewService on a worker thread; both paths post message 1. The
 * handler appends the result to the list that backs the adapter, shows a one-time guide popup and
 * hides the progress bar. Tapping a cell opens ActViewDetail with that view's id and name and the
 * same mode value.
 */
package com.ixtalix.activity.guide;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.activity.hotel.ActPopupWindow;
import com.ixtalix.model.MView;
import com.ixtalix.service.ViewService;
import com.ixtalix.sqlite.ViewDbHelperV3;

import java.util.ArrayList;
import java.util.List;

/**
 * 分景区查询界面
 * 功能：分景区查询，点击列表项，进入列表项对应景区景点对应的景点详细信息
 */
public class ActScenicViewList extends BaseActivity {

	/**
	 * Grid whose cells hold the view id and name in hidden and visible text views.
	 */
	private GridView gvScenicView;// 景区景点网格视图
	/**
	 * Backing list shared with the adapter; the handler appends to it rather than replacing it.
	 */
	private List<MView> viewList;// 包含景区景点信息的list
	private AdtScenicViewList adapter;// 景区景点网格视图适配器
	private RelativeLayout tvTitleBar;// 标题栏
	private int scenicId;// 景区id
	private String scenicName;// 景区名称
	private TextView tv;// 标题栏中间的文本视图
	private ProgressBar mProgress;// 加载图标
	private ImageView back;// 标题栏返回箭头图标
	/**
	 * Result of the local or network query, handed to the handler through this field.
	 */
	private List<MView> tempViewList;// 临时景点列表
	/**
	 * Whole flag set of the launching intent; only the value 1 selects the local database.
	 */
	private int isDownload;// 标志位，判断是线上查询还是离线查询

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_scenic_view_list);
		mProgress = (ProgressBar) findViewById(R.id.progress);
		tv = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.comeBack);
		back.setOnClickListener(new back());
		// Must run before the title bar and grid are used below.
		init();
		tvTitleBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.topbackground));// 更改标题栏背景
		viewList = new ArrayList<MView>();
		// The adapter is created before getScenicViewData so that message 1 always finds it.
		adapter = new AdtScenicViewList(this, viewList, gvScenicView);
		gvScenicView.setAdapter(adapter);
		getScenicViewData();
		// 网格视图项监听，点击进入相应景区景点详细界面
		gvScenicView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				TextView tvViewId = (TextView) view
						.findViewById(R.id.tvScenicViewId);
				String viewId = (String) tvViewId.getText();
				TextView tvScenicViewName = (TextView) view
						.findViewById(R.id.tvScenicViewName);
				String viewName = (String) tvScenicViewName.getText();
				Intent intent = new Intent(ActScenicViewList.this,
						ActViewDetail.class);
				intent.putExtra("viewId", viewId);
				intent.putExtra("viewName", viewName);
				// Passes the mode value on in the intent flags, the same way it arrived here.
				intent.addFlags(isDownload);
				startActivity(intent);

			}

		});
	}

	private void init() {
		tvTitleBar = (RelativeLayout) findViewById(R.id.titlebar);
		gvScenicView = (GridView) findViewById(R.id.gvScenicView);
	}

	/**
	 * 获取从前一个页面传过来的景区信息为查询做准备
	 */
	private void getScenicViewData() {

		Intent intent = getIntent();

		// Defaults to -1 when the caller gave no scenic id.
		scenicId = intent.getIntExtra("scenicId", -1);

		scenicName = intent.getStringExtra("scenicName");
		tv.setText(scenicName);

		isDownload = intent.getFlags();

		if (isDownload == 1) {
			ViewDbHelperV3 helper = new ViewDbHelperV3(getApplicationContext());
			tempViewList = helper.query(scenicId);
			handler.sendEmptyMessage(1);
		} else {

			startProgress(mProgress);
			final ViewService viewService = new ViewService();
			new Thread() {
				@Override
				public void run() {
					try {
						tempViewList = viewService.getViewsByScenicNumber(scenicId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Sent even after an exception; tempViewList stays null, so the handler only
					// hides the progress bar.
					handler.sendEmptyMessage(1);
				}

			}.start();

		}
	}

	/**
	 * 查询景区对应的景点信息的handler消息定义
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				endProgress(mProgress);
				break;

			case 1:
				if (tempViewList != null) {
					// Appends instead of replacing, then refreshes the grid from the shared list.
					viewList.addAll(tempViewList);
					adapter.notifyDataSetChanged();
					SharedPreferences per = getSharedPreferences("guide_guide", MODE_PRIVATE);
					// A missing key counts as the first visit, so the guide popup appears the
					// first time results load and never again after the flag is stored.
					boolean isFirst = per.getBoolean("isFirst", true);
					if (isFirst) {
						View view = getLayoutInflater().inflate(R.layout.guide_view, null);
						ImageView iv = (ImageView) view.findViewById(R.id.guideIv);
						iv.setImageDrawable(getResources().getDrawable(R.drawable.guide_guide));
						ActPopupWindow p = new ActPopupWindow(getApplicationContext(), view);
						p.showAtLocation(tvTitleBar, Gravity.TOP, 0, 0);
						SharedPreferences.Editor edit = per.edit();
						edit.putBoolean("isFirst", false);
						// commit writes the flag synchronously before the handler returns.
						edit.commit();
					}

				}
				endProgress(mProgress);
				break;

			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the background drawable from the title bar so the drawable no longer calls back
		// into the destroyed view.
		tvTitleBar.getBackground().setCallback(null);
		tvTitleBar = null;
	}

	class back implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}

	}
}
