/*
 * Shows either activities or farm stays for the chosen interest category, switched by a two-button
 * toggle, with a side list of categories as the filter. initView creates one presenter per kind,
 * both linked to this screen, and builds both lists and the category list. At start, initEvents
 * requests farms and the category list. isPlay records which list is visible; it decides which
 * presenter a category tap queries and which list stopLoading resets. Both lists share one page
 * counter and interestId, so each switch of the toggle reloads from page 1. Results arrive through
 * loadByPlay, loadFarmByInterest and loadInterest.
 */
package com.ixtalix.activity.view.play;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.ActiveBean;
import com.ixtalix.activity.bean.FarmBean;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.AutoListView;
import com.ixtalix.activity.commontools.ui.TwiceChoiceItem;
import com.ixtalix.activity.presenter.FarmPresenter;
import com.ixtalix.activity.presenter.PlayPresenter;
import com.ixtalix.activity.view.farm.Detail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 体验活动和农家乐放在一个界面
 *
 */
public class InterestPlayWithFarm extends BaseActivity {
    /**
     * Shared by the activity and farm lists: a toggle switch, a refresh or a category change sets
     * it to 1, load-more raises it, and stopLoading lowers it.
     */
    private Integer page = 1;// 数据加载从第几页
    /**
     * Used both as the query size and as the page size of both lists.
     */
    private Integer limit = 10;// 数据每页显示的条数
    /**
     * null means all categories; the "all" row's id "0" is stored as null, and both presenters
     * query with this same value.
     */
    private String interestId;// 选中的兴趣的ID
    private Integer position;// 选中的兴趣的位置
    private AutoListView lvPlay;
    private AutoListView lvFarm;
    private ListView lvInterest;
    private ImageView ivPageBack;
    private List<ActiveBean> activeList;// 体验活动的数据集
    private List<FarmBean> farmList;// 农家乐的数据集合
    private List<Map<String, Object>> interestList;// 兴趣类别的数据集合
    private PlayAdapter adtPlay;// 体验活动的适配器
    private PlayFarmAdapter adtFarm;// 农家乐的适配器
    private FilterAdapter adtInterest;// 兴趣类别的适配器
    private PlayPresenter pPlay;// 体验活动和兴趣类别的Presenter
    private FarmPresenter pFarm;// 农家乐和兴趣类别的Presenter
    private TwiceChoiceItem tciPlay;// 体验活动和农家乐的链接
    /**
     * true while the activity list is visible; the toggle buttons set it, and the category tap
     * handler and stopLoading read it.
     */
    private boolean isPlay = true;// 判断是否为活动，默认为是

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_choose_interest_with_farm);
        // initView must come first, because the toggle and list handlers installed next use the
        // lists, adapters and presenters it creates.
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void onCreateTitleBar() {
        // Window.setStatusBarColor exists only from Lollipop (API 21), so older devices keep the
        // default status bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.green));
        }
        ivPageBack = (ImageView) findViewById(R.id.iv_pageback);
        tciPlay = (TwiceChoiceItem) findViewById(R.id.tci_play_with_farm);
        ivPageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterestPlayWithFarm.this.finish();
            }
        });
        tciPlay.setButtonClickListener(new TwiceChoiceItem.OnItemButtonClickListener() {
            @Override
            public void leftButtonClick() {
                // 相当于选择的体验活动的操作
                if (!isPlay) {
                    // Reached only when farms were showing, so tapping the tab that is already
                    // active reloads nothing.
                    isPlay = true;
                    lvFarm.setVisibility(View.GONE);
                    lvPlay.setVisibility(View.VISIBLE);
                    // Reloads from page 1 with the shared interestId, so this list reflects a
                    // category chosen while farms were shown.
                    page = 1;
                    pPlay.loadActiveByInterest(InterestPlayWithFarm.this, interestId, page, limit);
                }
            }

            @Override
            public void rightButtonClick() {
                // 相当于选择的农家乐的操作
                if (isPlay) {
                    // Reached only when activities were showing; the farm list then becomes
                    // visible and is requested from page 1.
                    isPlay = false;
                    lvFarm.setVisibility(View.VISIBLE);
                    lvPlay.setVisibility(View.GONE);
                    // Reloads from page 1 with the same interestId as the activity list.
                    page = 1;
                    pFarm.loadFarmByInterest(interestId, page, limit);
                }
            }
        });
        // Called after the listener is attached, so any callback it fires reaches the handler
        // above.
        tciPlay.rightTextViewClick();
    }

    @Override
    protected void initView() {
        // 活动的对象及显示
        pPlay = new PlayPresenter();
        // Both presenters are linked to this screen before initEvents sends the first queries.
        pPlay.setInterestPlayWithFarm(this);
        lvPlay = (AutoListView) findViewById(R.id.lv_play_active);
        activeList = new ArrayList<ActiveBean>();
        adtPlay = new PlayAdapter(this, activeList);
        lvPlay.setAdapter(adtPlay);
        lvPlay.setPageSize(limit);
        // 农家乐的对象及显示
        pFarm = new FarmPresenter();
        pFarm.setInterestPlayWithFarm(this);
        lvFarm = (AutoListView) findViewById(R.id.lv_play_farm);
        farmList = new ArrayList<FarmBean>();
        adtFarm = new PlayFarmAdapter(this, farmList);
        lvFarm.setAdapter(adtFarm);
        lvFarm.setPageSize(limit);
        // 兴趣分类的对象及显示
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
        pFarm.loadFarmByInterest(interestId, page, limit);
        // At start only farms are queried. Activities are requested later by the left button, by a
        // category tap while isPlay is true, or by a pull to refresh on lvPlay.
        pPlay.loadInterest(InterestPlayWithFarm.this);
        // 选择兴趣类的触发按钮（刷新体验活动的列表）
        lvInterest.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping the row already selected does nothing, but with interestId null every
                // tap reloads. Example: with "5" selected, a tap on "7" sets interestId to "7" and
                // page to 1.
                TextView tvId = (TextView) view.findViewById(R.id.tv_simple_id);
                // 当选中的项和上一次选择的项不相同的情况下，触发重新加载
                if (interestId == null || !interestId.equals(tvId.getText().toString())) {
                    page = 1;
                    // The activity rows are cleared whichever list is visible; the farm rows are
                    // replaced only when page 1 arrives in loadFarmByInterest.
                    activeList.clear();
                    adtPlay.notifyDataSetChanged();
                    interestId = tvId.getText().toString();
                    if ("0".equals(interestId)) // 选中的全部，没有兴趣ID
                        interestId = null;
                    adtInterest.setSelect(position);
                    adtInterest.notifyDataSetChanged();
                    // The new category goes to the presenter of the visible list. The other list
                    // picks it up when the toggle switches to it, because each switch reloads page
                    // 1 with interestId.
                    if (isPlay)
                        pPlay.loadActiveByInterest(InterestPlayWithFarm.this, interestId, page, limit);
                    else
                        pFarm.loadFarmByInterest(interestId, page, limit);
                }
            }
        });

        //------------------------------- 活动相关的监听
        // 当前列表为下拉刷新的列表
        lvPlay.setOnRefreshListener(new AutoListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Starting again at page 1 makes loadByPlay replace the activity rows.
                page = 1;
                pPlay.loadActiveByInterest(InterestPlayWithFarm.this, interestId, page, limit);
            }
        });
        // 当前列表为加载更多
        lvPlay.setOnLoadListener(new AutoListView.OnLoadListener() {

            @Override
            public void onLoad() {
                // Raised before the request; stopLoading lowers it again if the request fails.
                page++;
                pPlay.loadActiveByInterest(InterestPlayWithFarm.this, interestId, page, limit);
            }
        });
        // 跳转到详情页面
        lvPlay.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A tap on position 0 is ignored, so that row never opens a detail screen.
                if (position == 0)
                    return;
                TextView tvId = (TextView) view.findViewById(R.id.tv_play_id);
                TextView tvType = (TextView) view.findViewById(R.id.tv_play_type);
                // The type shown in the row picks the screen: "2" sends the row id as routeId, "1"
                // sends it as activeId, and any other type does nothing.
                String type = tvType.getText().toString();
                if ("2".equals(type)) { // RouteDetail 详情
                    Intent intent = new Intent(InterestPlayWithFarm.this, RouteDetail.class);
                    intent.putExtra("routeId", tvId.getText().toString());
                    startActivity(intent);
                } else if ("1".equals(type)) {  // ActivityDetail 详情
                    Intent intent = new Intent(InterestPlayWithFarm.this, ActiveDetail.class);
                    intent.putExtra("activeId", tvId.getText().toString());
                    startActivity(intent);
                }
            }
        });

        //------------------------------------ 农家乐的相关监听
        // 当前列表为下拉刷新的列表
        lvFarm.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starting again at page 1 makes loadFarmByInterest replace the farm rows.
                page = 1;
                pFarm.loadFarmByInterest(interestId, page, limit);
            }
        });
        // 当前列表为加载更多
        lvFarm.setOnLoadListener(new AutoListView.OnLoadListener() {

            @Override
            public void onLoad() {
                // Raised before the request; stopLoading lowers it again if the request fails.
                page++;
                pFarm.loadFarmByInterest(interestId, page, limit);
            }
        });
        // 跳转到详情页面
        lvFarm.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (view != null) {
                    // A row without tv_farm_id opens nothing; otherwise its text is sent to Detail
                    // as farmhouseId.
                    TextView idView = (TextView) view.findViewById(R.id.tv_farm_id);
                    if (idView != null) {
                        String idstr = idView.getText().toString();
                        Intent intent = new Intent(InterestPlayWithFarm.this, Detail.class);
                        intent.putExtra("farmhouseId", idstr);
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
        // Resets the loading state of the list shown (activities or farms).
        page--;                                   //序号恢复
        (isPlay ? lvPlay : lvFarm).onLoadComplete();      //加载完成
        (isPlay ? lvPlay : lvFarm).onRefreshComplete();   //刷新完成
        (isPlay ? lvPlay : lvFarm).setResultSize(0);      //结果数量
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
                // Page 1 replaces the rows and later pages append: 10 rows on page 1 and then 4 on
                // page 2 give 14 rows.
                if (page == 1) {
                    activeList.clear();
                }
                activeList.addAll(list);
                adtPlay.notifyDataSetChanged();
            }
        });

    }

    /**
     * 加载农家乐数据
     *
     * @param farmlst
     */
    public void loadFarmByInterest(final List<FarmBean> farmlst) {
        // Unlike loadByPlay, this changes views directly, so it must be called on the UI thread.
        lvFarm.onLoadComplete();
        lvFarm.onRefreshComplete();
        lvFarm.setResultSize(farmlst.size());
        // Page 1 replaces the farm rows and later pages append: 10 rows and then 4 give 14 farm
        // rows.
        if (page == 1) {
            farmList.clear();
        }
        farmList.addAll(farmlst);
        adtFarm.notifyDataSetChanged();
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
