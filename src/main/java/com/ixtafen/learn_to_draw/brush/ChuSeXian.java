/*
 * Circle brush whose dab radius is fixed at half of the svg_lines_width dimension, ignoring the
 * radius stored in the action. It uses 1 px dab spacing and draws no dot for a tap.
 */
package com.ixtafen.learn_to_draw.brush;

import android.content.Context;
import android.graphics.Canvas;

import com.colorjoy.Learn.to.draw.glow.cartoon.R;
import com.ixtafen.learn_to_draw.bean.BaseAction;

public class ChuSeXian extends BaseBrush<BaseAction> {

    private float lineRadius;

    public ChuSeXian(Context context) {
        super(context);
        lineRadius = mContext.getResources().getDimensionPixelSize(R.dimen.svg_lines_width) / 2f;
    }

    @Override
    protected boolean isDrawCirclePoint() {
        return false;
    }

    @Override
    protected void drawLine(Canvas canvas) {
        super.drawLine(canvas);
    }

    @Override
    protected float getPointDistance() {
        return 1;
    }

    @Override
    public float getRadius() {
        return lineRadius;
    }
}
