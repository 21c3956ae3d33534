/*
 * Shows a finished image whose path arrives in the "imgPath" intent extra, and lets the user share
 * it or save it to storage. Each share button and the save button route through onClick. Share ids
 * go to ShareHelper. ImageSaver runs at once when PermissionHelper.requestStoragePermission
 * returns true; otherwise it runs from onRequestPermissionsResult. When opened with the "save"
 * extra, initViews may show an interstitial ad, limited by AppState flags and a minimum interval,
 * and records the show time in the shared static AppState. Pause and resume are reported to the
 * analytics agent.
 */
package com.ixtafen.learn_to_draw.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.colorjoy.Learn.to.draw.glow.cartoon.R;
import com.ew.sdk.SDKAgent;
import com.ixtafen.learn_to_draw.AppState;
import com.ixtafen.learn_to_draw.image.ImageLoader;
import com.ixtafen.learn_to_draw.image.ImageSaver;
import com.ixtafen.learn_to_draw.image.PermissionHelper;
import com.ixtafen.learn_to_draw.image.ShareHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
    private String imgPath;
    /**
     * Read in onPreCreate, and initViews needs it set before it runs, because it gates the
     * interstitial.
     */
    private boolean afterSave = false;

    @Override
    public void onPreCreate(Bundle savedInstanceState) {
        afterSave = getIntent().getBooleanExtra("save", false);
    }

    @Override
    public void initViews() {
        imgPath = getIntent().getStringExtra("imgPath");
        ImageLoader.getInstance().displayImage(imgPath, findViewById(R.id.img), 0, 0);
        // No-ads, a pending purchase and a hidden banner must all be false before the interval is
        // even checked.
        if (afterSave && !AppState.noAds && !AppState.purchasePending && !AppState.bannerHidden) {
            long curTime = System.currentTimeMillis();
            // The interval is a long, so the multiplication cannot overflow int. For example, 30 seconds gives 30000 ms, and the ad shows only if more time than that
            // has passed since the last one.
            if (curTime - AppState.lastInterstitialTime > AppState.interstitialIntervalSeconds * 1000) {
                SDKAgent.showInterstitial("main");
                Adjust.trackEvent(new AdjustEvent(getString(R.string.adjust_interstitial)));
                // Kept in the static AppState, so the next check in any instance measures from
                // this show.
                AppState.lastInterstitialTime = curTime;
            }
        }
    }

    @Override
    public void findViews() {
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_clear_black));
        findViewById(R.id.share_fb).setOnClickListener(this);
        findViewById(R.id.share_google).setOnClickListener(this);
        findViewById(R.id.share_ins).setOnClickListener(this);
        findViewById(R.id.share_more).setOnClickListener(this);
        findViewById(R.id.share_twi).setOnClickListener(this);
        findViewById(R.id.save).setVisibility(View.VISIBLE);
        findViewById(R.id.save).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    public void setupToolbarTitle() {
        toolbar.setTitle(getString(R.string.share));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save) {
            // A true result saves and toasts right away; a false result does nothing here and
            // leaves the outcome to onRequestPermissionsResult.
            if (PermissionHelper.requestStoragePermission(this)) {
                ImageSaver.save(this, imgPath, true);
                Toast.makeText(this, R.string.success_save, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Every other registered view id counts as a share target, and ShareHelper receives
            // the raw id.
            ShareHelper.share(v.getId(), this, imgPath);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_home) {
            // Opens MainActivity without finishing this screen.
            startActivity(new Intent(this, MainActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Saves only if the image file still exists; a missing file produces no toast at
                // all.
                if (new File(imgPath).exists()) {
                    ImageSaver.save(this, imgPath, true);
                    Toast.makeText(this, getString(R.string.success_save), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Reached on denial and also when grantResults is empty, as with a cancelled
                // request.
                Toast.makeText(this, getString(R.string.fail_save), Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }
}
