/*
 * Loads the food types once from FoodTypeService on a background thread, turns each MFoodType into
 * a map behind a leading "全部" entry, and reports the list through a Handler to one listener. A
 * single shared instance keeps the list in FoodMap, so later loadFoodType calls post OK at once
 * without calling the service. Results and failures reach the listener on the Handler's thread as
 * finish or error.
 */
package com.ixtalix.activity.common;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.ixtalix.model.MFoodType;
import com.ixtalix.service.FoodTypeService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加载所有美食类型
 */

public class GetFoodType {
	private String error;
	private OnFoodFinishListener foodfinishListener;
	/**
	 * Filled once and never cleared or replaced; the listener receives this same list object.
	 */
	private List<Map<String, Object>> FoodMap = new ArrayList<Map<String,Object>>();
	private List<MFoodType> list = new ArrayList<MFoodType>();
	private static GetFoodType FoodType;
	private final int OK = 1;
	private final int ERROR = 0;

	private GetFoodType() {
	}

	public void setFoodFinishListener(OnFoodFinishListener finishListener) {
		this.foodfinishListener = finishListener;
	}

	/**
	 * Bound to the Looper of the thread that first calls getInstance, which is where finish and
	 * error run.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ERROR:
				if (foodfinishListener != null) {
					foodfinishListener.error(error);
				}
				break;
			case OK:
				if (foodfinishListener != null) {
					foodfinishListener.finish(FoodMap);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	public static GetFoodType getInstance() {
		if (FoodType == null) {
			FoodType = new GetFoodType();
		}
		return FoodType;
	}

	/**
	 * 加载美食类型
	 */
	public void loadFoodType() {
		// Once the list is filled it is reported through the Handler, so finish still runs after
		// this method returns.
		if ( ! FoodMap.isEmpty() ) {
			sendMsg(OK);
		} else {
			final FoodTypeService service = new FoodTypeService();
			new Thread() {
				public void run() {
					try {
						list = service.loadFoodType();
						// 默认全部
						Map<String, Object> defaultFoodType = new HashMap<String, Object>();
						defaultFoodType.put("foodType_name", "全部");
						// The catch-all id is the String "-1".
						defaultFoodType.put("foodType_id", "-1");
						// 添加到美食类型中去
						List<Map<String, Object>> loaded = new ArrayList<Map<String,Object>>();
						loaded.add(defaultFoodType);
						for (MFoodType foodType : list) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("foodType_name", foodType.getFoodTypeName());
								map.put("foodType_id", foodType.getFoodTypeId());
								loaded.add(map);
							}
						// Two loads can run at once while the list is empty. The lock and the
						// second isEmpty check let only the first to finish add its entries, so
						// the list is never doubled, and both loads still send OK.
						synchronized (FoodMap) {
							if (FoodMap.isEmpty()) {
								FoodMap.addAll(loaded);
							}
						}
						sendMsg(OK);
					} catch (Exception e) {
						// On failure FoodMap is left as it was, so the next call loads again.
						error = e.getMessage();
						sendMsg(ERROR);
					}
				}
			}.start();
		}
	}

	// 发送消息 切换UI作用
	public void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	public interface OnFoodFinishListener {
		public void finish(List<Map<String, Object>> foodTypes);

		public void error(String error);
	}

}
