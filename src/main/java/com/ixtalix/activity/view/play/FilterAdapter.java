package com.ixtalix.activity.view.play;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.App;

import java.util.List;
import java.util.Map;

/**
 * Filter list in which the selected row is white and all other rows use the normal background.
 */
public class FilterAdapter extends SimpleAdapter {

	/**用于设置选中项标记*/
	private int mSelection;
	
	public FilterAdapter(Context context, List<? extends Map<String, ?>> data,
			int textViewResourceId, String[] from, int[] to) {
		super(context, data, textViewResourceId, from, to);
	}
	
	/**用于设置选中项标记*/
	public void setSelect(int selection){
		mSelection = selection;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every row, fresh or recycled, is recolored here after SimpleAdapter has bound its data,
		// so the color set here stays.
		View view = super.getView(position, convertView, parent);
		if(mSelection==position&&view!=null){
			view.setBackgroundColor(App.getContext().getResources().getColor(R.color.white));
		}else if(view!=null){
			view.setBackgroundColor(App.getContext().getResources().getColor(R.color.background_normal));
		}
		return view;
	}

}
