/*
 * Stand-in for the ad SDK's reward listener (the SDK is not served here).
 */
package com.ew.sdk;

import android.content.Context;

public interface TaskActiveListener {
    void onReward(Context context, int num);
}
