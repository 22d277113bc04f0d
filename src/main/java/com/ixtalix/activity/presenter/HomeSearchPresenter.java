/*
 * Serves three search screens from one HomeSearchModel. It loads hot words for Search, keyword
 * results for SearchResult, and runs the same keyword query for BusinessApplySearch. Each view is
 * stored through its own setter and must be set before the matching load method's callback runs.
 * Only the business search calls stopLoading on failure; the other two just show a message.
 */
package com.ixtalix.activity.presenter;

import com.ixtalix.activity.commontools.OnResultListener;
import com.ixtalix.activity.model.HomeSearchModel;
import com.ixtalix.activity.view.home.Search;
import com.ixtalix.activity.view.home.SearchResult;
import com.ixtalix.activity.view.personal.BusinessApplySearch;

import java.util.List;

public class HomeSearchPresenter
{
	private Search mHomeSearchView;
	private SearchResult mHomeSearchResultView;
	/**
	 * Created at field initialisation and shared by all three load methods.
	 */
	private HomeSearchModel mHomeSerchModel = new HomeSearchModel();
	private BusinessApplySearch businessApplySearch;

	public void loadHotword()
	{
		// Results and failures go to mHomeSearchView, set by setmHomeSearchView.
		mHomeSerchModel.getHotSearchWord(new OnResultListener()
		{
			@Override
			public void onSuccess(Object resultList)
			{
				List mlst = (List) resultList;
				mHomeSearchView.loadHotWords(mlst);
			}

			@Override
			public void onWarn(String warn)
			{
				mHomeSearchView.showShortWarn(warn);
			}

			@Override
			public void onError(String error)
			{
				mHomeSearchView.showShortError(error);
			}
		});
	}

	/**
	 * Location and paging values p and pc are passed to the model unchanged.
	 */
	public void loadSearchResult(String searchWord, String latitude, String longitude, Integer p, Integer pc)
	{
		mHomeSerchModel.loadFarmByKeyword(searchWord, latitude, longitude, p, pc, new OnResultListener()
		{
			@Override
			public void onSuccess(Object resultList)
			{
				List mlst = (List) resultList;
				mHomeSearchResultView.loadSearchResult(mlst);
			}

			@Override
			public void onWarn(String warn)
			{
				mHomeSearchResultView.showShortWarn(warn);
			}

			@Override
			public void onError(String error)
			{
				mHomeSearchResultView.showShortError(error);
			}
		});
	}

	public void loadBusinessSearchResult(String searchWord, String latitude, String longitude, Integer p, Integer pc)
	{
		// Same model query as loadSearchResult. Only the destination view differs, together with
		// the stopLoading calls on warning and error.
		mHomeSerchModel.loadFarmByKeyword(searchWord, latitude, longitude, p, pc, new OnResultListener()
		{
			@Override
			public void onSuccess(Object resultList)
			{
				List mlst = (List) resultList;
				businessApplySearch.loadSearchResult(mlst);
			}
			
			@Override
			public void onWarn(String warn)
			{
				businessApplySearch.showShortWarn(warn);
				businessApplySearch.stopLoading();
			}
			
			@Override
			public void onError(String error)
			{
				businessApplySearch.showShortError(error);
				businessApplySearch.stopLoading();
			}
		});
	}

	public void setmHomeSearchView(Search mHomeSearchView)
	{
		this.mHomeSearchView = mHomeSearchView;
	}

	public void setmHomeSearchResultView(SearchResult mHomeSearchResultView)
	{
		this.mHomeSearchResultView = mHomeSearchResultView;
	}

	public void setBusinessApplySearch(BusinessApplySearch businessApplySearch)
	{
		this.businessApplySearch = businessApplySearch;
	}

}
