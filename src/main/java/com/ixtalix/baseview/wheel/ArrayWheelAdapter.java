/*
 * Hands a wheel its labels from an array: Map rows give one name field, any other item its
 * String.valueOf text. The count comes from the array, while the maximum length is the
 * constructor's value as given.
 */
package com.ixtalix.baseview.wheel;

import com.ixtalix.activity.commontools.ui.wheelview.WheelAdapter;

import java.util.Map;

/**
 * Wheel items from the city or county rows of GetCityAndCountry: kind 0 shows each row's
 * "city_name", kind 1 its "country_name".
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private final T[] items;
	private final int length;
	private final int kind;

	public ArrayWheelAdapter(T[] items, int length, int kind) {
		this.items = items;
		this.length = length;
		this.kind = kind;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		// Out-of-range indexes give null instead of throwing.
		if (index < 0 || index >= items.length) {
			return null;
		}
		Object item = items[index];
		if (item instanceof Map) {
			// Any kind other than 0 reads "country_name"; a row without the key yields null.
			Object name = ((Map<?, ?>) item).get(kind == 0 ? "city_name" : "country_name");
			return name == null ? null : name.toString();
		}
		return String.valueOf(item);
	}

	@Override
	public int getMaximumLength() {
		return length;
	}
}
