/*
 * The pens named in layouts, looked up by constant name with getPenEnum. Each pen carries the
 * brush class name it draws with, its own bottom drawable and an analytics event; the top, colour
 * and colourful drawables are the same for all pens. The class name can be replaced at runtime,
 * and since each constant exists once, a replacement applies everywhere until the process ends.
 */
package com.ixtafen.learn_to_draw.widget;

import com.colorjoy.Learn.to.draw.glow.cartoon.R;
import com.ixtafen.learn_to_draw.brush.Bubble;
import com.ixtafen.learn_to_draw.brush.ChuSeXian;
import com.ixtafen.learn_to_draw.brush.Eraser;

/**
 * The pens that the layouts' PenViews name (app:pen_type): the brush each draws with, the layers
 * PenView builds it from, and its analytics event.
 */
public enum PenEnum {
    Pencil(ChuSeXian.class.getName(), R.drawable.pen_bottom, "pen_pencil"),
    Eraser(Eraser.class.getName(), R.drawable.pen_eraser, "pen_eraser"),
    /**
     * No brush class: the bucket fills regions instead of drawing strokes.
     */
    Bucket(null, R.drawable.pen_bucket, "pen_bucket"),
    /**
     * Its brush is the magic pen last chosen in MagicPenView.
     */
    Magic_Pen(Bubble.class.getName(), R.drawable.pen_magic, "pen_magic");

    /**
     * Not final, so setClsName can repoint Magic_Pen to another brush.
     */
    private String clsName;
    private final int bottomResId;
    private final String umengId;

    PenEnum(String clsName, int bottomResId, String umengId) {
        this.clsName = clsName;
        this.bottomResId = bottomResId;
        this.umengId = umengId;
    }

    public static PenEnum getPenEnum(String name) {
        for (PenEnum pen : values()) {
            // The match is exact and case-sensitive, as in "Magic_Pen"; a null or unknown name
            // yields null.
            if (pen.name().equals(name)) {
                return pen;
            }
        }
        return null;
    }

    public String getClsName() {
        return clsName;
    }

    public void setClsName(String clsName) {
        this.clsName = clsName;
    }

    public int getColorResId() {
        return R.drawable.pen_color;
    }

    public int getTopResId() {
        return R.drawable.pen_top;
    }

    public int getColorfulResId() {
        return R.drawable.pen_colorful;
    }

    public int getBottomResId() {
        return bottomResId;
    }

    public String getUmengId() {
        return umengId;
    }
}
