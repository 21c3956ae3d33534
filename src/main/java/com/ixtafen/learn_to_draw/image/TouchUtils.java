/*
 * Hit-testing helper for touch events.
 */
package com.ixtafen.learn_to_draw.image;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class TouchUtils {

    /**
     * Whether the touch, in the coordinates of the view's parent, lies in the view's hit rect.
     */
    public static boolean isTouchInside(View view, MotionEvent event) {
        Rect rect = new Rect();
        view.getHitRect(rect);
        // Coordinates are cut to int, so x 99.9 counts as 99, and a rect whose right edge is 100
        // still contains it.
        return rect.contains((int) event.getX(), (int) event.getY());
    }
}
