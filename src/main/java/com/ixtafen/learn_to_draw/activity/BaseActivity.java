/*
 * Base for the app's activities. onCreate runs fixed hooks in order: onPreCreate, the layout from
 * getLayoutId, onInitData, toolbar setup, findViews and initViews, then notifies SDKAgent. The
 * other lifecycle methods forward to SDKAgent when usesSdk is true. They show the banner on resume
 * unless ads are off, a purchase is pending or the banner is hidden, and they move a static
 * pauseState between 0, 1 and 2.
 */
package com.ixtafen.learn_to_draw.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.colorjoy.Learn.to.draw.glow.cartoon.R;
import com.ew.sdk.SDKAgent;
import com.ixtafen.learn_to_draw.AppState;
import com.ixtafen.learn_to_draw.listener.ActivityListener;

public class BaseActivity extends AppCompatActivity implements ActivityListener {

    protected Toolbar toolbar;

    /**
     * Shared by every activity: onPause sets 1, onStop turns 1 back into 0, and onRestart turns 1
     * into 2. Pausing while ads are off or a purchase is pending leaves it unchanged.
     */
    public static int pauseState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPreCreate(savedInstanceState);
        // The default id 0 sets no content view, so a subclass must return a layout or set one
        // itself.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
        onInitData(savedInstanceState);
        // Requires R.id.tool_bar in that layout, because the action bar built from it is
        // dereferenced right after.
        if (hasToolbar()) {
            initToolbar();
        }
        findViews();
        initViews();

        if (usesSdk()) {
            SDKAgent.onCreate(this);
        }
    }

    public void onPreCreate(Bundle savedInstanceState) {
    }

    protected void onInitData(Bundle savedInstanceState) {

    }

    public int getLayoutId() {
        return 0;
    }

    protected boolean usesSdk() {
        return true;
    }

    protected boolean hasToolbar() {
        return true;
    }

    @Override
    protected void onDestroy() {
        if (usesSdk()) {
            SDKAgent.onDestroy(this);
        }
        super.onDestroy();

    }

    private void initToolbar() {
        toolbar = findViewById(R.id.tool_bar);
        // Runs before setSupportActionBar, so subclasses set the title on the Toolbar itself.
        setupToolbarTitle();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }


    public void setupToolbarTitle() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up button acts as back, and the item still goes to the default handling
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void findViews() {
    }

    public void initViews() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (usesSdk()) {
            SDKAgent.onPause(this);
        }
        if (!AppState.noAds && !AppState.purchasePending) {
            pauseState = 1;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (!usesSdk()) return;
        if (!AppState.noAds && !AppState.purchasePending && pauseState == 1) {
            pauseState = 2;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!usesSdk()) return;
        // With the SDK on, SDKAgent.onResume runs on every resume whether or not the banner is
        // shown.
        if (!AppState.noAds && !AppState.purchasePending && !AppState.bannerHidden) {
            SDKAgent.showBanner(this);
        }

        SDKAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (pauseState == 1) {
            pauseState = 0;
        }
    }
}
