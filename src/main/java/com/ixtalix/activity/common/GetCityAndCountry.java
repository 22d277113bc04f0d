/*
 * Loads city and country rows once from FarmhouseService on a background thread, splits them into
 * two lists of maps, and hands the city list to a listener on the Handler's thread. One shared
 * instance holds both lists, so later calls reuse them. loadCityAndCountry answers with OK at once
 * when both lists are filled, and preLoadCityAndCountry can fill them early without a callback.
 * The worker thread replaces cityMap and countryMap and then posts OK or ERROR through sendMsg,
 * which the Handler turns into finish or error. findCountryByCity then filters the cached country
 * list for one city.
 */
package com.ixtalix.activity.common;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.ixtalix.model.MCityOrCountry;
import com.ixtalix.service.FarmhouseService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加载城市及相对于的乡村
 */
public class GetCityAndCountry {
	/**
	 * Message of the last load failure. The worker thread writes it and the Handler reads it when
	 * it handles ERROR; it may be null when the exception had no message.
	 */
	private String error;
	private OnFinishListener finishListener;
	/**
	 * Both lists are replaced whole rather than changed in place, and they are volatile, so a
	 * reader on another thread sees either the old list or a fully built new one.
	 */
	private volatile List<Map<String, Object>> cityMap = new ArrayList<Map<String,Object>>();
	private volatile List<Map<String, Object>> countryMap = new ArrayList<Map<String,Object>>();
	private List<MCityOrCountry> list = new ArrayList<MCityOrCountry>();
	private static GetCityAndCountry cityAndCountry;
	/**
	 * Values of MCityOrCountry.getType(); rows with any other type are dropped. OK and ERROR are
	 * the msg.what codes the Handler switches on.
	 */
	private final int CITY_TYPE = 0;
	private final int COUNTRY_TYPE = 1;
	private final int OK = 1;
	private final int ERROR = 0;

	private GetCityAndCountry() {
	}

	public void setFinishListener(OnFinishListener finishListener) {
		this.finishListener = finishListener;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ERROR:
				if (finishListener != null) {
					finishListener.error(error);
				}
				break;
			case OK:
				if (finishListener != null) {
					// Only the city list is passed; country entries are read later through
					// findCountryByCity.
					finishListener.finish(cityMap);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Creates the single shared instance on the first call; later calls return it with its cached
	 * lists and current listener.
	 */
	public static GetCityAndCountry getInstance() {
		if (cityAndCountry == null) {
			cityAndCountry = new GetCityAndCountry();
		}
		return cityAndCountry;
	}

	/**
	 * 加载并封装城市和乡村
	 */
	public void loadCityAndCountry() {
		// On the cached path OK still goes through the Handler, so finish runs after this method
		// returns. After a load cityMap always holds at least the default entry, so when the
		// service returns no country rows countryMap stays empty and every call loads again.
		if ( ! cityMap.isEmpty() && ! countryMap.isEmpty()) {
			sendMsg(OK);
		} else {
			final FarmhouseService service = new FarmhouseService();
			new Thread() {
				public void run() {
					try {
						list = service.loadCityAndCountry();
						List<Map<String, Object>> newCities = new ArrayList<Map<String,Object>>();
						List<Map<String, Object>> newCountries = new ArrayList<Map<String,Object>>();
						// 默认全部
						Map<String, Object> defaultCity = new HashMap<String, Object>();
						// The catch-all city's id is the String "-1".
						defaultCity.put("city_name", "全部");
						defaultCity.put("city_id", "-1");
						// 添加到城市中去
						newCities.add(defaultCity);
						for (MCityOrCountry mc : list) {
							// Example: a row of type 0 becomes a city map with city_name, city_id,
							// latitude and longitude. A row of type 1 becomes a country map that
							// also keeps belongCity, the key findCountryByCity filters on.
							if (mc.getType() == CITY_TYPE) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("city_name", mc.getName());
								map.put("city_id", mc.getId());
								map.put("latitude", mc.getLat());
								map.put("longitude", mc.getLog());
								newCities.add(map);
							} else if (mc.getType() == COUNTRY_TYPE) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("country_name", mc.getName());
								map.put("country_id", mc.getId());
								map.put("latitude", mc.getLat());
								map.put("longitude", mc.getLog());
								map.put("belongCity", mc.getCountryBelongCity());
								newCountries.add(map);
							}
						}
						// countryMap is published before cityMap, so by volatile ordering a thread
						// that sees the new cityMap also sees the new countryMap.
						countryMap = newCountries;
						cityMap = newCities;
						sendMsg(OK);
					} catch (Exception e) {
						// Any exception from the service or the mapping ends the load: the lists
						// keep their old contents and the listener gets error instead of finish.
						error = e.getMessage();
						sendMsg(ERROR);
					}
				}
			}.start();
		}
	}
	
	/**
	 * Fills the lists in the background like loadCityAndCountry but sends no message. A failure
	 * only stores error. Like loadCityAndCountry, it builds new lists and then replaces cityMap and countryMap.
	 */
	public void preLoadCityAndCountry() {
		// Nothing to do when both lists are already filled.
		if ( ! cityMap.isEmpty() && ! countryMap.isEmpty()) {
		} else {
			final FarmhouseService service = new FarmhouseService();
			new Thread() {
				public void run() {
					try {
						list = service.loadCityAndCountry();
						List<Map<String, Object>> newCities = new ArrayList<Map<String,Object>>();
						List<Map<String, Object>> newCountries = new ArrayList<Map<String,Object>>();
						// 默认全部
						Map<String, Object> defaultCity = new HashMap<String, Object>();
						defaultCity.put("city_name", "全部");
						defaultCity.put("city_id", "-1");
						// 添加到城市中去
						newCities.add(defaultCity);
						for (MCityOrCountry mc : list) {
							if (mc.getType() == CITY_TYPE) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("city_name", mc.getName());
								map.put("city_id", mc.getId());
								map.put("latitude", mc.getLat());
								map.put("longitude", mc.getLog());
								newCities.add(map);
							} else if (mc.getType() == COUNTRY_TYPE) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("country_name", mc.getName());
								map.put("country_id", mc.getId());
								map.put("latitude", mc.getLat());
								map.put("longitude", mc.getLog());
								map.put("belongCity", mc.getCountryBelongCity());
								newCountries.add(map);
							}
						}
						countryMap = newCountries;
						cityMap = newCities;
					} catch (Exception e) {
						error = e.getMessage();
					}
				}
			}.start();
		}
	}

	/**
	 * Builds a new list on each call. It starts with a catch-all "全部" entry whose id is the
	 * Integer -1 and whose coordinates are the ones passed in, then adds every cached country map
	 * whose belongCity equals cityId. Example: with cityId 5 the result is the catch-all entry
	 * followed by the countries of city 5; before any load it is the catch-all entry alone.
	 */
	public List<Map<String, Object>> findCountryByCity(int cityId, String latitude,
			String longitude) {
		List<Map<String, Object>> currentCountry = new ArrayList<Map<String,Object>>();
		// 默认全部
		Map<String, Object> defaultMap = new HashMap<String, Object>();
		defaultMap.put("country_name", "全部");
		defaultMap.put("country_id", -1);
		defaultMap.put("latitude", latitude);
		defaultMap.put("longitude", longitude);
		currentCountry.add(defaultMap);
		for (Map<String, Object> map : countryMap) {
			// belongCity is cast to Integer and unboxed, so every country map must hold an Integer
			// under that key.
			int belongCity = (Integer) map.get("belongCity");
			if (cityId == belongCity) {
				currentCountry.add(map);
			}
		}
		return currentCountry;
	}

	// 发送消息 切换UI作用
	public void sendMsg(int flag) {
		// Only OK (1) and ERROR (0) are handled; any other flag is posted and then ignored by the
		// switch. The worker thread can call this because the Handler delivers the message on its
		// own Looper.
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	public interface OnFinishListener {
		public void finish(List<Map<String, Object>> cities);

		public void error(String error);
	}

}
