/*
 * Activity that lists photo entries of one vote activity, five per page, with pull-to-refresh and
 * load-more. Requests go through a PlayPhotoPresenter that is given this activity. Results come
 * back through the public methods onSuccess, stopLoading and onShareWord. The page counter is
 * shared by the list listeners and those methods. Refresh resets it to 1, load-more advances it,
 * and a failure steps it back. Rows call showShare to open a share dialog titled with the current
 * share word.
 */
package com.ixtalix.activity.view.play;

import android.os.Build;
import android.os.Bundle;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.PhotoBean;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.AutoListView;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.presenter.PlayPhotoPresenter;

import java.util.ArrayList;
import java.util.List;

public class PhotoList extends BaseActivity {

	private AutoListView lvPhoto;
	private PhotoListAdapter adtPhoto;
	private PlayPhotoPresenter pPhoto;
	private List<PhotoBean> photoList;
	private String voteActivityId;
	/**
	 * Pages are 1-based. limit is both the request size and the page size given to the list.
	 */
	private Integer page = 1;
	private Integer limit = 5;
	private String shareWord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载布局文件
		setContentView(R.layout.activity_play_photo_list);
		// initView must run before initEvents, because initEvents uses pPhoto, lvPhoto and
		// voteActivityId, which are created there.
		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void onCreateTitleBar() {
		TopBar titleBar = (TopBar) findViewById(R.id.topbar);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(getResources().getColor(R.color.white));
		}
		titleBar.setClickListener(new TopBar.ButtonClickListener() {
			@Override
			public void leftButtonOnClick() {
				PhotoList.this.finish();
			}

			@Override
			public void rightButtonOnClick() {
			}
		});
	}

	@Override
	protected void initView() {
		pPhoto = new PlayPhotoPresenter();
		pPhoto.setPhotoList(this);
		lvPhoto = (AutoListView) findViewById(R.id.lv_play_photo_list);
		photoList = new ArrayList<PhotoBean>();
		// The adapter holds this same list object, so the clear and addAll calls in onSuccess
		// change what it shows once notifyDataSetChanged runs.
		adtPhoto = new PhotoListAdapter(this, photoList);
		lvPhoto.setAdapter(adtPhoto);
		lvPhoto.setPageSize(limit);
		voteActivityId = getIntent().getStringExtra("voteActivityId");
		// This default share title stays in place until onShareWord replaces it.
		shareWord = "你的小伙伴喊你来帮TA投票啦！";
	}

	@Override
	protected void initEvents() {
		// The first page and the share word are requested as soon as the activity starts.
		pPhoto.photoList(voteActivityId, page, limit);
		pPhoto.getShareWord(voteActivityId);
		lvPhoto.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				pPhoto.photoList(voteActivityId, page, limit);
			}
		});
		lvPhoto.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// The page is advanced before the request is sent. stopLoading steps it back if
				// the request fails.
				page++;
				pPhoto.photoList(voteActivityId, page, limit);
			}
		});
	}

	public void onSuccess(List<PhotoBean> list) {
		lvPhoto.onLoadComplete();
		lvPhoto.onRefreshComplete();
		// The size of the returned batch is reported to the list, which also knows the page size
		// of 5.
		lvPhoto.setResultSize(list.size());
		// Page 1 means a first load or a refresh, so the old rows are dropped. For example, after
		// three pages a refresh sets page to 1, clears all 15 rows and shows the new 5. Later
		// pages are appended.
		if (page == 1)
			photoList.clear();
		photoList.addAll(list);
		adtPhoto.notifyDataSetChanged();
	}

	public void onShareWord(String word) {
		this.shareWord = word;
	}

	public void stopLoading() {
		// Undoing the page++ makes the next load-more ask for the same page again. Both indicators
		// are ended and a zero result size is reported.
		page--;
		lvPhoto.onLoadComplete();
		lvPhoto.onRefreshComplete();
		lvPhoto.setResultSize(0);
	}

	public void showShare(String workId, String imageUrl) {
		ShareSDK.initSDK(this);
		// The title link, the content link and the site link all point to the same share page,
		// built from workId. The image is the entry's picture.
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setSilent(true);
		oks.setTitle(shareWord);
		oks.setTitleUrl("https://app.example//ActivityMatch/sharepage?workId=" + workId);
		oks.setText("");
		oks.setImageUrl(imageUrl);
		oks.setUrl("https://app.example//ActivityMatch/sharepage?workId=" + workId);
		oks.setComment("");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("https://app.example//ActivityMatch/sharepage?workId=" + workId);
		oks.show(this);
	}

}
