/*
 * Turns a list of MMoneyOut withdrawal records into rows showing status, bank, time and amount.
 * Each position's row is inflated and filled once, then cached in viewMap, and convertView is
 * never used. Later calls for that position return the cached view unchanged, so edits to an item
 * after its first display are not shown.
 */
package com.ixtalix.activity.personal;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.model.MMoneyOut;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提取账户明细
 *
 */
public class AdtMoneyOut extends ArrayAdapter<MMoneyOut>{
	/**
	 * Keyed by position; holds one view for every position shown so far and is never cleared.
	 */
	private Map<Integer, View> viewMap=new HashMap<Integer, View>();
	
	public AdtMoneyOut(Context context, List<MMoneyOut> list) {
		super(context, 0,list);
	}

	public View getView(int position, View convertView, ViewGroup parent){
		View v = viewMap.get(position);
		if (v == null) {
			// The adapter's context must be an Activity, because its layout inflater comes from
			// this cast.
			v = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.act_money_out_item, null);
			MMoneyOut money = getItem(position);
			TextView tv_applyCashBank=(TextView)v.findViewById(R.id.tv_applyCashBank);
			TextView tv_transTime=(TextView)v.findViewById(R.id.tv_transTime);
			TextView tv_gold=(TextView)v.findViewById(R.id.tv_gold);
			TextView tv_status=(TextView)v.findViewById(R.id.tv_status);
			tv_status.setText(money.getStatus());
			tv_applyCashBank.setText(money.getApplyCashBank());
			tv_transTime.setText(money.getTransTime());
			tv_gold.setText(money.getGold());
			viewMap.put(position, v);
		}
		return v;
	}

}
