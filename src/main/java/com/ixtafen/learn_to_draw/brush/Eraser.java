/*
 * A brush with a fixed radius, read once from the 12dp dimension, which overrides the radius
 * BaseBrush would report.
 */
package com.ixtafen.learn_to_draw.brush;

import android.content.Context;

import com.colorjoy.Learn.to.draw.glow.cartoon.R;
import com.ixtafen.learn_to_draw.bean.BaseAction;

/**
 * A round brush whose strokes PaintingView clears out of the paint and chartlet layers.
 */
public class Eraser extends BaseBrush<BaseAction> {

    private final float eraserRadius;

    public Eraser(Context context) {
        super(context);
        // getDimension returns pixels for the current density, so the radius scales with the
        // screen.
        eraserRadius = context.getResources().getDimension(R.dimen.dimen_12dp);
    }

    @Override
    public float getRadius() {
        return eraserRadius;
    }
}
