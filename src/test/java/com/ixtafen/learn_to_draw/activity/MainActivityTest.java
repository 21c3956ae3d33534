/*
 * Tests the home screen's entries, drawer menu and reset dialog. The click helper returns the
 * intent the click recorded. The reset test checks that saved works survive a "no" and that a
 * "yes" removes their rows and files.
 */
package com.ixtafen.learn_to_draw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.colorjoy.Learn.to.draw.glow.cartoon.R;
import com.ixtafen.learn_to_draw.AppState;
import com.ixtafen.learn_to_draw.Host;
import com.ixtafen.learn_to_draw.dao.SavedImageDao;
import com.ixtafen.learn_to_draw.model.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returns null if the click started nothing, so the caller's next call on the result fails.
     */
    private Intent click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void entriesOpenTheirScreensFromTheClickedRect() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Intent learn = click(activity, R.id.entry_learn);
        assertEquals(GroupsActivity.class.getName(), learn.getComponent().getClassName());
        assertFalse(learn.getBooleanExtra("colorMode", true));
        // The entries send the clicked view's rect. A left above zero and a bottom below the top
        // show that it was measured on screen and not left at the -1 default.
        assertTrue(learn.getIntExtra("left", -1) > 0);
        assertTrue(learn.getIntExtra("bottom", -1) > learn.getIntExtra("top", -1));
        Intent color = click(activity, R.id.entry_color);
        assertEquals(GroupsActivity.class.getName(), color.getComponent().getClassName());
        assertTrue(color.getBooleanExtra("colorMode", false));
        Intent works = click(activity, R.id.entry_mywork);
        assertEquals(MyWorkActivity.class.getName(), works.getComponent().getClassName());
        assertTrue(works.getIntExtra("left", -1) > 0);
    }

    @Test
    public void drawerRatesSendsFeedbackAndCloses() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation so the drawer is open at once for the menu click.
        drawer.openDrawer(GravityCompat.START, false);
        Intent rate = click(activity, R.id.menu_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + AppState.packageName, rate.getDataString());
        // The drawer slides shut frame by frame.
        for (int i = 0; i < 50; i++) {
            drawer.computeScroll();
            Host.idle(20);
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        Intent feedback = click(activity, R.id.menu_feedback);
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto", feedback.getData().getScheme());
    }

    /**
     * The dialog's buttons are found through the activity, so they are part of its view tree. The
     * idles cover the dialog's showing and dismissal.
     */
    private void reset(MainActivity activity, int answer) {
        activity.showResetDialog();
        Host.idle(1000);
        activity.findViewById(answer).performClick();
        Host.idle(1000);
    }

    @Test
    public void resetDeletesEveryWorkOnlyAfterYes() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Both works point to svg id 1, which this test never checks, and are named "1" and "2" so
        // their files differ.
        Image first = Host.savedWork("1", 1);
        Host.savedWork("2", 1);
        reset(activity, R.id.dialog_negative);
        assertEquals(2, new SavedImageDao().loadAll().size());
        reset(activity, R.id.dialog_positive);
        assertEquals(0, new SavedImageDao().loadAll().size());
        // Deletion covers the files as well as the rows: both the thumbnail and the chartlet file
        // are gone.
        assertFalse(new File(first.getThumbnailPath()).exists());
        assertFalse(new File(first.getChartletPath()).exists());
    }
}
