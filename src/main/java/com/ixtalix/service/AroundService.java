/*
 * Fetches nearby items for a location from the around endpoint and turns the JSON result into a
 * list of models chosen by a numeric type. A worker thread makes the GET request and posts the
 * parsed list to a Handler as the message object. The listener therefore runs on the thread that
 * created the service. Failures store a fixed text in error and post an ERROR message. The nested
 * OnResultListener is the callback contract for both outcomes.
 */
package com.ixtalix.service;

import android.os.Handler;
import android.os.Message;

import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.HttpHandle;
import com.ixtalix.model.MFarmhouse;
import com.ixtalix.model.MHotelInfo;
import com.ixtalix.model.MScenic;
import com.ixtalix.model.ShopData;
import com.ixtalix.util.ShopJsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AroundService {
	private final int ERROR = 0, SUCESS = 1;
	private String error;
	/**
	 * Keeps the last delivered result, which getAroundData reuses as the fallback for an
	 * unrecognized type.
	 */
	private Object resultList;
	private OnResultListener resultListener;

	public void setResultListener(OnResultListener resultListener) {
		this.resultListener = resultListener;
	}

	public void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ERROR:
				if (resultListener != null)
					resultListener.onError(error);
				break;
			case SUCESS:
				if (resultListener != null) {
					// Successes read the payload from msg.obj, while errors still read the shared
					// error field.
					resultListener.onSuccess(msg.obj);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * synchronized only covers starting the thread. The request runs outside the lock, so each
	 * result travels in its own message.
	 */
	public synchronized void getAroundData(final int type,
			final String latitude, final String longitude, final int page) {
		new Thread() {
			public void run() {
				HttpHandle http = new HttpHandle();
				String url = ConstDefinition.HTTPURL
						+ "/MobileGuide/around/around_getAround.action?"
						+ "latitude=" + latitude + "&longitude=" + longitude
						+ "&type=" + type + "&page=" + page + "&limit="
						+ ConstDefinition.limit;

				try {
					String result = http.executeHttpGet(url);
					JSONObject jo = new JSONObject(result);
					// If success is false, the fixed error text is posted to the listener.
					if (jo.getBoolean("success")) {
						JSONArray ja = null;
						// Starts from the previous result, so a type other than 1, 2, 3 or 9
						// re-delivers whatever the last request produced, or null on the first
						// call.
						Object data = resultList;
						// Types 1, 2 and 3 read a top-level result array and map it to MScenic,
						// MHotelInfo and MFarmhouse lists. Type 9 reads result.shopList and builds
						// each ShopData through ShopJsonUtils.
						switch (type) {
						case 1:
							ja = jo.getJSONArray("result");
							data = getGuideData(ja);
							break;
						case 2:
							ja = jo.getJSONArray("result");
							data = getHotelData(ja);
							break;
						case 3:
							ja = jo.getJSONArray("result");
							data = getFarmhouseData(ja);
							break;
						case 9:
							JSONArray array = jo.getJSONObject("result")
									.getJSONArray("shopList");
							data = getFoodData(array);
							break;
						}
						resultList = data;
						// obtainMessage attaches data as obj, so each success message carries its
						// own list even if a later request replaces resultList before delivery.
						handler.sendMessage(handler.obtainMessage(SUCESS, data));
					} else {
						error = "请求异常";
						sendMsg(ERROR);
					}
				} catch (Exception e) {
					// Any network or parse failure, including a key missing for the chosen type,
					// is reported with the same fixed text. The stack trace is only printed.
					e.printStackTrace();
					error = "请求异常";
					sendMsg(ERROR);
				}
			}

		}.start();

	}

	/**
	 * Maps each JSON object to one model in array order. An empty array gives an empty list, and a
	 * constructor failure propagates to the catch in getAroundData.
	 */
	private List<MFarmhouse> getFarmhouseData(JSONArray ja) throws Exception {
		List<MFarmhouse> farmhouseList = new ArrayList<MFarmhouse>();
		int len = ja.length();
		for (int i = 0; i < len; i++) {
			JSONObject jo = ja.getJSONObject(i);
			MFarmhouse farmhouse = new MFarmhouse(jo);
			farmhouseList.add(farmhouse);
		}
		return farmhouseList;
	}

	private List<MScenic> getGuideData(JSONArray ja) throws Exception {
		List<MScenic> scenicList = new ArrayList<MScenic>();
		int len = ja.length();
		for (int i = 0; i < len; i++) {
			JSONObject jo = ja.getJSONObject(i);
			MScenic s = new MScenic(jo);
			scenicList.add(s);
		}
		return scenicList;
	}

	private List<MHotelInfo> getHotelData(JSONArray ja) throws Exception {
		List<MHotelInfo> hotelList = new ArrayList<MHotelInfo>();
		int len = ja.length();
		for (int i = 0; i < len; i++) {
			JSONObject jo = ja.getJSONObject(i);
			MHotelInfo info = new MHotelInfo(jo);
			hotelList.add(info);
		}
		return hotelList;
	}

	/**
	 * 获取美食
	 * 
	 * @param ja
	 * @throws Exception
	 */
	private List<ShopData> getFoodData(JSONArray ja) throws Exception {
		List<ShopData> shopList = new ArrayList<ShopData>();
		int len = ja.length();
		for (int i = 0; i < len; i++) {
			JSONObject jo = ja.getJSONObject(i);
			ShopData shop = ShopJsonUtils.getShopData(jo);
			shopList.add(shop);
		}
		return shopList;
	}

	/**
	 * 结果监听器
	 * 
	 */
	public interface OnResultListener {
		void onError(String error);

		/**
		 * result is the list built for the requested type, or the previous result when the type is
		 * unrecognized.
		 */
		void onSuccess(Object result);
	}
}
