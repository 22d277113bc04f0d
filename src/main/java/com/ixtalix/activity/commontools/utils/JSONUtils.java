/*
 * Fills plain objects from org.json data by reflection. toObject copies matching JSON keys into
 * the declared fields of a class, and toJSONArray maps each array element through toObject; List
 * fields call back into toJSONArray, so nested lists of objects are built recursively.
 */
package com.ixtalix.activity.commontools.utils;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONUtils {

  @SuppressWarnings("unchecked")
  public static <T> T toObject(JSONObject jo, Class<? extends Object> c) throws Exception {
    if (c == null || jo == null)
      return null;
    // Only fields declared on c itself are read, not inherited ones; c needs a no-argument
    // constructor that newInstance can call.
    Field[] fields = c.getDeclaredFields();
    Object result = c.newInstance();
    if (jo != null) {
      try {
        for (int i = 0; i < fields.length; i++) {
          Field f = fields[i];
          f.setAccessible(true);
          f.getType();
          // Types are told apart by the suffix of Class.toString, e.g. "int" or "class
          // java.lang.Integer"; fields of any other type keep their default.
          String typeName = f.getType().toString();
          String name = f.getName();
          if (typeName.endsWith("int") || typeName.endsWith("Integer")) {
            try {
              // isNull is also true for absent keys, so missing or null values leave the field
              // untouched.
              if (!jo.isNull(name)) {
                f.set(result, jo.getInt(name));
              }
            } catch (IllegalAccessException e) {
              e.printStackTrace();
              throw e;
            } catch (IllegalArgumentException e) {
              e.printStackTrace();
              throw e;
            }
          } else if (typeName.endsWith("String")) {
            if (!jo.isNull(name)) {
              f.set(result, jo.getString(name));
            }
          } else if (typeName.endsWith("double") || typeName.endsWith("Double")) {
            if (!jo.isNull(name)) {
              f.set(result, jo.getDouble(name));
            }
          } else if (typeName.endsWith("List")) {
            // The element class comes from the field's generic type, so a raw List field fails
            // this cast.
            ParameterizedType pt = (ParameterizedType) f.getGenericType();
            Class clz = (Class<?>) pt.getActualTypeArguments()[0];
            if (!jo.isNull(name)) {
              f.set(result, toJSONArray(jo.getJSONArray(name), clz));
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        throw e;
      }
    }

    return (T) result;
  }

  public static <T> List<T> toJSONArray(JSONArray ja, Class<? extends Object> c) throws Exception {
    List<T> list = new ArrayList<T>();
    // Every element must be a JSON object, or getJSONObject throws.
    int length = ja.length();
    for (int i = 0; i < length; i++) {
      JSONObject jo = ja.getJSONObject(i);
      T o = toObject(jo, c);
      list.add(o);
    }
    return list;
  }

}
