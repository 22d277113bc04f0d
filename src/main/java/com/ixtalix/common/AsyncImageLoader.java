package com.ixtalix.common;

import android.content.Context;

/**
 * The same loader as ImageLoader under the name some adapters use.
 */
public class AsyncImageLoader extends ImageLoader {

	public interface ImageCallback extends ImageLoader.ImageCallback {
	}

	public AsyncImageLoader(Context context) {
		super(context);
	}
}
