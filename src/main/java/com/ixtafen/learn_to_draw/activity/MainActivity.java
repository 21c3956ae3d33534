/*
 * Home screen that sends its three entry tiles to MyWorkActivity or GroupsActivity, passing the
 * tapped tile's screen bounds and a colour-mode flag as intent extras. findViews wires the tiles
 * and finds the drawer. initViews finishes the splash held in StartActivity.foregroundActivity and
 * starts analytics and remote config. The toolbar's home button opens the drawer, and closeDrawer
 * and showResetDialog are public so other code can call them on this activity.
 */
package com.ixtafen.learn_to_draw.activity;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.colorjoy.Learn.to.draw.glow.cartoon.R;
import com.ixtafen.learn_to_draw.dao.SavedImageDao;
import com.ixtafen.learn_to_draw.dialog.CustomAdDialogView;
import com.ixtafen.learn_to_draw.image.AppInitializer;
import com.ixtafen.learn_to_draw.model.Image;

import java.io.File;

/**
 * Home screen: learn, colour and my works, and the drawer with LeftMenuFragment.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned in findViews and null before then, so onOptionsItemSelected and closeDrawer need
     * findViews to have run.
     */
    private DrawerLayout drawer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void findViews() {
        drawer = findViewById(R.id.drawer_layout);
        findViewById(R.id.entry_learn).setOnClickListener(this);
        findViewById(R.id.entry_color).setOnClickListener(this);
        findViewById(R.id.entry_mywork).setOnClickListener(this);
    }

    @Override
    public void initViews() {
        // The splash that opened this screen is done.
        if (StartActivity.foregroundActivity != null) {
            StartActivity.foregroundActivity.finish();
            // Cleared so the static field no longer holds the finished splash and a later call
            // skips it.
            StartActivity.foregroundActivity = null;
        }
        AppInitializer.initAnalytics(this);
        AppInitializer.syncRemoteConfig(this);
    }

    @Override
    public void setupToolbarTitle() {
        toolbar.setTitle(R.string.app_name);
    }

    /**
     * Opens the entry's screen with the entry's rect on screen, for its enter animation.
     */
    @Override
    public void onClick(View v) {
        // The my-works tile opens MyWorkActivity, while learn and colour both open GroupsActivity
        // and differ only in the colorMode extra set next.
        Intent intent = new Intent(this, v.getId() == R.id.entry_mywork ? MyWorkActivity.class : GroupsActivity.class);
        intent.putExtra("colorMode", v.getId() == R.id.entry_color);
        // The tile's rect in screen pixels: a tile at (40, 300) sized 200 by 120 sends left 40,
        // top 300, right 240 and bottom 420.
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        intent.putExtra("left", location[0]);
        intent.putExtra("top", location[1]);
        intent.putExtra("right", location[0] + v.getWidth());
        intent.putExtra("bottom", location[1] + v.getHeight());
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's home button; here it opens the start-side drawer
        // instead of going up.
        if (item.getItemId() == android.R.id.home) {
            drawer.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes the drawer.
     */
    public void closeDrawer() {
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Asks, then deletes every saved work: its record and its files.
     */
    public void showResetDialog() {
        CustomAdDialogView dialog = new CustomAdDialogView(this, (FrameLayout) findViewById(R.id.root));
        dialog.setTitleText(R.string.reset);
        dialog.setMsgText(R.string.reset_confirm);
        dialog.setPositiveText(R.string.sure);
        dialog.setNegativeText(R.string.cancel);
        dialog.setClickListener(new CustomAdDialogView.ClickListener() {
            @Override
            public void onViewClick(int resId) {
                // Any other view id, such as the negative button, leaves all works untouched.
                if (resId != R.id.dialog_positive) {
                    return;
                }
                SavedImageDao dao = new SavedImageDao();
                // Each work's files are deleted before its row. Null paths are skipped, so a work
                // with no file for some layer still has its row removed.
                for (Image image : dao.loadAll()) {
                    for (String path : new String[]{image.getThumbnailPath(), image.getColorsPath(),
                            image.getTrackPath(), image.getChartletPath()}) {
                        if (path != null) {
                            new File(path).delete();
                        }
                    }
                    dao.delete(image);
                }
            }
        });
        dialog.show();
    }
}
