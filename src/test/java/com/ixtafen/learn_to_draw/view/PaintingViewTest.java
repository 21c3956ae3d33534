/*
 * Tests PaintingView on the second drawing of the first category, called sun here, opened in
 * colour mode. The undo and redo counts are checked after strokes, and the bucket fill is checked
 * inside the sun's circle and on its line. open builds the activity and idles 1500 ms before each
 * test; tap sends a 30-pixel horizontal stroke.
 */
package com.ixtafen.learn_to_draw.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.colorjoy.Learn.to.draw.glow.cartoon.R;
import com.ixtafen.learn_to_draw.Host;
import com.ixtafen.learn_to_draw.activity.PaintingActivity;
import com.ixtafen.learn_to_draw.brush.ChuSeXian;
import com.ixtafen.learn_to_draw.dao.CategoryDao;
import com.ixtafen.learn_to_draw.dao.SvgDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintingViewTest {
    private PaintingView painting;

    @Before
    public void open() {
        Host.start();
        // The second drawing of the first category's group.
        long sun = new SvgDao().findByGroupId(new CategoryDao().loadCategories().get(0).getId()).get(1).getId();
        Intent intent = new Intent().putExtra("sId", sun).putExtra("colorMode", true);
        painting = Robolectric.buildActivity(PaintingActivity.class, intent).setup().visible().get().findViewById(R.id.painting_view);
        Host.idle(1500);
    }

    private void tap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        painting.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        painting.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + 30, y, 0));
        painting.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + 30, y, 0));
    }

    @Test
    public void undoAndRedoReportWhatIsLeft() {
        painting.setBrushName(ChuSeXian.class.getName());
        painting.setColor(Color.RED);
        // Undo with no strokes returns 1.
        assertEquals(1, painting.undo());
        tap(10, 10);
        tap(10, 20);
        // After two strokes, undo returns 3, then 2, then 1, and redo returns the same sequence.
        assertEquals(3, painting.undo());
        assertEquals(2, painting.undo());
        assertEquals(1, painting.undo());
        assertEquals(3, painting.redo());
        assertEquals(2, painting.redo());
        assertEquals(1, painting.redo());
        painting.undo();
        tap(10, 30);
        // A new stroke after an undo makes redo return 1, the value it returns with nothing to
        // redo.
        assertEquals(1, painting.redo());
    }

    @Test
    public void theBucketStopsAtTheLinesAndFillsNothingOnALine() {
        painting.setColor(Color.BLUE);
        painting.setBucketMode(true);
        // The view's centre lies inside the sun's circle, so the tap there fills.
        float cx = painting.getWidth() / 2f, cy = painting.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        painting.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
        assertEquals(Color.BLUE, painting.getColorBitmap().getPixel((int) cx, (int) cy));
        // Outside the sun's circle (radius 20 of 100 units) nothing is filled.
        float unit = Math.min(painting.getWidth(), painting.getHeight()) / 100f;
        // With a 400-pixel short side, unit is 4, so this pixel is 100 pixels right of the centre.
        assertEquals(0, painting.getColorBitmap().getPixel((int) (cx + 25 * unit), (int) cy));

        painting.setColor(Color.GREEN);
        int[] line = null;
        // Scans right from the centre for the first fully opaque pixel in the track bitmap, which
        // is the circle's line.
        for (int x = (int) cx; line == null; x++) {
            if (Color.alpha(painting.getTrackBitmap().getPixel(x, (int) cy)) == 255) {
                line = new int[]{x, (int) cy};
            }
        }
        painting.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, line[0], line[1], 0));
        // A tap on the line fills nothing: 3 pixels to the right stay clear, and the blue fill at
        // the centre is left as it was.
        assertEquals(0, painting.getColorBitmap().getPixel(line[0] + 3, line[1]));
        assertEquals(Color.BLUE, painting.getColorBitmap().getPixel((int) cx, (int) cy));
    }
}
