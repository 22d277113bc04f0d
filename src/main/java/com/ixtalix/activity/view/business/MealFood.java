/*
 * Shows the merchant's meals and foods as two paged, pull-to-refresh lists on one screen, with tab
 * views that switch which list is visible. Both lists load through BusinessManagePresenter, which
 * calls back onMealSuccess or onFoodSuccess. One page counter is shared by the two lists: a tab
 * switch or a refresh resets it to 1, and a load-more raises it. Tapping a row opens its detail
 * screen with the chosen bean.
 */
package com.ixtalix.activity.view.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.FoodBean;
import com.ixtalix.activity.bean.MealBean;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.AutoListView;
import com.ixtalix.activity.commontools.ui.AutoListView.OnLoadListener;
import com.ixtalix.activity.commontools.ui.AutoListView.OnRefreshListener;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.commontools.ui.TopBar.ButtonClickListener;
import com.ixtalix.activity.presenter.BusinessManagePresenter;

import java.util.ArrayList;
import java.util.List;

public class MealFood extends BaseActivity {

    private BusinessManagePresenter pBusiness;
    
    private LinearLayout llMeal;
    private LinearLayout llFood;
    private AutoListView lvMeal;
    private AutoListView lvFood;
    private TextView tvMeal;
    private TextView tvFood;
    
    private TopBar titleBar;
    
    private MealAdapter adtMeal;
    private FoodAdapter adtFood;
    
    private List<MealBean> mealList;
    private List<FoodBean> foodList;
    
    /**
     * Page number for the visible list; because it is shared, switching tabs always starts again
     * from page 1.
     */
    private Integer page = 1;
    private Integer limit = 10;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_meal_food);
        
        // initView must run first, because onCreateTitleBar and initEvents use the views and the
        // presenter that it sets up.
        this.initView();
        this.onCreateTitleBar();
        this.initEvents();
    }
    
    @Override
    protected void onCreateTitleBar() {
        titleBar = (TopBar)findViewById(R.id.topbar);
        titleBar.setClickListener(new ButtonClickListener() {
        	
        	@Override
        	public void rightButtonOnClick() {
        		// Opens FoodInfo with no food extra; the button is visible only while the food tab
        		// is shown.
        		Intent intent = new Intent(MealFood.this,FoodInfo.class);
        		MealFood.this.startActivity(intent);
        	}
        	
        	@Override
        	public void leftButtonOnClick() {
        		MealFood.this.finish();
        	}
        });
        // The meal tab is shown first, so the right button starts hidden.
        titleBar.setRightVisible(View.GONE);
    }
    
    @Override
    protected void initView() {
    	
    	pBusiness = new BusinessManagePresenter();
    	pBusiness.setMealFood(this);
    	
        lvMeal = (AutoListView) findViewById(R.id.lv_business_meal);
        lvFood = (AutoListView) findViewById(R.id.lv_business_food);
        
        mealList = new ArrayList<>();
        foodList = new ArrayList<>();
        
        adtMeal = new MealAdapter(this, mealList);
		lvMeal.setAdapter(adtMeal);
		
		adtFood = new FoodAdapter(this, foodList);
		lvFood.setAdapter(adtFood);
		
		llMeal = (LinearLayout) findViewById(R.id.ll_business_meal);
		tvMeal = (TextView) findViewById(R.id.tv_business_meal);
		llFood = (LinearLayout) findViewById(R.id.ll_business_food);
		tvFood = (TextView) findViewById(R.id.tv_business_food);
    }

    @Override
    protected void initEvents() {
    	// Loads the first meal page at once, matching the meal tab that is shown first.
    	pBusiness.loadMealList(page, limit);
    	
    	llMeal.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				page = 1;
				pBusiness.loadMealList(page, limit);
				tvMeal.setTextColor(getResources().getColor(R.color.orange));
				tvFood.setTextColor(getResources().getColor(R.color.grey9));
				lvMeal.setVisibility(View.VISIBLE);
				lvFood.setVisibility(View.GONE);
				titleBar.setRightVisible(View.GONE);
			}
		});
    	
    	llFood.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				page = 1;
				pBusiness.loadFoodList(page, limit);
				tvMeal.setTextColor(getResources().getColor(R.color.grey9));
				tvFood.setTextColor(getResources().getColor(R.color.orange));
				lvMeal.setVisibility(View.GONE);
				lvFood.setVisibility(View.VISIBLE);
				titleBar.setRightVisible(View.VISIBLE);
			}
		});
    	
    	lvMeal.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is not treated as a data row and every other position is shifted by
				// one, so tapping position 3 opens mealList.get(2).
				if(position!= 0){
					Intent intent = new Intent(MealFood.this, MealInfo.class);
					MealBean mealBean = mealList.get(position-1);
					intent.putExtra("meal", mealBean);
					MealFood.this.startActivity(intent);
				}
			}
		});
    	
        lvMeal.setOnLoadListener(new OnLoadListener() {
			
			@Override
			public void onLoad() {
				// Asks for the next page; onMealSuccess appends it because page is no longer 1.
				page++;
				pBusiness.loadMealList(page, limit);
			}
		});
        
        lvMeal.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				page=1;
				pBusiness.loadMealList(page, limit);
			}
		});
        
        
        lvFood.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(position!= 0){
					Intent intent = new Intent(MealFood.this, FoodInfo.class);
					FoodBean foodBean = foodList.get(position-1);
					intent.putExtra("food", foodBean);
					MealFood.this.startActivity(intent);
				}
			}
		});
        lvFood.setOnLoadListener(new OnLoadListener() {
			
			@Override
			public void onLoad() {
				page++;
				pBusiness.loadFoodList(page, limit);
			}
		});
        
        lvFood.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				page=1;
				pBusiness.loadFoodList(page, limit);
			}
		});
    }
    
    /**
     * A page-1 result replaces the list and any later page is appended; the list view's load and
     * refresh states are ended first, and it is told how many items arrived.
     */
    public void onMealSuccess(List<MealBean> lst) {
    	
    	lvMeal.onLoadComplete();
		lvMeal.onRefreshComplete();
		lvMeal.setResultSize(lst.size());
		if(page==1){
			mealList.clear();
		}
		mealList.addAll(lst);
		adtMeal.notifyDataSetChanged();

    }
    
    /**
     * Same as onMealSuccess but for foods: a page-1 result replaces foodList, and any later page
     * is added to its end.
     */
    public void onFoodSuccess(List<FoodBean> lst) {
    	
    	lvFood.onLoadComplete();
		lvFood.onRefreshComplete();
		lvFood.setResultSize(lst.size());
		if(page==1){
			foodList.clear();
		}
		foodList.addAll(lst);
		adtFood.notifyDataSetChanged(); 

    }
    
}
