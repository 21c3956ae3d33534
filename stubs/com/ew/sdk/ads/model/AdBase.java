/*
 * Stand-in for the ad SDK's ad record (the SDK is not served here).
 */
package com.ew.sdk.ads.model;

public class AdBase {
}
