/*
 * File helpers for finished works. save copies an existing image into a public pictures subfolder,
 * and saveBitmap writes a bitmap as PNG to a path. On an IOException both print the stack trace
 * and return false.
 */
package com.ixtafen.learn_to_draw.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageSaver {

    /**
     * Copies the image into the gallery's pictures folder; scan asks the media scanner to list it.
     */
    public static boolean save(Context context, String path, boolean scan) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "LearnToDraw");
        File src = new File(path);
        // .png is added only when missing, so "cat" and "cat.png" both become cat.png, and the
        // later copy overwrites the earlier one.
        String name = src.getName().endsWith(".png") ? src.getName() : src.getName() + ".png";
        File dst = new File(dir, name);
        // The result of mkdirs is not checked; a missing folder shows up as an IOException when
        // the output is opened.
        dir.mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at end of file.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (scan) {
            // The scan starts only after both streams have closed, so the scanner sees the whole
            // file; the null callback means no result comes back.
            MediaScannerConnection.scanFile(context, new String[]{dst.getAbsolutePath()}, new String[]{"image/png"}, null);
        }
        return true;
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        try (OutputStream out = new FileOutputStream(path)) {
            // The quality value is ignored for PNG, which is lossless.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
