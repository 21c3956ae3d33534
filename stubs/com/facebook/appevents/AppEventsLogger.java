/*
 * Stand-in for the social network's app events logger, which is not served here: it sends nothing.
 */
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    /**
     * Does nothing here, unlike the Facebook SDK, which starts logging app launches and sessions.
     */
    public static void activateApp(Application application) {
    }
}
