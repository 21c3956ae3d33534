/*
 * Tests the saved-works list: opening, starting again, sharing, deleting and saving to the gallery
 * through each row's popup menu. Setup launches the app, saves two works of the first drawing and
 * opens the screen. popup and confirm drive the menu and its confirmation dialog. The save test
 * covers both orders: confirming without permission and then getting the permission result, or
 * having it granted beforehand.
 */
package com.ixtafen.learn_to_draw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.colorjoy.Learn.to.draw.glow.cartoon.R;
import com.ixtafen.learn_to_draw.Host;
import com.ixtafen.learn_to_draw.dao.CategoryDao;
import com.ixtafen.learn_to_draw.dao.SavedImageDao;
import com.ixtafen.learn_to_draw.dao.SvgDao;
import com.ixtafen.learn_to_draw.model.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWorkActivityTest {
    /**
     * The gallery folder that saved copies land in, each named after its work's thumbnail file.
     */
    private final File gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "LearnToDraw");
    private Image first, second;
    private MyWorkActivity activity;
    private RecyclerView list;

    @Before
    public void open() {
        Host.start();
        long houseId = new SvgDao().findByGroupId(new CategoryDao().loadCategories().get(0).getId()).get(0).getId();
        // Work "2" has the later update time and "1" the earlier; the tests expect first, "2", at
        // row 0 and second, "1", at row 1.
        first = Host.savedWork("2", houseId);
        second = Host.savedWork("1", houseId);
        activity = Robolectric.buildActivity(MyWorkActivity.class).setup().visible().get();
        activity.onWindowFocusChanged(true);
        // One second of looper time lets the list load its works before the recycler view is read.
        Host.idle(1000);
        list = activity.findViewById(R.id.recycle_view);
    }

    private void popup(int row, int entry) {
        list.getChildAt(row).findViewById(R.id.work_more).performClick();
        // The entry is looked up in the popup window opened most recently, which is the one the
        // row's more button just showed.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        Host.idle(500);
    }

    /**
     * The confirmation dialog's button is found through the activity's views.
     */
    private void confirm() {
        activity.findViewById(R.id.dialog_positive).performClick();
        Host.idle(500);
    }

    @Test
    public void listsTheWorksEditsAndDeletesThemToTheEmptyView() {
        // The list has three items for two works, one more than the works.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.no_work_view).getVisibility());
        // Clicking a row opens that work for editing in colour mode, identified by its row id.
        list.getChildAt(0).findViewById(R.id.mask).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaintingActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(first.getId(), edit.getLongExtra("iId", -1));
        assertTrue(edit.getBooleanExtra("colorMode", false));

        popup(0, R.id.more_new);
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(first.getSvgId(), again.getLongExtra("sId", -1));
        assertFalse(again.getBooleanExtra("colorMode", true));
        popup(0, R.id.more_share);
        assertEquals(first.getThumbnailPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("imgPath"));

        // Deleting row 0 removes the first work's record and files but leaves the second, which
        // then moves to row 0 for the next delete.
        popup(0, R.id.more_delete);
        confirm();
        assertEquals(1, new SavedImageDao().loadAll().size());
        assertFalse(new File(first.getThumbnailPath()).exists());
        assertFalse(new File(first.getColorsPath()).exists());
        assertTrue(new File(second.getThumbnailPath()).exists());
        popup(0, R.id.more_delete);
        confirm();
        assertEquals(0, new SavedImageDao().loadAll().size());
        // With no works left, the empty view replaces the list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_work_view).getVisibility());
        assertEquals(View.INVISIBLE, list.getVisibility());
    }

    @Test
    public void popupSaveCopiesToTheGalleryOnlyWithThePermission() {
        // No permission is granted yet, so confirming only leads to a request and nothing is
        // written until the result arrives.
        popup(1, R.id.more_save);
        confirm();
        assertFalse(new File(gallery, "1.png").exists());
        // A denial shows the failure toast and writes nothing.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.fail_save), ShadowToast.getTextOfLatestToast());
        // A grant saves the work that asked, row 1's, as 1.png.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(new File(gallery, "1.png").exists());

        // With the permission already held, confirming saves at once and shows the success toast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        popup(0, R.id.more_save);
        confirm();
        assertTrue(new File(gallery, "2.png").exists());
        assertEquals(activity.getString(R.string.success_save), ShadowToast.getTextOfLatestToast());
        // Saving to the gallery copies a file and adds no record.
        assertEquals(2, new SavedImageDao().loadAll().size());
    }
}
