/*
 * Fragment that lists activities and routes for a chosen city, page by page, beside a city filter
 * list and a popup grid of interest tags. onCreateView builds the view once and then runs
 * onCreateTitleBar, initView and initEvents in that order. The built view is kept in mView, so a
 * later call returns it without rebuilding. Requests go out through PlayPresenter, which is handed
 * this fragment and replies through loadCitys, loadInterest, loadActivesByCity and stopLoading.
 * The fields page, limit and cityId are shared by the list listeners and these callbacks, so each
 * request and its reply agree on which page of which city is shown.
 */
package com.ixtalix.activity.view.play;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.ActiveBean;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.commontools.BaseFragment;
import com.ixtalix.activity.commontools.ui.AutoListView;
import com.ixtalix.activity.commontools.ui.BasePopupWindow;
import com.ixtalix.activity.presenter.PlayPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Play extends BaseFragment {

	private View mView;
	
	private SimpleAdapter adtInterest;
	private List<Map<String, Object>> interestList;
	private AutoListView lvPlay;
	private ListView lvCity;
	private FilterAdapter adtCity;
	private PlayAdapter adtPlay;
	
	private List<Map<String, Object>> cityList;
	private List<ActiveBean> activeList;
	
	private PlayPresenter pPlay;
	
	/**
	 * page is 1-based and goes back to 1 whenever the city changes or the list is refreshed; limit
	 * is the page size sent with every request and given to lvPlay.
	 */
	private Integer page = 1;
	private Integer limit = 5;
	
	/**
	 * null asks for activities with no city; it is set from the city list in loadCitys or by
	 * tapping a city row.
	 */
	private String cityId=null;
	
	@Override
	protected void onCreateTitleBar() {
		// adtInterest is still null at this point because initView runs later, but it is only read
		// inside the click handler, after initView has set it.
		final ImageView imageView = (ImageView)mView.findViewById(R.id.iv_play_intrest);
		final ImageView ivOpen = (ImageView)mView.findViewById(R.id.iv_toolbar_play_open);
		TextView tvInterest = (TextView)mView.findViewById(R.id.tv_play_intrest);
		
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // The arrow turns 180 degrees while the popup is open and turns back in onDismiss,
                // and ivOpen is shown for the same span.
                ObjectAnimator.ofFloat(imageView,"rotation", 0,180).setDuration(500).start();
                
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View viewPopToolBar = inflater.inflate(R.layout.pop_view_play, null);
                // A new popup half the screen wide is built on every click and dropped under the
                // toolbar, shifted right by half the screen width.
                final BasePopupWindow popupWindow = 
                        new BasePopupWindow(getActivity(), viewPopToolBar,R.style.AnimTop,
                        		Consts.screenWidth/2,ViewGroup.LayoutParams.WRAP_CONTENT);

                popupWindow.showAsDropDown(mView.findViewById(R.id.tb_main),Consts.screenWidth/2,0);

                ivOpen.setVisibility(View.VISIBLE);

               
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            ObjectAnimator.ofFloat(imageView,"rotation", 180,0).setDuration(500).start();
                            ivOpen.setVisibility(View.GONE);
                        }
                    });
               
                GridView gridView = (GridView) viewPopToolBar.findViewById(R.id.grid_view);
				gridView.setAdapter(adtInterest);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The tapped item is coloured before the new screen opens; its id comes
						// from tv_simple_id, which adtInterest fills from the map's "id" key.
						if(view!=null){
							TextView tvId = (TextView) view.findViewById(R.id.tv_simple_id);
							TextView tvIntName = (TextView) view.findViewById(R.id.tv_simple_text);
							tvIntName.setTextColor(getResources().getColor(R.color.titleblue));
							View viewline =  view.findViewById(R.id.view);
							viewline.setBackgroundColor(getResources().getColor(R.color.titleblue));
							Intent intent = new Intent(getActivity(),InterestPlay.class);
							intent.putExtra("interestId", tvId.getText().toString());
							intent.putExtra("position", position);
							startActivity(intent);
							popupWindow.dismiss();
						}
					}
				});
            }
        });
      
        
		
	}

	@Override
	protected void initView() {
		// The presenter keeps a reference to this fragment so it can call the load callbacks
		// below.
		pPlay = new PlayPresenter();
		pPlay.setPlay(this);
		
		//城市数据
		cityList = new ArrayList<Map<String,Object>>();
		lvCity =  (ListView) mView.findViewById(R.id.lv_play_city);
		// Both map adapters bind the "id" and "text" keys to tv_simple_id and tv_simple_text; the
		// callbacks refill these lists in place, so the list instances must stay the same.
		adtCity =  new FilterAdapter(mView.getContext(), cityList, R.layout.item_list_play_filter, new String[]{"id","text"}, new int[] {R.id.tv_simple_id,R.id.tv_simple_text});  
		lvCity.setAdapter(adtCity);
		
		//活动数据
		activeList = new ArrayList<ActiveBean>();
		lvPlay = (AutoListView) mView.findViewById(R.id.lv_play_active);
		adtPlay = new PlayAdapter(mView.getContext(),activeList);
		lvPlay.setAdapter(adtPlay);
		lvPlay.setPageSize(limit);
		
		//兴趣标签数据
		interestList = new ArrayList<Map<String,Object>>();
		adtInterest =  new SimpleAdapter(getActivity(), interestList, R.layout.item_gridview_play_interest, new String[]{"id","text"}, new int[] {R.id.tv_simple_id,R.id.tv_simple_text});  
	}

	@Override
	protected void initEvents() {
		// The first activity page is not requested here but in loadCitys, after the cities arrive,
		// so the current city can be chosen first.
		pPlay.loadCitys();
		pPlay.loadInterestForPlay();
		lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(view!=null){
					TextView tvid = (TextView) view.findViewById(R.id.tv_simple_id);
					// Tapping the city already shown does nothing. The row with id "0" is stored
					// as null, so tapping it again never matches and reloads each time.
					if(cityId==null||!cityId.equals(tvid.getText().toString())){
						page=1;
						// The old rows are cleared and a full page is reported to the list before
						// the new city's first page is requested.
						lvPlay.setResultSize(limit);
						activeList.clear();
						adtPlay.notifyDataSetChanged();
						cityId = tvid.getText().toString();
						//默认城市无参数
						if("0".equals(cityId))
							cityId = null;
						
						adtCity.setSelect(position);
						adtCity.notifyDataSetChanged();
						pPlay.loadActiveByCity(cityId,page,limit);
					}
				}
			}
		});
		lvPlay.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page=1;
				pPlay.loadActiveByCity(cityId,page,limit);
			}
		});
		lvPlay.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// page is raised before the request; stopLoading steps it back by one.
				page++;
				pPlay.loadActiveByCity(cityId,page,limit);
			}
		});
		lvPlay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// The id and type are read back from tv_play_id and tv_play_type, which
					// PlayAdapter fills from each ActiveBean; type "2" opens a route, "1" an
					// activity, and any other type does nothing.
					if(view!=null){
						TextView tvId = (TextView) view.findViewById(R.id.tv_play_id);
						TextView tvType = (TextView) view.findViewById(R.id.tv_play_type);
						if(tvId!=null&&tvType!=null ){
							String type = tvType.getText().toString();
							if("2".equals(type)) {
								Intent intent = new Intent(getActivity(),RouteDetail.class);
								intent.putExtra("routeId", tvId.getText().toString());
								startActivity(intent);
							}else if("1".equals(type)){
								Intent intent = new Intent(getActivity(),ActiveDetail.class);
								intent.putExtra("activeId", tvId.getText().toString());
								startActivity(intent);
							}
						}
					}
				}
		});
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			if(mView == null){
				mView = inflater.inflate(R.layout.fragment_play, null);
				onCreateTitleBar();
				initView();
				initEvents();
			}
			return mView;
	}

	
	/**
	 * 根据城市加载活动
	 * @param activelst
	 */
	public void loadActivesByCity(List<ActiveBean> activelst) {
		// Both loading indicators are ended because this callback answers refresh and load-more
		// alike. On page 1 the new items replace the list; on a later page they are appended, so
		// page 3 with 2 items adds 2 rows and reports a result size of 2.
		lvPlay.onLoadComplete();
		lvPlay.onRefreshComplete();
		lvPlay.setResultSize(activelst.size());
		if(page==1)
			activeList.clear();
		activeList.addAll(activelst);
		adtPlay.notifyDataSetChanged();
	}

	
	/**
	 * 加载城市列表
	 * @param citylst
	 */
	public void loadCitys(List<Map<String,Object>> citylst) {
			// cityList is the list adtCity was built over, so it is refilled in place.
			cityList.clear();
			cityList.addAll(citylst);
			// The first city whose map holds a value equal to Consts.cityName becomes the current
			// city and its row is selected; with no match, cityId keeps its old value. For [{id
			// "0"}, {id "12", text equal to cityName}] the loop stops at index 1 with cityId "12"
			// and Consts.currentCityId 12.
			for(int i=0;i<citylst.size();i++){
				Map<String,Object> map = citylst.get(i);
				if(map.containsValue(Consts.cityName)){
					cityId = (String) map.get("id");
					// A non-numeric id leaves Consts.currentCityId unchanged, and cityId is still
					// used for the request.
					try{
						Consts.currentCityId = Integer.parseInt(cityId);
					}catch(Exception e){
						
					}
					adtCity.setSelect(i);
					break;
				}
					
			}
			adtCity.notifyDataSetChanged();
			
			pPlay.loadActiveByCity(cityId,page,limit);
	}

	public void loadInterest(List<Map<String, Object>> result) {
		interestList.clear();
		interestList.addAll(result);
		adtInterest.notifyDataSetChanged();
	}

	public void stopLoading() {
		// Lowering page means the next onLoad asks for the same page again; a result size of 0 is
		// reported to the list.
		page--;
		lvPlay.onLoadComplete();
		lvPlay.onRefreshComplete();
		lvPlay.setResultSize(0);
	}
}
