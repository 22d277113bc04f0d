package com.ixtalix.activity.guide;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixtalix.model.MDownloadInfo;
import com.ixtalix.sqlite.DownloadHelper;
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
 * row of download_info (DownloadHelper: start, end, bytes done), so a paused download resumes where it stopped;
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
	private List<MDownloadInfo> ranges = new ArrayList<MDownloadInfo>();
	private int running;
	private boolean resume;
	private OnProgressListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public interface OnProgressListener {
		public void getProgress(int scenicId, String viewName, int size);

		public void complete(int scenicId, String fileName);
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
		DownloadHelper db = new DownloadHelper(context);
		ranges = db.getInfos(scenicId);
		if (ranges.isEmpty()) {
			// An unknown length (-1) gives one range whose end -1 means "to the end".
			int count = fileSize > 0 ? Math.max(1, threadcount) : 1;
			int part = fileSize > 0 ? fileSize / count : 0;
			for (int i = 0; i < count; i++) {
				int end = fileSize <= 0 ? -1 : (i == count - 1 ? fileSize - 1 : (i + 1) * part - 1);
				ranges.add(new MDownloadInfo(i, i * part, end, 0, urlstr, scenicId, name, picPath));
			}
			db.saveInfos(ranges);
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
		// Threads of the previous run are still ending: start again once the last one has ended.
		if (running > 0) {
			resume = true;
			return;
		}
		resume = false;
		state = DOWNLOADING;
		new File(localDir).mkdirs();
		final File file = new File(localDir, fileName + ".zip");
		running = 0;
		for (final MDownloadInfo r : ranges) {
			if (r.getEndPos() >= 0 && r.getStartPos() + r.getCompeleteSize() > r.getEndPos()) {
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

	private boolean fetch(MDownloadInfo r, File file) {
		HttpURLConnection conn = null;
		RandomAccessFile out = null;
		try {
			conn = (HttpURLConnection) new URL(urlstr).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			int start = r.getStartPos();
			int end = r.getEndPos();
			int from = start + r.getCompeleteSize();
			if (from > 0 || end >= 0) {
				conn.setRequestProperty("Range", "bytes=" + from + "-" + (end >= 0 ? end : ""));
			}
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				// The server sent the whole file: write it from its start.
				if (start != 0) {
					return false;
				}
				r.setCompeleteSize(0);
				from = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				return false;
			}
			InputStream in = conn.getInputStream();
			out = new RandomAccessFile(file, "rwd");
			out.seek(from);
			DownloadHelper db = new DownloadHelper(context);
			byte[] buffer = new byte[8192];
			int len;
			while (state == DOWNLOADING && (len = in.read(buffer)) != -1) {
				if (end >= 0) {
					len = Math.min(len, end - (start + r.getCompeleteSize()) + 1);
				}
				if (len <= 0) {
					break;
				}
				out.write(buffer, 0, len);
				r.setCompeleteSize(r.getCompeleteSize() + len);
				db.updateInfo(r.getThreadId(), r.getCompeleteSize(), urlstr);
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
		if (resume) {
			resume = false;
			download(fileName);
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

	public synchronized void pause() {
		resume = false;
		state = PAUSE;
	}

	/** Forgets the stored ranges of the scenic once its zip is complete. */
	public void delete(int scenicId) {
		new DownloadHelper(context).delete(scenicId);
	}

	public void reset() {
		state = INIT;
	}
}
