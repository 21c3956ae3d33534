/*
 * Tests the animals page of GroupsActivity, opened in colour mode. Clicking a locked row's mask
 * opens a shop dialog, which either buys everything through BillingStore or plays a video through
 * SDKAgent. The tests read the row's lock visibility, the AppState flags, the preferences and the
 * activities started. Before each test, the data is seeded and SDKAgent and the static AppState
 * fields are reset.
 */
package com.ixtafen.learn_to_draw.frgment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.colorjoy.Learn.to.draw.glow.cartoon.R;
import com.ew.sdk.SDKAgent;
import com.ixtafen.billing.BillingStore;
import com.ixtafen.learn_to_draw.AppState;
import com.ixtafen.learn_to_draw.Host;
import com.ixtafen.learn_to_draw.activity.GroupsActivity;
import com.ixtafen.learn_to_draw.activity.PaintingActivity;
import com.ixtafen.learn_to_draw.dao.SvgDao;
import com.ixtafen.learn_to_draw.image.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Locked drawings: the lock, the shop, buying all and unlocking by video. Animals is the
 * second page: fish (free) and cat (not free).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SvgListFragmentTest {

    @Before
    public void start() {
        Host.start();
        // The AppState fields are static, so without this reset a value set by one test would
        // carry over into the next.
        SDKAgent.reset();
        AppState.retryCount = 0;
        AppState.noAds = false;
        AppState.purchasePending = false;
    }

    private RecyclerView animals(GroupsActivity activity) {
        // Fragment index 1 is the animals page.
        return (RecyclerView) activity.getSupportFragmentManager().getFragments().get(1).getView();
    }

    private GroupsActivity open() {
        GroupsActivity activity = Robolectric.buildActivity(GroupsActivity.class, new Intent().putExtra("colorMode", true)).setup().visible().get();
        // Window focus is sent by hand, and Host.idle(2000) lets the page load before the rows are
        // read.
        activity.onWindowFocusChanged(true);
        Host.idle(2000);
        return activity;
    }

    private int lock(RecyclerView list, int position) {
        // Rebinding the rows makes the lock reflect the AppState values set just before.
        list.getAdapter().notifyDataSetChanged();
        Host.idle(100);
        return list.getChildAt(position).findViewById(R.id.lock).getVisibility();
    }

    @Test
    public void aDrawingIsLockedOnlyWhenNotFreeAndNothingUnlocksAll() {
        RecyclerView list = animals(open());
        // Fish is free and shows no lock; cat is locked.
        assertEquals(View.INVISIBLE, lock(list, 0));
        assertEquals(View.VISIBLE, lock(list, 1));
        AppState.noAds = true;
        // Any one of noAds, purchasePending or retryCount 1 hides the cat's lock.
        assertEquals(View.INVISIBLE, lock(list, 1));
        AppState.noAds = false;
        AppState.purchasePending = true;
        assertEquals(View.INVISIBLE, lock(list, 1));
        AppState.purchasePending = false;
        AppState.retryCount = 1;
        assertEquals(View.INVISIBLE, lock(list, 1));
    }

    @Test
    public void buyAllEndsUnpaidUntilTheStorePays() {
        GroupsActivity activity = open();
        RecyclerView list = animals(activity);
        // Clicking the mask of a locked row opens the shop dialog.
        list.getChildAt(1).findViewById(R.id.mask).performClick();
        Dialog shop = ShadowDialog.getLatestDialog();
        shop.findViewById(R.id.purchase_all_button).performClick();
        Host.idle(100);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // Without payNext the store fails: the dialog shows purchase_failed, noAds stays false,
        // the lock stays and no activity is started.
        assertEquals(activity.getString(R.string.purchase_failed), message.getText().toString());
        assertFalse(AppState.noAds);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.lock).getVisibility());
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);

        // payNext lets the next purchase succeed, which sets noAds and the "noAD" preference and
        // hides the lock.
        BillingStore.payNext();
        list.getChildAt(1).findViewById(R.id.mask).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.purchase_all_button).performClick();
        Host.idle(100);
        assertTrue(AppState.noAds);
        assertTrue(PrefsHelper.getBoolean(activity, "noAD", false));
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.lock).getVisibility());
    }

    @Test
    public void aVideoUnlocksTheDrawingAndOpensIt() {
        // Makes a video available before the shop opens.
        SDKAgent.putVideo("main");
        GroupsActivity activity = open();
        RecyclerView list = animals(activity);
        list.getChildAt(1).findViewById(R.id.mask).performClick();
        Dialog shop = ShadowDialog.getLatestDialog();
        // The dialog's picture loads asynchronously, so the test waits for it before pressing the
        // video button.
        Host.until(() -> ((ImageView) shop.findViewById(R.id.purchase_img)).getDrawable() != null);
        shop.findViewById(R.id.purchase_img_button).performClick();
        Host.idle(100);
        ImageView unlocked = ShadowDialog.getLatestDialog().findViewById(R.id.purchase_img);
        Host.until(() -> unlocked.getDrawable() != null);
        Bitmap lines = ((BitmapDrawable) unlocked.getDrawable()).getBitmap();
        int dark = 0;
        // Counts opaque, dark pixels (alpha above 128 and red below 64); any such pixel shows that
        // the unlocked picture has its lines.
        for (int x = 0; x < lines.getWidth(); x++) {
            for (int y = 0; y < lines.getHeight(); y++) {
                int pixel = lines.getPixel(x, y);
                dark += Color.alpha(pixel) > 128 && Color.red(pixel) < 64 ? 1 : 0;
            }
        }
        assertTrue(dark > 0);
        // Cat is the second drawing in the group whose id the page fragment holds in its "id"
        // argument.
        long catId = new SvgDao().findByGroupId(activity.getSupportFragmentManager().getFragments().get(1)
                .getArguments().getLong("id")).get(1).getId();
        // After the video, the cat's lock state is stored as 1.
        assertEquals(1, new SvgDao().findById(catId).getLockState());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.lock).getVisibility());

        // Pressing the same button again opens PaintingActivity on the cat through "sId".
        ShadowDialog.getLatestDialog().findViewById(R.id.purchase_img_button).performClick();
        Intent painting = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaintingActivity.class.getName(), painting.getComponent().getClassName());
        assertEquals(catId, painting.getLongExtra("sId", -1));
    }
}
