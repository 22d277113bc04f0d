package com.ixtalix.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads pictures (http URLs or local file paths) off the main thread into BitmapDrawables, kept in
 * a memory cache shared by all loaders. loadDrawable answers a cached picture at once, or null and
 * later calls the callback on the main thread with the picture. Lists stop loads while they scroll
 * (lock), and on stopping load only the visible rows (setLoadLimit, unlock); setFirst loads every
 * row asked for until the next setLoadLimit.
 */
public class ImageLoader {

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	private static final Map<String, SoftReference<Drawable>> cache = new HashMap<String, SoftReference<Drawable>>();
	private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "image-loader");
			t.setDaemon(true);
			return t;
		}
	});

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** Requests by list position made while locked or outside the load limit. */
	private final Map<Integer, Request> waiting = new HashMap<Integer, Request>();
	private boolean locked = false;
	private boolean first = true;
	private int start;
	private int end;

	public ImageLoader(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public Drawable loadDrawable(String imageUrl, ImageCallback callback) {
		Drawable cached = cached(imageUrl);
		if (cached == null && imageUrl != null) {
			load(imageUrl, callback);
		}
		return cached;
	}

	public Drawable loadDrawable(int position, String imageUrl, ImageCallback callback) {
		Drawable cached = cached(imageUrl);
		if (cached == null && imageUrl != null) {
			synchronized (this) {
				if (locked || !inLimit(position)) {
					waiting.put(position, new Request(imageUrl, callback));
					return null;
				}
			}
			load(imageUrl, callback);
		}
		return cached;
	}

	/** Holds back loads by position until unlock. */
	public synchronized void lock() {
		locked = true;
	}

	/** Starts the held-back loads of the positions within the load limit. */
	public void unlock() {
		Map<Integer, Request> go = new HashMap<Integer, Request>();
		synchronized (this) {
			locked = false;
			for (Iterator<Map.Entry<Integer, Request>> it = waiting.entrySet().iterator(); it.hasNext();) {
				Map.Entry<Integer, Request> e = it.next();
				if (inLimit(e.getKey())) {
					go.put(e.getKey(), e.getValue());
				}
				it.remove();
			}
		}
		for (Request r : go.values()) {
			loadDrawable(r.url, r.callback);
		}
	}

	/** Only positions from start to end (the visible rows) are loaded from now on. */
	public synchronized void setLoadLimit(int start, int end) {
		if (start > end) {
			return;
		}
		this.start = start;
		this.end = end;
		this.first = false;
	}

	/** Every position is loaded again, as on the list's first showing. */
	public synchronized void setFirst() {
		first = true;
	}

	private boolean inLimit(int position) {
		return first || (position >= start && position <= end);
	}

	private static Drawable cached(String url) {
		synchronized (cache) {
			SoftReference<Drawable> ref = cache.get(url);
			return ref == null ? null : ref.get();
		}
	}

	private void load(final String url, final ImageCallback callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Drawable drawable = fetch(url);
				if (drawable == null) {
					return;
				}
				synchronized (cache) {
					cache.put(url, new SoftReference<Drawable>(drawable));
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoaded(drawable, url);
					}
				});
			}
		});
	}

	private Drawable fetch(String url) {
		try {
			Bitmap bitmap;
			if (url.startsWith("http://") || url.startsWith("https://")) {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				try {
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						return null;
					}
					InputStream in = conn.getInputStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} finally {
					conn.disconnect();
				}
			} else {
				bitmap = BitmapFactory.decodeFile(url);
			}
			return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static class Request {
		final String url;
		final ImageCallback callback;

		Request(String url, ImageCallback callback) {
			this.url = url;
			this.callback = callback;
		}
	}
}
