/*
 * Runs one-time app start-up work and keeps ad and feature flags in the static AppState fields.
 * initApplication returns early unless this process's name equals the package name, so only that
 * process sets up SDKs. Otherwise it registers the application instance, starts the analytics and
 * attribution SDKs, configures SDKAgent, picks a banner height, loads flags from preferences and
 * records the first and current version codes. syncRemoteConfig then overlays SDKAgent online
 * parameters onto the same AppState fields and persists some through PrefsHelper, so it reads
 * values initApplication has already loaded. initAnalytics is a per-activity hook that reports a
 * resume to MobclickAgent.
 */
package com.ixtafen.learn_to_draw.image;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Process;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.colorjoy.Learn.to.draw.glow.cartoon.R;
import com.ew.sdk.SDKAgent;
import com.ew.sdk.TaskActiveListener;
import com.ixtafen.learn_to_draw.AppState;
import com.ixtafen.learn_to_draw.MyApplication;
import com.facebook.appevents.AppEventsLogger;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import analytics.sdk.core.AnalyticsSdk;

public class AppInitializer {

    public static void initApplication(MyApplication application, String channel){

        // A process whose name differs from the package name stops here, so none of the SDK,
        // banner or preference setup below runs in it.
        if (!isMainProcess(application)) {
            return;
        }

        // Set first, because ImageLoader.getInstance and other callers of
        // MyApplication.getInstance need this instance to exist.
        MyApplication.setInstance(application);
        AppEventsLogger.activateApp(application);
        AnalyticsSdk.init(application, 1, null);

        // The token comes from string resources and the environment is fixed to production;
        // Adjust.onCreate starts tracking with this config.
        AdjustConfig config = new AdjustConfig(application, application.getString(R.string.adjust_token), AdjustConfig.ENVIRONMENT_PRODUCTION);
        Adjust.onCreate(config);

        // Ads
        SDKAgent.setVersionCheckEnable(false);
        SDKAgent.autoShowPolicy(false); // 不自动弹隐私条
        SDKAgent.setPolicyResult(true); // 默认隐私条
        SDKAgent.setUnityZoneId("rewardedVideo");
        SDKAgent.setTransparentNavBar(true);
        SDKAgent.setHomeShowInterstitial(false); // 外插行为时不弹插屏
        SDKAgent.setTaskActivedListener(new TaskActiveListener() {
            @Override
            public void onReward(Context context, int num) {
            }
        });

        // Picks bannerHeight from screen height in pixels against the 400dp and 720dp thresholds.
        int height = application.getResources().getDisplayMetrics().heightPixels;
        // Both sides are pixels, since getDimension converts dp for the device density. For
        // example, if dimen_400dp is 400dp and the density is 2.0, the thresholds are 800px and
        // 1440px, and a 1280px-tall screen takes adv_height_sw400.
        if (height <= application.getResources().getDimension(R.dimen.dimen_400dp)) {
            AppState.bannerHeight = application.getResources().getDimension(R.dimen.adv_height);
        } else if (height <= application.getResources().getDimension(R.dimen.dimen_720dp)) {
            AppState.bannerHeight = application.getResources().getDimension(R.dimen.adv_height_sw400);
        } else {
            AppState.bannerHeight = application.getResources().getDimension(R.dimen.adv_height_sw720);
        }


        // preferences
        SharedPreferences prefs = PrefsHelper.getPreferences(application);

        // Both flags default to false when never written. family_ctrl is also written by
        // syncRemoteConfig once the online check turns it on.
        AppState.noAds = prefs.getBoolean("noAD", false);
        AppState.purchasePending = prefs.getBoolean("family_ctrl", false);

        AppState.retryCount = prefs.getInt("unlock_all", -1);
        AppState.retryCount = 1;

        // vc is this build's version code. savedVc is the code stored the last time it changed,
        // and is 0 on a fresh install.
        int vc = AppUtils.getVersionCode(application, application.getPackageName());
        AppState.versionName = AppUtils.getVersionName(application, application.getPackageName());
        int savedVc = prefs.getInt("currentVersion", 0);
        int firstVc = prefs.getInt("firstVersion", 0);
        // 检查版本号
        if(vc != savedVc){
            // firstVersion is set only once: on the first launch the saved 0 is below any positive
            // vc. For example, installing at 12 stores first=12 and current=12; upgrading to 15
            // keeps first=12 and stores current=15. A downgrade updates only current.
            if(vc > savedVc && firstVc == 0){
                firstVc = vc;
            }
            // This is written only when the version changed. commit is synchronous, so both values
            // are stored before startup continues.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("firstVersion", firstVc)
                    .putInt("currentVersion", vc)
                    .commit();
        }
        // This is copied even on launches with no write, so AppState always reflects the stored
        // first version.
        AppState.firstVersionCode = firstVc;
    }

    /**
     * Looks for the running-process entry whose pid is ours and whose name is the package name. It
     * returns false when no entry matches.
     */
    private static boolean isMainProcess(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static void initAnalytics(Activity activity) {
        // Crash capture is on only for non-debuggable builds, so debug builds crash normally.
        MobclickAgent.setCatchUncaughtExceptions(!AppUtils.isDebuggable(activity));
        MobclickAgent.onResume(activity);
    }

    /**
     * purchasePending only moves from false to true here, and the true value is persisted. Once it
     * is stored, later launches skip the online check.
     */
    public static void syncRemoteConfig(Context context){
        if (!AppState.purchasePending) {
            AppState.purchasePending = SDKAgent.getCheckCtrl();
            if (AppState.purchasePending) {
                PrefsHelper.put(context, "family_ctrl", true);
            }
        }
        int vc = 0;
        int limitVc = 0;
        try {
            // A missing or non-numeric value leaves limitVc at 0, which never exceeds vc, so the
            // version override below stays off.
            limitVc = Integer.parseInt(SDKAgent.getOnlineParam("show_all_ad_bellow_version_code"));
        } catch (NumberFormatException ex) {}
        try {
            // On a lookup failure vc stays 0, so any positive limitVc then exceeds it.
            vc = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // unlock_all is read online only when the value is -1. "1" gives 1 and anything else gives
        // 0, and the result is saved through PrefsHelper.
        if (AppState.retryCount == -1) {
            AppState.retryCount = "1".equals(SDKAgent.getOnlineParam("unlock_all")) ? 1 : 0;
            PrefsHelper.put(context, "unlock_all", AppState.retryCount);
        }
        // Any value except "0", including null, leaves soundEnabled true.
        AppState.soundEnabled = !"0".equals(SDKAgent.getOnlineParam("switch_video_ad"));
        // Builds below limitVc always keep banner and list ads on. For example, with limit 20 and
        // vc 18 both off flags are false. Otherwise switch_master_ad "0" turns every ad off and
        // hides the banner; if not, each switch is read on its own, with "0" meaning off.
        if (limitVc > vc) {
            AppState.bannerAdOff = false;
            AppState.listAdOff = false;
        } else if ("0".equals(SDKAgent.getOnlineParam("switch_master_ad"))) {
            AppState.bannerHidden = true;
            AppState.bannerAdOff = true;
            AppState.listAdOff = true;
        } else {
            AppState.bannerAdOff = "0".equals(SDKAgent.getOnlineParam("switch_banner_ad"));
            AppState.listAdOff = "0".equals(SDKAgent.getOnlineParam("switch_list_ad"));
        }
        try {
            // Any failure, including a missing parameter, falls back to 30.
            AppState.interstitialIntervalSeconds = Integer.parseInt(SDKAgent.getOnlineParam("interstitial_ad"));
        }catch (Exception ex){
            AppState.interstitialIntervalSeconds = 30L;
        }
    }

}
