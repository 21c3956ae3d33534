/*
 * The brushes of the magic pen: each constant pairs a brush class name, from which the brush is
 * built by reflection, with an icon resource and an analytics event name.
 */
package com.ixtafen.learn_to_draw.widget;

import com.colorjoy.Learn.to.draw.glow.cartoon.R;
import com.ixtafen.learn_to_draw.brush.Bubble;
import com.ixtafen.learn_to_draw.brush.StarStamp;

/**
 * The brushes of the magic pen's list.
 */
public enum MagicPenEnum {
    Bubble(Bubble.class.getName(), R.drawable.ic_bubble_draw_1, "magic_bubble"),
    Star(StarStamp.class.getName(), R.drawable.ic_stamp_star, "magic_star");

    private final String clsName;
    private final int resId;
    /**
     * The event name sent to analytics when this brush is chosen.
     */
    private final String umengId;

    MagicPenEnum(String clsName, int resId, String umengId) {
        this.clsName = clsName;
        this.resId = resId;
        this.umengId = umengId;
    }

    public String getClsName() {
        return clsName;
    }

    public int getResId() {
        return resId;
    }

    public String getUmengId() {
        return umengId;
    }
}
