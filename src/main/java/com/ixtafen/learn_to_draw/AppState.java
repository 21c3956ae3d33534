/*
 * Mutable static flags and values shared process-wide with no synchronization: ad and purchase
 * state that activities check before showing banners or interstitials, interstitial pacing, and
 * app identity such as the package name recorded at startup.
 */
package com.ixtafen.learn_to_draw;

/**
 * 应用状态管理类，用于共享全局状态数据。
 */
public class AppState {
    public static boolean bannerAdOff = true;
    public static boolean listAdOff = false;
    public static boolean bannerHidden = false;
    public static int retryCount = 0;

    public static boolean soundEnabled = true;

    public static long lastInterstitialTime = 0L;
    /**
     * Seconds; GroupsActivity multiplies this by 1000 before comparing it with
     * lastInterstitialTime, which is in milliseconds.
     */
    public static long interstitialIntervalSeconds = 30L;
    public static boolean evaluateAfterSave = false;
    public static float bannerHeight = 0f;
    public static boolean noAds = false;
    public static boolean purchasePending = false;

    public static String packageName = null;
    public static String versionName = null;
    public static int firstVersionCode = 0;
    public static boolean reviewShown = false;
}
