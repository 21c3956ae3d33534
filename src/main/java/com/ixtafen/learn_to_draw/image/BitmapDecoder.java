/*
 * Decodes an image from a file descriptor at a power-of-two sample size, so the pixels in memory
 * stay close to a requested size. A bounds-only pass reads the image dimensions,
 * calculateInSampleSize picks the factor, and a second pass decodes the real bitmap.
 */
package com.ixtafen.learn_to_draw.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileDescriptor;

public class BitmapDecoder {


    public static Bitmap decodeSampledFileDescriptor(FileDescriptor descriptor, int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass fills only outWidth and outHeight, with no pixel allocation.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(descriptor, null, options);

        //计算缩放比例
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFileDescriptor(descriptor, null, options);
    }

    /**
     * Doubles the factor while the halved image divided by it still meets both requested sides, so
     * the result never drops below the request. For example, 4000x3000 toward 500x500 goes 1→2→4,
     * then stops at 375<500, returning 4 (1000x750). A zero request side means no scaling.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        if (reqWidth == 0 || reqHeight == 0) return 1;
        int inSampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

}
