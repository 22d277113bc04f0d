/*
 * Passes the results of PlayModel, CommonModel and HomeModel requests to views that are registered
 * through the three setters. Each load method starts one model request with an anonymous
 * OnResultListener. On success the listener casts the untyped result and hands it to the matching
 * view; on warn or error it shows a short message. City lists go to the Play view, and interest
 * lists go to InterestPlay or InterestPlayWithFarm depending on the runtime type of the activity
 * passed in. The matching setter must be called before a load method, because the callbacks read
 * the view fields only when a result arrives.
 */
package com.ixtalix.activity.presenter;

import com.ixtalix.activity.bean.ActiveBean;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.OnResultListener;
import com.ixtalix.activity.model.CommonModel;
import com.ixtalix.activity.model.HomeModel;
import com.ixtalix.activity.model.PlayModel;
import com.ixtalix.activity.view.play.InterestPlay;
import com.ixtalix.activity.view.play.InterestPlayWithFarm;
import com.ixtalix.activity.view.play.Play;

import java.util.List;
import java.util.Map;

public class PlayPresenter {

    /**
     * Each presenter creates its own model instances; nothing here shares them with other
     * presenters.
     */
    private PlayModel mPlay = new PlayModel();
    private CommonModel mCommon = new CommonModel();
    private HomeModel mHome = new HomeModel();

    /**
     * The setters fill these fields. They are read inside the callbacks, so a view set or replaced
     * after a request starts still receives that request's result.
     */
    private Play play;
    private InterestPlay interestPlay;
    private InterestPlayWithFarm interestPlayWithFarm;

    public void loadActiveByCity(String cityId, Integer page, Integer limit){
        // Both city and interest lists come from the same loadPlay call. Here the interest slot is
        // null, which mirrors loadActiveByInterest, where the city slot is null.
        mPlay.loadPlay(cityId, null, page, limit, new OnResultListener() {
            @Override
            public void onSuccess(Object t) {
                // Unchecked cast: the model must deliver a List of ActiveBean, or the
                // ClassCastException is thrown inside this callback.
                List<ActiveBean> mlst = (List<ActiveBean>)t;
                play.loadActivesByCity(mlst);
            }

            @Override
            public void onWarn(String warn) {
                // Warn and error stop the view's loading indicator; the success branch does not
                // call stopLoading here.
                play.showShortWarn(warn);
                play.stopLoading();
            }

            @Override
            public void onError(String error) {
                play.showShortError(error);
                play.stopLoading();
            }
        });
    }

    public void loadCitys() {
        // Only success reaches play.loadCitys. A warning or error shows a message and leaves the
        // view's state untouched.
        mCommon.loadCitys("0", true,new OnResultListener() {
            @Override
            public void onSuccess(Object t) {
                List<Map<String, Object>> mlst = (List<Map<String, Object>>)t;
                play.loadCitys(mlst);
            }

            @Override
            public void onWarn(String warn) {
                play.showShortWarn(warn);
            }

            @Override
            public void onError(String error) {
                play.showShortError(error);
            }
        });
    }

    /**
     * Same request as loadInterest, but the result always goes to the Play view set by setPlay.
     */
    public void loadInterestForPlay() {
        mHome.getInterests(new OnResultListener() {

            @Override
            public void onSuccess(Object t) {
                play.loadInterest((List)t);
            }

            @Override
            public void onWarn(String warn) {
                play.showShortWarn(warn);
            }

            @Override
            public void onError(String error) {
                play.showShortError(error);
            }
        });
    }

    public void loadInterest(final BaseActivity iplay){
        mHome.getInterests(new OnResultListener() {
            @Override
            public void onSuccess(Object t) {
                // Any BaseActivity that is neither subclass receives nothing on success, while
                // warn and error still reach it through BaseActivity's message methods.
                if(iplay instanceof InterestPlay)
                    ((InterestPlay) iplay).loadInterest((List)t);
                else if(iplay instanceof InterestPlayWithFarm)
                    ((InterestPlayWithFarm) iplay).loadInterest((List)t);
            }

            @Override
            public void onWarn(String warn) {
                iplay.showShortWarn(warn);

            }

            @Override
            public void onError(String error) {
                iplay.showShortError(error);
            }
        });
    }

    public void loadActiveByInterest(final BaseActivity iplay, String interestId, Integer page, Integer limit) {
        mPlay.loadPlay(null, interestId, page, limit, new OnResultListener() {

            @Override
            public void onSuccess(Object t) {
                // The instanceof test on iplay only picks which registered field gets the list.
                // The list itself goes to interestPlay or interestPlayWithFarm, so the matching
                // setter must have been called first.
                if(iplay instanceof InterestPlay)
                    interestPlay.loadByPlay((List)t);
                else if(iplay instanceof InterestPlayWithFarm)
                    interestPlayWithFarm.loadByPlay((List)t);
            }

            @Override
            public void onWarn(String warn) {
                iplay.showShortWarn(warn);
                // Both failure branches show the message on iplay itself but stop loading on the
                // registered field, using the same type dispatch as success.
                if(iplay instanceof InterestPlay)
                    interestPlay.stopLoading();
                else if(iplay instanceof InterestPlayWithFarm)
                    interestPlayWithFarm.stopLoading();
            }

            @Override
            public void onError(String error) {
                iplay.showShortError(error);
                if(iplay instanceof InterestPlay)
                    interestPlay.stopLoading();
                else if(iplay instanceof InterestPlayWithFarm)
                    interestPlayWithFarm.stopLoading();
            }
        });
    }

    public void setInterestPlay(InterestPlay interestPlay) {
        this.interestPlay = interestPlay;
    }

    public void setPlay(Play play) {
        this.play = play;
    }

    public void setInterestPlayWithFarm(InterestPlayWithFarm interestPlayWithFarm) {
        this.interestPlayWithFarm = interestPlayWithFarm;
    }
}
