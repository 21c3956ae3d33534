/*
 * Draws a color swatch by compositing three drawables into one off-screen bitmap: a bottom layer,
 * a tinted middle mask and a top layer. onDraw copies that bitmap to the view. The drawables are
 * decoded in the constructor, so onMeasure can report the bottom drawable's pixel size. setColor
 * rebuilds the whole composite on each call.
 */
package com.ixtafen.learn_to_draw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

import com.colorjoy.Learn.to.draw.glow.cartoon.R;

public class ColorView extends View {

    private Bitmap bottomBitmap;
    private Bitmap colorBitmap;
    private Bitmap topBitmap;
    private Bitmap resultBitmap;
    private Canvas resultCanvas;
    /**
     * Draws into colorBitmap so that tinting changes the mask's pixels in place.
     */
    private Canvas colorCanvas;

    public ColorView(Context context) {
        this(context, null);
    }

    private void loadBitmaps() {
        bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.color_bottom);

        resultBitmap = Bitmap.createBitmap(bottomBitmap.getWidth(), bottomBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        resultCanvas = new Canvas(resultBitmap);
        resultCanvas.drawBitmap(bottomBitmap, 0, 0, null);

        Bitmap color = BitmapFactory.decodeResource(getResources(), R.drawable.color_color);
        // A mutable ARGB copy of the decoded mask, because a bitmap from BitmapFactory is
        // immutable by default and can't back a Canvas.
        colorBitmap = Bitmap.createBitmap(color.getWidth(), color.getHeight(), Bitmap.Config.ARGB_8888);
        colorCanvas = new Canvas(colorBitmap);
        colorCanvas.drawBitmap(color, 0, 0, null);

        topBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.color_top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(resultBitmap, 0, 0, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the measure specs and uses the composite's pixel size.
        setMeasuredDimension(resultBitmap.getWidth(), resultBitmap.getHeight());
    }

    public void setColor(int color){
        // Clears the composite first so that the previous color doesn't show through.
        resultCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        resultCanvas.drawBitmap(bottomBitmap, 0, 0, null);
        // SRC_IN keeps the mask's alpha and replaces its color, so opaque mask pixels take the new
        // color and transparent ones stay clear.
        colorCanvas.drawColor(color, PorterDuff.Mode.SRC_IN);
        resultCanvas.drawBitmap(colorBitmap, 0, 0, null);
        resultCanvas.drawBitmap(topBitmap, 0, 0, null);
        invalidate();
    }

    public ColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        loadBitmaps();
    }
}
