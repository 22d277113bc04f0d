/*
 * Fetches the full city list from the farmhouse getAllCity endpoint with an HTTP GET, parses the
 * JSON reply into MCity objects and turns each city into a ContentValues row holding city_id and
 * city_name.
 */
package com.ixtalix.activity.farmhouse;

import android.content.ContentValues;

import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.HttpHandle;
import com.ixtalix.model.MCity;
import com.ixtalix.sqlite.CityDbHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActFarmhouseCity extends BaseActivity {

	CityDbHelper dbHelper=new CityDbHelper(this);
	
	
	public static void main(String[] args) throws Exception{
		HttpHandle http = new HttpHandle();
		String url = ConstDefinition.HTTPURL
				+ "/MobileGuide/farmhouse/getAllCity.action?";
		String result = http.executeHttpGet(url);
		JSONObject jo = null;
		try {
			jo = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		try {
			// A false success flag ends the run, but if the flag cannot be read the exception is
			// only printed and parsing goes on to the result array.
			if (!jo.getBoolean("success")) {
				return;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		JSONArray ja = null;

		ja = jo.getJSONArray("result");

		List<MCity> lst = new ArrayList<MCity>();
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jobj = ja.getJSONObject(i);
			MCity city=new MCity(jobj);
			lst.add(city);
		}
		// Drains the list from the front, so it ends empty, building one row per city in the order
		// the server sent them.
		while(!lst.isEmpty())
		{
			MCity c=lst.remove(0);
			ContentValues values = new ContentValues();
			values.put("city_id", c.getCityId());
			values.put("city_name",c.getCityName());
		}

	}
	
}
