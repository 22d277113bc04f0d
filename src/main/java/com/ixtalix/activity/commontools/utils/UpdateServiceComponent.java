/*
 * Runs as a started service. Each start reads the URL and file name from the intent, rewrites the
 * URL, and hands the download to a new thread so the main thread is not blocked. That thread
 * streams the HTTP body into the target file and then, whether it succeeded or not, stops the
 * service for its own start id. Binding is not supported.
 */
package com.ixtalix.activity.commontools.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.ixtalix.activity.commontools.volley.ByteArrayRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version's APK named by the extras apkUrl and apkName into the app's download
 * directory, on a thread of its own, then stops. The URL goes through the app's request path
 * (ByteArrayRequest.serverUrl).
 */
public class UpdateServiceComponent extends Service {

    private static final String TAG = "UpdateService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Without a URL there is nothing to fetch, so this start ends at once.
        if (intent == null || intent.getStringExtra("apkUrl") == null) {
            stopSelf(startId);
            // Not sticky: if the process is killed, the system does not restart the service with a
            // null intent.
            return START_NOT_STICKY;
        }
        final String apkUrl = ByteArrayRequest.serverUrl(intent.getStringExtra("apkUrl"));
        String name = intent.getStringExtra("apkName");
        // A missing name falls back to "update.apk".
        final File target = new File(downloadDirectory(), name == null ? "update.apk" : name);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(apkUrl, target);
                } catch (IOException e) {
                    Log.e(TAG, "download of " + apkUrl + " failed", e);
                    // Removes a partly written file so a failed download does not leave a
                    // truncated APK behind.
                    target.delete();
                } finally {
                    // stopSelf(startId) stops the service only if no later start has arrived, so
                    // overlapping downloads keep it alive until the last one finishes.
                    stopSelf(startId);
                }
            }
        }, TAG).start();
        return START_NOT_STICKY;
    }

    private File downloadDirectory() {
        // External app storage can be unavailable (null); internal storage is used in that case.
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        dir.mkdirs();
        return dir;
    }

    static void download(String url, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Fifteen seconds to connect and thirty seconds of silence between reads before timing
            // out.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any status other than 200 becomes an IOException, which the thread logs before
            // deleting the target.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
