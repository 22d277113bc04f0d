package com.ixtalix.baseview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixtalix.common.ConstDefinition;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An ImageView that downloads its picture: setImage fetches the URL off the main thread, keeps
 * the file as ConstDefinition.CacheRoot + cacheName (the cache that the settings' 清除缓存 clears;
 * the offline downloads stay under PictureRoot) and shows it.
 */
public class DownLoadImageView extends ImageView {

	public DownLoadImageView(Context context) {
		super(context);
	}

	public DownLoadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DownLoadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImage(final String url, final String cacheName) {
		setTag(url);
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url, cacheName);
				if (bitmap == null) {
					return;
				}
				post(new Runnable() {
					@Override
					public void run() {
						// A later setImage wins over an earlier download still under way.
						if (url.equals(getTag())) {
							setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}

	private static Bitmap download(String url, String cacheName) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			byte[] data;
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				data = out.toByteArray();
			} finally {
				conn.disconnect();
			}
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap != null && cacheName != null) {
				File dir = new File(ConstDefinition.CacheRoot);
				dir.mkdirs();
				FileOutputStream file = new FileOutputStream(new File(dir, cacheName));
				try {
					file.write(data);
				} finally {
					file.close();
				}
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
