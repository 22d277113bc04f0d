/*
 * A content provider stands in for the media store: every query gets a one-column cursor of the
 * file paths a test last passed to list, and PNG files can be made for those paths. list copies
 * the paths into the shared static field before the provider is created, so query sees them.
 * insert, delete and update change nothing.
 */
package com.ixtalix.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The device's pictures as the media store lists them (the paths a test gives), and ways to make PNG ones. */
public class MediaStoreAlbum extends ContentProvider {
    private static String[] paths = {};

    public static void list(String... paths) {
        // Cloning means a caller who changes its array later does not change what queries return.
        MediaStoreAlbum.paths = paths.clone();
        // Creating the provider under MediaStore.AUTHORITY sends content resolver queries for
        // media store URIs to this class.
        Robolectric.buildContentProvider(MediaStoreAlbum.class).create(MediaStore.AUTHORITY);
    }

    public static String png(File file, int width, int height) throws IOException {
        // Making the parent directories first lets the output stream open even where the folder
        // does not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * A PNG whose JPEG stays over 100 KB even at quality 0, though the file is small: 2000 rows of
     * the same random colours, each shifted 7 pixels from the one above.
     */
    public static String detailedPng(File file) throws IOException {
        int[] colours = new java.util.Random(1).ints(2000, 0, 0xffffff).toArray();
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(2000, 2000,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        int[] row = new int[2000];
        for (int y = 0; y < 2000; y++) {
            for (int x = 0; x < 2000; x++) {
                // The row index times 7 moves the start point, so row 1 at x=0 takes colours[7].
                // Each row is therefore the row above moved 7 pixels, and the modulo wraps the
                // index back into 0..1999.
                row[x] = colours[(x + y * 7) % 2000];
            }
            picture.setRGB(0, y, 2000, 1, row, 0, 2000);
        }
        file.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(picture, "png", file);
        return file.getAbsolutePath();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Only the DATA column is returned. The projection, selection and order are ignored, so a
        // caller gets every listed path in the order list was given.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        for (String path : paths) {
            cursor.addRow(new Object[]{path});
        }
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
