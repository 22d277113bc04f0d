/*
 * Connects the farm list screen and the interest-based play screen to FarmModel and CommonModel.
 * Each public load method starts a request on a model and passes an anonymous OnResultListener
 * that casts the untyped result and hands it to one view method. Two view slots are kept:
 * mFarmView is filled only by the one-argument constructor, and interestPlayWithFarm only by
 * setInterestPlayWithFarm. A load method needs its slot filled before its callback fires. Warnings
 * and errors are shown as short messages, and the two farm-list queries also call stopLoading on
 * failure.
 */
package com.ixtalix.activity.presenter;

import com.ixtalix.activity.bean.FarmBean;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.commontools.BaseFragment;
import com.ixtalix.activity.commontools.OnResultListener;
import com.ixtalix.activity.model.CommonModel;
import com.ixtalix.activity.model.FarmModel;
import com.ixtalix.activity.view.farm.Farm;
import com.ixtalix.activity.view.farm.FarmInterface;
import com.ixtalix.activity.view.play.InterestPlayWithFarm;

import java.util.List;
import java.util.Map;

public class FarmPresenter
{
	/**
	 * Left null by the no-argument constructor, so an instance built that way can only use
	 * loadFarmByInterest, after setInterestPlayWithFarm.
	 */
	private FarmInterface mFarmView;
	private FarmModel mFarmModel;
	private CommonModel mCommonModel;
	private InterestPlayWithFarm interestPlayWithFarm;

	public FarmPresenter()
	{
		mFarmModel = new FarmModel();
		mCommonModel = new CommonModel();
	}

	public FarmPresenter(FarmInterface mFarmView)
	{
		this.mFarmView = mFarmView;
		mFarmModel = new FarmModel();
		mCommonModel = new CommonModel();
	}

	public void loadFarmByFilter(String cityId, String countryId, String dsort, String facilityId, String interestId, String lat, String lng, String sceneryId, String serviceId, Integer page, Integer limit)
	{
		// Drops one trailing comma from the facility id list, for example "3,5," becomes "3,5" and
		// "3,," becomes "3,"; an empty string is kept, and null must not be passed since substring
		// is then called on it.
		facilityId = !"".equals(facilityId) && ",".equals(facilityId.substring(facilityId.length() - 1, facilityId.length())) ? facilityId.substring(0, facilityId.length() - 1)
				: facilityId;
		// Same single trailing comma trim for the service id list; interestId and sceneryId are
		// passed on without it.
		serviceId = !"".equals(serviceId) && ",".equals(serviceId.substring(serviceId.length() - 1, serviceId.length())) ? serviceId.substring(0, serviceId.length() - 1) : serviceId;
		mFarmModel.loadFarmByFilter(cityId, countryId, dsort, facilityId, interestId, lat, lng, sceneryId, serviceId, page, limit, new OnResultListener()
		{
			@Override
			public void onSuccess(Object resultList)
			{
				// The cast is unchecked because of erasure, so a model result of another element
				// type fails only where the view reads the elements.
				List<FarmBean> mlst = (List<FarmBean>) resultList;
				mFarmView.loadFarmByFilter(mlst);
			}

			// The view is cast to Farm here and to BaseFragment in onError, so mFarmView must be
			// an instance of both or a ClassCastException is thrown.
			@Override
			public void onWarn(String warn)
			{
				((Farm) mFarmView).showShortWarn(warn);
				((Farm) mFarmView).stopLoading(); // 通知停止加载
			}

			@Override
			public void onError(String error)
			{
				((BaseFragment) mFarmView).showShortError(error);
				((Farm) mFarmView).stopLoading(); // 通知停止加载
			}
		});
	}

	/** 根据兴趣查找农事体验 */
	public void loadFarmByInterest(String interestId, Integer page, Integer limit)
	{
		// Reuses the filter query with only the interest, the stored Consts.latitude and
		// Consts.longitude and paging set; every other filter is null, so no comma trimming is
		// done.
		mFarmModel.loadFarmByFilter(null, null, null, null, interestId, Consts.latitude, Consts.longitude, null, null, page, limit, new OnResultListener()
		{
			@Override
			public void onSuccess(Object resultList)
			{
				List<FarmBean> mlst = (List<FarmBean>) resultList;
				interestPlayWithFarm.loadFarmByInterest(mlst);
			}

			@Override
			public void onWarn(String warn)
			{
				interestPlayWithFarm.showShortWarn(warn);
				interestPlayWithFarm.stopLoading(); // 通知停止加载
			}

			@Override
			public void onError(String error)
			{
				interestPlayWithFarm.showShortError(error);
				interestPlayWithFarm.stopLoading(); // 通知停止加载
			}
		});

	}

	/** 加载所有城市 */
	public void loadCitys()
	{
		// The arguments "0" and true are passed as given; HomePresenter makes the same call with
		// false.
		mCommonModel.loadCitys("0", true, new OnResultListener()
		{
			@Override
			public void onSuccess(Object resultList)
			{
				List<Map<String, Object>> mlst = (List<Map<String, Object>>) resultList;
				mFarmView.loadCitys(mlst);
			}

			@Override
			public void onWarn(String warn)
			{
				((BaseFragment) mFarmView).showShortWarn(warn);
			}

			@Override
			public void onError(String error)
			{
				((BaseFragment) mFarmView).showShortError(error);
			}
		});
	}

	/** 加载一级兴趣目录 */
	public void loadInterests()
	{
		// Failures here only show a message and, unlike the farm list query, do not call
		// stopLoading.
		mFarmModel.loadInterests(new OnResultListener()
		{
			@Override
			public void onSuccess(Object resultList)
			{
				List<Map<String, Object>> mlst = (List<Map<String, Object>>) resultList;
				mFarmView.loadInterests(mlst);
			}

			@Override
			public void onWarn(String warn)
			{
				((BaseFragment) mFarmView).showShortWarn(warn);
			}

			@Override
			public void onError(String error)
			{
				((BaseFragment) mFarmView).showShortError(error);
			}
		});
	}

	/** 加载农事配套设施or服务类型 */
	public void loadConditions()
	{
		mFarmModel.loadConditions(new OnResultListener()
		{
			@Override
			public void onSuccess(Object resultList)
			{
				List<Map<String, Object>> mlst = (List<Map<String, Object>>) resultList;
				mFarmView.loadConditions(mlst);
			}

			@Override
			public void onWarn(String warn)
			{
				((BaseFragment) mFarmView).showShortWarn(warn);
			}

			@Override
			public void onError(String error)
			{
				((BaseFragment) mFarmView).showShortError(error);
			}
		});
	}

	/**
	 * Must be called before loadFarmByInterest, whose callbacks use this field.
	 */
	public void setInterestPlayWithFarm(InterestPlayWithFarm interestPlayWithFarm)
	{
		this.interestPlayWithFarm = interestPlayWithFarm;
	}

}
