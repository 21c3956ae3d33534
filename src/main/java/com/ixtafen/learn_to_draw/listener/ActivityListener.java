/*
 * Optional callback interface; the empty default lets implementers skip the method.
 */
package com.ixtafen.learn_to_draw.listener;

/**
 * Ad state callbacks that an activity may override.
 */
public interface ActivityListener {
    default void onAdStateChanged(boolean bannerHidden) {
    }
}
