/*
 * Lists drawing categories as tabs over a ViewPager, with one SvgListFragment per category from
 * CategoryDao, in color or learn mode as the launching intent says. When the intent carries a
 * source rectangle with left above zero, entry and back play an AnimatorView animation over a
 * content snapshot. onWindowFocusChanged starts the entry, onBackPressed the exit, and the
 * listener callbacks swap visibility, reveal the first list or open MainActivity. The activity
 * also shows a paced interstitial after building the tabs and routes activity results to
 * BillingManager. It applies VIP changes to AppState, prefs, the banner and the lists.
 */
package com.ixtafen.learn_to_draw.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.colorjoy.Learn.to.draw.glow.cartoon.R;
import com.ew.sdk.SDKAgent;
import com.ixtafen.learn_to_draw.AppState;
import com.ixtafen.learn_to_draw.adapter.SvgPagerAdapter;
import com.ixtafen.learn_to_draw.billing.BillingManager;
import com.ixtafen.learn_to_draw.dao.CategoryDao;
import com.ixtafen.learn_to_draw.frgment.SvgListFragment;
import com.ixtafen.learn_to_draw.image.ImageSaver;
import com.ixtafen.learn_to_draw.image.PrefsHelper;
import com.ixtafen.learn_to_draw.model.Category;
import com.ixtafen.learn_to_draw.view.AnimatorView;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GroupsActivity extends BaseActivity implements AnimatorView.AnimationListener, BillingManager.BillingListener{
    protected ViewPager viewPager;
    private TabLayout tabLayout;
    private SvgPagerAdapter pagerAdapter;
    private List<String> titles;
    private List<Fragment> fragments;
    /**
     * Set at the end of initViews and cleared on the next focus gain, so this flag lets
     * onWindowFocusChanged show the first list at most once.
     */
    boolean tabsLoaded = false;
    /**
     * Fragment of the first category, created hidden; both the animation path and the focus path
     * call showList on it, so at least one category must load or those calls fail on null.
     */
    private SvgListFragment currentFragment;
    private boolean colorMode;
    /**
     * Source rectangle from the intent, -1 when absent; left decides whether entry and exit
     * animate.
     */
    private int left, top, right, bottom;
    private boolean pendingEnterAnimation;
    public BillingManager billingManager;



    /**
     * When the entry ends, the real content is revealed, the first list shown and the snapshot's
     * drawing cache dropped. When the exit ends, the animator view is hidden and MainActivity
     * opened; the activity is not finished here.
     */
    @Override
    public void onAnimatorEnd(boolean isEnterAnimator) {
        if (isEnterAnimator) {
            findViewById(R.id.main_content).setVisibility(View.VISIBLE);
            currentFragment.showList();
            findViewById(R.id.main_content).setDrawingCacheEnabled(false);
        } else {
            findViewById(R.id.animator_view).setVisibility(View.INVISIBLE);
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    public void onPreCreate(Bundle savedInstanceState) {
        colorMode = getIntent().getBooleanExtra("colorMode", false);
        left = getIntent().getIntExtra("left", -1);
        top = getIntent().getIntExtra("top", -1);
        right = getIntent().getIntExtra("right", -1);
        bottom = getIntent().getIntExtra("bottom", -1);

        // Only a strictly positive left enables the animation: a missing extra gives -1, and a
        // rectangle at x = 0 also opens without it.
        if (left > 0) {
            pendingEnterAnimation = true;
        }
    }
    @Override
    public void showMessage(int message) {
        // Shows the given string resource with one confirm button whose null listener just
        // dismisses the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.sure, null);
        builder.show();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void initViews() {
        billingManager = BillingManager.getInstance();
        // Keeps two pages on each side of the current one alive, so neighbouring category lists
        // are not recreated while swiping.
        viewPager.setOffscreenPageLimit(2);
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        // Each category becomes one title, one tab and one fragment at the same index. The
        // fragment gets the category id under "id" and the mode under "colorMode".
        List<Category> categories = new
                CategoryDao().loadCategories();
        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            titles.add(category.getName());
            TabLayout.Tab tab = tabLayout.newTab().setText(category.getName());
            tabLayout.addTab(tab);
            SvgListFragment fragment = new SvgListFragment();
            Bundle b = new Bundle();
            b.putLong("id", category.getId());
            b.putBoolean("colorMode", colorMode);
            fragment.setArguments(b);
            fragments.add(fragment);
            // The first fragment starts hidden and is revealed by onAnimatorEnd after the entry
            // animation, or by onWindowFocusChanged when there is none.
            if (i == 0) {
                currentFragment = fragment;
                currentFragment.setHidden(true);
            }
        }

        pagerAdapter = new SvgPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);

        int tabMode = getResources().getBoolean(R.bool.tab_fixed_scrollable) ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE;
        tabLayout.setTabMode(tabMode);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);

        if (!pendingEnterAnimation) {
            findViewById(R.id.main_content).setVisibility(View.VISIBLE);
        }

        tabsLoaded = true;

        // 插页广告
        if (!AppState.noAds && !AppState.purchasePending && !AppState.bannerHidden) {
            // Pacing uses wall-clock time. With the default 30 seconds the interval is 30000 ms,
            // so while lastInterstitialTime is 0 the first check passes. After an ad shown at time
            // t, the next needs now - t above 30000 and a ready "main" ad. The timestamp only
            // advances when an ad is shown.
            long now = System.currentTimeMillis();
            long interval = AppState.interstitialIntervalSeconds * 1000L;
            if (now - AppState.lastInterstitialTime > interval && SDKAgent.hasInterstitial("main")) {
                SDKAgent.showInterstitial("main");
                Adjust.trackEvent(new AdjustEvent(getString(R.string.adjust_interstitial)));
                AppState.lastInterstitialTime = now;
            }
        }
    }


    @Override
    public void findViews() {
        // Replaces the up-arrow icon; the action bar exists here because BaseActivity sets up the
        // toolbar before calling findViews.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_forward_black);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        viewPager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tabs);
    }

    @Override
    public void setupToolbarTitle() {
        toolbar.setTitle(getString(colorMode ? R.string.color : R.string.learn));
    }


    public void purchaseVip() {
        // billingManager is assigned in initViews, so requests before that are ignored; the result
        // comes back through this activity's BillingListener methods.
        if(billingManager != null) {
            billingManager.purchase(this, "vip", this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // BillingManager sees every result first; only results it does not handle, or any result
        // before initViews, reach the default handling.
        if (billingManager == null || !billingManager.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // With a source rectangle, the current content is snapshotted and animated back into that
        // rectangle, and the listener callbacks hide the content and then open MainActivity.
        // Without one, the activity finishes with a fade.
        if (left > 0) {
            View content = findViewById(R.id.main_content);
            content.setDrawingCacheEnabled(true);
            content.buildDrawingCache();
            Bitmap bitmap = content.getDrawingCache();
            AnimatorView animatorView = findViewById(R.id.animator_view);
            animatorView.setBitmap(bitmap);
            animatorView.setRect(left, top, right, bottom);
            animatorView.setListener(this);
            animatorView.startExitAnimation();
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    public String savePath = "";

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 0 checks only the first grant result. It toasts success only when the file
        // at savePath exists and toasts failure on denial. Other codes go to the default handling.
        if(requestCode == 0) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                File f = new File(savePath);
                if(f.exists()) {
                    ImageSaver.save(this, savePath, true);
                    Toast.makeText(this, getString(R.string.success_save), Toast.LENGTH_SHORT).show();
                }
            } else {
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

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Focus arrives after the content is laid out, so it can be drawn into the drawing cache
        // for the snapshot. Clearing pendingEnterAnimation keeps later focus changes from
        // replaying the entry.
        if (hasFocus) {
            if (pendingEnterAnimation) {
                View content = findViewById(R.id.main_content);
                content.setDrawingCacheEnabled(true);
                content.buildDrawingCache();
                Bitmap bitmap = content.getDrawingCache();
                AnimatorView animatorView = findViewById(R.id.animator_view);
                animatorView.setBitmap(bitmap);
                animatorView.setRect(left, top, right, bottom);
                animatorView.setListener(this);
                animatorView.startEnterAnimation();
                pendingEnterAnimation = false;
            } else if (tabsLoaded) {
                currentFragment.showList();
            }
            tabsLoaded = false;
        }
    }

    @Override
    public void onAnimatorStart(boolean isEnterAnimator) {
        // Only the exit swaps visibility at its start: the content hides while the animator view
        // shows its snapshot.
        if (!isEnterAnimator) {
            findViewById(R.id.main_content).setVisibility(View.INVISIBLE);
            findViewById(R.id.animator_view).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onVipStateChanged(String skuId, boolean subscribe) {
        // noAds is only raised here: while it is false the inequality holds only when subscribe is
        // true. The flag then goes to AppState and to prefs under "noAD", the purchase is tracked
        // and the banner hidden.
        boolean noAds = AppState.noAds;
        if(!noAds && noAds != subscribe) {
            AppState.noAds = subscribe;
            PrefsHelper.putBoolean(this, "noAD", subscribe);
            if(subscribe) {
                Adjust.trackEvent(new AdjustEvent(getString(R.string.adjust_billing)));
                SDKAgent.hideBanner(this);
            } else {
                SDKAgent.showBanner(this, Gravity.BOTTOM);
            }
        }
        // When ads are off or a purchase is pending, every SvgListFragment attached to the
        // fragment manager refreshes its list.
        if (AppState.noAds || AppState.purchasePending) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if(fragment instanceof SvgListFragment){
                    ((SvgListFragment) fragment).refresh();
                }
            }
        }
    }

    @Override
    protected boolean hasToolbar() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_painting_list;
    }
}
