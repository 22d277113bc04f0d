/*
 * Runs the home screen as a fragment: a list backed by HomeDataAdapter, a city picker grid, a
 * toolbar popup menu, and three tabs for routes, farms and activities. The location callback and
 * user actions ask HomePresenter for data, and the load… callbacks here take the results into the
 * adapter, while the set…View callbacks bind the banner, menu pager, nearby item and tab views
 * they are handed. The adapter shows dataList. Three per-tab caches mirror it, and each list
 * starts with four placeholder entries, so a tab can be left and restored without a new request.
 * Each tab keeps its own page counter, which refresh and city change reset and load-more advances.
 * A Timer feeding a Handler cycles the nearby item every ten seconds until onDestroy.
 */
package com.ixtalix.activity.view.home;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.ActiveBean;
import com.ixtalix.activity.bean.FarmBean;
import com.ixtalix.activity.bean.RouteBean;
import com.ixtalix.activity.common.AdverDialog;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.commontools.App;
import com.ixtalix.activity.commontools.BaseFragment;
import com.ixtalix.activity.commontools.ui.AutoListView;
import com.ixtalix.activity.commontools.ui.BannerLayout;
import com.ixtalix.activity.commontools.ui.BasePopupWindow;
import com.ixtalix.activity.commontools.utils.LocationUtil;
import com.ixtalix.activity.presenter.HomePresenter;
import com.ixtalix.activity.view.MainActivity;
import com.ixtalix.activity.view.farm.Detail;
import com.ixtalix.activity.view.personal.BusinessIndex;
import com.ixtalix.activity.view.personal.Login;
import com.ixtalix.activity.view.personal.Register;
import com.ixtalix.activity.view.play.ActiveDetail;
import com.ixtalix.activity.view.play.PhotoDetail;
import com.ixtalix.activity.view.play.RouteDetail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements HomeInterface, and both the presenter and the list adapter are given this instance,
 * so data and row views come back through the overridden methods below.
 */
public class Home extends BaseFragment implements HomeInterface {

    // 滚动的广告图view
    private BannerLayout mBanner;
    // 点
    private LinearLayout mTab;
    // Menu GridView分页底部指示
    private HomeMenuPageSelecter mMenuPageSelecter;
    /**
     * Pager adapter for the menu grid, built anew each time setMenuGridView binds a menu view.
     */
    private HomeMenuViewPagerAdapter mMenuGridViewPagerAdapter;
    // 主页view
    private View mView;
    /**
     * Anchor the popup menu drops down beneath.
     */
    private Toolbar toolbar;

    /**
     * Number of nearby ticks shown so far. The handler picks nearbylst.get(count % size), so the
     * index stays in range while count keeps growing.
     */
    private int count = 0;
    /**
     * Nearby items cycled by the handler. They are cleared and refilled in place, so the running
     * timer picks up new data without being rescheduled.
     */
    private List<ActiveBean> nearbylst = new ArrayList<>();

    private LinearLayout llHomeTabRoute;
    private LinearLayout llHomeTabFarm;
    private LinearLayout llHomeTabActive;

    private TextView tvCity;
    private GridView gvCity;
    private TextView tvSearch;
    private List<Map<String, Object>> cityDataList;
    private SimpleAdapter mCityAdapter;
    private RelativeLayout rlToolbarSegment;
    private LinearLayout llSelectCity;

    private AutoListView lvHome;
    private HomeDataAdapter dataAdapter;

    /**
     * Tab whose rows are in dataList. It decides which loader refresh, load-more and city change
     * call, and whether an arriving page is shown or only cached.
     */
    private TabType currentTab = TabType.route;

    /**
     * One 1-based page counter per tab. Load-more pre-increments the current tab's counter, and
     * refresh and city change set all three back to 1.
     */
    private Integer page = 1;
    private int farmPage = 1;
    private int activePage = 1;
    /**
     * Page size sent with every list request.
     */
    private final Integer limit = 10;
    /**
     * List the adapter renders. After initView it is only cleared and refilled, never reassigned,
     * because the adapter holds this instance.
     */
    private List dataList;
    /**
     * Per-tab snapshots of dataList. A size of exactly 4 means only the placeholder entries are
     * present, so nothing has loaded for that tab.
     */
    private List routeList;
    private List farmList;
    private List activeList;

    private ImageView ivToolbarMore;

    private BasePopupWindow pWindowMore;
    private View popwinViewMore;

    private ImageView mArrow;
    private HomePresenter pHome;
    private LocationUtil locationUtil;
    private String latitude;
    private String longitude;

    /**
     * Created on the first nearby result and cancelled in onDestroy. Its task only posts messages,
     * and the handler makes the view changes.
     */
    Timer timer;
    /**
     * Set once the rotation task is scheduled. It blocks a second schedule and makes refresh skip
     * reloading nearby items.
     */
    boolean isLoadNearBy;
    private View vNearby;
    private TextView tvActiveId;
    private TextView tvActiveType;
    private TextView tvActiveTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hierarchy is built and wired only once. Later calls return the cached mView, so
        // views, listeners and the presenter are not created twice.
        if (mView == null) {
            // With a null parent, the layout_ attributes on the XML root are not applied at
            // inflation time.
            mView = inflater.inflate(R.layout.fragment_home, null);
            onCreateTitleBar();
            initView();
            initEvents();
        }
        return mView;
    }

    @Override
    protected void onCreateTitleBar() {
        // Must run before initView and initEvents. It finds the toolbar views and wires the popup
        // menu whose content view is inflated here.
        toolbar = (Toolbar) mView.findViewById(R.id.tb_main);
        llSelectCity = (LinearLayout) mView.findViewById(R.id.ll_toolbar_home_select_city);
        tvCity = (TextView) mView.findViewById(R.id.tv_toolbar_home_city);
        rlToolbarSegment = (RelativeLayout) mView.findViewById(R.id.rl_toolbar_segment);
        tvSearch = (TextView) mView.findViewById(R.id.et_toolbar_home_search);
        ivToolbarMore = (ImageView) mView.findViewById(R.id.iv_toolbar_home_more);
        // Inflated ahead of the popup so the login, register and business items can get their
        // listeners before the popup window exists.
        popwinViewMore = ((LayoutInflater) App.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popwin_home_more, null);
        final ImageView ivTriangle = (ImageView) mView.findViewById(R.id.iv_toolbar_home_open);

        ivToolbarMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is created lazily on the first tap, and later taps toggle it. The
                // triangle and the opened icon mark it as open.
                if (pWindowMore != null) {
                    if (pWindowMore.isShowing()) {
                        pWindowMore.dismiss();
                    } else {
                        pWindowMore.showAsDropDown(toolbar, 0, 0);
                        ivTriangle.setVisibility(View.VISIBLE);
                        ivToolbarMore.setImageDrawable(getResources().getDrawable(R.drawable.icon_opened_menu));
                    }
                } else {
                    pWindowMore = new BasePopupWindow(getActivity(), popwinViewMore, R.style.AnimTop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    pWindowMore.showAsDropDown(toolbar, 0, 0);
                    pWindowMore.setFocusable(false);
                    // Restores the closed icon and hides the triangle however the popup closes,
                    // including the dismiss calls in the item listeners below.
                    pWindowMore.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            ivToolbarMore.setImageDrawable(getResources().getDrawable(R.drawable.icon_open_white));
                            ivTriangle.setVisibility(View.GONE);
                        }
                    });
                    ivTriangle.setVisibility(View.VISIBLE);
                    ivToolbarMore.setImageDrawable(getResources().getDrawable(R.drawable.icon_opened_menu));
                }
            }
        });

        // Each menu item opens its screen and closes the popup. pWindowMore is non-null here
        // because these items can only be tapped once the popup has been shown.
        TextView tvLogin = (TextView) popwinViewMore.findViewById(R.id.tv_home_more_login);
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Login.class);
                startActivity(intent);
                pWindowMore.dismiss();
            }
        });

        TextView tvRegister = (TextView) popwinViewMore.findViewById(R.id.tv_home_more_register);
        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Register.class);
                startActivity(intent);
                pWindowMore.dismiss();
            }
        });

        TextView tvBusiness = (TextView) popwinViewMore.findViewById(R.id.tv_home_more_business);
        tvBusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BusinessIndex.class);
                startActivity(intent);
                pWindowMore.dismiss();

            }
        });
    }

    @Override
    protected void initView() {
        // The presenter gets this fragment as the target for its results.
        pHome = new HomePresenter(this);
        locationUtil = new LocationUtil(App.getContext());

        lvHome = (AutoListView) mView.findViewById(R.id.lv_home);

        // Must run before the adapter is built, so the adapter receives the same dataList instance
        // that later loads mutate.
        initDataList();

        dataAdapter = new HomeDataAdapter(mView.getContext(), dataList, this);
        lvHome.setAdapter(dataAdapter);

        cityDataList = new ArrayList<>();
        gvCity = (GridView) mView.findViewById(R.id.gv_home_city);
        // Each city map's "id" and "text" values fill tv_id and tv_name. The item click listener
        // reads them back from those views.
        mCityAdapter = new SimpleAdapter(
                getContext(),
                cityDataList,
                R.layout.item_gridview_column3,
                new String[]{"id", "text"},
                new int[]{R.id.tv_id, R.id.tv_name});
        gvCity.setAdapter(mCityAdapter);

        mArrow = (ImageView) mView.findViewById(R.id.arrow);
    }

    @Override
    protected void initEvents() {
        // Most first loads wait for the location callback below. Only the city list and the unread
        // count are requested right away.
        locationUtil.startLocation();
        //定位回调
        locationUtil.setListener(new LocationUtil.BackListener() {
            @Override
            public void getLocation(Double lat, Double lng, String address) {
                // toPlainString writes the coordinate without an exponent. Built from a double,
                // BigDecimal carries the exact binary value, so 30.5 prints as "30.5" but 30.1
                // prints with many extra digits.
                latitude = new BigDecimal(lat).toPlainString();
                longitude = new BigDecimal(lng).toPlainString();
                // Also kept in Consts, so the coordinates outlive this fragment.
                Consts.latitude = latitude;
                Consts.longitude = longitude;

                //设置当前城市信息
                if (address != null) {
                    // A null address falls back to a fixed default city name.
                    Consts.cityName = address;
                } else {
                    Consts.cityName = "成都市";
                }
                tvCity.setText(Consts.cityName);

                pHome.loadAdver();
                pHome.loadBanners();
                pHome.loadNearbys();
                // Routes are the starting tab, so only the route list is fetched here, using page
                // 1.
                pHome.loadRoutes(page, limit);
                pHome.loadInterests();
            }
        });

        pHome.loadCitys();

        // The unread count is requested only when a user id is set, and loadMsgCount handles the
        // reply.
        if (Consts.userId != null) {
            pHome.queryUnReadMessage();
        }

        llSelectCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The city grid and the home list take turns on screen. The arrow turns from 0 to
                // 180 degrees over 500 ms when the grid opens, and back when it closes.
                if (gvCity.getVisibility() == View.GONE || gvCity.getVisibility() == View.INVISIBLE) {
                    ObjectAnimator.ofFloat(mArrow, "rotation", 0, 180).setDuration(500).start();

                    gvCity.setVisibility(View.VISIBLE);
                    lvHome.setVisibility(View.GONE);
                } else {
                    ObjectAnimator.ofFloat(mArrow, "rotation", 180, 0).setDuration(500).start();

                    gvCity.setVisibility(View.GONE);
                    lvHome.setVisibility(View.VISIBLE);
                }
            }
        });

        gvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the name and id from the tapped cell's text views. The id text must parse
                // as an int, or parseInt throws NumberFormatException. The id is stored even when
                // the same city is picked again.
                if (view != null) {
                    String cityName = (String) ((TextView) view.findViewById(R.id.tv_name)).getText();

                    tvCity.setText(cityName);
                    Consts.currentCityId = Integer.parseInt(((TextView) view.findViewById(R.id.tv_id)).getText().toString());

                    // 切换城市后进行查询: the requests read the city from Consts, and the rows
                    // of the old city go, as on a refresh
                    if (!cityName.equals(Consts.cityName)) {
                        Consts.cityName = cityName;
                        page = 1;
                        farmPage = 1;
                        activePage = 1;
                        initDataList();
                        pHome.loadBanners();
                        pHome.loadNearbys();
                        if (currentTab == TabType.route) {
                            pHome.loadRoutes(page, limit);
                        } else if (currentTab == TabType.farm) {
                            pHome.loadFarms(farmPage, limit);
                        } else if (currentTab == TabType.active) {
                            pHome.loadActives(activePage, limit);
                        }
                    }

                    // Whatever was picked, the grid closes, the list returns and the arrow turns
                    // back to 0.
                    gvCity.setVisibility(View.GONE);
                    lvHome.setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(mArrow, "rotation", -180, 0).setDuration(500).start();
                }
            }
        });

        lvHome.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Banners and interests reload on every pull. Nearby items reload only until the
                // rotation timer is running.
                pHome.loadBanners();
                if (!isLoadNearBy) {
                    pHome.loadNearbys();
                }
                pHome.loadInterests();

                // All counters go back to 1 and every cache returns to its four placeholders. Only
                // the visible tab refetches now; the others refetch through changeDataList when
                // next opened.
                page = 1;
                farmPage = 1;
                activePage = 1;
                initDataList();
                if (currentTab == TabType.route) {
                    pHome.loadRoutes(page, limit);
                } else if (currentTab == TabType.farm) {
                    pHome.loadFarms(farmPage, limit);
                } else if (currentTab == TabType.active) {
                    pHome.loadActives(activePage, limit);
                }
            }
        });

        lvHome.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Pre-increment, so a tab on page 1 asks for page 2 and its counter then stays at
                // 2.
                if (currentTab == TabType.route) {
                    pHome.loadRoutes(++page, limit);
                } else if (currentTab == TabType.farm) {
                    pHome.loadFarms(++farmPage, limit);
                } else if (currentTab == TabType.active) {
                    pHome.loadActives(++activePage, limit);
                }
            }
        });

        rlToolbarSegment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the toolbar segment opens the search screen.
                Intent intent = new Intent(getActivity(), Search.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void loadHomeList(List rlst) {
        // Ends both the load-more and the refresh state first, so the list stops its indicator
        // whichever gesture asked for the page.
        lvHome.onLoadComplete();
        lvHome.onRefreshComplete();
        // A page for a tab that is no longer shown goes only to that tab's cache.
        Object first = rlst.size() > 0 ? rlst.get(0) : null;
        // Only the first element's class decides where a page belongs. Example: on the farm tab, a
        // route page arriving late has a RouteBean first, so it is appended to routeList and
        // nothing on screen changes.
        if ((first instanceof RouteBean && currentTab != TabType.route)
                || (first instanceof FarmBean && currentTab != TabType.farm)
                || (first instanceof ActiveBean && currentTab != TabType.active)) {
            List cache = first instanceof RouteBean ? routeList : (first instanceof FarmBean ? farmList : activeList);
            cache.addAll(rlst);
            return;
        }
        // An empty page leaves first null, so it passes the check above, adds nothing and reports
        // 0 results.
        lvHome.setResultSize(rlst.size());

        dataList.addAll(rlst);
        dataAdapter.notifyDataSetChanged();

        // The matching cache becomes a copy of everything now shown, placeholders included. Four
        // placeholders plus two pages of 10 give a cache of 24, which changeDataList restores
        // without a request.
        if (rlst.size() > 0) {
            if (first instanceof RouteBean) {
                routeList.clear();
                routeList.addAll(dataList);
            } else if (first instanceof FarmBean) {
                farmList.clear();
                farmList.addAll(dataList);
            } else if (first instanceof ActiveBean) {
                activeList.clear();
                activeList.addAll(dataList);
            }
        }
    }

    @Override
    public void loadBannerImageEvent(List<Map<String, Object>> lst) {
        // Hands the banner data to the adapter and asks the list to redraw.
        dataAdapter.setBannerList(lst);
        dataAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadCityList(List<Map<String, Object>> clst) {
        // Closes the progress dialog and replaces the grid's data in place, because the
        // SimpleAdapter holds cityDataList.
        closeProcessDialog();
        cityDataList.clear();
        cityDataList.addAll(clst);
        mCityAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadNearbyList(List<ActiveBean> lst) {
        vNearby = lvHome.getChildAt(3);

        if (lst == null || lst.size() < 0) {
            return;
        }

        // Contents are replaced in place, so the handler reads the new items on its next tick.
        nearbylst.clear();
        nearbylst.addAll(lst);

        // A Timer is created only while none exists. purge removes cancelled tasks from its queue.
        if (timer == null) {
            timer = new Timer();
        } else {
            timer.purge();
        }

        if (!isLoadNearBy) {
            // The first tick fires at once and then every 10 seconds. Each tick only sends message
            // 1 to handler.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }, 0, 10000);

            isLoadNearBy = true;
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, so handleMessage runs there.
     * Each tick shows the next nearby item in turn: with 3 items, counts 0, 1, 2 and 3 show items
     * 0, 1, 2 and 0. An empty list skips the tick without advancing count.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int nearsize = nearbylst.size();
            if(nearsize == 0) {
                return;
            }

            ActiveBean active = nearbylst.get(count % nearsize);
            dataAdapter.setNearbyActive(active);
            dataAdapter.notifyDataSetChanged();
            count ++;
            super.handleMessage(msg);
        }
    };

    @Override
    public void loadMenuList(List<Map<String, Object>> lst) {
        // Passes the menu data to the adapter and redraws. The pager for it is bound in
        // setMenuGridView.
        dataAdapter.setMenuList(lst);
        dataAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadAdver(Map map) {
        // The dialog appears only when the map has an image. On an image tap, type "1" opens a
        // farm, "2" a route, and any other value, null included, an activity, each with the map's
        // id.
        if (map.containsKey("image")) {
            final AdverDialog adv = new AdverDialog(getActivity(), (String) map.get("image"), new Integer(5));
            adv.show();

            final String type = (String) map.get("type");
            final String id = (String) map.get("id");
            adv.setClickListener(new AdverDialog.ClickListener() {
                @Override
                public void onTextClick() {
                    // Tapping the text only hides the dialog. Tapping the image navigates without
                    // closing it.
                    adv.hide();
                }

                @Override
                public void onImageClick() {
                    if ("1".equals(type)) {
                        Intent intent = new Intent(getActivity(), Detail.class);
                        intent.putExtra("farmhouseId", id);
                        startActivity(intent);
                    } else if ("2".equals(type)) {
                        Intent intent = new Intent(getActivity(), RouteDetail.class);
                        intent.putExtra("routeId", id);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), ActiveDetail.class);
                        intent.putExtra("activeId", id);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public void loadMsgCount(Integer count) {
        // A positive count passes true to MainActivity.setPersonalIcon, and zero or less passes
        // false. The cast requires this fragment to be hosted by MainActivity.
        if (count > 0) {
            ((MainActivity) getActivity()).setPersonalIcon(true);
        } else {
            ((MainActivity) getActivity()).setPersonalIcon(false);
        }
    }

    @Override
    public void setMenuGridView(View view, final List menulist) {
        // Binds the menu pager found in the given view, with a fresh pager adapter over menulist
        // on each call.
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp_home_menu);
        mMenuPageSelecter = (HomeMenuPageSelecter) view.findViewById(R.id.page_selecter_home_menu);

        mMenuGridViewPagerAdapter = new HomeMenuViewPagerAdapter(view.getContext(), menulist, this);
        viewPager.setAdapter(mMenuGridViewPagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // 设置底部页
                int pageCount = menulist.size() / HomeMenuViewPagerAdapter.ITEMNUM_EACH_PAGE;
                // Ceiling division. With a page size of 4, for example, 10 items give 10 / 4 = 2
                // plus 1 for the remainder, so 3 pages go to the selector with the selected index.
                if (menulist.size() % HomeMenuViewPagerAdapter.ITEMNUM_EACH_PAGE != 0) {
                    pageCount++;
                }
                mMenuPageSelecter.notifyUpdate(pageCount, arg0);
            }
        });
    }

    @Override
    public void setNearbyView(View view, final ActiveBean active) {
        // Keeps references to the nearby row's text views and fills them from the item. The type
        // text is set only when the type is non-null.
        this.tvActiveId = (TextView) view.findViewById(R.id.tv_home_nearby_active_forid);
        this.tvActiveType = (TextView) view.findViewById(R.id.tv_home_nearby_active_type);
        this.tvActiveTitle = (TextView) view.findViewById(R.id.tv_home_nearby_active_title);
        tvActiveId.setText(active.getForid());
        tvActiveTitle.setText(active.getTitle());
        if (active.getType() != null)
            tvActiveType.setText(active.getType().toString());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 opens a farm, 2 a route and 3 an activity, each by the item's forid.
                // Other values and a null type do nothing.
                if(active == null || active.getType() == null) {
                    return;
                }
                switch (active.getType()) {
                    case 1:
                        Intent intent = new Intent(getActivity(), Detail.class);
                        intent.putExtra("farmhouseId", active.getForid());
                        startActivity(intent);
                        break;
                    case 2:
                        Intent intent1 = new Intent(getActivity(), RouteDetail.class);
                        intent1.putExtra("routeId", active.getForid());
                        startActivity(intent1);
                        break;
                    case 3:
                        Intent intent2 = new Intent(getActivity(), ActiveDetail.class);
                        intent2.putExtra("activeId", active.getForid());
                        startActivity(intent2);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void setTabsView(View view) {
        // Each tab listener sets the adapter's tab type and swaps dataList through changeDataList,
        // then records the new currentTab.
        llHomeTabRoute = (LinearLayout) view.findViewById(R.id.ll_home_tab_route);
        llHomeTabFarm = (LinearLayout) view.findViewById(R.id.ll_home_tab_farm);
        llHomeTabActive = (LinearLayout) view.findViewById(R.id.ll_home_tab_active);

        llHomeTabRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat taps on the current tab do nothing. The shared route page counter is
                // reset to 1 only while no route rows are cached.
                if (currentTab != TabType.route) {
                    dataAdapter.setTabType(TabType.route);
                    changeDataList(TabType.route);
                    currentTab = TabType.route;
                    if (routeList.size() == 4) page = 1;
                }
            }
        });

        llHomeTabFarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab != TabType.farm) {
                    dataAdapter.setTabType(TabType.farm);
                    changeDataList(TabType.farm);
                    currentTab = TabType.farm;
                    if (routeList.size() == 4) page = 1;
                }
            }
        });

        llHomeTabActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab != TabType.active) {
                    dataAdapter.setTabType(TabType.active);
                    changeDataList(TabType.active);
                    currentTab = TabType.active;
                    if (routeList.size() == 4) page = 1;
                }
            }
        });
    }

    @Override
    public void setBannerView(View view, final List<Map<String, Object>> bannerList) {
        // 广告图片
        mBanner = (BannerLayout) view.findViewById(R.id.banner_home);
        // The banner draws its dots into mTab and is sized to the screen width at 16:9. For
        // example, 1080 px wide gives 1080 * 9 / 16 = 607 px after integer division.
        mTab = (LinearLayout) view.findViewById(R.id.tap_home);
        mBanner.setDotsLayout(mTab);
        mBanner.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                Consts.screenWidth * 9 / 16));

        // Old images are removed, then one ImageView per banner is added in list order, so click
        // index i matches bannerList.get(i). Each view shows the default image until Glide loads
        // imagePath.
        if (bannerList.size() > 0) {
            mBanner.removeAllViews();

            for (int i = 0; i < bannerList.size(); i++) {
                Map<String, Object> map = bannerList.get(i);

                String forid = (String) map.get("forid");
                String imagePath = (String) map.get("imagePath");
                Integer type = (Integer) map.get("type");

                ImageView iv = new ImageView(App.getContext());
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setImageDrawable(getResources().getDrawable(R.drawable.img_default));
                Glide.with(App.getContext()).load(imagePath).
                        into(iv);
                mBanner.addView(iv);
            }

            mBanner.setOnItemClickListener(new BannerLayout.OnItemClickListener() {
                @Override
                public void onClick(int index, View childview) {

                    // Types 1 to 4 open a farm, a route, an activity or a photo vote screen with
                    // forid. Other types do nothing.
                    Map map = bannerList.get(index);
                    String forid = (String) map.get("forid");
                    Integer type = (Integer) map.get("type");

                    switch (type) {
                        case 1: {
                            Intent intent = new Intent(getActivity(), Detail.class);
                            intent.putExtra("farmhouseId", forid);
                            startActivity(intent);
                            break;
                        }
                        case 2: {
                            Intent intent = new Intent(getActivity(), RouteDetail.class);
                            intent.putExtra("routeId", forid);
                            startActivity(intent);
                            break;
                        }
                        case 3: {
                            Intent intent = new Intent(getActivity(), ActiveDetail.class);
                            intent.putExtra("activeId", forid);
                            startActivity(intent);
                            break;
                        }
                        case 4: {
                            Intent intent = new Intent(getActivity(), PhotoDetail.class);
                            intent.putExtra("voteActivityId", forid);
                            startActivity(intent);
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
        } else {
            // With no banners, a single default image is added.
            ImageView iv = new ImageView(App.getContext());
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageDrawable(getResources().getDrawable(R.drawable.img_default));
            mBanner.addView(iv);
        }
    }

    /**
     * Clears rather than replaces existing lists, so the adapter's reference to dataList stays
     * valid. It then seeds all four lists with four plain Object entries, so a list of exactly
     * four has no loaded rows.
     */
    private void initDataList() {
        if (dataList == null) {
            dataList = new ArrayList<>();
        } else {
            dataList.clear();
        }

        if (routeList == null) {
            routeList = new ArrayList<>();
        } else {
            routeList.clear();
        }

        if (farmList == null) {
            farmList = new ArrayList<>();
        } else {
            farmList.clear();
        }

        if (activeList == null) {
            activeList = new ArrayList<>();
        } else {
            activeList.clear();
        }

        for (int i = 0; i < 4; i++) {
            dataList.add(new Object());
            routeList.add(new Object());
            farmList.add(new Object());
            activeList.add(new Object());
        }
    }

    /**
     * Copies the chosen tab's cache into dataList. If the cache holds only the four placeholders,
     * it requests that tab's current page and skips the redraw, leaving loadHomeList to append and
     * notify. Otherwise the cached rows show at once.
     */
    private void changeDataList(TabType type) {
        boolean isNotify = true;
        lvHome.setResultSize(10);

        if (TabType.route == type) {
            dataList.clear();
            dataList.addAll(routeList);

            if (routeList.size() == 4) {
                isNotify = false;
                pHome.loadRoutes(page, limit);
            }
        } else if (TabType.farm == type) {
            dataList.clear();
            dataList.addAll(farmList);

            if (farmList.size() == 4) {
                isNotify = false;
                pHome.loadFarms(farmPage, limit);
            }
        } else if (TabType.active == type) {
            dataList.clear();
            dataList.addAll(activeList);

            if (activeList.size() == 4) {
                isNotify = false;
                pHome.loadActives(activePage, limit);
            }
        }

        if (isNotify) {
            dataAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The three home list tabs. The adapter receives the same values through setTabType.
     */
    enum TabType {
        route,
        farm,
        active;
    }

    @Override
    public void loadListViewError(String error) {
        // Ends both loading states and reports zero results before showing the message.
        lvHome.onLoadComplete();
        lvHome.onRefreshComplete();
        lvHome.setResultSize(0);

        showShortError(error);
    }

    @Override
    public void onDestroy() {
        // Stops the Timer and drops any queued tick, so no rotation reaches the adapter after the
        // fragment is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
