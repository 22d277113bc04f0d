/*
 * Wraps SharedPreferences in one shared instance whose static mShared points at the file named in
 * the latest getInstance call. Every accessor reads or writes that file, so calling getInstance
 * with another name also redirects references obtained earlier; callers should fetch the instance
 * right before use. Each setter commits its own edit.
 */
package com.ixtalix.activity.commontools.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtalix.activity.commontools.App;

/**
 * 类说明：配置工具类
 */
public class PreferenceUtils {

  /**
   * Null until getInstance first runs, so any accessor called before then throws.
   */
  private static SharedPreferences mShared;
  private static PreferenceUtils preference = new PreferenceUtils();

  private PreferenceUtils() {
  }

  public static PreferenceUtils getInstance(String preferenceName) {
    mShared = App.getContext().getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    return preference;
  }

  public String getPrefString(final String key, final String defaultValue) {
    return mShared.getString(key, defaultValue);
  }

  public void setPrefString(final String key, final String value) {
    // commit writes synchronously on the calling thread, and its boolean result is discarded.
    mShared.edit().putString(key, value).commit();
  }

  public boolean getPrefBoolean(final String key, final boolean defaultValue) {
    return mShared.getBoolean(key, defaultValue);
  }

  public boolean hasKey(String key) {
    return mShared.contains(key);
  }

  public void setPrefBoolean(final String key, final boolean value) {
    mShared.edit().putBoolean(key, value).commit();
  }

  public void setPrefInt(final String key, final int value) {
    mShared.edit().putInt(key, value).commit();
  }

  public int getPrefInt(final String key, final int defaultValue) {
    return mShared.getInt(key, defaultValue);
  }

  public void setPrefFloat(final String key, final float value) {
    mShared.edit().putFloat(key, value).commit();
  }

  public float getPrefFloat(final String key, final float defaultValue) {
    return mShared.getFloat(key, defaultValue);
  }

  public void setPrefLong(final String key, final long value) {
    mShared.edit().putLong(key, value).commit();
  }

  public long getPrefLong(final String key, final long defaultValue) {
    return mShared.getLong(key, defaultValue);
  }


  /**
   * Removes every key in the currently selected file only.
   */
  public void clearPreference() {
    SharedPreferences.Editor editor = mShared.edit();
    editor.clear();
    editor.commit();
  }

}
