/*
 * Tests the category screen that opens in learn or colour mode. Each test launches the app first
 * so the database is seeded, then opens the screen with a rect in its extras. Clicks go to a
 * cell's mask view, and the assertions read the intents Robolectric records and the views'
 * visibility.
 */
package com.ixtafen.learn_to_draw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.colorjoy.Learn.to.draw.glow.cartoon.R;
import com.google.android.material.tabs.TabLayout;
import com.ixtafen.learn_to_draw.Host;
import com.ixtafen.learn_to_draw.dao.CategoryDao;
import com.ixtafen.learn_to_draw.dao.SvgDao;
import com.ixtafen.learn_to_draw.model.Image;
import com.ixtafen.learn_to_draw.model.Svg2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupsActivityTest {
    /**
     * The drawings of the first category, in the dao's order. The grid's positions 0 and 1 are
     * checked against entries 0 and 1.
     */
    private List<Svg2> things;

    @Before
    public void seed() {
        // Starting the app seeds the database, which the dao reads below.
        Host.start();
        things = new SvgDao().findByGroupId(new CategoryDao().loadCategories().get(0).getId());
    }

    /**
     * The extras give the screen its mode and the rect it opens from. A left of -1 or 20 is what
     * differs between the tests that pass it.
     */
    static GroupsActivity open(boolean colorMode, int left) {
        Intent intent = new Intent().putExtra("colorMode", colorMode).putExtra("left", left)
                .putExtra("top", 10).putExtra("right", 100).putExtra("bottom", 60);
        GroupsActivity activity = Robolectric.buildActivity(GroupsActivity.class, intent).setup().visible().get();
        // The focus callback is called directly, then 2 s of looper time let the screen's opening
        // work and image loads run.
        activity.onWindowFocusChanged(true);
        Host.idle(2000);
        return activity;
    }

    /**
     * The grid of the page at that index, once its first cell shows its picture.
     */
    static RecyclerView page(GroupsActivity activity, int index) {
        // The fragment at an index is assumed to be the page at that tab index; its view is the
        // grid itself.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        RecyclerView list = (RecyclerView) fragments.get(index).getView();
        ImageView img = list.getChildAt(0).findViewById(R.id.img);
        // Thumbnails are set after background loading, so this waits on the first cell's drawable
        // rather than a fixed time.
        Host.until(() -> img.getDrawable() != null);
        return list;
    }

    static void clickCell(RecyclerView list, int position) {
        // The click goes to the mask view laid over the cell, not to the cell's root.
        list.getChildAt(position).findViewById(R.id.mask).performClick();
        Host.idle(100);
    }

    @Test
    public void learnShowsEveryCategoryAndOpensAFreeDrawing() {
        GroupsActivity activity = open(false, -1);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Things", tabs.getTabAt(0).getText());
        assertEquals("Animals", tabs.getTabAt(1).getText());
        RecyclerView list = page(activity, 0);
        // The grid has one cell more than the category has drawings, while positions 0 and 1 still
        // map to drawings 0 and 1.
        assertEquals(things.size() + 1, list.getAdapter().getItemCount());
        Bitmap thumbnail = ((BitmapDrawable) ((ImageView) list.getChildAt(0).findViewById(R.id.img)).getDrawable()).getBitmap();
        boolean drawn = false;
        // Any fully opaque pixel shows that the thumbnail was rendered rather than left
        // transparent. The scan stops at the first one it finds.
        for (int x = 0; x < thumbnail.getWidth() && !drawn; x++) {
            for (int y = 0; y < thumbnail.getHeight() && !drawn; y++) {
                drawn = Color.alpha(thumbnail.getPixel(x, y)) == 255;
            }
        }
        assertTrue(drawn);

        clickCell(list, 1);
        Intent painting = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaintingActivity.class.getName(), painting.getComponent().getClassName());
        assertEquals(things.get(1).getId(), painting.getLongExtra("sId", -1));
        // The default of true makes a missing extra fail the check, just as a wrong value would.
        assertFalse(painting.getBooleanExtra("colorMode", true));
    }

    @Test
    public void aSavedWorkShowsAndItsDialogActs() throws Exception {
        // Work "1" belongs to the first drawing, so only cell 0 should show a preview.
        Image work = Host.savedWork("1", things.get(0).getId());
        File thumbnail = new File(work.getThumbnailPath());

        GroupsActivity activity = open(true, -1);
        RecyclerView list = page(activity, 0);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.preview).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.preview).getVisibility());

        int[][] actions = {{R.id.dialog_edit}, {R.id.dialog_new}, {R.id.dialog_share}};
        String[] screens = {PaintingActivity.class.getName(), PaintingActivity.class.getName(), ShareActivity.class.getName()};
        // The cell is clicked again on each pass to reopen the dialog, and each action is paired
        // by index with the screen it should open. Edit sends the work's id, new sends the
        // drawing's id, and share sends the thumbnail path.
        for (int i = 0; i < actions.length; i++) {
            clickCell(list, 0);
            ShadowDialog.getLatestDialog().findViewById(actions[i][0]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i], next.getComponent().getClassName());
            if (i == 0) {
                assertEquals(work.getId(), next.getLongExtra("iId", -1));
                assertTrue(next.getBooleanExtra("colorMode", false));
            } else if (i == 1) {
                assertEquals(things.get(0).getId(), next.getLongExtra("sId", -1));
            } else {
                assertEquals(thumbnail.getPath(), next.getStringExtra("imgPath"));
            }
        }

        // The permission is granted beforehand, so saving writes to the gallery straight away
        // instead of asking first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        clickCell(list, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_save).performClick();
        // The gallery copy is named after the work's thumbnail file, here 1.png.
        File gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "LearnToDraw/1.png");
        assertTrue(gallery.exists());
    }

    @Test
    public void backWithARectPlaysTheExitAndReturnsHome() {
        // With a rect given (left 20), pressing back hides the content, shows the animator view,
        // and starts the home screen only after the animation.
        GroupsActivity activity = open(false, 20);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_content).getVisibility());
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.main_content).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.animator_view).getVisibility());
        Host.idle(1000);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
