/*
 * Shows the photos of one photo contest, identified by the voteActivityId that the previous screen
 * passes, with links to upload an entry and to the full list of entries. initView links a
 * presenter to this screen and builds a list that has no paging. initEvents asks the presenter for
 * the photos and sets up both links, each of which forwards the same voteActivityId. The photos
 * come back through onSuccess, which replaces the list contents each time it is called.
 */
package com.ixtalix.activity.view.play;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.NoScrollListView;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.commontools.utils.CheckLoginUtil;
import com.ixtalix.activity.presenter.PlayPhotoPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 摄影大赛的投票
 */
public class PhotoDetail extends BaseActivity {
    private CheckLoginUtil checkLoginUtil;
    private TextView tvPhotos;// 跳转到“全部作品”列表
    private RelativeLayout rlUpload;// 上传布局
    private String voteActivityId;// 摄影大赛中详情的ID
    private NoScrollListView lvContent;// 摄影大赛的图片展示（不能下拉刷新，也不能加载更多，无需用到分页查询）
    private List<Map> photoList;// 图片展示的列表数据
    private PhotoDetailAdapter adtDetail;// 图片展示列表的适配器
    private PlayPhotoPresenter pPhoto;// 摄影大赛的Presenter

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_photo_detail);
        // initView must run first, because initEvents uses the presenter, views and contest id
        // that it sets.
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void onCreateTitleBar() {
        TopBar titleBar = (TopBar) findViewById(R.id.topbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Window.setStatusBarColor exists only from Lollipop (API 21), so older devices keep
            // the default status bar colour.
            getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        }
        titleBar.setClickListener(new TopBar.ButtonClickListener() {
            @Override
            public void rightButtonOnClick() {

            }

            @Override
            public void leftButtonOnClick() {
                PhotoDetail.this.finish();
            }
        });
    }

    @Override
    protected void initView() {
        checkLoginUtil = new CheckLoginUtil(this);
        pPhoto = new PlayPhotoPresenter();
        pPhoto.setPhotoDetail(this);
        tvPhotos = (TextView) findViewById(R.id.tv_play_photo_detail_list);
        rlUpload = (RelativeLayout) findViewById(R.id.rl_play_photo_detail_upload);
        lvContent = (NoScrollListView) findViewById(R.id.lv_play_photo_content);
        photoList = new ArrayList<Map>();
        adtDetail = new PhotoDetailAdapter(this, photoList);
        lvContent.setAdapter(adtDetail);
        // getStringExtra returns null when the extra is absent; the value is passed unchanged to
        // the presenter and to both screens opened from here.
        voteActivityId = getIntent().getStringExtra("voteActivityId");
    }

    @Override
    protected void initEvents() {
        pPhoto.loadPhotoDetail(voteActivityId);
        // 上传摄影作品
        rlUpload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // PhotoUpload opens only when the login check returns true; both arguments passed
                // to the check are null.
                if (checkLoginUtil.checkLoginAndStartActivity(null, null)) {
                    Intent intent = new Intent(PhotoDetail.this, PhotoUpload.class);
                    intent.putExtra("voteActivityId", voteActivityId);
                    startActivity(intent);
                }
            }
        });
        // 跳转到作品列表界面
        tvPhotos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // PhotoList receives the same contest id, so it lists entries of this contest.
                Intent intent = new Intent(PhotoDetail.this, PhotoList.class);
                intent.putExtra("voteActivityId", voteActivityId);
                startActivity(intent);
            }
        });
    }

    /**
     * 获取摄影大赛展示照片的集合
     *
     * @param list 照片集合
     */
    public void onSuccess(List<Map> list) {
        // Clearing before adding means a repeated result replaces the photos instead of showing
        // them twice; the adapter is changed directly, so this must run on the UI thread.
        photoList.clear();
        photoList.addAll(list);
        adtDetail.notifyDataSetChanged();
    }
}
