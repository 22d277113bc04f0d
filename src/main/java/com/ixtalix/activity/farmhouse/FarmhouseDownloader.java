package com.ixtalix.activity.farmhouse;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.ixtalix.sqlite.FarmhouseDbHelper;
import com.ixtalix.sqlite.FarmhouseDownloadDbHelper;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads one farmhouse's offline package into <localPath><fileName>.zip. Its segments
 * (start, end, bytes done) are kept in farmhouse_download_info, so a paused download resumes where
 * it stopped, and the farmhouse gets its farmhouseDb row (is_download "false" until the package
 * has been unpacked). Progress and completion are reported on the main thread.
 */
public class FarmhouseDownloader {

	public interface OnProgressListener {
		void getProgress(int farmhouseId, String fileName, int completeSize);

		void complete(int farmhouseId, String fileName);
	}

	public static final int INIT = 1;
	public static final int DOWNLOADING = 2;
	public static final int PAUSE = 3;

	/** INIT, DOWNLOADING or PAUSE. */
	public volatile int state = INIT;

	private final String urlstr;
	private final String localPath;
	private final int threadCount;
	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnProgressListener listener;
	private int farmhouseId;
	private String fileName;
	private volatile Thread worker;

	public FarmhouseDownloader(String urlstr, String localPath, int threadCount, Context context) {
		this.urlstr = urlstr;
		this.localPath = localPath;
		this.threadCount = threadCount;
		this.context = context;
	}

	public void setProgressListener(OnProgressListener listener) {
		this.listener = listener;
	}

	public boolean isdownloading() {
		return state == DOWNLOADING;
	}

	/**
	 * Records the download the first time it is asked for: the farmhouse's row in farmhouseDb and
	 * threadCount segments covering fileSize bytes (one open-ended segment when the size is
	 * unknown). Later calls keep the stored segments.
	 */
	public void getDownloaderInfors(int fileSize, String farmhouseName, int farmhouseId,
			String fileName, String picPath) {
		this.farmhouseId = farmhouseId;
		this.fileName = fileName;
		FarmhouseDbHelper farmhouseDb = new FarmhouseDbHelper(context);
		if (!farmhouseDb.isDownloading(farmhouseId)) {
			ContentValues cv = new ContentValues();
			cv.put("farmhouse_id", farmhouseId);
			cv.put("farmhouse_name", farmhouseName);
			cv.put("icon_path", picPath);
			cv.put("file_name", fileName);
			cv.put("is_download", "false");
			farmhouseDb.insert(cv, FarmhouseDbHelper.TABLE_NAME);
		}
		if (!readSegments().isEmpty()) {
			return;
		}
		FarmhouseDownloadDbHelper db = new FarmhouseDownloadDbHelper(context);
		if (fileSize <= 0) {
			insertSegment(db, 0, 0, -1, farmhouseName, picPath);
			return;
		}
		int block = fileSize / threadCount;
		for (int i = 0; i < threadCount; i++) {
			int start = i * block;
			int end = (i == threadCount - 1) ? fileSize - 1 : (i + 1) * block - 1;
			insertSegment(db, i, start, end, farmhouseName, picPath);
		}
	}

	private void insertSegment(FarmhouseDownloadDbHelper db, int threadId, int start, int end,
			String farmhouseName, String picPath) {
		ContentValues cv = new ContentValues();
		cv.put("thread_id", threadId);
		cv.put("start_pos", start);
		cv.put("end_pos", end);
		cv.put("compelete_size", 0);
		cv.put("url", urlstr);
		cv.put("farmhouse_id", farmhouseId);
		cv.put("farmhouse_name", farmhouseName);
		cv.put("pic_path", picPath);
		db.insert(cv, FarmhouseDownloadDbHelper.DB_TABLE);
	}

	/** Segments as {thread_id, start_pos, end_pos, compelete_size}. */
	private List<int[]> readSegments() {
		FarmhouseDownloadDbHelper db = new FarmhouseDownloadDbHelper(context);
		Cursor c = db.excuteSql("select thread_id, start_pos, end_pos, compelete_size from "
				+ FarmhouseDownloadDbHelper.DB_TABLE + " where farmhouse_id=? order by thread_id",
				new String[] { String.valueOf(farmhouseId) });
		List<int[]> segments = new ArrayList<int[]>();
		while (c.moveToNext()) {
			segments.add(new int[] { c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3) });
		}
		c.close();
		return segments;
	}

	/**
	 * Fetches what is missing of each segment on a worker thread. Pausing stops it after the
	 * current chunk; when every segment is complete the listener's complete is called.
	 */
	public void download(final String fileName) {
		if (state == DOWNLOADING) {
			return;
		}
		this.fileName = fileName;
		state = DOWNLOADING;
		final Thread previous = worker;
		worker = new Thread() {
			@Override
			public void run() {
				try {
					if (previous != null) {
						previous.join();
					}
					new File(localPath).mkdirs();
					for (int[] segment : readSegments()) {
						if (!fetch(segment)) {
							return;
						}
					}
					if (state == DOWNLOADING && worker == this) {
						state = INIT;
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								if (listener != null) {
									listener.complete(farmhouseId, fileName);
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (worker == this) {
						state = PAUSE;
					}
				}
			}
		};
		worker.start();
	}

	/** Downloads the rest of one segment; false when paused before it was done. */
	private boolean fetch(int[] segment) throws Exception {
		int threadId = segment[0];
		int start = segment[1];
		int end = segment[2];
		int done = segment[3];
		if (end < 0) {
			done = 0; // size unknown: no range to ask for, so fetch it whole again
		} else if (start + done > end) {
			return true;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(urlstr).openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		if (end >= 0) {
			conn.setRequestProperty("Range", "bytes=" + (start + done) + "-" + end);
		}
		FarmhouseDownloadDbHelper db = new FarmhouseDownloadDbHelper(context);
		RandomAccessFile file = new RandomAccessFile(localPath + fileName + ".zip", "rwd");
		InputStream in = null;
		try {
			file.seek(start + done);
			in = conn.getInputStream();
			byte[] buffer = new byte[4096];
			int length;
			while ((length = in.read(buffer)) != -1) {
				file.write(buffer, 0, length);
				done += length;
				ContentValues cv = new ContentValues();
				cv.put("compelete_size", done);
				db.getDb().update(FarmhouseDownloadDbHelper.DB_TABLE, cv,
						"farmhouse_id=? and thread_id=?",
						new String[] { String.valueOf(farmhouseId), String.valueOf(threadId) });
				final int chunk = length;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.getProgress(farmhouseId, fileName, chunk);
						}
					}
				});
				if (state == PAUSE || Thread.currentThread() != worker) {
					return false;
				}
			}
		} finally {
			if (in != null) {
				in.close();
			}
			file.close();
			conn.disconnect();
		}
		return true;
	}

	public void pause() {
		state = PAUSE;
	}

	/** Drops the stored segments of a finished download. */
	public void delete(int farmhouseId) {
		new FarmhouseDownloadDbHelper(context).deleteByKey(FarmhouseDownloadDbHelper.DB_TABLE,
				"farmhouse_id=?", new String[] { String.valueOf(farmhouseId) });
	}

	public void reset() {
		state = INIT;
	}
}
