/*
 * Plain record for one svg row, plus two lookups that use res as a raw resource name.
 */
package com.ixtafen.learn_to_draw.model;

import com.ixtafen.learn_to_draw.MyApplication;

/**
 * A stored drawing: res names its raw resource, free is 1 for a free drawing, and lockState 0
 * means locked.
 */
public class Svg2 {
    private long id;
    private int num;
    private String res;
    private int free;
    private long categoryId;
    private int lockState;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public int getFree() {
        return free;
    }

    public void setFree(int free) {
        this.free = free;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public int getLockState() {
        return lockState;
    }

    public void setLockState(int lockState) {
        this.lockState = lockState;
    }

    /**
     * The raw resource that holds the drawing's paths.
     */
    public int getSvgResId() {
        MyApplication app = MyApplication.getInstance();
        // getIdentifier looks the name up at run time and returns 0 when no raw resource has that
        // name, so res must be the bare name without an extension.
        return app.getResources().getIdentifier(res, "raw", app.getPackageName());
    }

    /**
     * What BitmapUtils draws the thumbnail from: the drawing's resource name.
     */
    public String getImagePath() {
        // Returns the same string as getRes, not a file path.
        return res;
    }
}
