/*
 * Recolours a bitmap into a new ARGB_8888 bitmap of the same size.
 */
package com.ixtafen.learn_to_draw.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public class BitmapTinter {

    /**
     * A copy of the bitmap in that colour, keeping its alpha.
     */
    public static Bitmap tint(Bitmap src, int color) {
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // SRC_IN keeps the tint only where the source has alpha: a pixel at 50% alpha becomes the
        // tint at 50%, and transparent pixels stay transparent.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(src, 0, 0, paint);
        return result;
    }
}
