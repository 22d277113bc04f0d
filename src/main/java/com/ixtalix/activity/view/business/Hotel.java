/*
 * Shows a paged, pull-to-refresh list of HotelBean records and opens HotelInfo for the tapped
 * hotel. BusinessManagePresenter is given this activity and loads pages of limit records. Each
 * page comes back through onSuccess, which replaces the list for page 1 and appends any other
 * page. HotelAdapter draws from the same list instance the activity fills. onCreate runs initView
 * before initEvents because the first request and the listeners use the presenter, list and view
 * created there.
 */
package com.ixtalix.activity.view.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.HotelBean;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.AutoListView;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.presenter.BusinessManagePresenter;

import java.util.ArrayList;
import java.util.List;

public class Hotel extends BaseActivity {

    private AutoListView lvHotel;
    private List<HotelBean> hotelList;
    private HotelAdapter adtHotel;

    private BusinessManagePresenter pBusiness;

    private Integer page = 1;
    private Integer limit = 10;

    private TopBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_hotel);
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void onCreateTitleBar() {
        titleBar = (TopBar) findViewById(R.id.topbar);
        titleBar.setClickListener(new TopBar.ButtonClickListener() {

            @Override
            public void rightButtonOnClick() {
            }

            @Override
            public void leftButtonOnClick() {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        //init presenter
        pBusiness = new BusinessManagePresenter();
        // Gives the presenter this activity before initEvents issues the first request.
        pBusiness.setHotel(this);
        //init values
        lvHotel = (AutoListView) findViewById(R.id.lv_business_hotel);
        hotelList = new ArrayList<HotelBean>();
        // The adapter wraps this same list, so changing hotelList and calling notifyDataSetChanged
        // redraws the rows.
        adtHotel = new HotelAdapter(this,hotelList);
        lvHotel.setAdapter(adtHotel);
    }

    @Override
    protected void initEvents() {
        pBusiness.loadHotelList(page, limit);

        lvHotel.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of hotelList: position 0 is ignored, and position 3
                // maps to hotelList index 2.
                if (position == 0) return;
                Intent intent = new Intent(Hotel.this, HotelInfo.class);
                HotelBean hotelBean = hotelList.get(position - 1);
                // putExtra only accepts the bean because HotelBean is Serializable or Parcelable;
                // HotelInfo reads it under the key "hotel".
                intent.putExtra("hotel", hotelBean);
                startActivity(intent);
            }
        });

        lvHotel.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Raised before the request, so onSuccess sees page > 1 and appends the new rows.
                page++;
                pBusiness.loadHotelList(page, limit);
            }
        });
        lvHotel.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Back to page 1, so onSuccess discards the current rows and shows the fresh first
                // page.
                page = 1;
                pBusiness.loadHotelList(page, limit);
            }
        });

    }

    public void onSuccess(List<HotelBean> lst) {
        // Both indicators are ended, because load-more and refresh share this callback.
        lvHotel.onLoadComplete();
        lvHotel.onRefreshComplete();
        lvHotel.setResultSize(lst.size());

        // Only page 1 clears the list, so later pages accumulate; with limit 10, page 2 adds rows
        // 11–20.
        if (page==1)
            hotelList.clear();
        hotelList.addAll(lst);
        adtHotel.notifyDataSetChanged();
    }

}
