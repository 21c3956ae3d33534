/*
 * Stand-in for the ad SDK's listener (the SDK is not served here): the callbacks, all empty.
 */
package com.ew.sdk;

import com.ew.sdk.ads.model.AdBase;

public abstract class AdListener {
    public void onAdClosed(AdBase adBase) {
    }

    public void onAdViewEnd(AdBase adBase) {
    }

    public void onAdLoadSucceeded(AdBase adBase) {
    }

    public void onAdNoFound(AdBase adBase) {
    }

    public void onAdError(AdBase adBase, String errorCode, Exception ext) {
    }
}
