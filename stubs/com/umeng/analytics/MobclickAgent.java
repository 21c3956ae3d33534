/*
 * Stand-in for the analytics SDK, which is not served here: the members the app calls, sending
 * nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    /**
     * Records nothing here, unlike the Umeng SDK, which counts the event and sends it later.
     */
    public static void onEvent(Context context, String eventId) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setCatchUncaughtExceptions(boolean catchUncaughtExceptions) {
    }
}
