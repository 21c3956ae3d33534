/*
 * Mutable holder that pairs a bitmap with its own width and height, a mirrored flag, and a
 * selected flag that starts false.
 */
package com.ixtafen.learn_to_draw.bean;

import android.graphics.Bitmap;

public class BitmapHolder {
    private Bitmap bitmap;
    /**
     * Stored separately from the bitmap; no setter reads the bitmap, so these can differ from its
     * real size.
     */
    private int width;
    private int height;
    private boolean mirrored;
    private boolean selected = false;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }
}
