/*
 * A colour field in the top 80% of the view, with hue by x and brightness by y at full saturation,
 * drawn as a 36 by 10 grid of sampled cells. The bottom 20% shows the previous colour (left) and
 * the current one (right). Every touch event inside the field, down, move or up, sets the current
 * colour and the circle position and reports the colour to the listener.
 */
package com.ixtafen.learn_to_draw.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour field (hue across, brightness down) over two swatches: the previous colour on the
 * left, the current one on the right. Touching the field picks a colour and reports it.
 */
public class ColorPicker extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Shared scratch for colorAt; its saturation stays 1.
     */
    private final float[] hsv = {0, 1, 1};
    private ColorChangeListener listener;
    private int prevColor = Color.WHITE;
    private int currentColor = Color.WHITE;
    /**
     * -1 means nothing picked yet, so no circle is drawn.
     */
    private float pickX = -1, pickY = -1;

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both dialogs ask for the circle alone, which is the only indicator drawn.
     */
    public void setIndicatorCircleOnly(boolean indicatorCircleOnly) {
    }

    public void setListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    public void setPrevColor(int color) {
        // Both swatches show the new colour until the user picks another.
        prevColor = color;
        currentColor = color;
        invalidate();
    }

    public void setCurrentColor(int color) {
        currentColor = color;
        invalidate();
    }

    private float fieldHeight() {
        return getHeight() * 0.8f;
    }

    private int colorAt(float x, float y) {
        // Half the width gives hue 180; the top of the field gives brightness 1 and its bottom 0,
        // and touches beyond the edges clamp.
        hsv[0] = Math.max(0, Math.min(359.9f, x / getWidth() * 360));
        hsv[2] = Math.max(0, Math.min(1, 1 - y / fieldHeight()));
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int columns = 36, rows = 10;
        float cw = getWidth() / (float) columns, rh = fieldHeight() / rows;
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                // Each cell shows the colour at its centre: column 0 samples x = cw / 2, hue 5.
                paint.setColor(colorAt((i + 0.5f) * cw, (j + 0.5f) * rh));
                canvas.drawRect(i * cw, j * rh, (i + 1) * cw, (j + 1) * rh, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(prevColor);
        canvas.drawRect(0, fieldHeight(), getWidth() / 2f, getHeight(), paint);
        paint.setColor(currentColor);
        canvas.drawRect(getWidth() / 2f, fieldHeight(), getWidth(), getHeight(), paint);
        if (pickX >= 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(pickX, pickY, 12, paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getY() > fieldHeight()) {
            // Below the field nothing is picked; returning true on ACTION_DOWN keeps the gesture's
            // later events here, so a drag up into the field picks colours.
            return event.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        pickX = event.getX();
        pickY = event.getY();
        currentColor = colorAt(pickX, pickY);
        invalidate();
        if (listener != null) {
            listener.onColorChanged(currentColor);
        }
        return true;
    }
}
