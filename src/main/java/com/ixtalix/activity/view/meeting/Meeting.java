/*
 * Shows a paged list of FarmBean rows in a fragment and narrows it with four drop-down filters:
 * area (city, then country), order, scenery (city, then scenery spot), and a condition panel with
 * Reset and OK buttons. Selecting a country, scenery spot or order, pressing OK, pulling to
 * refresh, loading more, and each location fix all call MeetingPresenter.loadFarmByFilter with the
 * same shared filter fields plus page and limit. The public methods loadFarmByFilter(List),
 * loadCitys, loadOrders, loadConditions and stopLoading take lists or a failure and update the
 * lists bound to the adapters. onCreateView builds the views before initEvents requests data and
 * wires listeners, and the shared previousWindow field decides whether a header tap opens its
 * popup.
 */
package com.ixtalix.activity.view.meeting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.FarmBean;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.commontools.App;
import com.ixtalix.activity.commontools.BaseFragment;
import com.ixtalix.activity.commontools.ui.AutoListView;
import com.ixtalix.activity.commontools.ui.AutoListView.OnLoadListener;
import com.ixtalix.activity.commontools.ui.AutoListView.OnRefreshListener;
import com.ixtalix.activity.commontools.ui.BasePopupWindow;
import com.ixtalix.activity.commontools.ui.NoScrollListView;
import com.ixtalix.activity.commontools.utils.LocationUtil;
import com.ixtalix.activity.presenter.MeetingPresenter;
import com.ixtalix.activity.view.common.FilterLeftAdapter;
import com.ixtalix.activity.view.common.FilterRightAdapter;
import com.ixtalix.activity.view.farm.Detail;
import com.ixtalix.activity.view.home.Search;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Meeting extends BaseFragment {
    /**
     * Root view, inflated once and then kept; a non-null value makes later onCreateView calls
     * reuse it with all listeners and loaded data intact.
     */
    private View mView;

    private RelativeLayout rlToolbarSegment;
    private AutoListView lvMeeting;
    private MeetingAdapter adtMeeting;
    /**
     * Backing list of adtMeeting; loadFarmByFilter(List) clears it on page 1 and appends on later
     * pages.
     */
    private List<FarmBean> farmList;

    private LinearLayout llFilterArea;
    private LinearLayout llFilterOrder;
    private LinearLayout llFilterScenery;
    private LinearLayout llFilterCondition;
    private TextView tvFilterArea;
    private TextView tvFilterOrder;
    private TextView tvFilterScenery;
    private TextView tvFilterCondition;
    private ImageView ivFilterArea;
    private ImageView ivFilterOrder;
    private ImageView ivFilterScenery;
    private ImageView ivFilterCondition;

    private View vFilterArea;
    private ListView lvCity;
    private ListView lvCountry;
    private BasePopupWindow popwinFilterArea;
    private FilterLeftAdapter adtCity;
    private FilterRightAdapter adtCountry;
    /**
     * Shared by both city columns: adtCity and adtCityOfScenery wrap this same list, each with its
     * own highlighted row.
     */
    private List<Map<String, Object>> cityList;
    private List<Map<String, Object>> countryList;
    /**
     * Last popup opened by a header tap. A tap on a header whose popup is this one clears the
     * field instead of showing it, so the next tap shows it again. Choices that close a popup also
     * clear it. The dismiss listeners only reset the arrow icons and leave this field alone.
     */
    private BasePopupWindow previousWindow;

    private View vFilterScenery;
    private ListView lvCityOfScenery;
    private ListView lvScenery;
    private BasePopupWindow popwinFilterScenery;
    private FilterLeftAdapter adtCityOfScenery;
    private FilterRightAdapter adtScenery;
    private List<Map<String, Object>> sceneryList;

    private View vFilterOrder;
    private ListView lvOrder;
    private BasePopupWindow popwinFilterOrder;
    private OrderAdapter adtOrder;
    private List<Map<String,Object>> orderList;

    private View vFilterCondition;
    private NoScrollListView lvCondition;
    private BasePopupWindow popwinFilterCondition;
    private ConditionAdapter adtCondition;
    private List<Map<String,Object>> conditionList;
    private Button btnReset;
    private Button btnOk;



    /**
     * One-based page number sent with each request. Refresh and every filter change reset it to 1,
     * load-more increments it, and stopLoading steps it back after a failed later page.
     */
    private int page = 1;
    /**
     * Fixed page size passed to every request.
     */
    private int limit = 10;


    /**
     * Filters sent with each request. cityIdFilter, countryIdFilter, orderFilter and
     * sceneryIdFilter start as null. mtypeFilter and facilityIdFilter are set to "" in initView.
     */
    private String cityIdFilter;
    private String countryIdFilter;
    /**
     * City chosen in the area popup's left column, held until a country is picked.
     */
    private String pendingCityIdFilter;
    private String mtypeFilter;
    private String facilityIdFilter;
    private String orderFilter;
    private String sceneryIdFilter;

    private LocationUtil locationUtil;
    /**
     * Plain decimal strings from the last location fix. They stay null until a fix arrives, so
     * earlier requests carry null coordinates.
     */
    private String latitude;
    private String longitude;

    private MeetingPresenter pMeeting;

    /**
     * Inflating with a null parent needs this suppression. The layout is never attached here; the
     * fragment framework attaches the returned view.
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Without this guard, recreating the view would rebuild every adapter and request cities,
        // orders and conditions again.
        if(mView == null) {

            mView = inflater.inflate(R.layout.fragment_meeting, null);

            onCreateTitleBar();
            initView();
            initEvents();
        }
        return mView;
    }

    @Override
    protected void onCreateTitleBar() {
        // The toolbar segment acts as a search entry; tapping it opens the Search activity.
        rlToolbarSegment = (RelativeLayout) mView.findViewById(R.id.rl_toolbar_segment);

        rlToolbarSegment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),Search.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initView() {
        // The presenter is created with this fragment, and initEvents uses it right away, so
        // initView must run before initEvents.
        pMeeting = new MeetingPresenter(this);
        locationUtil = new LocationUtil(App.getContext());

        // These two start as empty strings rather than null, and Reset restores that same empty
        // value.
        mtypeFilter = "";
        facilityIdFilter = "";

        lvMeeting = (AutoListView) mView.findViewById(R.id.lv_meeting);
        farmList = new ArrayList<>();
        adtMeeting = new MeetingAdapter(mView.getContext(), farmList);
        lvMeeting.setAdapter(adtMeeting);

        llFilterArea = (LinearLayout) mView.findViewById(R.id.ll_meeting_filter_area);
        llFilterOrder = (LinearLayout) mView.findViewById(R.id.ll_meeting_filter_order);
        llFilterScenery = (LinearLayout) mView.findViewById(R.id.ll_meeting_filter_scenery);
        llFilterCondition = (LinearLayout) mView.findViewById(R.id.ll_meeting_filter_condition);
        tvFilterArea = (TextView) mView.findViewById(R.id.tv_meeting_filter_area);
        tvFilterOrder = (TextView) mView.findViewById(R.id.tv_meeting_filter_order);
        tvFilterScenery = (TextView) mView.findViewById(R.id.tv_meeting_filter_scenery);
        tvFilterCondition = (TextView) mView.findViewById(R.id.tv_meeting_filter_condition);
        ivFilterArea = (ImageView) mView.findViewById(R.id.iv_meeting_filter_area);
        ivFilterOrder = (ImageView) mView.findViewById(R.id.iv_meeting_filter_order);
        ivFilterScenery = (ImageView) mView.findViewById(R.id.iv_meeting_filter_scenery);
        ivFilterCondition = (ImageView) mView.findViewById(R.id.iv_meeting_filter_condition);

        cityList = new ArrayList<>();
        countryList = new ArrayList<>();
        // Each popup's content is inflated once here. The BasePopupWindow around it is created
        // lazily on the first header tap.
        vFilterArea = getActivity().getLayoutInflater().inflate(R.layout.popwin_farm_filter_area, null);
        lvCity = (ListView) vFilterArea.findViewById(R.id.lv_farm_filter_area_city);
        lvCountry = (ListView) vFilterArea.findViewById(R.id.lv_farm_filter_area_country);
        // The country column draws no divider after its footer.
        lvCountry.setFooterDividersEnabled(false);
        adtCity = new FilterLeftAdapter(mView.getContext(), cityList);
        lvCity.setAdapter(adtCity);
        adtCountry = new FilterRightAdapter(mView.getContext(), countryList);
        lvCountry.setAdapter(adtCountry);

        // The scenery popup reuses the city list, with a separate adapter so its highlighted row
        // is independent of the area popup.
        vFilterScenery = getActivity().getLayoutInflater().inflate(R.layout.popwin_farm_filter_scenery, null);
        lvCityOfScenery = (ListView) vFilterScenery.findViewById(R.id.lv_farm_filter_area_city);
        adtCityOfScenery = new FilterLeftAdapter(mView.getContext(), cityList);
        lvCityOfScenery.setAdapter(adtCityOfScenery);
        lvScenery = (ListView) vFilterScenery.findViewById(R.id.lv_farm_filter_scenery);
        sceneryList = new ArrayList<>();
        adtScenery = new FilterRightAdapter(mView.getContext(), sceneryList);
        lvScenery.setAdapter(adtScenery);

        vFilterOrder = getActivity().getLayoutInflater().inflate(R.layout.popwin_meeting_filter_order, null);
        lvOrder = (ListView) vFilterOrder.findViewById(R.id.lv_meeting_filter_order);
        orderList = new ArrayList<>();
        // The order and condition adapters receive this fragment, which exposes the filter getters
        // and setters below.
        adtOrder = new OrderAdapter(mView.getContext(), orderList, this);
        lvOrder.setAdapter(adtOrder);

        vFilterCondition = getActivity().getLayoutInflater().inflate(R.layout.popwin_meeting_filter_condition, null);
        lvCondition = (NoScrollListView) vFilterCondition.findViewById(R.id.lv_meeting_filter_condition);
        conditionList = new ArrayList<>();
        adtCondition = new ConditionAdapter(mView.getContext(), conditionList, this);
        lvCondition.setAdapter(adtCondition);
        btnReset = (Button) vFilterCondition.findViewById(R.id.btn_meeting_filter_condition_reset);
        btnOk = (Button) vFilterCondition.findViewById(R.id.btn_meeting_filter_condition_ok);
    }

    @Override
    protected void initEvents() {
        // Requests the data behind the three filter panels. The farm list itself is first loaded
        // by a refresh, a filter choice or a location fix.
        pMeeting.loadCitys();
        pMeeting.loadOrders();
        pMeeting.loadConditions();

        lvMeeting.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The farm id is read back from the row's hidden id TextView instead of from
                // farmList by position. A row without that view opens nothing.
                if (view != null) {
                    TextView tvId = (TextView) view.findViewById(R.id.tv_farm_id);
                    if (tvId != null) {
                        String idstr = tvId.getText().toString();
                        Intent intent = new Intent(getActivity(), Detail.class);
                        intent.putExtra("farmhouseId", idstr);
                        startActivity(intent);
                    }
                }
            }
        });

        lvMeeting.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh always restarts at the first page, so loadFarmByFilter(List) replaces
                // the list instead of appending.
                page = 1;
                pMeeting.loadFarmByFilter(cityIdFilter, countryIdFilter, facilityIdFilter, orderFilter, mtypeFilter, latitude, longitude, sceneryIdFilter, page, limit);
            }
        });

        lvMeeting.setOnLoadListener(new OnLoadListener() {

            @Override
            public void onLoad() {
                // The page is advanced before the request. If the request fails, stopLoading
                // undoes it; for example, a failed page 3 returns page to 2, so the next load asks
                // for 3 again.
                page++;
                pMeeting.loadFarmByFilter(cityIdFilter, countryIdFilter, facilityIdFilter, orderFilter, mtypeFilter, latitude, longitude, sceneryIdFilter, page, limit);
            }
        });

        llFilterArea.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is built on first use. It is outside-touchable but not focusable, and
                // its dismiss listener turns the arrow back down.
                if (popwinFilterArea == null) {
                    popwinFilterArea = new BasePopupWindow(mView.getContext(), vFilterArea);
                    popwinFilterArea.setOutsideTouchable(true);
                    popwinFilterArea.setFocusable(false);
                    popwinFilterArea.setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            ivFilterArea.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_black));
                        }
                    });
                }
                // Example: the first tap shows the area popup and stores it. The second tap finds
                // it equal to previousWindow, so it only clears the field. The third tap shows the
                // popup again.
                if (popwinFilterArea != previousWindow) {
                    previousWindow = popwinFilterArea;
                    ivFilterArea.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up_black));
                    popwinFilterArea.showAsDropDown(llFilterArea);
                } else {
                    previousWindow = null;
                }
            }
        });

        lvCity.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The new city is highlighted and the country highlight moves to the first row
                // before the country list is replaced.
                adtCity.setCurrent(position);
                adtCity.notifyDataSetChanged();
                adtCountry.setCurrent(0);

                String idStr = (String) ((TextView) view.findViewById(R.id.tv_simple_id)).getText();
                // The area popup's city becomes cityIdFilter only when a country is picked. The
                // scenery popup's city column changes only which scenery rows are shown.
                pendingCityIdFilter = idStr;

                // The city's "country" entry must hold a list of maps. Its contents replace
                // countryList, and the right column is redrawn.
                Map city = getCityMap(idStr);
                countryList.clear();
                countryList.addAll((ArrayList<Map<String, Object>>) city.get("country"));
                adtCountry.notifyDataSetChanged();

            }
        });

        lvCountry.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                adtCountry.setCurrent(position);

                TextView tvId = (TextView) view.findViewById(R.id.tv_simple_id);

                // The pending city becomes the active filter only now, paired with the chosen
                // country.
                cityIdFilter = pendingCityIdFilter;
                countryIdFilter = tvId.getText().toString();
                // A country id of "0" is stored as null, so the request carries no country id
                // rather than the string "0".
                if ("0".equals(countryIdFilter)) {
                    countryIdFilter = null;
                }

                page = 1;
                pMeeting.loadFarmByFilter(cityIdFilter, countryIdFilter, facilityIdFilter, orderFilter, mtypeFilter, latitude, longitude, sceneryIdFilter, page, limit);
                // The field is cleared before dismissing, so the next area header tap opens the
                // popup again.
                previousWindow = null;
                popwinFilterArea.dismiss();
            }
        });

        llFilterOrder.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popwinFilterOrder == null) {
                    popwinFilterOrder = new BasePopupWindow(mView.getContext(), vFilterOrder);
                    popwinFilterOrder.setOutsideTouchable(true);
                    popwinFilterOrder.setFocusable(false);
                    popwinFilterOrder.setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            ivFilterOrder.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_black));
                        }
                    });
                }
                // Same open-or-clear toggle as the area header, using the order popup.
                if (popwinFilterOrder != previousWindow) {
                    previousWindow = popwinFilterOrder;
                    ivFilterOrder.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up_black));
                    popwinFilterOrder.showAsDropDown(llFilterOrder);
                } else {
                    previousWindow = null;
                }
            }
        });

        llFilterScenery.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popwinFilterScenery == null) {
                    popwinFilterScenery = new BasePopupWindow(mView.getContext(), vFilterScenery);
                    popwinFilterScenery.setOutsideTouchable(true);
                    popwinFilterScenery.setFocusable(false);
                    popwinFilterScenery.setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            ivFilterScenery.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_black));
                        }
                    });
                }
                // Same open-or-clear toggle as the area header, using the scenery popup.
                if (popwinFilterScenery != previousWindow) {
                    previousWindow = popwinFilterScenery;
                    ivFilterScenery.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up_black));
                    popwinFilterScenery.showAsDropDown(llFilterScenery);
                } else {
                    previousWindow = null;
                }
            }
        });

        lvCityOfScenery.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Picking a city here only fills the right column from that city's "scenery" list.
                // It changes no filter field and sends no request.
                adtCityOfScenery.setCurrent(position);
                adtCityOfScenery.notifyDataSetChanged();
                adtScenery.setCurrent(0);

                String idStr = (String) ((TextView) view.findViewById(R.id.tv_simple_id)).getText();
                Map city = getCityMap(idStr);
                sceneryList.clear();
                sceneryList.addAll((ArrayList<Map<String, Object>>) city.get("scenery"));
                adtScenery.notifyDataSetChanged();

            }
        });

        lvScenery.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                adtScenery.setCurrent(position);

                TextView tvId = (TextView) view.findViewById(R.id.tv_simple_id);

                // The chosen scenery id is applied as it stands. cityIdFilter and countryIdFilter
                // keep their values from the area popup.
                sceneryIdFilter = tvId.getText().toString();

                page = 1;
                pMeeting.loadFarmByFilter(cityIdFilter, countryIdFilter, facilityIdFilter, orderFilter, mtypeFilter, latitude, longitude, sceneryIdFilter, page, limit);
                previousWindow = null;
                popwinFilterScenery.dismiss();
            }
        });

        llFilterCondition.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popwinFilterCondition == null) {
                    popwinFilterCondition = new BasePopupWindow(mView.getContext(), vFilterCondition);
                    popwinFilterCondition.setOutsideTouchable(true);
                    popwinFilterCondition.setFocusable(false);
                    popwinFilterCondition.setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            ivFilterCondition.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_black));
                        }
                    });
                }
                // Same open-or-clear toggle as the area header, using the condition popup.
                if (popwinFilterCondition != previousWindow) {
                    previousWindow = popwinFilterCondition;
                    ivFilterCondition.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up_black));
                    popwinFilterCondition.showAsDropDown(llFilterCondition);
                } else {
                    previousWindow = null;
                }
            }
        });

        btnReset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears the two condition filters and redraws the rows, but sends no
                // request. The list changes only after OK.
                mtypeFilter = "";
                facilityIdFilter = "";
                adtCondition.notifyDataSetChanged();
            }
        });

        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK sends one request with the condition filters as they currently stand, then
                // closes the panel.
                page = 1;
                pMeeting.loadFarmByFilter(cityIdFilter, countryIdFilter, facilityIdFilter, orderFilter, mtypeFilter, latitude, longitude, sceneryIdFilter, page, limit);
                previousWindow = null;
                popwinFilterCondition.dismiss();
            }
        });

        // Each location fix updates the coordinates and reloads from page 1 with the current
        // filters.
        locationUtil.setListener(new LocationUtil.BackListener() {
            @Override
            public void getLocation(Double lat, Double lng, String address) {
                // BigDecimal(double).toPlainString() writes the exact binary value with no
                // exponent. For example, 0.1 becomes
                // 0.1000000000000000055511151231257827021181583404541015625. This reload restarts
                // at page 1.
                latitude = new BigDecimal(lat).toPlainString();
                longitude = new BigDecimal(lng).toPlainString();
                page = 1;
                pMeeting.loadFarmByFilter(cityIdFilter, countryIdFilter, facilityIdFilter, orderFilter, mtypeFilter, latitude, longitude, sceneryIdFilter, page, limit);
            }
        });

        // The first Runnable starts location updates. The second does nothing, so when it is the
        // one run, latitude and longitude stay null.
        requestPermission(Consts.code_location,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new Runnable() {
                    @Override
                    public void run() {
                        locationUtil.startLocation();
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                    }
                });

    }

    /**
     * Completes both the load-more and refresh indicators and reports the batch size to the list.
     * farmlst must be non-null. On page 1 the rows are replaced; on later pages they are appended.
     * For example, page 2 with 10 items grows a 10-row list to 20.
     */
    public void loadFarmByFilter(List<FarmBean> farmlst) {
        lvMeeting.onLoadComplete();
        lvMeeting.onRefreshComplete();
        lvMeeting.setResultSize(farmlst.size());
        if (page == 1) {
            farmList.clear();
        }
        farmList.addAll(farmlst);
        adtMeeting.notifyDataSetChanged();
    }


    public void loadCitys(List<Map<String, Object>> citylst) {
        // The list is replaced, as a second call (the cached list, then the new one) would
        // duplicate it. The "0" entry is expected to hold the "all" country and scenery lists.
        cityList.clear();
        cityList.addAll(citylst);
        adtCity.notifyDataSetChanged();

        // 默认选中全部
        Map city = getCityMap("0");
        countryList.clear();
        if (city == null) {
            adtCountry.notifyDataSetChanged();
            return;
        }
        countryList.addAll((ArrayList<Map<String, Object>>) city.get("country"));
        adtCountry.notifyDataSetChanged();

        // The scenery column starts with the same "0" entry's "scenery" list.
        sceneryList.clear();
        sceneryList.addAll((ArrayList<Map<String, Object>>) city.get("scenery"));

        // Highlights the first row in the area popup's city column with any value equal to
        // Consts.cityName. The scenery popup's city column is left unchanged.
        for (int i = 0; citylst != null && i < citylst.size(); i++) {
            Map<String, Object> map = citylst.get(i);
            if (map.containsValue(Consts.cityName)) {
                adtCity.setCurrent(i);
                break;
            }
        }

        adtScenery.notifyDataSetChanged();
    }

    /**
     * Appends without clearing, so each call adds its rows after any already shown.
     */
    public void loadOrders(List<Map<String, Object>> orderlst) {
        orderList.addAll(orderlst);
        adtOrder.notifyDataSetChanged();
    }


    /**
     * Appends without clearing, like loadOrders.
     */
    public void loadConditions(List<Map<String, Object>> conditionlst) {
        conditionList.addAll(conditionlst);
        adtCondition.notifyDataSetChanged();
    }

    /**
     * Undoes the page advance of a failed load-more so the same page is asked for next time; page
     * 1 is never lowered. Both indicators are completed and a result size of 0 is reported.
     */
    public void stopLoading() {
        if (page > 1) {
            page--;
        }
        lvMeeting.onLoadComplete();
        lvMeeting.onRefreshComplete();
        lvMeeting.setResultSize(0);
    }


    /**
     * Linear scan of cityList comparing each map's "id" string with cityId, stopping at the first
     * match. cityId must be non-null, and the result is null when cityList is empty.
     */
    private Map getCityMap(String cityId){
        Map<String, Object> map = null;
        for (int i = 0; i < cityList.size(); i++) {
            map = cityList.get(i);
            String id = (String)map.get("id");
            if (cityId.equals(id)){
                break;
            }
        }
        return map;
    }


    /**
     * These getters and setters let the adapters that hold this fragment read and change the
     * condition filters. The setters do not send a request.
     */
    public String getMtypeFilter() {
        return mtypeFilter;
    }

    public void setMtypeFilter(String mtypeFilter) {
        this.mtypeFilter = mtypeFilter;
    }

    public String getFacilityIdFilter() {
        return facilityIdFilter;
    }

    public void setFacilityIdFilter(String facilityIdFilter) {
        this.facilityIdFilter = facilityIdFilter;
    }

    public String getOrderFilter() {
        return orderFilter;
    }

    /**
     * Runs only when the new value is a different reference. It redraws the order rows, closes the
     * order popup (which must already have been created), and reloads page 1 with the new order.
     */
    public void setOrderFilter(String orderFilter) {
        if (this.orderFilter != orderFilter) {
            this.orderFilter = orderFilter;

            adtOrder.notifyDataSetChanged();

            previousWindow = null;
            popwinFilterOrder.dismiss();

            page = 1;
            pMeeting.loadFarmByFilter(cityIdFilter, countryIdFilter, facilityIdFilter, orderFilter, mtypeFilter, latitude, longitude, sceneryIdFilter, page, limit);

        }
    }
}
