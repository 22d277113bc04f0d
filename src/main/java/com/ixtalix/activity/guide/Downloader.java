package com.ixtalix.activity.guide;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.ixtalix.sqlite.DownloadDbHelper;
import com.ixtalix.sqlite.ScenicDbHelperV3;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads one scenic zip to localDir/<fileName>.zip in threadcount byte ranges. Each range is a
 * row of download_info (start, end, bytes done), so a paused download resumes where it stopped;
 * the first call also adds the scenic's row to scenicV3, which the unzip step later completes.
 * Progress (bytes just written) and completion are reported on the main thread.
 */
public class Downloader {
	public static final int INIT = 1;
	public static final int DOWNLOADING = 2;
	public static final int PAUSE = 3;

	/** INIT, DOWNLOADING or PAUSE. */
	public int state = INIT;

	private String urlstr;
	private String localDir;
	private int threadcount;
	private Context context;
	private String scenicName;
	private int scenicId;
	private String fileName;
	private List<Range> ranges = new ArrayList<Range>();
	private int running;
	private OnProgressListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public interface OnProgressListener {
		public void getProgress(int scenicId, String viewName, int size);

		public void complete(int scenicId, String fileName);
	}

	private static class Range {
		int threadId;
		int startPos;
		int endPos; // -1: up to the end of an unknown length
		int compeleteSize;
	}

	public Downloader(String urlstr, String localDir, int threadcount, Context context) {
		this.urlstr = urlstr;
		this.localDir = localDir;
		this.threadcount = threadcount;
		this.context = context;
	}

	public void setProgressListener(OnProgressListener listener) {
		this.listener = listener;
	}

	public boolean isdownloading() {
		return state == DOWNLOADING;
	}

	/**
	 * Loads the stored ranges of this url, or on a first download splits fileSize into ranges and
	 * stores them, and adds the scenic (id, name, picture) to scenicV3.
	 */
	public void getDownloaderInfors(int fileSize, String name, int scenicId, String fileName, String picPath) {
		this.scenicName = name;
		this.scenicId = scenicId;
		this.fileName = fileName;
		DownloadDbHelper db = new DownloadDbHelper(context);
		ranges.clear();
		Cursor c = db.excuteSql("select thread_id, start_pos, end_pos, compelete_size from "
				+ DownloadDbHelper.DB_TABLE + " where url=?", new String[] { urlstr });
		while (c.moveToNext()) {
			Range r = new Range();
			r.threadId = c.getInt(0);
			r.startPos = c.getInt(1);
			r.endPos = c.getInt(2);
			r.compeleteSize = c.getInt(3);
			ranges.add(r);
		}
		c.close();
		if (ranges.isEmpty()) {
			int count = fileSize > 0 ? Math.max(1, threadcount) : 1;
			int part = fileSize > 0 ? fileSize / count : 0;
			for (int i = 0; i < count; i++) {
				Range r = new Range();
				r.threadId = i;
				r.startPos = i * part;
				r.endPos = fileSize <= 0 ? -1 : (i == count - 1 ? fileSize - 1 : (i + 1) * part - 1);
				ranges.add(r);
				ContentValues cv = new ContentValues();
				cv.put("thread_id", r.threadId);
				cv.put("start_pos", r.startPos);
				cv.put("end_pos", r.endPos);
				cv.put("compelete_size", 0);
				cv.put("url", urlstr);
				cv.put("scenic_id", scenicId);
				cv.put("scenic_name", name);
				cv.put("pic_path", picPath);
				db.insert(cv, DownloadDbHelper.DB_TABLE);
			}
		}
		ScenicDbHelperV3 scenicDb = new ScenicDbHelperV3(context);
		if (!scenicDb.isDownloading(scenicId)) {
			ContentValues cv = new ContentValues();
			cv.put("scenic_id", scenicId);
			cv.put("scenic_name", name);
			cv.put("icon_path", picPath);
			cv.put("is_download", "false");
			cv.put("file_name", fileName);
			scenicDb.insert(cv, ScenicDbHelperV3.TABLE_NAME);
		}
	}

	/** Starts (or resumes) every unfinished range in its own thread. */
	public synchronized void download(String fileName) {
		if (state == DOWNLOADING) {
			return;
		}
		this.fileName = fileName;
		state = DOWNLOADING;
		new File(localDir).mkdirs();
		final File file = new File(localDir, fileName + ".zip");
		running = 0;
		for (final Range r : ranges) {
			if (r.endPos >= 0 && r.startPos + r.compeleteSize > r.endPos) {
				continue;
			}
			running++;
			new Thread() {
				@Override
				public void run() {
					boolean done = fetch(r, file);
					finished(done);
				}
			}.start();
		}
		if (running == 0) {
			running = 1;
			finished(true);
		}
	}

	private boolean fetch(Range r, File file) {
		HttpURLConnection conn = null;
		RandomAccessFile out = null;
		try {
			conn = (HttpURLConnection) new URL(urlstr).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			int from = r.startPos + r.compeleteSize;
			if (from > 0 || r.endPos >= 0) {
				conn.setRequestProperty("Range", "bytes=" + from + "-" + (r.endPos >= 0 ? r.endPos : ""));
			}
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				// The server sent the whole file: write it from its start.
				if (r.startPos != 0) {
					return false;
				}
				r.compeleteSize = 0;
				from = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				return false;
			}
			InputStream in = conn.getInputStream();
			out = new RandomAccessFile(file, "rwd");
			out.seek(from);
			byte[] buffer = new byte[8192];
			int len;
			while (state == DOWNLOADING && (len = in.read(buffer)) != -1) {
				if (r.endPos >= 0) {
					len = Math.min(len, r.endPos - (r.startPos + r.compeleteSize) + 1);
				}
				if (len <= 0) {
					break;
				}
				out.write(buffer, 0, len);
				r.compeleteSize += len;
				saveProgress(r);
				progress(len);
			}
			in.close();
			return state == DOWNLOADING;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void saveProgress(Range r) {
		ContentValues cv = new ContentValues();
		cv.put("compelete_size", r.compeleteSize);
		new DownloadDbHelper(context).getDb().update(DownloadDbHelper.DB_TABLE, cv,
				"thread_id=? and url=?", new String[] { String.valueOf(r.threadId), urlstr });
	}

	private void progress(final int size) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.getProgress(scenicId, scenicName, size);
				}
			}
		});
	}

	/** Called by each range's thread; the last one to end reports completion or pauses. */
	private synchronized void finished(boolean done) {
		if (!done && state == DOWNLOADING) {
			state = PAUSE;
		}
		running--;
		if (running > 0) {
			return;
		}
		if (state == DOWNLOADING) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.complete(scenicId, fileName);
					}
				}
			});
		}
	}

	public void pause() {
		state = PAUSE;
	}

	/** Forgets the stored ranges of the scenic once its zip is complete. */
	public void delete(int scenicId) {
		new DownloadDbHelper(context).deleteByKey(DownloadDbHelper.DB_TABLE, "scenic_id=?",
				new String[] { String.valueOf(scenicId) });
	}

	public void reset() {
		state = INIT;
	}
}
