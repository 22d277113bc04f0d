/*
 * Shows the user's comments in one paged AutoListView backed by MyCommentAdapter. initView creates
 * a PersonalPresenter registered with this activity and binds the adapter. initEvents requests
 * page 1 and wires load-more and refresh. onSuccess then merges each returned page into the list
 * according to the shared page counter.
 */
package com.ixtalix.activity.view.personal;

import android.os.Bundle;

import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.CommentBean;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.AutoListView;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.presenter.PersonalPresenter;

import java.util.ArrayList;
import java.util.List;

public class MyComment extends BaseActivity {
    private AutoListView lvComment;
    /**
     * Raw list shared with MyCommentAdapter; onSuccess edits it in place.
     */
    private List commentList;
    private MyCommentAdapter adtComment;
    /**
     * 1-based page, incremented by load-more and reset to 1 by refresh.
     */
    private Integer page = 1;
    private Integer limit = 10;
    private PersonalPresenter pPersonal;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_comment);
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void onCreateTitleBar() {
        TopBar titleBar = (TopBar)findViewById(R.id.topbar);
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
        pPersonal = new PersonalPresenter();
        pPersonal.setComment(this);
        lvComment = (AutoListView) findViewById(R.id.lv_personal_comment);
        commentList = new ArrayList<>();
        adtComment = new MyCommentAdapter(this,commentList);
        lvComment.setAdapter(adtComment);
    }

    @Override
    protected void initEvents() {
        pPersonal.loadComment(page,limit);
        lvComment.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                page ++ ;
                pPersonal.loadComment(page,limit);
            }
        });
        lvComment.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                pPersonal.loadComment(page,limit);
            }
        });

    }

    /**
     * The parameter shadows the field, hence this.commentList for the adapter's list. Page 1
     * replaces the rows and later pages are appended: page 3 with 4 rows after 20 existing rows
     * leaves 24.
     */
    public void onSuccess(List<CommentBean> commentList){
        lvComment.onLoadComplete();
        lvComment.onRefreshComplete();
        lvComment.setResultSize(commentList.size());
        if(page == 1){
            this.commentList.clear();
        }
        this.commentList.addAll(commentList);
        adtComment.notifyDataSetChanged();
    }
}
