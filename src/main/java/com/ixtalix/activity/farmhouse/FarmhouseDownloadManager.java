package com.ixtalix.activity.farmhouse;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.HttpHandle;
import com.ixtalix.common.interf.IHttpHeaderListener;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts and pauses the downloads of farmhouses' offline packages (zip files), one
 * FarmhouseDownloader per farmhouse id, and hands their progress to one listener (the offline
 * list's). Singleton; every getInstance call keeps the context passed last.
 */
public class FarmhouseDownloadManager {

	private static FarmhouseDownloadManager instance = new FarmhouseDownloadManager();
	private static Context context;
	/** The running or paused downloaders by farmhouse id, for the life of the process. */
	public static Map<Integer, FarmhouseDownloader> downloaders = new HashMap<Integer, FarmhouseDownloader>();
	private ProgressListener progressListener;

	public interface ProgressListener {
		void getProgress(int farmhouseId, String fileName, int completeSize);

		void complete(int farmhouseId, String fileName);
	}

	private FarmhouseDownloadManager() {
	}

	public static FarmhouseDownloadManager getInstance(Context context) {
		FarmhouseDownloadManager.context = context;
		return instance;
	}

	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	/**
	 * Asks the server for the file's size, then downloads it to TempRoot/<name>.zip, where name is
	 * the last part of the url without its extension. A second call for a farmhouse whose download
	 * is running does nothing.
	 */
	public void startDownload(final String url, final String farmhouseName, final int farmhouseId,
			final String picPath) {
		new HttpHandle().getHttpHeader(url, new IHttpHeaderListener() {

			@Override
			public void connection(HttpURLConnection conn) {
				int fileSize = conn.getContentLength();
				boolean notFound = conn.getURL().getPath().contains("notfound.jsp");
				conn.disconnect();
				if (notFound) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "资源没找到", Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}
				String fileName = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
				FarmhouseDownloader downloader = downloaders.get(farmhouseId);
				if (downloader == null) {
					downloader = new FarmhouseDownloader(url, ConstDefinition.TempRoot, 1,
							context.getApplicationContext());
					downloaders.put(farmhouseId, downloader);
				}
				if (downloader.isdownloading()) {
					return;
				}
				downloader.setProgressListener(new FarmhouseDownloader.OnProgressListener() {
					@Override
					public void getProgress(int id, String name, int completeSize) {
						if (progressListener != null) {
							progressListener.getProgress(id, name, completeSize);
						}
					}

					@Override
					public void complete(int id, String name) {
						if (progressListener != null) {
							progressListener.complete(id, name);
						}
					}
				});
				downloader.getDownloaderInfors(fileSize, farmhouseName, farmhouseId, fileName, picPath);
				downloader.download(fileName);
			}
		});
	}

	public void pauseDownload(Integer farmhouseId) {
		FarmhouseDownloader downloader = downloaders.get(farmhouseId);
		if (downloader != null) {
			downloader.pause();
		}
	}
}
