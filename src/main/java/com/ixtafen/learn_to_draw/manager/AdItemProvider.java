/*
 * Callbacks that a list uses to show its ad rows, and to react to taps on them, by index.
 */
package com.ixtafen.learn_to_draw.manager;

/**
 * Supplies the ad rows of a list.
 */
public interface AdItemProvider {
    String getImagePath(Integer index);

    void onAdClicked(Integer index);
}
