package com.ixtalix.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Files on the device: camera picture files, existence checks and the app's picture folder.
 */
public class FileHandle {

	/** A new empty file in the pictures folder for the camera to write into. */
	public File createImageFile() throws IOException {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", dir);
	}

	public boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}

	/** The app's picture folder, created if absent; ends with "/". */
	public static String getPicDirectory(Context context) {
		String path = Environment.getExternalStorageDirectory().getPath() + "/Android/data/"
				+ context.getPackageName() + "/picture/";
		File dir = new File(path);
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		return path;
	}
}
