/*
 * Multi-select grid: the caller passes a category in the intent flags and the current selection as
 * comma-separated "ids" and "texts", and the presenter loads the options for that category into
 * onSuccess. Taps toggle entries in both strings in parallel, and the adapter is told the new ids
 * so it can redraw the highlights. Leaving with either the title bar's left button or the back key
 * returns both strings with RESULT_OK.
 */
package com.ixtalix.activity.view.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.presenter.BusinessInfoPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InfoSelect extends BaseActivity {
	private BusinessInfoPresenter pBusiness;
	private GridView gvInfo;
	private int type;
	/**
	 * Parallel comma-separated lists, each entry followed by a comma, e.g. ids "3,7," with texts
	 * "A,B,".
	 */
	private String ids,texts;
	private List<Map> dataList;
	private InfoSelectAdapter adtSelect;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_info_select);
		initView();
		onCreateTitleBar();
		initEvents();
	}
	
	@Override
	protected void onCreateTitleBar() {
		TopBar titleBar = (TopBar)findViewById(R.id.topbar);
		titleBar.setClickListener(new TopBar.ButtonClickListener() {			
			@Override
			public void rightButtonOnClick() {
				
			}
			@Override
			public void leftButtonOnClick() {
				Intent intent = new Intent();
				intent.putExtra("ids", ids);
				intent.putExtra("texts", texts);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	@Override
	protected void initView() {
		// The category is carried in the Intent flags rather than in an extra, and is passed to
		// loadService.
		this.type = getIntent().getFlags();
		this.ids = getIntent().getStringExtra("ids");
		this.texts = getIntent().getStringExtra("texts");
		// Adds the trailing comma that matching and appending rely on: "3,7" becomes "3,7,"; an
		// empty string stays empty. texts only gets the comma when ids needed one.
		if (!"".equals(this.ids) && !this.ids.endsWith(",")) {
			this.ids = this.ids + ",";
			this.texts = this.texts + ",";
		}
		
		this.pBusiness = new BusinessInfoPresenter();
		this.pBusiness.setInfoSelect(this);
		
		this.gvInfo = (GridView) super.findViewById(R.id.gv_business_info_select);
		this.dataList = new ArrayList<Map>();
		// The adapter wraps dataList itself, so onSuccess fills this same list instead of
		// replacing it.
		this.adtSelect = new InfoSelectAdapter(this, this.dataList);
		this.gvInfo.setAdapter(this.adtSelect);
		// The adapter keeps its own copy of ids, so it must be set again after each toggle.
		this.adtSelect.setIds(this.ids);
	}
	@Override
	protected void initEvents() {
		this.pBusiness.loadService(this.type);
		
		this.gvInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (view != null) {			
					// The id is read back from the hidden-or-shown tvId cell that the adapter
					// fills, not from position.
					TextView tvId = (TextView) view.findViewById(R.id.tv_id);
					TextView tvText = (TextView) view.findViewById(R.id.tv_name);

					String idstr = tvId.getText().toString();
					String text = tvText.getText().toString();
					
					// Toggle: a present id is removed together with its comma, otherwise it is
					// appended with one. For example "3,7," becomes "3," when 7 is tapped.
					// idstr and text are matched literally as whole comma-separated entries.
					if((","+ids).indexOf(","+idstr+",") > -1){//已选中则移除
						ids = (","+ids).replace(","+idstr+",", ",").substring(1);
						texts = (","+texts).replace(","+text+",", ",").substring(1);
					}else{//新增
						ids = ids + idstr+",";
						texts = texts + text+",";
					}
					
					adtSelect.setIds(ids);
					adtSelect.notifyDataSetChanged();					
				}
			}
		});
	}
	
	/**
	 * Replaces the options with the presenter's list and redraws the grid.
	 */
	public void onSuccess(List<Map> mlst){
		this.dataList.clear();
		this.dataList.addAll(mlst);
		adtSelect.notifyDataSetChanged();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// getRepeatCount() == 0 reacts only to the first press and returns the same result as the
		// title bar's back button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.putExtra("ids", ids);
			intent.putExtra("texts", texts);
			setResult(RESULT_OK, intent);
			finish();
		}
		return false;
	}
}
