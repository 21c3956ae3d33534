/*
 * Stand-in for the attribution SDK, which is not served here: it sends nothing.
 */
package com.adjust.sdk;

public class Adjust {
    public static void onCreate(AdjustConfig config) {
    }

    /**
     * Empty here, unlike Adjust, which tracks session resumes.
     */
    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void trackEvent(AdjustEvent event) {
    }
}
