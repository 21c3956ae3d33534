/*
 * Robolectric tests with native graphics that colour the first drawing of the first category with
 * a pen stroke and a bucket fill, then save it through the menu or the back-press dialog. They
 * check the saved record, its four files, the share screen that follows, reopening the saved work,
 * a chartlet file that cannot be decoded, and when the evaluate dialog comes before sharing. Every
 * test starts from Host.start() in seed, which also finds houseId. The shared steps are colour,
 * which paints, and save, which returns the intent of the activity the save started.
 */
package com.ixtafen.learn_to_draw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.colorjoy.Learn.to.draw.glow.cartoon.R;
import com.ixtafen.learn_to_draw.Host;
import com.ixtafen.learn_to_draw.dao.CategoryDao;
import com.ixtafen.learn_to_draw.dao.SavedImageDao;
import com.ixtafen.learn_to_draw.dao.SvgDao;
import com.ixtafen.learn_to_draw.image.PrefsHelper;
import com.ixtafen.learn_to_draw.model.Image;
import com.ixtafen.learn_to_draw.view.PaintingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintingSaveTest {
    private long houseId;

    @Before
    public void seed() {
        Host.start();
        // The first Svg in the first category's group; tests open it through the "sId" extra and
        // match saved works against it with getSvgId.
        houseId = new SvgDao().findByGroupId(new CategoryDao().loadCategories().get(0).getId()).get(0).getId();
    }

    /**
     * A red stroke and an orange fill of the house's body.
     */
    private static void colour(PaintingActivity activity) {
        PaintingView painting = activity.findViewById(R.id.painting_view);
        // The pen colour is chosen by clicking the palette view, as a user would, before any
        // stroke is sent.
        activity.findViewById(R.id.color_pen_1).performClick();
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t, and their event times step by 20 ms, so the view
        // takes them as one stroke from (20,20) to (90,30).
        painting.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        painting.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 25, 0));
        painting.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 90, 30, 0));
        activity.findViewById(R.id.color_bucket).performClick();
        // The bucket tap lands at half the laid-out width and 60% of the height; on a 400x600 view
        // that is (200, 360).
        painting.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_DOWN, painting.getWidth() / 2f, painting.getHeight() * 0.6f, 0));
        Host.idle(100);
    }

    private static Intent save(PaintingActivity activity) {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        // The save is started from the menu item, and the intent of the next started activity is
        // what the caller asserts on.
        return Host.waitForNextActivity();
    }

    private static boolean same(Bitmap a, Bitmap b) {
        // Equal only when the width, the height and every pixel match.
        return a.getWidth() == b.getWidth() && a.getHeight() == b.getHeight() && a.sameAs(b);
    }

    @Test
    public void savingWritesTheWorkAndItsFilesAndOpensTheShareScreen() {
        // The list is opened before painting so that its first row can be checked for a preview
        // once the save is done.
        GroupsActivity list = GroupsActivityTest.open(true, -1);
        PaintingActivity activity = PaintingActivityTest.open(new Intent().putExtra("sId", houseId).putExtra("colorMode", true));
        colour(activity);
        Intent share = save(activity);
        Host.idle(100);
        assertEquals(View.VISIBLE, GroupsActivityTest.page(list, 0).getChildAt(0).findViewById(R.id.preview).getVisibility());
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        List<Image> works = new SavedImageDao().loadAll();
        assertEquals(1, works.size());
        Image work = works.get(0);
        assertEquals(houseId, work.getSvgId());
        // The share screen gets the thumbnail's path in the "imgPath" extra.
        assertEquals(work.getThumbnailPath(), share.getStringExtra("imgPath"));
        // All four files of the work must be on disk after one save.
        for (String path : new String[]{work.getThumbnailPath(), work.getColorsPath(), work.getTrackPath(), work.getChartletPath()}) {
            assertTrue(path, new File(path).exists());
        }

        // The work reopens as it was saved, and saving it again keeps one record.
        PaintingView saved = activity.findViewById(R.id.painting_view);
        // A saved work is opened by its own id under "iId", not by the drawing's "sId".
        PaintingActivity reopened = PaintingActivityTest.open(new Intent().putExtra("iId", work.getId()).putExtra("colorMode", true));
        PaintingView painting = reopened.findViewById(R.id.painting_view);
        assertTrue(same(saved.getColorBitmap(), painting.getColorBitmap()));
        assertTrue(same(saved.getTrackBitmap(), painting.getTrackBitmap()));
        // The thumbnail written to disk must match the one the reopened view makes with
        // getThumbnail(true).
        assertTrue(same(BitmapFactory.decodeFile(work.getThumbnailPath()), painting.getThumbnail(true)));
        save(reopened);
        // A second save of a reopened work updates its record instead of adding one.
        assertEquals(1, new SavedImageDao().loadAll().size());
    }

    @Test
    public void backWithChangesOffersSaveOrNotSave() throws Exception {
        PaintingActivity activity = PaintingActivityTest.open(new Intent().putExtra("sId", houseId).putExtra("colorMode", true));
        colour(activity);
        activity.onBackPressed();
        // The negative button discards: the activity finishes and no record is written.
        activity.findViewById(R.id.dialog_negative).performClick();
        Host.idle(500);
        assertTrue(activity.isFinishing());
        assertEquals(0, new SavedImageDao().loadAll().size());

        activity = PaintingActivityTest.open(new Intent().putExtra("sId", houseId).putExtra("colorMode", true));
        colour(activity);
        activity.onBackPressed();
        // The positive button saves before the activity finishes.
        activity.findViewById(R.id.dialog_positive).performClick();
        // The save ends while its dialog is still fading out.
        Host.idle(16);
        // Real sleeps are used because this wait ends only when a record exists and its track file
        // has been written.
        while (new SavedImageDao().loadAll().isEmpty() || !new File(new SavedImageDao().loadAll().get(0).getTrackPath()).exists()) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
        PaintingActivity saving = activity;
        Host.until(saving::isFinishing);
        assertEquals(1, new SavedImageDao().loadAll().size());
        // By the time the activity finishes, the save dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aWorkWhoseChartletCannotBeReadStillOpens() throws Exception {
        // Writing text bytes over the chartlet file leaves a file that no bitmap decoder can read.
        Image work = Host.savedWork("1", houseId);
        try (FileOutputStream out = new FileOutputStream(work.getChartletPath())) {
            out.write("not an image".getBytes());
        }
        PaintingActivity activity = PaintingActivityTest.open(new Intent().putExtra("iId", work.getId()).putExtra("colorMode", true));
        assertFalse(activity.isFinishing());
        // The unreadable chartlet becomes a transparent layer, so pixel (5,5) has alpha 0 and the
        // activity stays open.
        assertEquals(0, Color.alpha(((PaintingView) activity.findViewById(R.id.painting_view)).getChartletBitmap().getPixel(5, 5)));
    }

    @Test
    public void theEvaluateDialogComesOnTheCountedSaves() {
        PaintingActivity activity = PaintingActivityTest.open(new Intent().putExtra("sId", houseId).putExtra("colorMode", true));
        colour(activity);
        // Counter values stored before each save and whether that save asks: 2 and 95 ask, while
        // the next values 3 and 96 show that the neighbours do not.
        int[] before = {2, 3, 95, 96};
        boolean[] asks = {true, false, true, false};
        for (int i = 0; i < before.length; i++) {
            PrefsHelper.putInt(activity, "counter", before[i]);
            activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
            if (asks[i]) {
                Host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && ShadowDialog.getLatestDialog().findViewById(R.id.evaluate_text) != null);
                // While the evaluate dialog shows, the share screen has not been started; it is
                // started once the dialog is dismissed.
                assertNull(shadowOf(activity).peekNextStartedActivity());
                ShadowDialog.getLatestDialog().dismiss();
            }
            // Every save ends at the share screen, whether the dialog asked or not.
            assertEquals(ShareActivity.class.getName(), Host.waitForNextActivity().getComponent().getClassName());
            // Clears the dialog record so that the next round does not find this round's dialog.
            ShadowDialog.reset();
        }
    }
}
