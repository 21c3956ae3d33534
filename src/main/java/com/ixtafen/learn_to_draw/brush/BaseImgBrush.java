/*
 * Brush that stamps a tinted bitmap instead of circles, sized from half the bitmap width and
 * spaced 2 px apart.
 */
package com.ixtafen.learn_to_draw.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.colorjoy.Learn.to.draw.glow.cartoon.R;
import com.ixtafen.learn_to_draw.bean.BaseAction;
import com.ixtafen.learn_to_draw.image.BitmapTinter;

public abstract class BaseImgBrush extends BaseBrush<BaseAction> {
    private static final String TAG = "BaseImgBrush";
    protected Bitmap mBitmap;
    protected Rect srcRect;
    protected RectF dstRect;
    protected int radius;
    protected float dimen_1dp;
    public BaseImgBrush(Context context) {
        super(context);

        mBitmap = BitmapFactory.decodeResource(mContext.getResources(), getDrawableId());
        srcRect =  new Rect(0,0,mBitmap.getWidth(),mBitmap.getHeight());
        dstRect = new RectF();
        // Half the bitmap width; with the 0.75 factor, a 40 px bitmap at scale 1 draws a 30 px
        // square.
        radius = mBitmap.getWidth() / 2;

        dimen_1dp = context.getResources().getDimension(R.dimen.dimen_1dp);
    }

    @Override
    public boolean isDrawCirclePoint() {
        // With this false, a tap returns from BaseBrush.draw without drawing anything.
        return false;
    }

    @Override
    protected float getPointDistance() {
        return 2;
    }

    @Override
    protected void drawCirclePoint(Canvas canvas) {
        drawLinePoint(canvas, getPosPoint(0).getX(), getPosPoint(0).getY());
    }

    @Override
    public void drawLinePoint(Canvas canvas, float x, float y, float scale) {
        float dst = radius * getScale() * scale;
        // dstRect is reused for every dab rather than allocated on each call.
        dstRect.set(x - dst, y - dst, x + dst, y + dst);
        canvas.drawBitmap(mBitmap, srcRect, dstRect, null);
        // The box is widened by the stamp's half-size, not by getRadius.
        updateBoundary(x,y,dst);
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
        // Replaces mBitmap with the tinted result, so later dabs use the new color.
        mBitmap = BitmapTinter.tint(mBitmap, color);
    }

    protected abstract int getDrawableId();

    protected float getScale(){
        return 0.75f;
    }
}
