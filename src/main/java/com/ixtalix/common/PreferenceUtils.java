/*
 * Writes go through commit, so a value is stored before setPrefString returns.
 */
package com.ixtalix.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * String values in the app's default shared preferences.
 */
public class PreferenceUtils {

	public static String getPrefString(Context context, String key, String defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
	}

	public static void setPrefString(Context context, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	/**
	 * Clears whichever preferences object it is given, not the default one; the context is not
	 * used.
	 */
	public static void clearPreference(Context context, SharedPreferences p) {
		p.edit().clear().commit();
	}
}
