/*
 * Shows a farm's photos in a grid, one of four categories at a time, and reloads the current
 * category when the user taps a tab or comes back to the screen. Every load goes through loadType
 * to FarmAlbumPresenter, which answers in onSuccess. onSuccess refills photoList in place and
 * tells the adapter. Tapping a photo passes every picture path of the current category to
 * ImageShow, along with the tapped index. Upload opens only after the login check, with the
 * farmhouse id.
 */
package com.ixtalix.activity.view.farm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.commontools.utils.CheckLoginUtil;
import com.ixtalix.activity.model.FarmAlbumModel;
import com.ixtalix.activity.presenter.FarmAlbumPresenter;
import com.ixtalix.activity.view.common.ImageShow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The farm's photos, one category at a time (environment, food, comment, devoted by users).
 * A photo opens full screen; the title bar's right button opens Upload.
 */
public class Album extends BaseActivity {
	/**
	 * Tab index i stands for category i + 1. For example, the food tab at index 1 is type 2.
	 */
	private TextView[] tvTabs;
	private GridView gvPhoto;
	private TextView tvEmpty;
	private FarmPictureAdapter adtPhoto;
	/** One map per photo row, as FarmAlbumModel copies it: the picture under "imgPath", a caption under "name". */
	private List<Map> photoList;

	private FarmAlbumPresenter pAlbum;
	private CheckLoginUtil checkLoginUtil;
	private String farmhouseId;
	/**
	 * The category last asked for. onRestart reloads this one, not the default.
	 */
	private int type = FarmAlbumModel.TYPE_IMAGE_ENVIRONMENT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_farm_album);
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
				Bundle bundle = new Bundle();
				bundle.putString("farmhouseId", farmhouseId);
				checkLoginUtil.checkLoginAndStartActivity(Upload.class, bundle);
			}
		});
	}

	@Override
	protected void initView() {
		checkLoginUtil = new CheckLoginUtil(this);
		pAlbum = new FarmAlbumPresenter();
		pAlbum.setAlbum(this);
		// In the order of FarmAlbumModel.TYPE_IMAGE_1..4.
		tvTabs = new TextView[]{(TextView) findViewById(R.id.tv_farm_album_environment), (TextView) findViewById(R.id.tv_farm_album_food),
				(TextView) findViewById(R.id.tv_farm_album_comment), (TextView) findViewById(R.id.tv_farm_album_devote)};
		gvPhoto = (GridView) findViewById(R.id.gv_farm_album);
		tvEmpty = (TextView) findViewById(R.id.tv_farm_album_empty);
		photoList = new ArrayList<>();
		// The adapter gets this list object, so onSuccess clears and refills it instead of
		// assigning a new list.
		adtPhoto = new FarmPictureAdapter(this, photoList, "imgPath", "name");
		gvPhoto.setAdapter(adtPhoto);
		// Read before initEvents starts the first load. A missing extra leaves it null, and it is
		// passed on as is.
		farmhouseId = getIntent().getStringExtra("farmhouseId");
	}

	@Override
	protected void initEvents() {
		for (int i = 0; i < tvTabs.length; i++) {
			// Maps the tab index to the type as i + 1, so tab 0 is type 1 and tab 3 is type 4.
			// loadType highlights the tab with the same rule.
			final int tabType = i + 1;
			tvTabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadType(tabType);
				}
			});
		}
		// The first load goes through the same path as a tap, so the starting tab is highlighted
		// as well.
		loadType(type);

		gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Three rows give "a.jpg,b.jpg,c.jpg". The position indexes this same list, so
				// ImageShow can start at the tapped picture.
				StringBuilder pics = new StringBuilder();
				for (int i = 0; i < photoList.size(); i++) {
					if (i > 0) pics.append(",");
					pics.append(photoList.get(i).get("imgPath"));
				}
				Intent intent = new Intent(Album.this, ImageShow.class);
				intent.putExtra("pics", pics.toString());
				intent.putExtra("currentPosition", position);
				startActivity(intent);
			}
		});
	}

	/** Back from Upload: the devoted photos may have grown. */
	@Override
	protected void onRestart() {
		super.onRestart();
		loadType(type);
	}

	private void loadType(int type) {
		this.type = type;
		for (int i = 0; i < tvTabs.length; i++) {
			// At most one tab is selected: the one whose i + 1 equals type. A type outside 1..4
			// selects none.
			tvTabs[i].setSelected(i + 1 == type);
		}
		pAlbum.loadImageEnvironment(farmhouseId, type);
	}

	/**
	 * presenter callback. The presenter declares the list as List<String>, but its rows are the
	 * maps FarmAlbumModel builds, so it is taken raw.
	 */
	public void onSuccess(List list) {
		photoList.clear();
		photoList.addAll(list);
		adtPhoto.notifyDataSetChanged();
		// The empty label shows only when this result has no rows.
		tvEmpty.setVisibility(photoList.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
