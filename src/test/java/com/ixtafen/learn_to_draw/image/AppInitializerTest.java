/*
 * Tests AppInitializer.syncRemoteConfig, which turns the online parameters stored in SDKAgent into
 * AppState flags. It also tests the interstitial throttle, which runs each time MyWorkActivity is
 * built. clear resets SDKAgent and the AppState fields before each test.
 */
package com.ixtafen.learn_to_draw.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ew.sdk.SDKAgent;
import com.ixtafen.learn_to_draw.AppState;
import com.ixtafen.learn_to_draw.activity.MyWorkActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInitializerTest {

    @Before
    public void clear() {
        SDKAgent.reset();
        AppState.noAds = false;
        AppState.purchasePending = false;
        AppState.bannerHidden = false;
        AppState.lastInterstitialTime = 0;
        // 30 seconds is also the interval expected when no parameter is set.
        AppState.interstitialIntervalSeconds = 30;
    }

    @Test
    public void syncRemoteConfigTurnsOnlineParamsIntoState() {
        // With no parameters, banner and list ads stay on, sound is on and the interval stays 30.
        AppInitializer.syncRemoteConfig(RuntimeEnvironment.getApplication());
        assertFalse(AppState.bannerAdOff);
        assertFalse(AppState.listAdOff);
        assertTrue(AppState.soundEnabled);
        assertEquals(30, AppState.interstitialIntervalSeconds);

        // A value of "0" turns a switch off; switch_video_ad at "0" turns soundEnabled off.
        SDKAgent.putOnlineParam("switch_banner_ad", "0");
        SDKAgent.putOnlineParam("switch_list_ad", "0");
        SDKAgent.putOnlineParam("switch_video_ad", "0");
        // The interval is read from the string, so "45" gives 45 seconds.
        SDKAgent.putOnlineParam("interstitial_ad", "45");
        AppInitializer.syncRemoteConfig(RuntimeEnvironment.getApplication());
        assertTrue(AppState.bannerAdOff);
        assertTrue(AppState.listAdOff);
        assertFalse(AppState.soundEnabled);
        assertEquals(45, AppState.interstitialIntervalSeconds);

        // The master switch wins over the banner and list switches.
        SDKAgent.putOnlineParam("switch_master_ad", "0");
        // The banner switch is set back on to show that the master switch still wins, setting
        // bannerHidden as well.
        SDKAgent.putOnlineParam("switch_banner_ad", "1");
        AppInitializer.syncRemoteConfig(RuntimeEnvironment.getApplication());
        assertTrue(AppState.bannerHidden);
        assertTrue(AppState.bannerAdOff);
        assertTrue(AppState.listAdOff);

        // Below the version limit everything else is passed over.
        SDKAgent.putOnlineParam("show_all_ad_bellow_version_code", "99");
        // The limit of 99 brings both ad switches back to false even though they were set to off.
        AppInitializer.syncRemoteConfig(RuntimeEnvironment.getApplication());
        assertFalse(AppState.bannerAdOff);
        assertFalse(AppState.listAdOff);
    }

    @Test
    public void unlockAllIsFetchedOnlyWhileUnknown() {
        // unlock_all is read only while retryCount is -1; the value 1 goes to AppState and to the
        // "unlock_all" preference.
        SDKAgent.putOnlineParam("unlock_all", "1");
        AppState.retryCount = -1;
        AppInitializer.syncRemoteConfig(RuntimeEnvironment.getApplication());
        assertEquals(1, AppState.retryCount);
        assertEquals(1, PrefsHelper.getInt(RuntimeEnvironment.getApplication(), "unlock_all", -1));
        AppState.retryCount = 0;
        // With retryCount at 0, the parameter is no longer read, so the value stays 0.
        AppInitializer.syncRemoteConfig(RuntimeEnvironment.getApplication());
        assertEquals(0, AppState.retryCount);
    }

    @Test
    public void interstitialsAreThrottledAndSkippedWithoutAds() {
        // The first build shows an interstitial and stamps the time; an immediate second build
        // does not change that time.
        Robolectric.buildActivity(MyWorkActivity.class).setup();
        long shown = AppState.lastInterstitialTime;
        assertTrue(shown > 0);
        Robolectric.buildActivity(MyWorkActivity.class).setup();
        assertEquals(shown, AppState.lastInterstitialTime);

        // 31 seconds ago is past the 30-second interval, so only noAds, purchasePending and
        // bannerHidden can keep the time unchanged.
        long old = System.currentTimeMillis() - 31_000;
        AppState.lastInterstitialTime = old;
        AppState.noAds = true;
        Robolectric.buildActivity(MyWorkActivity.class).setup();
        AppState.noAds = false;
        AppState.purchasePending = true;
        Robolectric.buildActivity(MyWorkActivity.class).setup();
        AppState.purchasePending = false;
        AppState.bannerHidden = true;
        Robolectric.buildActivity(MyWorkActivity.class).setup();
        assertEquals(old, AppState.lastInterstitialTime);

        AppState.bannerHidden = false;
        Robolectric.buildActivity(MyWorkActivity.class).setup();
        // With every flag clear and the interval passed, an interstitial is shown again.
        assertTrue(AppState.lastInterstitialTime > old);
    }
}
