/*
 * Stand-in for the ad SDK, which is not served here. No ad is ever ready, nothing is shown, there
 * are no online params and getCheckCtrl is false. A test's own call may give it a video
 * (putVideo), which showVideo then plays out through the AdListener, or online params
 * (putOnlineParam).
 */
package com.ew.sdk;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class SDKAgent {
    private static final Map<String, String> onlineParams = new HashMap<>();
    private static String video;
    private static AdListener adListener;

    public static void putVideo(String place) {
        video = place;
    }

    public static void putOnlineParam(String key, String value) {
        onlineParams.put(key, value);
    }

    public static void reset() {
        onlineParams.clear();
        video = null;
        adListener = null;
    }

    public static void setVersionCheckEnable(boolean enable) {
    }

    public static void autoShowPolicy(boolean show) {
    }

    public static void setPolicyResult(boolean result) {
    }

    public static void setUnityZoneId(String zoneId) {
    }

    public static void setTransparentNavBar(boolean transparent) {
    }

    public static void setHomeShowInterstitial(boolean show) {
    }

    public static void setTaskActivedListener(TaskActiveListener listener) {
    }

    public static boolean getCheckCtrl() {
        return false;
    }

    public static String getOnlineParam(String key) {
        return onlineParams.get(key);
    }

    public static void onCreate(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void showBanner(Activity activity) {
    }

    public static void showBanner(Activity activity, int gravity) {
    }

    public static void hideBanner(Activity activity) {
    }

    public static boolean hasInterstitial(String place) {
        return false;
    }

    public static void showInterstitial(String place) {
    }

    public static boolean hasNative(String place) {
        return false;
    }

    public static void hideNative(Activity activity) {
    }

    public static void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public static boolean hasVideo(String place) {
        return place.equals(video);
    }

    /**
     * Plays the given video out at once: viewed to the end, then closed; with none, not found.
     */
    public static void showVideo(String place) {
        if (hasVideo(place)) {
            video = null;
            adListener.onAdViewEnd(null);
            adListener.onAdClosed(null);
        } else {
            adListener.onAdNoFound(null);
        }
    }
}
