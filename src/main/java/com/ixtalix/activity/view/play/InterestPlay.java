/*
 * Shows activities filtered by an interest category, with a side list of categories that changes
 * the filter. The previous screen passes the starting category id and its row number. initView
 * builds both lists and a presenter linked to this screen, and initEvents requests the first page
 * of activities and the category list. Results come back through loadByPlay and loadInterest, and
 * stopLoading undoes a page step. One page counter drives the activity list: refresh or a new
 * category sets it to 1, load-more raises it, and loadByPlay replaces the rows on page 1 and
 * appends on later pages.
 */
package com.ixtalix.activity.view.play;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.ActiveBean;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.AutoListView;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.presenter.PlayPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InterestPlay extends BaseActivity {
    /**
     * Refresh or a category change sets this to 1, load-more raises it before querying, and
     * stopLoading lowers it again.
     */
    private Integer page = 1;// 数据加载从第几页
    /**
     * Also given to lvPlay as its page size, so the list and every query use the same count of 5.
     */
    private Integer limit = 5;// 数据每页显示的条数
    /**
     * null means no filter; the "all" row's id "0" is stored as null before any query.
     */
    private String interestId;// 选中的兴趣的ID
    private Integer position;// 选中的兴趣的位置
    private AutoListView lvPlay;
    private ListView lvInterest;
    private List<ActiveBean> activeList;// 体验活动的数据集
    private List<Map<String, Object>> interestList;// 兴趣类别的数据集合
    private PlayAdapter adtPlay;// 体验活动的适配器
    private FilterAdapter adtInterest;// 兴趣类别的适配器
    private PlayPresenter pPlay;// 体验活动和兴趣类别的Presenter

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_choose_interest_play);
        // initView must run first, because the handlers installed by the next two calls use the
        // lists, adapters and presenter it creates.
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void onCreateTitleBar() {
        TopBar titleBar = (TopBar) findViewById(R.id.topbar);
        // Window.setStatusBarColor exists only from Lollipop (API 21), so older devices keep the
        // default status bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.green));
        }
        titleBar.setClickListener(new TopBar.ButtonClickListener() {

            @Override
            public void rightButtonOnClick() {
            }

            @Override
            public void leftButtonOnClick() {
                InterestPlay.this.finish();
            }
        });
    }

    @Override
    protected void initView() {
        pPlay = new PlayPresenter();        // 初始化体验活动的Presenter
        // Links the presenter to this screen before initEvents starts any query.
        pPlay.setInterestPlay(this);        // 将此页面的实体作为参数传给Presenter
        lvPlay = (AutoListView) findViewById(R.id.lv_play_active);
        activeList = new ArrayList<ActiveBean>();
        adtPlay = new PlayAdapter(this, activeList);
        lvPlay.setAdapter(adtPlay);
        lvPlay.setPageSize(limit);
        interestList = new ArrayList<Map<String, Object>>();
        // Each category row is a map whose "id" and "text" values are paired with tv_simple_id and
        // tv_simple_text; the click handler reads the id back from tv_simple_id.
        adtInterest = new FilterAdapter(this, interestList,
                R.layout.item_list_play_filter, new String[]{"id", "text"},
                new int[]{R.id.tv_simple_id, R.id.tv_simple_text});
        lvInterest = (ListView) findViewById(R.id.lv_play_interest);
        lvInterest.setAdapter(adtInterest);
        interestId = getIntent().getStringExtra("interestId"); // 上一页面和传递过来的兴趣ID
        // Defaults to 0 when the extra is absent; loadInterest adds one to skip the "all" row.
        position = getIntent().getIntExtra("position", 0); // 上一页面传递过来的兴趣的位置
    }

    @Override
    protected void initEvents() {
        // 数据全部加载之后，在选中当前界面的兴趣类别
        pPlay.loadActiveByInterest(InterestPlay.this, interestId, page, limit);
        pPlay.loadInterest(InterestPlay.this);
        // 选择兴趣类的触发按钮（刷新体验活动的列表）
        lvInterest.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                TextView tvId = (TextView) view.findViewById(R.id.tv_simple_id);
                // 当选中的项和上一次选择的项不相同的情况下，触发重新加载
                if (interestId == null || !interestId.equals(tvId.getText().toString())) {
                    page = 1;
                    // Clearing right away keeps the old category's rows from showing while the new
                    // query runs.
                    activeList.clear();
                    adtPlay.notifyDataSetChanged();
                    interestId = tvId.getText().toString();
                    if ("0".equals(interestId)) // 选中的全部，没有兴趣ID
                        interestId = null;
                    // position here is the tapped row, which hides the field of the same name.
                    adtInterest.setSelect(position);
                    adtInterest.notifyDataSetChanged();
                    pPlay.loadActiveByInterest(InterestPlay.this, interestId, page, limit);
                }
            }
        });
        // 当前列表为下拉刷新的列表
        lvPlay.setOnRefreshListener(new AutoListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Starting again at page 1 makes loadByPlay replace the rows instead of appending
                // to them.
                page = 1;
                pPlay.loadActiveByInterest(InterestPlay.this, interestId, page, limit);
            }
        });
        // 当前列表为加载更多
        lvPlay.setOnLoadListener(new AutoListView.OnLoadListener() {

            @Override
            public void onLoad() {
                // The page is raised before the request; if the load fails, stopLoading lowers it
                // so the same page is requested again.
                page++;
                pPlay.loadActiveByInterest(InterestPlay.this, interestId, page, limit);
            }
        });
        // 跳转到详情页面
        lvPlay.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (view != null) {
                    TextView tvId = (TextView) view.findViewById(R.id.tv_play_id);
                    TextView tvType = (TextView) view.findViewById(R.id.tv_play_type);
                    // A row without these two views opens nothing.
                    if (tvId == null || tvType == null)
                        return;
                    String type = tvType.getText().toString();
                    // The type shown in the row picks the screen: "2" sends the row id as routeId,
                    // "1" sends it as activeId, and any other type does nothing.
                    if ("2".equals(type)) { // RouteDetail 详情
                        Intent intent = new Intent(InterestPlay.this, RouteDetail.class);
                        intent.putExtra("routeId", tvId.getText().toString());
                        startActivity(intent);
                    } else if ("1".equals(type)) {  // ActivityDetail 详情
                        Intent intent = new Intent(InterestPlay.this, ActiveDetail.class);
                        intent.putExtra("activeId", tvId.getText().toString());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 禁止加载动作
     */
    public void stopLoading() {
        // Undoes the step from onLoad. Example: a failed request for page 3 leaves page at 2, so
        // the next load-more asks for page 3 again.
        page--;                                   //序号恢复
        lvPlay.onLoadComplete();                  //加载完成
        lvPlay.onRefreshComplete();               //刷新完成
        lvPlay.setResultSize(0);                  //结果数量
    }

    /**
     * 查询体验活动的回调
     *
     * @param list
     */
    public void loadByPlay(final List<ActiveBean> list) {
        // Views and the adapter must be changed on the UI thread, so the update is posted there
        // whatever thread delivered the result.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                lvPlay.onLoadComplete();
                lvPlay.onRefreshComplete();
                lvPlay.setResultSize(list.size());
                // Page 1 replaces the rows and later pages append: 5 rows on page 1 and then 5 on
                // page 2 give 10 rows.
                if (page == 1) {
                    activeList.clear();
                }
                activeList.addAll(list);
                adtPlay.notifyDataSetChanged();
            }
        });

    }

    /**
     * 加载兴趣分类的回调
     *
     * @param list
     */
    public void loadInterest(List<Map<String, Object>> list) {
        // An "all" row with id "0" is inserted at the front of the list passed in, which changes
        // that list as well and moves every category down one row.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", "0");
        map.put("text", "全部");
        list.add(0, map);
        interestList.addAll(list);
        adtInterest.setSelect(position + 1);    // 选中上一层传递下来的位置，全部的ID是0，位置加1
        adtInterest.notifyDataSetChanged();
        // Scrolls the category list so that the preselected row is visible.
        lvInterest.setSelection(position + 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
