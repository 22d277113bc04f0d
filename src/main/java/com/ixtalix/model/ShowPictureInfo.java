package com.ixtalix.model;

import android.graphics.Bitmap;

/**
 * A picture shown on a form, with its decoded bitmap.
 */
public class ShowPictureInfo {

	private Bitmap bitmap;

	public Bitmap getBitmap() {
		return bitmap;
	}
}
