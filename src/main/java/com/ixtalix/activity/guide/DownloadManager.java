/*
 * Single shared entry point for per-scenic-spot downloads. startDownload first fetches the URL's
 * headers through HttpHandle. A "notfound.jsp" path shows a toast; otherwise the manager reuses or
 * creates one Downloader for the scenic id. It starts that downloader with the content length and
 * a file name taken from the URL, and relays its progress and completion events to the
 * ProgressListener set on this manager. The Context is static and replaced by each getInstance
 * call.
 */
package com.ixtalix.activity.guide;

import android.content.Context;
import android.widget.Toast;

import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.HttpHandle;
import com.ixtalix.common.interf.IHttpHeaderListener;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class DownloadManager {

    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to obtain it.
     */
    private static DownloadManager instance = new DownloadManager();
    /**
     * Every getInstance call replaces this, so toasts and new downloaders use the most recent
     * caller's context.
     */
    private static Context context;
    private final static String SD_PATH = ConstDefinition.TempRoot;
    /**
     * One Downloader per scenic id, shared through a static map; the shown code adds entries but
     * never removes them.
     */
    public static Map<Integer, Downloader> downloaders = new HashMap<Integer, Downloader>();
    private ProgressListener progressListener;
    public ProgressListener getProgressListener() {
	return progressListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
	this.progressListener = progressListener;
    }

    public interface ProgressListener {
	public void complete(int scenicId, String viewName);

	public void getProgress(int scenicId, String viewName, int completeSize);
    }

    private DownloadManager() {
    }

    public static DownloadManager getInstance(Context context) {
	DownloadManager.context = context;
	return instance;
    }

    public void startDownload(
	    final String urlstr,
	    final String scenicName,
	    final int scenicId,
	    final String picPath) {

	new HttpHandle().getHttpHeader(urlstr, new IHttpHeaderListener() {

	    @Override
	    public void connection(
		    HttpURLConnection conn) {
		// A path containing "notfound.jsp" marks a missing resource; only a toast is shown and
		// nothing downloads.
		if (conn.getURL().getPath().contains("notfound.jsp")) {
		    Toast.makeText(context, "资源没找到", Toast.LENGTH_SHORT)
			    .show();
		} else {
		    // Takes the text between the last "/" and the last ".", e.g. ".../files/123.zip" gives
		    // "123"; the URL needs a dot after its last slash.
		    String fileName = urlstr.substring(
			    urlstr.lastIndexOf("/") + 1,
			    urlstr.lastIndexOf("."));

		    String localfile = SD_PATH;
		    // 下载线程数固定为1
		    int threadcount = 1;
		    // 初始化一条下载线程
		    Downloader downloader = downloaders.get(scenicId);
		    // An existing downloader for this id is reused as is, even if urlstr differs from the
		    // one it was built with.
		    if (downloader == null) {
			downloader = new Downloader(urlstr,
				localfile, threadcount,
				context.getApplicationContext());
			downloaders.put(
				scenicId,
				downloader);
		    }
		    // A second request for a spot that is already downloading is ignored.
		    if (downloader.isdownloading())
			return;
		    // 开始下载
		    // getContentLength returns -1 when the length is unknown.
		    int fileSize = conn.getContentLength();
		    downloader.getDownloaderInfors(fileSize, scenicName, scenicId, fileName,picPath);
		    downloader.download(fileName);
		    // Relays events to this manager's listener, which must be set before events arrive.
		    downloader.setProgressListener(new Downloader.OnProgressListener() {
			@Override
			public void getProgress(int scenicId , String viewName, int completeSize) {
			    progressListener.getProgress(scenicId,viewName,completeSize);
			}

			@Override
			public void complete(int scenicId , String viewName) {
			   progressListener.complete(scenicId, viewName);
			}
		    });
		}
	    }
	});
    }

    /**
     * Pausing an id with no downloader does nothing.
     */
    public void pauseDownload(Integer scenicId) {
	Downloader downloader = downloaders.get(scenicId);
	if (downloader != null) {
	    downloader.pause();
	}
    }

}
