/*
 * A touch sample that stamps its own creation time, so the speed between two samples can be
 * measured.
 */
package com.ixtafen.learn_to_draw.bean;

import android.os.SystemClock;

/**
 * A touch point and the time it was taken.
 */
public class Point {
    private float x;
    private float y;
    /**
     * Taken when the object is built, not from the touch event, so a point created late carries
     * the later time.
     */
    private final long time = SystemClock.uptimeMillis();

    public Point() {
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    /**
     * Pixels a millisecond from the previous point; 0 without one.
     */
    public float velocityFrom(Point previous) {
        if (previous == null) {
            return 0;
        }
        float dx = x - previous.x;
        float dy = y - previous.y;
        // The elapsed time is floored at 1 ms, so it never divides by zero. Points 3 px apart
        // across and 4 px down, taken in the same millisecond, give 5 / 1 = 5 px per ms.
        return (float) Math.sqrt(dx * dx + dy * dy) / Math.max(1, time - previous.time);
    }
}
