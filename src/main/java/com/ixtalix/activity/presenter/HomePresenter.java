/*
 * Feeds the home screen. Each method asks HomeModel, CommonModel or MessageModel for one piece of
 * data and passes the cast result to a matching HomeInterface method. The route, farm and activity
 * recommendation loads all deliver to the same loadHomeList and report errors through
 * loadListViewError. The other loads show warnings and errors as short messages by casting the
 * view to BaseFragment, so the view given to the constructor must be a BaseFragment. All three
 * models are created in the constructor and are used only by this presenter instance.
 */
package com.ixtalix.activity.presenter;

import com.ixtalix.activity.bean.ActiveBean;
import com.ixtalix.activity.commontools.BaseFragment;
import com.ixtalix.activity.commontools.OnResultListener;
import com.ixtalix.activity.model.CommonModel;
import com.ixtalix.activity.model.HomeModel;
import com.ixtalix.activity.model.MessageModel;
import com.ixtalix.activity.view.home.HomeInterface;

import java.util.List;
import java.util.Map;

public class HomePresenter
{
	private HomeInterface mHomeView;
	private HomeModel mHomeModel;
	private CommonModel mCommonModel;
	private MessageModel mMessageModel;

	public HomePresenter(HomeInterface mHomeView)
	{
		this.mHomeView = mHomeView;
		mHomeModel = new HomeModel();
		mCommonModel = new CommonModel();
		mMessageModel = new MessageModel();
	}

	/**
	 * The page and quantity go to the model unchanged. A warning shows a message, while an error
	 * goes to loadListViewError so the list view can handle it itself.
	 */
	public void loadRoutes(final Integer page,Integer qty)
	{
		mHomeModel.getRecommendRoutes(page, qty, new OnResultListener()
		{
			@Override
			public void onSuccess(Object resultList)
			{
				// Raw List, so no element type is checked here; the view receives whatever the
				// model produced.
				List mlst = (List) resultList;
				mHomeView.loadHomeList(mlst);
			}

			@Override
			public void onWarn(String warn)
			{
				((BaseFragment)mHomeView).showShortWarn(warn);
			}

			@Override
			public void onError(String error)
			{
				mHomeView.loadListViewError(error);
			}
		});
		
	}
	
	public void loadFarms(final Integer pageLatest, Integer limitLatest)
	{
		// Same pattern as loadRoutes, but for recommended farms. Its results also land in
		// loadHomeList, so the view cannot tell which call a list came from.
		mHomeModel.getRecommendFarms(pageLatest, limitLatest, new OnResultListener()
		{
			@Override
			public void onSuccess(Object resultList)
			{
				List mlst = (List) resultList;
				mHomeView.loadHomeList(mlst);
			}

			@Override
			public void onWarn(String warn)
			{
				((BaseFragment)mHomeView).showShortWarn(warn);
			}

			@Override
			public void onError(String error)
			{
				mHomeView.loadListViewError(error);
			}
		});
	}

	public void loadActives(final Integer pageRecommend, Integer limitRecommend)
	{
		// Third source for loadHomeList, this one for recommended activities; paging values pass
		// through unchanged.
		mHomeModel.getRecommendActives(pageRecommend, limitRecommend, new OnResultListener()
		{
			@Override
			public void onSuccess(Object resultList)
			{
				List mlst = (List) resultList;
				mHomeView.loadHomeList(mlst);
			}

			@Override
			public void onWarn(String warn)
			{
				((BaseFragment)mHomeView).showShortWarn(warn);
			}

			@Override
			public void onError(String error)
			{
				mHomeView.loadListViewError(error);
			}
		});
		
	}

	/** 加载所有城市 */
	public void loadCitys()
	{
		// Passes false as the flag, where FarmPresenter and MeetingPresenter pass true.
		mCommonModel.loadCitys("0", false, new OnResultListener()
		{
			@Override
			public void onSuccess(Object resultList)
			{
				mHomeView.loadCityList((List<Map<String, Object>>) resultList);
			}

			@Override
			public void onWarn(String warn)
			{
				// The static process dialog is closed only on the two failure paths; the success
				// path does not close it here.
				BaseFragment.closeProcessDialog();
				((BaseFragment)mHomeView).showShortWarn(warn);
			}

			@Override
			public void onError(String error)
			{
				BaseFragment.closeProcessDialog();
				((BaseFragment)mHomeView).showShortError(error);
			}
		});
	}

	/** 获取轮播广告 */
	public void loadBanners()
	{
		mHomeModel.getCommendNews(new OnResultListener()
		{
			@Override
			public void onSuccess(Object resultList)
			{
				// The banner result is expected to be a list of maps, one per banner.
				List<Map<String, Object>> lst = (List<Map<String, Object>>) resultList;
				mHomeView.loadBannerImageEvent(lst);
			}

			@Override
			public void onWarn(String warn)
			{
				((BaseFragment)mHomeView).showShortWarn(warn);
			}

			@Override
			public void onError(String error)
			{
				((BaseFragment)mHomeView).showShortError(error);
			}
		});
	}

	/** 获取周边活动 */
	public void loadNearbys()
	{
		mHomeModel.getNearbyActive(new OnResultListener()
		{
			@Override
			public void onSuccess(Object resultList)
			{
				List<ActiveBean> lst = (List<ActiveBean>) resultList;
				mHomeView.loadNearbyList(lst);
			}

			@Override
			public void onWarn(String warn)
			{
				((BaseFragment)mHomeView).showShortWarn(warn);
			}

			@Override
			public void onError(String error)
			{
				((BaseFragment)mHomeView).showShortError(error);
			}
		});

	}

	/** 获取按钮 */
	public void loadInterests()
	{
		mHomeModel.getInterests(new OnResultListener()
		{
			@Override
			public void onSuccess(Object resultList)
			{
				List<Map<String, Object>> lst = (List<Map<String, Object>>) resultList;
				mHomeView.loadMenuList(lst);
			}

			@Override
			public void onWarn(String warn)
			{
				((BaseFragment)mHomeView).showShortWarn(warn);
			}

			@Override
			public void onError(String error)
			{
				((BaseFragment)mHomeView).showShortError(error);
			}
		});
	}

	/** 获取广告图片路径 */
	public void loadAdver()
	{
		mHomeModel.getAdver(new OnResultListener()
		{
			@Override
			public void onSuccess(Object resultList)
			{
				// Unlike the other loads, the advert result is a single Map, not a list.
				Map<String, Object> map = (Map<String, Object>) resultList;
				mHomeView.loadAdver(map);
			}

			@Override
			public void onWarn(String warn)
			{
				((BaseFragment)mHomeView).showShortWarn(warn);
			}

			@Override
			public void onError(String error)
			{
				((BaseFragment)mHomeView).showShortError(error);
			}
		});

	}

	/** 获取未读的站内消息 */
	public void queryUnReadMessage()
	{
		// Only the unread count is requested; it must arrive as an Integer or the cast throws
		// ClassCastException.
		mMessageModel.queryUnReadCount(new OnResultListener()
		{
			@Override
			public void onSuccess(Object result)
			{
				mHomeView.loadMsgCount((Integer) result);
			}

			@Override
			public void onWarn(String warn)
			{
				((BaseFragment)mHomeView).showShortWarn(warn);
			}

			@Override
			public void onError(String error)
			{
				((BaseFragment)mHomeView).showShortError(error);
			}
		});
	}
}
