/*
 * Produces an upload-ready JPEG copy of an image in two size steps: a power-of-two subsample
 * chosen from the bounds alone, then an exact scale down into the box. Input the decoder cannot
 * read is copied byte for byte instead. When copying or writing fails, the original path is
 * returned, so the caller still has a file to send.
 */
package com.ixtalix.activity.commontools.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Makes a JPEG copy of a picture that fits in maxWidth x maxHeight, in the app's picture
 * directory. The source file is never touched: callers upload the copy.
 */
public class CompressImgUtil {

    /**
     * JPEG quality on the 0..100 scale that Bitmap.compress takes.
     */
    private static final int QUALITY = 80;

    public static String autoCompress(String srcPath, int maxWidth, int maxHeight) {
        // A timestamp plus the hash of the source name keeps copies of different files apart
        // within the same millisecond.
        File out = new File(DirectoryUtil.getPicDirectory(),
                "compress_" + System.currentTimeMillis() + "_" + new File(srcPath).getName().hashCode() + ".jpg");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the size is read into outWidth and outHeight, and no
        // pixels are allocated.
        BitmapFactory.decodeFile(srcPath, options);
        Bitmap bitmap = null;
        if (options.outWidth > 0 && options.outHeight > 0) {
            int sample = 1;
            // The sample doubles while halving once more still reaches the limit on either side.
            // For 4000x3000 into 1000x1000 it stops at 4, decoding about 1000x750.
            while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            bitmap = BitmapFactory.decodeFile(srcPath, options);
        }
        try {
            if (bitmap == null) {
                // not a picture the decoder reads: the copy is the file as it is
                copy(srcPath, out);
                return out.getPath();
            }
            // Capped at 1 so smaller images are not enlarged. For 1200x900 into 1000x1000 the
            // scale is 0.833, giving about 1000x750.
            float scale = Math.min(1f, Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight()));
            if (scale < 1f) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                // createScaledBitmap can return the same bitmap, which must not be recycled here.
                if (scaled != bitmap) {
                    bitmap.recycle();
                    bitmap = scaled;
                }
            }
            OutputStream os = new FileOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
            } finally {
                os.close();
                bitmap.recycle();
            }
            return out.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            // Errors while copying or writing fall back to the source path.
            return srcPath;
        }
    }

    private static void copy(String srcPath, File out) throws IOException {
        InputStream in = new FileInputStream(srcPath);
        OutputStream os;
        try {
            os = new FileOutputStream(out);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
        } finally {
            in.close();
            os.close();
        }
    }
}
