package com.ixtalix.activity.view.farm;

import android.content.Context;

import com.ixtalix.activity.bean.FarmBean;
import com.ixtalix.activity.view.play.PlayFarmAdapter;

import java.util.List;

/**
 * Farm list rows. The row is the one PlayFarmAdapter draws (item_list_play_farm, whose
 * tv_farm_id holds the farmhouseId); callers open the detail through their own item listener.
 */
public class FarmAdapter extends PlayFarmAdapter {

	public FarmAdapter(Context context, List<FarmBean> farmList) {
		super(context, farmList);
	}
}
