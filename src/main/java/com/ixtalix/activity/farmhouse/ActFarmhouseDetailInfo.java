/*
 * Shows a farmhouse's name, text, picture gallery and optional video, all taken from the launching
 * intent. Tapping a picture opens ActImageShow with the whole list and the tapped position. When
 * isDownload is 1, the video is a local file under the download folder: CodeHandle decodes it
 * before playback and encodes it again in onDestroy. Otherwise the video streams from the base
 * URL, and with no path the video area is replaced by a placeholder. Playback events from
 * VedioPaly are forwarded to a Control, which the back key and orientation changes switch between
 * portrait and landscape layouts.
 */
package com.ixtalix.activity.farmhouse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.guide.ActImageShow;
import com.ixtalix.activity.guide.ClickListener;
import com.ixtalix.activity.guide.Control;
import com.ixtalix.activity.guide.ImageAdapter;
import com.ixtalix.activity.guide.VedioPaly;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.model.MPicture;
import com.ixtalix.other.CodeHandle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActFarmhouseDetailInfo extends Activity {
	private Gallery gallery;
	ProgressBar progress;
	private ImageView back;
	// 采用线上播放或本地
	private final int LOCAL = 1, ONLINE = 0;
	private CodeHandle coder;
	private TextView mTitlebar;
	private RelativeLayout titlebar;
	private String localVideoPath, path;
	private TextView tvContent;
	private ImageAdapter adapter;

	private VedioPaly vedio;
	private View mView;
	private Control mControl;
	private List<MPicture> pictureList;
	// 值：1 本地 0在线
	int isDownload;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_farmhouse_detail_info);

		back = (ImageView) this.findViewById(R.id.comeBack);
		back.setOnClickListener(new back());
		// 设置资讯信息显示
		pictureList = new ArrayList<MPicture>();
		// 控件初始化
		this.initView();
		// The adapter wraps the same list instance that getData fills later, so getData only has
		// to call notifyDataSetChanged.
		adapter = new ImageAdapter(this, pictureList);
		gallery.setAdapter(adapter);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ActFarmhouseDetailInfo.this,
						ActImageShow.class);
				// The list is an ArrayList, so it can be passed as a Serializable extra.
				intent.putExtra("pictureList", (Serializable) pictureList);
				intent.putExtra("currentPosition", position);
				startActivity(intent);
			}
		});
		// getData must run before controlVedio, because it sets path, and Control receives path
		// when it is constructed.
		this.getData();
		// 视频控制器
		controlVedio();
	}

	private void initView() {
		tvContent = (TextView) findViewById(R.id.tvContent);
		gallery = (Gallery) findViewById(R.id.gallery);
		mTitlebar = (TextView) findViewById(R.id.titlebar);
		titlebar = (RelativeLayout) findViewById(R.id.viewtitlebar);
		titlebar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.topbackground));
		vedio = (VedioPaly) findViewById(R.id.vedioPaly);
		mView = findViewById(R.id.control);
	}

	private void controlVedio() {
		progress = (ProgressBar) this.findViewById(R.id.progress);
		mControl = new Control(mView, this, progress, vedio, path);
		// Each playback callback from the player is forwarded to the Control method of the same
		// meaning, which keeps the seek bar, the times and the control visibility in step.
		vedio.setListener(new ClickListener() {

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
			public void showControl() {
				mControl.showControl();
			}

			@Override
			public void hideControl() {
				mControl.hideControl();
			}

			@Override
			public void onCompletion() {
				mControl.onCompletion();
			}

			@Override
			public void hideProgress() {
				mControl.hideProgress();
			}
		});

	}

	private void getData() {
		Intent intent = getIntent();
		intent.getStringExtra("farmhouseId");
		mTitlebar.setText(intent.getStringExtra("farmhouseName"));
		tvContent.setText(intent.getStringExtra("content"));
		pictureList.clear();
		// The caller must supply the pictureList extra, because addAll below dereferences it.
		@SuppressWarnings("unchecked")
		List<MPicture> pList = (List<MPicture>) intent
				.getSerializableExtra("pictureList");
		pictureList.addAll(pList);
		// Starts the gallery at the middle picture; with 5 pictures this selects index 2.
		gallery.setSelection(pictureList.size() / 2);
		adapter.notifyDataSetChanged();

		// 对应资讯视频地址处理
		path = intent.getStringExtra("videoPath");
		isDownload = intent.getIntExtra("isDownload", -1);
		// A null or empty path means there is no video, so the player area is hidden and a
		// placeholder image is shown.
		if (path != null && !path.equals("")) {
			if (isDownload == LOCAL) {
				// The local file is the download folder prefix plus the relative path. It is
				// decoded in place before the player opens it, and onDestroy encodes it again.
				localVideoPath = ConstDefinition.Download + path;
				if (coder == null)
					coder = new CodeHandle();
				coder.decode(localVideoPath);
				vedio.setVideoPath(localVideoPath);
			} else {
				vedio.setVideoPath(ConstDefinition.HTTPURL + path);
			}
		} else {
			showMsg("对不起暂无视频！");
			findViewById(R.id.vedioContainer).setVisibility(View.GONE);
			ImageView noVedio = (ImageView) findViewById(R.id.noVedio);
			noVedio.setVisibility(View.VISIBLE);
		}
	}

	public void showMsg(String msg) {
		Toast.makeText(ActFarmhouseDetailInfo.this.getApplicationContext(),
				msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in landscape only returns to portrait and leaves the activity open; back in
		// portrait finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				mControl.changePort();
			} else {
				this.finish();
			}
		}
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Keeps the control layout in step with the new orientation.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mControl.changeLand();
		} else {
			mControl.changePort();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Playback restarts with path on every resume; path is null or empty when there is no
		// video.
		vedio.start(path);
	}

	@Override
	protected void onPause() {
		super.onPause();
		vedio.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 释放标题栏背景
		titlebar.getBackground().setCallback(null);
		titlebar = null;
		// Re-encodes the local file that getData decoded, but only when the local branch actually
		// set a path.
		if (isDownload == LOCAL) {
			if(coder==null)coder = new CodeHandle();
			if(localVideoPath!=null)
			coder.encode(localVideoPath);
		}
		vedio.destroy();
	}

	class back implements View.OnClickListener {

		public void onClick(View arg0) {
			finish();
		}

	}

}
