/*
 * Backs the meeting venue screen with a filtered venue query plus the city, condition and
 * sort-order lists it needs. The single Meeting view is given to the constructor, and every
 * callback reports to it. Results are cast from the untyped listener argument and passed to the
 * matching view method. Only the venue query calls stopLoading on failure; the list loads just
 * show a message.
 */
package com.ixtalix.activity.presenter;

import com.ixtalix.activity.bean.FarmBean;
import com.ixtalix.activity.commontools.OnResultListener;
import com.ixtalix.activity.model.CommonModel;
import com.ixtalix.activity.model.MeetingModel;
import com.ixtalix.activity.view.meeting.Meeting;

import java.util.List;
import java.util.Map;

public class MeetingPresenter
{
	private Meeting meeting;
	private MeetingModel mMeetingModel;
	private CommonModel mCommonModel;

	public MeetingPresenter(Meeting meeting)
	{
		this.meeting = meeting;
		mMeetingModel = new MeetingModel();
		mCommonModel = new CommonModel();
	}

	/** 查询会议场地 */
	public void loadFarmByFilter(String cityId, String countryId, String facilityId, String order, String mtype, String lat, String lng, String sceneryId, Integer page, Integer limit)
	{
		// Drops one trailing comma from the facility id list, for example "2,7," becomes "2,7";
		// empty is kept and null must not be passed. No other argument is trimmed.
		facilityId = !"".equals(facilityId) && ",".equals(facilityId.substring(facilityId.length() - 1, facilityId.length())) ? facilityId.substring(0, facilityId.length() - 1)
				: facilityId;
		mMeetingModel.loadMeetingByFilter(cityId, countryId, facilityId, order, mtype, lat, lng, sceneryId, page, limit, new OnResultListener()
		{
			@Override
			public void onSuccess(Object resultList)
			{
				// Venue results are typed as FarmBean, the same bean the farm list uses.
				List<FarmBean> mlst = (List<FarmBean>) resultList;
				meeting.loadFarmByFilter(mlst);
			}

			@Override
			public void onWarn(String warn)
			{
				meeting.showShortWarn(warn);
				// Stopping the loading state on warning and error lets the list end its refresh
				// when no data arrives.
				meeting.stopLoading();
			}

			@Override
			public void onError(String error)
			{
				meeting.showShortError(error);
				meeting.stopLoading();
			}
		});
	}

	/** 加载所有城市 */
	public void loadCitys()
	{
		// Same arguments as FarmPresenter.loadCitys, "0" and true.
		mCommonModel.loadCitys("0", true, new OnResultListener()
		{
			@Override
			public void onSuccess(Object resultList)
			{
				List<Map<String, Object>> mlst = (List<Map<String, Object>>) resultList;
				meeting.loadCitys(mlst);
			}

			@Override
			public void onWarn(String warn)
			{
				meeting.showShortWarn(warn);
			}

			@Override
			public void onError(String error)
			{
				meeting.showShortError(error);
			}
		});
	}

	/** 加载会议场地配套设施or服务类型 */
	public void loadConditions()
	{
		mMeetingModel.loadConditions(new OnResultListener()
		{
			@Override
			public void onSuccess(Object resultList)
			{
				List<Map<String, Object>> mlst = (List<Map<String, Object>>) resultList;
				meeting.loadConditions(mlst);
			}

			@Override
			public void onWarn(String warn)
			{
				meeting.showShortWarn(warn);
			}

			@Override
			public void onError(String error)
			{
				meeting.showShortError(error);
			}
		});
	}

	/** 加载会议场地排序条件 */
	public void loadOrders()
	{
		// Sort options come from the model rather than being fixed in code, and are handed to the
		// view as a list of maps.
		mMeetingModel.loadOrders(new OnResultListener()
		{
			@Override
			public void onSuccess(Object resultList)
			{
				List<Map<String, Object>> mlst = (List<Map<String, Object>>) resultList;
				meeting.loadOrders(mlst);
			}

			@Override
			public void onWarn(String warn)
			{
				meeting.showShortWarn(warn);
			}

			@Override
			public void onError(String error)
			{
				meeting.showShortError(error);
			}
		});
	}

}
