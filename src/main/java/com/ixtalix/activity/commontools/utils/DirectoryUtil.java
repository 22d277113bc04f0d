package com.ixtalix.activity.commontools.utils;

import android.os.Environment;

import com.ixtalix.activity.commontools.App;

import java.io.File;

/**
 * 类说明： 各种目录使用的路径 
 */
public class DirectoryUtil {


  /**
   * Uses the app's internal files directory when external storage isn't mounted. The path always ends with
   * a separator and is created if absent, ignoring the mkdirs result.
   */
  public static String getRootDirectory() {
    String sdcardState = Environment.getExternalStorageState();
    String rootPath = "";
    if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
      rootPath =
          Environment.getExternalStorageDirectory().getPath() + "/Android/data" + File.separator
              + App.getContext().getPackageName()
              + File.separator;
    } else {
      rootPath =
          App.getContext().getFilesDir().getPath() + File.separator;
    }

    File file = new File(rootPath);
    if (!file.isDirectory()) {
      file.mkdirs();
    }

    return rootPath;
  }

  /**
   * A single mkdir is enough because getRootDirectory has already created the parent.
   */
  public static String getPicDirectory() {
    String root = getRootDirectory();
    String picPath =
        root + "picture"
            + File.separator;
    File file = new File(picPath);
    if (!file.isDirectory()) {
      file.mkdir();
    }

    return picPath;
  }

  public static String getCacheDirectory() {
    String root = getRootDirectory();
    String cashPath =
        root + "cache"
            + File.separator;
    File file = new File(cashPath);
    if (!file.isDirectory()) {
      file.mkdir();
    }

    return cashPath;
  }


}
