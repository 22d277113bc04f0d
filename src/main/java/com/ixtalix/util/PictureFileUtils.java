package com.ixtalix.util;

import com.ixtalix.common.ConstDefinition;

import java.io.File;

/**
 * The folder the food forms save their pictures in, and its removal.
 */
public class PictureFileUtils {

	/** Ends with "/". */
	public static String SDPATH = ConstDefinition.ProjectRoot + "photo/";

	/** Deletes the folder with everything in it. */
	public static void deleteDir(String path) {
		File dir = new File(path);
		if (!dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteDir(file.getPath());
				} else {
					file.delete();
				}
			}
		}
		dir.delete();
	}
}
