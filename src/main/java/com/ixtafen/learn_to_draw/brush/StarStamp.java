/*
 * Image brush whose stamp is the star drawable; returning true from isChartlet marks it as a
 * chartlet brush.
 */
package com.ixtafen.learn_to_draw.brush;

import android.content.Context;

import com.colorjoy.Learn.to.draw.glow.cartoon.R;

/**
 * Magic pen that stamps a star along the stroke, in the pen's colour.
 */
public class StarStamp extends BaseImgBrush {

    public StarStamp(Context context) {
        super(context);
    }

    @Override
    protected int getDrawableId() {
        return R.drawable.ic_stamp_star;
    }

    @Override
    public boolean isChartlet() {
        return true;
    }
}
