/*
 * Tests the painting screen on the house drawing, the first drawing of the first category. Helpers
 * map the drawing's 100-unit coordinates to view pixels, send touches through the painting's
 * parent as the screen would, and read pixels from the rendered view or from the painting's
 * colour, track and chartlet bitmaps. They cover learn steps, pens, bucket fill, eraser, magic
 * stamps, palette and picker, undo and redo, and pinch zoom and pan.
 */
package com.ixtafen.learn_to_draw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.colorjoy.Learn.to.draw.glow.cartoon.R;
import com.ixtafen.learn_to_draw.Host;
import com.ixtafen.learn_to_draw.dao.CategoryDao;
import com.ixtafen.learn_to_draw.dao.ColorPaletteDao;
import com.ixtafen.learn_to_draw.dao.SvgDao;
import com.ixtafen.learn_to_draw.image.PrefsHelper;
import com.ixtafen.learn_to_draw.view.PaintingView;
import com.ixtafen.learn_to_draw.view.PenView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintingActivityTest {
    private long houseId;
    private PaintingActivity activity;
    private PaintingView painting;

    @Before
    public void seed() {
        Host.start();
        houseId = new SvgDao().findByGroupId(new CategoryDao().loadCategories().get(0).getId()).get(0).getId();
    }

    /**
     * 1.5 s of looper time lets the drawing load and lay out before pixels are read.
     */
    static PaintingActivity open(Intent intent) {
        PaintingActivity activity = Robolectric.buildActivity(PaintingActivity.class, intent).setup().visible().get();
        Host.idle(1500);
        return activity;
    }

    private void open(boolean colorMode) {
        activity = open(new Intent().putExtra("sId", houseId).putExtra("colorMode", colorMode));
        painting = activity.findViewById(R.id.painting_view);
    }

    /**
     * A point of the house drawing (100 x 100 units, fitted and centred) in the painting's pixels.
     */
    private float[] at(float ux, float uy) {
        // Fits the 100-unit square to the shorter side and centres it. For a 400 x 600 view the
        // scale is 4 and the offsets are 0 and 100, so (20, 70) lands at (80, 380).
        float scale = Math.min(painting.getWidth(), painting.getHeight()) / 100f;
        return new float[]{(painting.getWidth() - 100 * scale) / 2 + ux * scale, (painting.getHeight() - 100 * scale) / 2 + uy * scale};
    }

    /**
     * A one-finger stroke through the painting's parent, as the screen delivers it.
     */
    private void stroke(float[]... points) {
        // Touches go through the parent so that its interception of multi-touch runs just as it
        // does on a device.
        ViewGroup parent = (ViewGroup) painting.getParent();
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // The first point is DOWN, the last is UP and the rest are MOVE, so two equal points
            // make a tap.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Events are spaced 16 ms apart in event time and share the same down time.
            parent.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, action, points[i][0], points[i][1], 0));
        }
        Host.idle(50);
    }

    private void line(float ux0, float ux1, float uy) {
        // Eleven points spaced evenly from ux0 to ux1. For 25 to 75 the points fall every 5 units.
        float[][] points = new float[11][];
        for (int i = 0; i <= 10; i++) {
            points[i] = at(ux0 + (ux1 - ux0) * i / 10, uy);
        }
        stroke(points);
    }

    private static int pixel(Bitmap bitmap, float[] p) {
        // The coordinates are truncated to whole pixels.
        return bitmap.getPixel((int) p[0], (int) p[1]);
    }

    private int screen(float[] p) {
        // Renders the whole view, so this reads what is shown on screen and not any single bitmap.
        Bitmap bitmap = Bitmap.createBitmap(painting.getWidth(), painting.getHeight(), Bitmap.Config.ARGB_8888);
        painting.draw(new Canvas(bitmap));
        return pixel(bitmap, p);
    }

    private void pick(int penId) {
        activity.findViewById(penId).performClick();
        Host.idle(200);
    }

    private boolean menu(int id) {
        // Idles first so that a menu invalidated by the last action has been rebuilt before its
        // state is read.
        Host.idle(50);
        return ((Toolbar) activity.findViewById(R.id.tool_bar)).getMenu().findItem(id).isEnabled();
    }

    private void select(int id) {
        activity.onOptionsItemSelected(new RoboMenuItem(id));
    }

    @Test
    public void learnShowsTheStepsOneByOneThenGoesColoring() {
        open(false);
        float[] body = at(20, 70), roof = at(32.5f, 32.5f), door = at(44, 80);
        // The first step shows only the body. The roof appears after next, the door after skipping
        // to the end, and then the button offers colouring.
        assertNotEquals(Color.WHITE, screen(body));
        assertEquals(Color.WHITE, screen(roof));
        TextView next = activity.findViewById(R.id.nextstep);
        next.performClick();
        assertNotEquals(Color.WHITE, screen(roof));
        assertEquals(Color.WHITE, screen(door));
        assertEquals(View.VISIBLE, next.getVisibility());
        activity.findViewById(R.id.skip_to_end).performClick();
        assertNotEquals(Color.WHITE, screen(door));
        assertEquals(activity.getString(R.string.go_coloring), next.getText().toString());
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.skip_to_end).getVisibility());

        next.performClick();
        Host.idle(100);
        assertEquals(0, ((ViewSwitcher) activity.findViewById(R.id.tools)).getDisplayedChild());
        // Setting full alpha compares only the colour channels of the track bitmap pixel with
        // black.
        assertEquals(Color.BLACK, pixel(painting.getTrackBitmap(), at(20, 70)) | 0xFF000000);
    }

    @Test
    public void coloringDrawsFillsErasesAndStamps() {
        open(true);
        assertEquals(0, ((ViewSwitcher) activity.findViewById(R.id.tools)).getDisplayedChild());
        pick(R.id.color_pen_1);
        line(25, 75, 60);
        int red = pixel(painting.getColorBitmap(), at(50, 60));
        // Loose bounds accept the pen's colour even where the stroke edge blends it.
        assertTrue(Color.red(red) > 0xE0 && Color.green(red) < 0x50 && Color.alpha(red) > 0);

        pick(R.id.color_bucket);
        // A tap fills the region under (30, 80), which reaches (75, 55). Points outside it,
        // including the drawing's margin at (5, 5), stay transparent.
        stroke(at(30, 80), at(30, 80));
        assertEquals(0xFFFF9800, pixel(painting.getColorBitmap(), at(30, 80)));
        assertEquals(0xFFFF9800, pixel(painting.getColorBitmap(), at(75, 55)));
        assertEquals(0, pixel(painting.getColorBitmap(), at(50, 40)));
        assertEquals(0, pixel(painting.getColorBitmap(), at(50, 80)));
        assertEquals(0, pixel(painting.getColorBitmap(), at(5, 5)));

        pick(R.id.color_eraser);
        line(25, 75, 60);
        assertEquals(0, Color.alpha(pixel(painting.getColorBitmap(), at(50, 60))));

        // The magic pen draws onto the chartlet bitmap and leaves the colour bitmap untouched.
        pick(R.id.color_magic);
        stroke(at(50, 30), at(50, 30));
        assertNotEquals(0, Color.alpha(pixel(painting.getChartletBitmap(), at(50, 30))));
        assertEquals(0, Color.alpha(pixel(painting.getColorBitmap(), at(50, 30))));
        // The magic pen's list: the star stamps along a stroke.
        RecyclerView magicPens = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.magic_pen_view);
        // The popup's list is measured and laid out here so that it has child views to click.
        magicPens.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        magicPens.layout(0, 0, 320, magicPens.getMeasuredHeight());
        magicPens.getChildAt(1).performClick();
        Host.idle(500);
        line(15, 25, 95);
        assertNotEquals(0, Color.alpha(pixel(painting.getChartletBitmap(), at(20, 95))));
    }

    @Test
    public void paletteAndPickerChangeTheColour() {
        open(true);
        pick(R.id.color_pen_1);
        RecyclerView palette = activity.findViewById(R.id.color_selector);
        // The dao's second colour of palette 1, shown in the palette's third cell.
        int orange = new ColorPaletteDao().getColors(1).get(1).getColor();
        palette.getChildAt(2).performClick();
        Host.idle(100);
        assertEquals(orange, ((PenView) activity.findViewById(R.id.color_pen_1)).getColor());
        // The first pick shows the tip once.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The first pick stores false under "showPickTip" so the tip does not show again.
        assertFalse(PrefsHelper.getBoolean(activity, "showPickTip", true));
        ShadowDialog.getLatestDialog().dismiss();

        // A second click on that cell opens the picker dialog.
        palette.getChildAt(2).performClick();
        View picker = ShadowDialog.getLatestDialog().findViewById(R.id.color_picker);
        long now = SystemClock.uptimeMillis();
        // A touch at two-thirds of the picker's width and 10 px down picks a colour other than the
        // cell's.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, picker.getWidth() * 2 / 3f, 10, 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Host.idle(100);
        // Confirming writes the picked colour back into the palette's entry in the database as
        // well as onto the pen.
        int picked = new ColorPaletteDao().getColors(1).get(1).getColor();
        assertNotEquals(orange, picked);
        assertEquals(picked, ((PenView) activity.findViewById(R.id.color_pen_1)).getColor());
    }

    @Test
    public void undoAndRedoSetTheMenu() {
        open(true);
        pick(R.id.color_pen_1);
        assertFalse(menu(R.id.menu_undo));
        line(25, 75, 60);
        line(25, 75, 70);
        assertTrue(menu(R.id.menu_undo));
        assertTrue(menu(R.id.menu_save));
        assertFalse(menu(R.id.menu_redo));
        select(R.id.menu_undo);
        assertTrue(menu(R.id.menu_undo));
        assertTrue(menu(R.id.menu_redo));
        assertEquals(0, Color.alpha(pixel(painting.getColorBitmap(), at(50, 70))));
        select(R.id.menu_undo);
        assertFalse(menu(R.id.menu_undo));
        assertEquals(0, Color.alpha(pixel(painting.getColorBitmap(), at(50, 60))));
        select(R.id.menu_redo);
        select(R.id.menu_redo);
        assertFalse(menu(R.id.menu_redo));
        assertTrue(menu(R.id.menu_undo));
        assertNotEquals(0, Color.alpha(pixel(painting.getColorBitmap(), at(50, 70))));
    }

    private void pinch(float fromSpan, float toSpan, float shift) {
        ViewGroup parent = (ViewGroup) painting.getParent();
        long t = SystemClock.uptimeMillis();
        float cx = parent.getWidth() / 2f, cy = parent.getHeight() / 2f;
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[0].id = 0;
        ids[1].id = 1;
        // The painting lets go at the second finger; the parent takes the next move and starts
        // zooming from the one after.
        float[] spans = {fromSpan, fromSpan, fromSpan, toSpan};
        // A second finger goes down at pointer index 1, which is encoded in the action's upper
        // bits.
        int[] actions = {MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - fromSpan / 2, cy, 0));
        for (int i = 0; i < actions.length; i++) {
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            // Both fingers move by shift, which pans the view without changing the span.
            float x = i == actions.length - 1 ? cx + shift : cx;
            coords[0].x = x - spans[i] / 2;
            coords[1].x = x + spans[i] / 2;
            coords[0].y = coords[1].y = cy;
            parent.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], 2, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 9, MotionEvent.ACTION_UP, cx, cy, 0));
    }

    @Test
    public void twoFingersZoomWithinTheBounds() {
        open(true);
        pinch(40, 80, 0);
        assertEquals(2f, painting.getScaleX(), 0.01f);
        pinch(20, 400, 0);
        assertEquals(6f, painting.getScaleX(), 0.01f);
        pinch(200, 10, 0);
        assertEquals(painting.getMinScale(), painting.getScaleX(), 0.01f);

        // Panned three quarters of its width to the right, a stroke that starts beside the
        // painting enters it at its left edge.
        pick(R.id.color_pen_1);
        float w = painting.getWidth(), y = painting.getHeight() / 2f;
        // Equal spans keep the minimum scale while the painting pans right by three-quarters of
        // its width, to within one pixel.
        pinch(40, 40, w * 3 / 4);
        assertEquals(w * 3 / 4, painting.getTranslationX(), 1);
        stroke(new float[]{w / 2, y}, new float[]{w * 7 / 8, y}, new float[]{w * 7 / 8, y});
        // The stroke starts at w / 2, beside the panned painting, yet it colours near the
        // painting's left edge at w / 20 and stops before w / 4.
        assertNotEquals(0, Color.alpha(pixel(painting.getColorBitmap(), new float[]{w / 20, y})));
        assertEquals(0, Color.alpha(pixel(painting.getColorBitmap(), new float[]{w / 4, y})));
    }
}
