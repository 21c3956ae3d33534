/*
 * Stand-in for the attribution SDK's event (the SDK is not served here).
 */
package com.adjust.sdk;

public class AdjustEvent {
    /**
     * Token ignored, unlike Adjust's event.
     */
    public AdjustEvent(String eventToken) {
    }
}
