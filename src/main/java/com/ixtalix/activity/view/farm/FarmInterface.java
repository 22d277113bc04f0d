package com.ixtalix.activity.view.farm;

import com.ixtalix.activity.bean.FarmBean;

import java.util.List;
import java.util.Map;

/**
 * View side of FarmPresenter: the farm list and the options of its filters.
 */
public interface FarmInterface {
	/** 加载农家乐列表 */
	void loadFarmByFilter(List<FarmBean> farmlst);

	/** 加载城市（含区县、景区） */
	void loadCitys(List<Map<String, Object>> citylst);

	/** 加载兴趣 */
	void loadInterests(List<Map<String, Object>> interestlst);

	/** 加载排序、服务类型和配套设施 */
	void loadConditions(List<Map<String, Object>> conditionlst);
}
