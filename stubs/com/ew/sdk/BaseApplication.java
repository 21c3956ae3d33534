/*
 * Stand-in for the ad SDK's application class (the SDK is not served here): a plain Application.
 */
package com.ew.sdk;

import android.app.Application;

public class BaseApplication extends Application {
}
