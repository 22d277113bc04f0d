package com.ixtalix.activity.farmhouseManager;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The device's photo album for the tests: one photo in the folder "Camera", listed by the media store. */
public class Album extends ContentProvider {
    static String photo;

    /** Puts a photo on the device and lists it; the app's resized copies go to the sd card's img_interim. */
    static void install() throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Camera");
        dir.mkdirs();
        File file = new File(dir, "peach.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        photo = file.getAbsolutePath();
        new File("/sdcard/img_interim").mkdirs();
        Robolectric.buildContentProvider(Album.class).create(MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
        cursor.addRow(new Object[] { photo });
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
