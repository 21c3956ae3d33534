/*
 * Tests brushes drawing into a 220x100 bitmap. A short tap leaves a dot only for brushes that draw
 * one, and a BaseBrush scaled by velocity draws a thinner line when its points come fast. feed
 * passes coordinate pairs to the brush one point at a time and draws after each point, as a live
 * stroke would.
 */
package com.ixtafen.learn_to_draw.brush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.ixtafen.learn_to_draw.Host;
import com.ixtafen.learn_to_draw.bean.BaseAction;
import com.ixtafen.learn_to_draw.bean.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseBrushTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * At 220 pixels wide, the bitmap holds the whole test stroke from x=10 to x=210 at y=50.
     */
    private final Bitmap bitmap = Bitmap.createBitmap(220, 100, Bitmap.Config.ARGB_8888);
    private final Canvas canvas = new Canvas(bitmap);

    private static void feed(BaseBrush brush, Canvas canvas, float... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            brush.addPoint(new Point(xy[i], xy[i + 1]));
            brush.draw(canvas);
        }
    }

    @Test
    public void aShortTapEndsAsADotOnlyForBrushesThatDrawOne() {
        Eraser eraser = new Eraser(context);
        eraser.setColor(Color.BLACK);
        // Two points one pixel apart leave (50,50) clear; only the far point (0,0) ends the tap,
        // and then the eraser's dot makes that pixel opaque.
        feed(eraser, canvas, 50, 50, 51, 50);
        assertEquals(0, Color.alpha(bitmap.getPixel(50, 50)));
        feed(eraser, canvas, 0, 0);
        assertEquals(255, Color.alpha(bitmap.getPixel(50, 50)));

        ChuSeXian pen = new ChuSeXian(context);
        pen.setColor(Color.BLACK);
        // The same tap with ChuSeXian leaves (150,50) clear, because this brush draws no dot.
        feed(pen, canvas, 150, 50, 151, 50, 0, 0);
        assertEquals(0, Color.alpha(bitmap.getPixel(150, 50)));
    }

    /**
     * How many pixels of the column at x the stroke covers.
     */
    private int thickness(int x) {
        int covered = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            // A pixel counts as covered when its alpha is above 128, so faint antialiased edges
            // are left out.
            covered += Color.alpha(bitmap.getPixel(x, y)) > 128 ? 1 : 0;
        }
        return covered;
    }

    private int stroke(boolean slow) {
        // The bitmap is cleared so that each stroke is measured on its own.
        bitmap.eraseColor(0);
        // The anonymous subclass only turns on velocity scaling, so the base brush's own drawing
        // is what gets measured.
        BaseBrush<BaseAction> brush = new BaseBrush<BaseAction>(context) {
            @Override
            protected boolean hasScaleByVelocity() {
                return true;
            }
        };
        brush.setColor(Color.BLACK);
        brush.setRadius(10);
        // 21 points, 10 pixels apart, along y=50.
        for (int x = 10; x <= 210; x += 10) {
            if (slow) {
                // Slow strokes wait 50 ms between points; fast strokes send them all at once.
                Host.idle(50);
            }
            feed(brush, canvas, x, 50);
        }
        // Column 110 lies in the middle of the stroke, away from both ends.
        return thickness(110);
    }

    @Test
    public void aFastStrokeIsThinnerDownToTwoFifths() {
        int slow = stroke(true);
        int fast = stroke(false);
        // Radius 10 gives a full width of 20 pixels; a slow stroke keeps at least 18, and a fast
        // one shrinks to 7 to 9, near two fifths of 20, which is 8.
        assertTrue(slow >= 18);
        assertTrue(fast >= 7 && fast <= 9);
    }
}
