/*
 * Shows one view's description, a picture gallery and a video player with an on-screen control bar
 * driven by Control. Data comes either from the local ViewDbHelperV3 database, read on a worker
 * thread and handed to the UI thread through a handler message, or from ViewService as JSON; the
 * intent flags choose the source. Local videos play from ConstDefinition.ProjectRoot plus
 * "download", remote ones from ConstDefinition.HTTPURL. Tapping a picture opens ActImageShow at
 * that position, and the Back key in landscape returns to portrait instead of leaving.
 */
package com.ixtalix.activity.guide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.model.MPicture;
import com.ixtalix.model.MView;
import com.ixtalix.service.ViewService;
import com.ixtalix.sqlite.ViewDbHelperV3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActViewDetail extends Activity {
	private TextView tvContent;
	private Gallery gallery;
	private List<MPicture> pictureList;
	private ImageAdapter adapter;
	private VedioPaly vedio;
	private View mView;
	private Control mControl;
	private TextView mTitlebar;
	private ImageView back;
	private RelativeLayout titlebar;

	/**
	 * Filled by the worker thread in getLoadViewData before it posts message 1, so the handler
	 * reads it only after the assignment.
	 */
	private List<MView> viewList;
	/**
	 * Runs on the main thread; message 1 shows the first record of viewList, and a null or empty
	 * result leaves the screen unchanged.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (viewList != null && !viewList.isEmpty()) {
					MView view = viewList.get(0);
					tvContent.setText(view.getInfo());

					List<MPicture> pList = view.getPictures();
					pictureList.addAll(pList);
					// Selecting the middle picture centres the gallery; with 5 pictures, index 2
					// is selected.
					gallery.setSelection(pictureList.size() / 2);
					adapter.notifyDataSetChanged();

					String path = view.getVideoPath();
					vedio.setVideoPath(ConstDefinition.ProjectRoot + "download" + path);
				}
			}
		};
	};

	/**
	 * Intent flags value; 1 selects the local database and anything else the network.
	 */
	private int isDownload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.act_guide_view_datail);

		back = (ImageView) this.findViewById(R.id.comeBack);
		back.setOnClickListener(new BackClickListener());
		pictureList = new ArrayList<MPicture>();
		initView();
		ProgressBar progress = (ProgressBar) this.findViewById(R.id.progress);

		mControl = new Control(mView, this, progress, vedio, "");
		// Player events are forwarded to the control bar; hideProgress does nothing here.
		vedio.setListener(new ClickListener() {
			@Override
			public void showControl() {
				mControl.showControl();
			}

			@Override
			public void setTotalTime(String totalTime) {
				mControl.setTotalTime(totalTime);

			}

			@Override
			public void setProgress(int progress) {
				mControl.setSeekBar(progress);

			}

			@Override
			public void setDuration(int max) {
				mControl.setDuration(max);

			}

			@Override
			public void setCurrentTime(String currentTime) {
				mControl.setCurrentTime(currentTime);

			}

			@Override
			public void onCompletion() {
				mControl.onCompletion();

			}

			@Override
			public void hideProgress() {
			}

			@Override
			public void hideControl() {
				mControl.hideControl();

			}
		});
		// The control bar starts hidden until the player asks for it.
		mControl.hideControl();

		adapter = new ImageAdapter(this, pictureList);
		gallery.setAdapter(adapter);
		gallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ActViewDetail.this, ActImageShow.class);
				// The whole list is passed with the tapped index so ActImageShow can page through
				// every picture.
				intent.putExtra("pictureList",(Serializable)pictureList);
				intent.putExtra("currentPosition", position);
				ActViewDetail.this.startActivity(intent);
			}
		});
		loadViewDetail();
	}

	@SuppressLint("NewApi") private void initView() {
		tvContent = (TextView) findViewById(R.id.tvContent);
		gallery = (Gallery) findViewById(R.id.gallery);

		mTitlebar = (TextView) this.findViewById(R.id.titlebar);
		titlebar = (RelativeLayout) findViewById(R.id.viewtitlebar);
		titlebar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.topbackground));

		vedio = (VedioPaly) this.findViewById(R.id.vedioPaly);
		mView = this.findViewById(R.id.control);// 控制
	}

	private void loadViewDetail() {
		Intent i = this.getIntent();
		String viewName = i.getStringExtra("viewName");
		String viewId = i.getStringExtra("viewId");
		// The download marker is carried in the intent flags, not in an extra.
		isDownload = i.getFlags();

		mTitlebar.setText(viewName);

		if (isDownload == 1) {
			getLoadViewData(Integer.valueOf(viewId));
		} else {
			final ViewService service = new ViewService();
			try {
				service.getViewById(Integer.valueOf(viewId));
			} catch (Exception e) {
				e.printStackTrace();
			}
			service.setResultListener(new ViewService.OnResultListener() {

				@Override
				public void onSuccess(Object resultList) {
					// Expects an object with viewInfo, a picture array of picturePath and
					// pictureName entries, and a video object holding videoPath.
					JSONObject jo = (JSONObject) resultList;
					try {
						tvContent.setText(jo.getString("viewInfo"));

						JSONArray ja = jo.getJSONArray("picture");
						int len = ja.length();
						for (int i = 0; i < len; i++) {
							JSONObject jobj = ja.getJSONObject(i);
							MPicture p = new MPicture();
							p.setPicturePath(jobj.getString("picturePath"));
							p.setPictureName(jobj.getString("pictureName"));
							pictureList.add(p);
						}

						gallery.setSelection(pictureList.size() / 2);
						adapter.notifyDataSetChanged();

						String path = jo.getJSONObject("video").getString("videoPath");
						// An empty path hides the video container and shows the no-video image in
						// its place.
						if (path == null || path.equals("")) {
							showMsg("对不起暂无视频！");
							ActViewDetail.this.findViewById(R.id.vedioContainer).setVisibility(View.GONE);
							((ImageView) ActViewDetail.this.findViewById(R.id.noVedio)).setVisibility(View.VISIBLE);
						} else {
							vedio.setVideoPath(ConstDefinition.HTTPURL + path);
						}
					} catch (JSONException e) {
						showMsg("对不起暂无视频！");
						ActViewDetail.this.findViewById(R.id.vedioContainer).setVisibility(View.GONE);
						((ImageView) ActViewDetail.this.findViewById(R.id.noVedio)).setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onError(String error) {

				}
			});
		}
	}

	public void showMsg(String msg) {
		Toast.makeText(ActViewDetail.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public void getLoadViewData(final int viewId) {
		// Database access runs off the main thread; the result reaches the UI only through handler
		// message 1.
		new Thread() {
			public void run() {
				ViewDbHelperV3 helper = new ViewDbHelperV3(ActViewDetail.this.getApplicationContext());
				viewList = helper.queryById(viewId);
				handler.sendEmptyMessage(1);
			};
		}.start();
	}

	/**
	 * In landscape, Back only rotates to portrait and restores the portrait controls; in portrait
	 * it finishes. Both cases return false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏默认
				mControl.changePort();
				return false;
			}
			finish();
		}
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 判断当期那是横屏还是竖屏
		boolean isLANDSCAPE = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
		if (isLANDSCAPE) {
			mControl.changeLand();// 横屏处理
		} else {
			mControl.changePort();
		}

	}

	@Override
	protected void onResume() {
		// Playback starts whenever the activity returns to the foreground and is paused again in
		// onPause.
		super.onResume();
		vedio.start("");
	}

	@Override
	protected void onPause() {
		super.onPause();
		vedio.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the title bar background's callback so the drawable drops its reference to the
		// view, then releases the player.
		titlebar.getBackground().setCallback(null);
		titlebar = null;
		vedio.destroy();
	}
	
	class BackClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			ActViewDetail.this.finish();
		}
		
	}
}
