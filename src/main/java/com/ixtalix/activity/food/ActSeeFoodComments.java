/*
 * Shows a shop's comments in a pull-to-refresh list, under a header with the shop name, score,
 * rating and comment count taken from the launching Intent. Comments arrive page by page from
 * CommentHttpService. loadFirstPage resets to page 1 and replaces the list, while loadMore appends
 * the next page once the user scrolls to the last row and stops. Both callbacks parse the JSON
 * with CommentJsonUtil and pass the result to dealSuccessData, which appends to commentListData,
 * the adapter's backing list, and lets switchFooterView decide from the page size whether another
 * page exists. The isfirst flag records whether a pull-to-refresh is waiting to be completed.
 */
package com.ixtalix.activity.food;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.activity.common.CommentUtil;
import com.ixtalix.activity.common.RTPullListView;
import com.ixtalix.model.CommentData;
import com.ixtalix.service.CommentHttpService;
import com.ixtalix.service.HttpServiceHelper;
import com.ixtalix.util.CommentJsonUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 查看饭店评论
 */
public class ActSeeFoodComments extends BaseActivity {

    /**
     * Set by switchFooterView: true only when the last page returned at least 10 items; the scroll
     * listener loads more only while it is true.
     */
    private boolean hasMore = false;
    /**
     * Page last requested: loadFirstPage sets it to 1, and loadMore increments it before
     * requesting and rolls it back on failure.
     */
    private int pageNumber = 0;

    private RTPullListView commentsList;
    private CommentHttpService chHttpService = new CommentHttpService(this);
    /**
     * Holds the most recently parsed page; addAll copies its element references into
     * commentListData, so later clearing or replacing it does not remove rows already shown.
     */
    private ArrayList<CommentData> lst = new ArrayList<CommentData>();
    /**
     * Backing list shared with myAdapter; it is changed only in UI-thread callbacks and each
     * change is followed by notifyDataSetChanged.
     */
    private ArrayList<CommentData> commentListData = new ArrayList<CommentData>();
    private AdtSeeFoodComments myAdapter;

    private int commentCount;

    private String getShopName;

    private TextView commentsCount, score, shopName;

    private RatingBar rating;

    private ImageView back;

    private Button moreBtn;

    private ProgressBar waitingPro;

    private View loaddata, loadheaderdata;

    /**
     * lastItem is the position of the last visible row, from the scroll callback; count mirrors
     * commentListData.size() after each successful load and is compared against lastItem.
     */
    private int lastItem, count, shopId, type;

    /**
     * False only between a pull-to-refresh and the next loadMore, so onRefreshComplete is called
     * just while a refresh animation is running.
     */
    private boolean isfirst = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.act_see_food_comments);

        commentsList = (RTPullListView) this.findViewById(R.id.commentsList);
        loaddata = getLayoutInflater().inflate(R.layout.btn_load_data, null);
        loadheaderdata = getLayoutInflater().inflate(R.layout.comments_header, null);
        isfirst = true;
        moreBtn = (Button) loaddata.findViewById(R.id.btn_load);
        waitingPro = (ProgressBar) loaddata.findViewById(R.id.pro_Waiting);
        moreBtn.setVisibility(View.GONE);

        shopName = (TextView) loadheaderdata.findViewById(R.id.commentsShopName);
        score = (TextView) loadheaderdata.findViewById(R.id.commentsScore);
        rating = (RatingBar) loadheaderdata.findViewById(R.id.avgRating);
        commentsCount = (TextView) loadheaderdata.findViewById(R.id.commentsPeople);

        back = (ImageView) this.findViewById(R.id.comeBack);
        back.setOnClickListener(new back());

        myAdapter = new AdtSeeFoodComments(ActSeeFoodComments.this, commentListData, commentsList);
        // Header and footer are added before setAdapter, which older ListView versions require.
        commentsList.addHeaderView(loadheaderdata);
        commentsList.addFooterView(loaddata);
        commentsList.setAdapter(myAdapter);

        // 获取参数
        Intent intent = getIntent();
        if (intent != null) {
            shopId = intent.getExtras().getInt("shopId");
            getShopName = intent.getExtras().getString("shopName");
            Double scored = intent.getExtras().getDouble("shopScore");
            // Formats to one decimal with at least one integer digit, e.g. 3.76 becomes "3.8" and
            // 0 becomes "0.0"; the unformatted value drives the RatingBar.
            DecimalFormat f = new DecimalFormat("######0.0");
            String scoreStr = f.format(scored);
            commentCount = intent.getExtras().getInt("shopCommentCount");
            shopName.setText(getShopName);
            score.setText(scoreStr + "分");
            rating.setRating(scored.floatValue());
            commentsCount.setText(commentCount + "人评价");
            // Defaults to -1 when the launcher gives no type; it is sent with every comment
            // request and to the write-comment screen.
            type = intent.getIntExtra("type", -1);

        }

        // The dialog opened here is closed by closeProcessDialog1 in loadFirstPage's callback, on
        // both the failure and the success path.
        showProcessDialog(this);

        // 滑动到底部时加载更多数据
        commentsList.setListener(new RTPullListView.backOnScrollListener() {

            @Override
            public void getOnScroll(AbsListView view, int firstVisiableItem,
                                    int visibleItemCount, int totalItemCount) {
                // Position of the last visible row, e.g. first visible 5 with 8 rows visible gives
                // 12.
                lastItem = firstVisiableItem + visibleItemCount - 1;
            }

            @Override
            public void getonScrollStateChanged(AbsListView view, int scrollState) {
                // The last row counts as reached when lastItem equals count + 2, two past the
                // number of loaded comments; with 10 comments loaded, lastItem must be 12.
                boolean atLastRow = lastItem == count + 2;
                boolean scrollIdle = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
                // Requiring the spinner to be hidden stops a second loadMore while one request is
                // pending, because the spinner is shown just below and hidden again only in a load
                // callback.
                if (atLastRow && scrollIdle && (hasMore) && waitingPro.getVisibility() != View.VISIBLE) {
                    // If a pull-to-refresh is still pending, it is completed first and the list is
                    // moved to the footer before paging on.
                    if (!isfirst) {
                        commentsList.onRefreshComplete();
                        commentsList.setSelectionfoot();
                    }
                    waitingPro.setVisibility(View.VISIBLE);
                    moreBtn.setVisibility(View.GONE);
                    loadMore();
                }
            }
        });

        loadFirstPage();

        commentsList.setonRefreshListener(new RTPullListView.OnRefreshListener() {
            public void onRefresh() {
                // Waits 500 ms off the UI thread, then reloads page 1 in onPostExecute on the UI
                // thread; clearing isfirst first makes the load callbacks end the refresh
                // animation.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        isfirst = false;
                        loadFirstPage();
                    }
                }.execute();
            }
        });

        TextView writeComment = (TextView) findViewById(R.id.writeComment);
        writeComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the comment editor with the shop id under the key "number", plus the same
                // type that is used for fetching.
                Intent intent = new Intent(ActSeeFoodComments.this, CommentUtil.class);
                intent.putExtra("number", shopId);
                intent.putExtra("type", type);
                startActivity(intent);


            }
        });
    }

    /**
     * Reloads from page 1; the callback clears commentListData before it checks the response, so a
     * failed request (null jsonRes) leaves the list empty, and a null parse result reaches
     * dealSuccessData, which ignores it.
     */
    private void loadFirstPage() {
        pageNumber = 1;

        // 获取评论列表
        chHttpService.getComments(shopId, pageNumber, type,
                new HttpServiceHelper.IOnHttpRequeseListener() {

                    @Override
                    public void finished(String jsonRes) {
                        commentListData.clear();
                        myAdapter.notifyDataSetChanged();
                        if (jsonRes == null) {
                            if (!isfirst) {
                                commentsList.onRefreshComplete();
                            }
                            Toast.makeText(ActSeeFoodComments.this, "服务器连接失败",
                                    Toast.LENGTH_SHORT).show();
                            closeProcessDialog1();
                            return;
                        }

                        waitingPro.setVisibility(View.GONE);
                        lst = CommentJsonUtil.getComentList(jsonRes);
                        if (null != lst && lst.size() == 0) {
                            Toast.makeText(ActSeeFoodComments.this, "没有更多数据",
                                    Toast.LENGTH_SHORT).show();
                            // An empty first page only shows a notice and ends any pending
                            // refresh.
                            if (!isfirst) {
                                commentsList.onRefreshComplete();
                            }
                        } else {
                            dealSuccessData(lst);
                        }
                        closeProcessDialog1();

                    }
                });
    }

    /**
     * Fetches the next page and appends it; setting isfirst true means dealSuccessData will not
     * call onRefreshComplete for this load.
     */
    private void loadMore() {
        isfirst = true;

        pageNumber++;
        // 获取评论列表
        chHttpService.getComments(shopId, pageNumber, type,
                new HttpServiceHelper.IOnHttpRequeseListener() {

                    @Override
                    public void finished(String jsonRes) {
                        if (jsonRes == null) {
                            // Undoes the increment so the next attempt asks for the same page
                            // again, e.g. a failed request for page 3 leaves pageNumber at 2.
                            pageNumber--;
                            waitingPro.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "服务器连接失败",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }

                        waitingPro.setVisibility(View.GONE);
                        lst.clear();
                        lst = CommentJsonUtil.getComentList(jsonRes);
                        if (null != lst && lst.size() == 0) {
                            Toast.makeText(getApplicationContext(), "没有更多数据",
                                    Toast.LENGTH_SHORT).show();
                            // An empty page marks the end: passing 0 clears hasMore and hides the
                            // more button.
                            switchFooterView(0);

                        } else {
                            dealSuccessData(lst);
                        }
                    }
                });
    }

    /**
     * Appends one page and refreshes the adapter; switchFooterView gets the page length, so a
     * short page stops further paging, and count is updated after addAll for the scroll listener's
     * last-row test.
     */
    private void dealSuccessData(ArrayList<CommentData> resultList) {
        if (resultList != null) {
            int length = resultList.size();
            switchFooterView(length);
            commentListData.addAll(resultList);

            if (!isfirst) {
                commentsList.onRefreshComplete();
            }
            count = commentListData.size();
            myAdapter.notifyDataSetChanged();
        }
    }

    // 返回条数不足一页时说明没有更多数据
    private void switchFooterView(int length) {
        // Page size is taken as 10: e.g. 7 results set hasMore false and hide the button, while 10
        // results keep paging on.
        if (length < 10) {
            hasMore = false;
            moreBtn.setVisibility(View.GONE);
        } else {
            hasMore = true;
            moreBtn.setVisibility(View.VISIBLE);
        }
    }

    class back implements View.OnClickListener {
        public void onClick(View arg0) {
            finish();

        }

    }
}
