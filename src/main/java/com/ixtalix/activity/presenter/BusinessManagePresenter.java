/*
 * Passes business-management requests from screens to two models and sends each asynchronous
 * outcome back to one registered view. Each public method forwards its arguments to
 * BusinessManageModel or CommonModel with an anonymous OnResultListener. That listener casts the
 * success value to the type the view expects (List, String, Map, MeetingBean) and calls the
 * matching view callback, or shows the warning or error text. Every branch of every listener ends
 * with BaseActivity.closeProcessDialog(). Views live in fields filled only by the setters, so the
 * matching setter must run before any request whose callback uses that view, or the callback
 * dereferences null.
 */
package com.ixtalix.activity.presenter;

import com.ixtalix.activity.bean.MeetingBean;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.OnResultListener;
import com.ixtalix.activity.model.BusinessManageModel;
import com.ixtalix.activity.model.CommonModel;
import com.ixtalix.activity.view.business.Entertain;
import com.ixtalix.activity.view.business.EntertainContent;
import com.ixtalix.activity.view.business.EntertainInfo;
import com.ixtalix.activity.view.business.FoodInfo;
import com.ixtalix.activity.view.business.Hotel;
import com.ixtalix.activity.view.business.HotelInfo;
import com.ixtalix.activity.view.business.MealFood;
import com.ixtalix.activity.view.business.MealInfo;
import com.ixtalix.activity.view.business.MeetingInfo;

import java.util.List;
import java.util.Map;

public class BusinessManagePresenter {

    /**
     * Handles list loading, saving, online toggling and the meeting load; image uploads go through
     * mCommon instead.
     */
    private BusinessManageModel mBusiness = new BusinessManageModel();
    /**
     * One view gets two kinds of result: meal lists from loadMealList and shop lists from
     * loadFoodList, through onMealSuccess and onFoodSuccess.
     */
    private MealFood mealFood;
    private Entertain entertain;
    /**
     * Used only for image uploads, and every upload here passes the same CommonModel.UPLOAD_FARM
     * category whatever the product type.
     */
    private CommonModel mCommon = new CommonModel();
    private Hotel hotel;
    /**
     * Receives meal save and online results, but not the meal list, which goes to mealFood.
     */
    private MealInfo mealInfo;
    /**
     * Receives the results of three calls: saveFoodInfo, uploadFoodImage and onlineFoodInfo.
     */
    private FoodInfo foodInfo;
    /**
     * Gets entertainment image-upload and online results; saving entertainment goes to
     * entertainContent instead.
     */
    private EntertainInfo entertainInfo;
    private EntertainContent entertainContent;
    /**
     * Target of five calls: single and multiple uploads, online toggle, save. Only the hotel list
     * goes elsewhere, to hotel.
     */
    private HotelInfo hotelInfo;
    /**
     * Covers the whole meeting flow: load, save, and single and multiple image uploads.
     */
    private MeetingInfo meetingInfo;
    /**
     * 加载餐饮列表
     */
    public void loadMealList(Integer page, Integer pageSize) {
        // page and pageSize are boxed Integers passed unchanged, so a null reaches the model
        // without a check here. The success value must be a List for the cast.
        mBusiness.loadMeal(page, pageSize, new OnResultListener() {
            @Override
            public void onSuccess(Object result) {
                mealFood.onMealSuccess((List) result);
                // Runs after the view has received the list, so the dialog closes only once the
                // result has been handed over.
                BaseActivity.closeProcessDialog();
            }

            // The model reports two failure kinds separately. A warning goes to showShortWarn and
            // an error to showShortError, and both still close the dialog.
            @Override
            public void onWarn(String warn) {
                mealFood.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                mealFood.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
    }
    /**
     * 保存餐饮信息
     */
    public void saveMealInfo(String id,String mealMenu,String mealPrice) {
        // All three values are passed as strings in the order id, menu, price. Because all three
        // are String, swapping them still compiles, so callers must keep that order.
        mBusiness.saveMeal(id,mealMenu,mealPrice, new OnResultListener() {
            @Override
            public void onSuccess(Object result) {
                // The save result is expected to be a String; any other type throws
                // ClassCastException at this cast.
                mealInfo.onSaveSuccess((String) result);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onWarn(String warn) {
                mealInfo.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                mealInfo.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
    }
    /**
     * 上下线餐饮产品
     */
    public void onlineMealInfo(String id,String mealManage) {
        // mealManage is forwarded unchanged. The view learns the outcome through onOnlineSuccess
        // rather than onSaveSuccess.
        mBusiness.onlineMeal(id,mealManage, new OnResultListener() {
            @Override
            public void onSuccess(Object result) {
                mealInfo.onOnlineSuccess((String) result);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onWarn(String warn) {
                mealInfo.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                mealInfo.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
    }
    /**
     * 加载特色小店列表
     */
    public void loadFoodList(Integer page, Integer pageSize) {
        // Same paging contract as loadMealList. The result goes to the shared mealFood view
        // through onFoodSuccess, so one screen registered with setMealFood receives both lists.
        mBusiness.loadFood(page, pageSize, new OnResultListener() {
            @Override
            public void onSuccess(Object result) {
                mealFood.onFoodSuccess((List) result);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onWarn(String warn) {
                mealFood.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                mealFood.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
    }

    /**
     * 保存特色小店信息
     */
    public void saveFoodInfo(String id,String foodName,String foodPic) {
        // foodPic is a string; it is expected to come from a prior uploadFoodImage result, since
        // this method does not upload anything itself.
        mBusiness.saveFood(id,foodName,foodPic, new OnResultListener() {
            @Override
            public void onSuccess(Object result) {
                foodInfo.onSaveSuccess((String) result);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onWarn(String warn) {
                foodInfo.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                foodInfo.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
    }

    /**
     * 上传图片
     */
    public void uploadFoodImage(String imagePath) {
        // The success value is cast to Map<String,String>, but generics are erased at run time.
        // Only the Map type is checked here, and wrong key or value types would fail later inside
        // the view.
        mCommon.uploadImageOne(CommonModel.UPLOAD_FARM, imagePath, new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                foodInfo.onUploadSuccess((Map<String,String>) resultList);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onWarn(String warn) {
                foodInfo.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                foodInfo.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
    }
    /**
     * 上下线特色小店产品
     */
    public void onlineFoodInfo(String id,String foodManage) {
        // Same flow as onlineMealInfo, but the outcome is reported to foodInfo.
        mBusiness.onlineFood(id,foodManage, new OnResultListener() {
            @Override
            public void onSuccess(Object result) {
                foodInfo.onOnlineSuccess((String) result);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onWarn(String warn) {
                foodInfo.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                foodInfo.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
    }

    /**
     * 加载娱乐列表
     */
    public void loadEntertainList(Integer page, Integer pageSize) {
        // Paged like the other list loads; the List result goes to the entertain view's onSuccess.
        mBusiness.loadEntertain(page, pageSize, new OnResultListener() {
            @Override
            public void onSuccess(Object result) {
                entertain.onSuccess((List) result);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onWarn(String warn) {
                entertain.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                entertain.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
    }
    /**
     * 上传图片
     */
    public void uploadEntertainImage(String imagePath) {
        // Identical upload call to uploadFoodImage. Only the receiving view differs, here
        // entertainInfo.
        mCommon.uploadImageOne(CommonModel.UPLOAD_FARM, imagePath, new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                entertainInfo.onUploadSuccess((Map<String,String>) resultList);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onWarn(String warn) {
                entertainInfo.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                entertainInfo.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
    }
    /**
     * 上下线娱乐产品
     */
    public void onlineEntertainInfo(String id,String entertainManage) {
        // entertainManage is forwarded unchanged, as in onlineFoodInfo, and this method does not
        // check it.
        mBusiness.onlineEntertain(id,entertainManage, new OnResultListener() {
            @Override
            public void onSuccess(Object result) {
                // Uses the same view as uploadEntertainImage, so that screen receives both its
                // image URL map and the online-toggle message.
                entertainInfo.onOnlineSuccess((String) result);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onWarn(String warn) {
                entertainInfo.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                entertainInfo.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
    }
    /**
     * 上传图片
     */
    public void uploadEntertainContentImage(String imagePath) {
        // A third single-image upload for entertainment. The result goes to entertainContent, the
        // view that also receives saveEntertainInfo's outcome.
        mCommon.uploadImageOne(CommonModel.UPLOAD_FARM, imagePath, new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                entertainContent.onUploadSuccess((Map<String,String>) resultList);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onWarn(String warn) {
                entertainContent.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                entertainContent.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
    }
    /**
     * 保存娱乐信息
     */
    public void saveEntertainInfo(String id,String content,String name,String price,String pic,String unit,String season) {
        // Seven String arguments are forwarded in this exact order (id, content, name, price, pic,
        // unit, season). The compiler cannot catch a swap among them.
        mBusiness.saveEntertain(id,content,name,price,pic,unit,season, new OnResultListener() {
            @Override
            public void onSuccess(Object result) {
                // The save outcome goes to entertainContent, not entertainInfo, which only handles
                // upload and online results.
                entertainContent.onSaveSuccess((String) result);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onWarn(String warn) {
                entertainContent.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                entertainContent.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
    }

    /**
     *加载度假村列表
     */
    public void loadHotelList(Integer page, Integer limit) {
        // The second argument is named limit here but plays the same role as pageSize in the other
        // list loads.
        mBusiness.loadHotel(page, limit, new OnResultListener() {
            @Override
            public void onSuccess(Object result) {
                hotel.onSuccess((List) result);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onWarn(String warn) {
                hotel.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                hotel.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
    }
    /**
     * 上传图片
     */
    public void uploadHotelImage(String imagePath) {
        mCommon.uploadImageOne(CommonModel.UPLOAD_FARM, imagePath, new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                // Single hotel uploads report through onUploadSuccess; multi-image uploads use
                // onUploadMultiSuccess on the same view.
                hotelInfo.onUploadSuccess((Map<String,String>) resultList);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onWarn(String warn) {
                hotelInfo.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                hotelInfo.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
    }
    /**
     * 上传多张图片
     */
    public void uploadHotelMultiImage(List<String> imagePathList) {
        // Hands the whole path list to the model in one call. The success value arrives as a raw
        // List, so element types are not checked here.
        mCommon.uploadImageMultiple(CommonModel.UPLOAD_FARM, imagePathList,"1", new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                hotelInfo.onUploadMultiSuccess((List) resultList);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onWarn(String warn) {
                hotelInfo.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                hotelInfo.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
    }
    /**
     * 上下线度假村产品
     */
    public void onlineHotelInfo(String id,String hotelManage) {
        // Forwards hotelManage unchanged and reports the returned String through
        // hotelInfo.onOnlineSuccess.
        mBusiness.onlineHotel(id,hotelManage, new OnResultListener() {
            @Override
            public void onSuccess(Object result) {
                hotelInfo.onOnlineSuccess((String) result);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onWarn(String warn) {
                hotelInfo.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                hotelInfo.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
    }
    /**
     * 保存度假村信息
     */
    public void saveHotelInfo(String id,String hotelName,String hotelPicMini,String hotelPictureGroup,
                              String hotelType, String maxprice, String minprice) {
        // maxprice is passed before minprice. Both are plain Strings, so reversing them at a call
        // site would compile and silently swap the range.
        mBusiness.saveHotel(id,hotelName,hotelPicMini,hotelPictureGroup,hotelType,maxprice,minprice, new OnResultListener() {
            @Override
            public void onSuccess(Object result) {
                hotelInfo.onSaveSuccess((String) result);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onWarn(String warn) {
                hotelInfo.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                hotelInfo.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
    }
    /**
     * 加载会议产品信息
     */
    public void loadMeetingInfo() {
        // Takes no paging arguments and loads a single MeetingBean rather than a list; a result of
        // another type throws at the cast.
        mBusiness.loadMeeting(new OnResultListener() {
            @Override
            public void onSuccess(Object result) {
                meetingInfo.onLoadSuccess((MeetingBean) result);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onWarn(String warn) {
                meetingInfo.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                meetingInfo.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
    }

    /**
     * 保存会议产品信息
     */
    public void saveMeetingInfo(String id,String feastCount,String hallArea,String hallCount,String maxCar,
                                String maxSeat,String maxTable,String meetingCount,String meetingEquip,
                                String meetingMpic,String meetingPictureGroup) {
        // Eleven String values are passed positionally in the same order as this method's
        // parameters. Any reordering here or at a call site still compiles, so the order must
        // match the model's parameter order exactly.
        mBusiness.saveMeeting(id,feastCount,hallArea,hallCount,maxCar,maxSeat,maxTable,meetingCount,meetingEquip,
                meetingMpic,meetingPictureGroup,new OnResultListener() {
            @Override
            public void onSuccess(Object result) {
                meetingInfo.onSaveSuccess((String) result);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onWarn(String warn) {
                meetingInfo.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                meetingInfo.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
    }
    /**
     * 上传图片
     */
    public void uploadMeetingOneImage(String imagePath) {
        // Same single upload as the other product types, with the map result delivered to
        // meetingInfo.onUploadSuccess.
        mCommon.uploadImageOne(CommonModel.UPLOAD_FARM, imagePath, new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                meetingInfo.onUploadSuccess((Map<String,String>) resultList);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onWarn(String warn) {
                meetingInfo.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                meetingInfo.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
    }
    /**
     * 上传多张图片
     */
    public void uploadMeetingMultiImage(List<String> imagePathList) {
        // Mirrors uploadHotelMultiImage, with the raw List result sent to meetingInfo instead of
        // hotelInfo.
        mCommon.uploadImageMultiple(CommonModel.UPLOAD_FARM, imagePathList,"1", new OnResultListener() {
            @Override
            public void onSuccess(Object resultList) {
                meetingInfo.onUploadMultiSuccess((List) resultList);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onWarn(String warn) {
                meetingInfo.showShortWarn(warn);
                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                meetingInfo.showShortError(error);
                BaseActivity.closeProcessDialog();
            }
        });
    }
    /**
     * Each setter only stores the reference. A later call replaces the earlier view, and passing
     * null makes later callbacks for that view throw NullPointerException.
     */
    public void setMealFood(MealFood mealFood) {
        this.mealFood = mealFood;
    }

    public void setEntertain(Entertain entertain) {
        this.entertain = entertain;
    }

    public void setHotel(Hotel hotel) {
        this.hotel = hotel;
    }

    /**
     * Must be set before saveMealInfo or onlineMealInfo results arrive, since both callbacks use
     * this field.
     */
    public void setMealInfo(MealInfo mealInfo) {
        this.mealInfo = mealInfo;
    }

    public void setFoodInfo(FoodInfo foodInfo) {
        this.foodInfo = foodInfo;
    }

    public void setEntertainInfo(EntertainInfo entertainInfo) {
        this.entertainInfo = entertainInfo;
    }

    /**
     * Needed by both uploadEntertainContentImage and saveEntertainInfo.
     */
    public void setEntertainContent(EntertainContent entertainContent) {
        this.entertainContent = entertainContent;
    }

    public void setHotelInfo(HotelInfo hotelInfo) {
        this.hotelInfo = hotelInfo;
    }

    /**
     * Needed by all four meeting methods before their results come back.
     */
    public void setMeetingInfo(MeetingInfo meetingInfo) {
        this.meetingInfo = meetingInfo;
    }
}
