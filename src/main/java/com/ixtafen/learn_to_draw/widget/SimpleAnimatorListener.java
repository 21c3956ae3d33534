package com.ixtafen.learn_to_draw.widget;

import android.animation.AnimatorListenerAdapter;

/**
 * An animator listener whose callbacks do nothing until overridden.
 */
public class SimpleAnimatorListener extends AnimatorListenerAdapter {
}
