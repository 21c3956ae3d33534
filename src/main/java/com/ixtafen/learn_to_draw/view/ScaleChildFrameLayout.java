/*
 * Lets the user pinch to zoom and pan a child PaintingView inside this frame, and passes
 * single-finger touches that start outside the child's bounds on to it. Those touches are mapped
 * into the child's unscaled coordinates. ACTION_DOWN is not intercepted, so children see it first;
 * later events of a gesture are intercepted and reach onTouchEvent. The child's scale and
 * translation fields are the shared state. Each scale gesture records a baseline from the child's
 * current scale and translation and the two fingers' span and midpoint.
 */
package com.ixtafen.learn_to_draw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.colorjoy.Learn.to.draw.glow.cartoon.R;
import com.ixtafen.learn_to_draw.image.TouchUtils;

public class ScaleChildFrameLayout extends FrameLayout {
    /**
     * Baseline values for the current pinch, set on its first two-finger move; offsetX and offsetY
     * hold the mapping for the current forwarded stroke.
     */
    double startSpan;
    float startScale, focusX, focusY, pivotX, pivotY, startTranslationX, startTranslationY, offsetX, offsetY;
    boolean isScaling = false, isTouchForwarding = false;
    private PaintingView paintingView;

    public ScaleChildFrameLayout(Context context) {
        this(context, null);
    }

    public ScaleChildFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleChildFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Children are added after construction when a layout is inflated, so this can be null;
        // the touch handlers look the child up again when needed.
        paintingView = findViewById(R.id.painting_view);
    }

    /**
     * Maps a touch into paintingView's unscaled space. With endStroke the action becomes
     * ACTION_UP, which closes a forwarded stroke. Only the first pointer is carried over.
     */
    private MotionEvent scaleEvent(MotionEvent event, boolean endStroke) {
        // For example, with scale 2 and offsetX 25, a touch at x 50 maps to 50 / 2 + 25 = 50.
        return MotionEvent.obtain(event.getDownTime(),
                event.getEventTime(), endStroke ? MotionEvent.ACTION_UP : event.getAction(),
                event.getX() / paintingView.getScaleX() + offsetX,
                event.getY() / paintingView.getScaleY() + offsetY, event.getMetaState());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting everything after ACTION_DOWN routes every move, pointer-up and up event of
        // a gesture to onTouchEvent.
        return ev.getActionMasked() != MotionEvent.ACTION_DOWN;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    // A second finger ends any forwarded stroke with a synthetic ACTION_UP before
                    // scaling begins, so the child does not keep drawing during the pinch.
                    if (isTouchForwarding) {
                        paintingView.onTouchEvent(scaleEvent(event, true));
                        isTouchForwarding = false;
                    }
                } else {
                    if (isTouchForwarding) {
                        paintingView.onTouchEvent(scaleEvent(event, false));
                    }
                    // Single-finger moves are forwarded only while a forwarded stroke is active.
                    return false;
                }
                float dx = event.getX(0) - event.getX(1);
                float dy = event.getY(0) - event.getY(1);
                if (paintingView == null) {
                    paintingView = findViewById(R.id.painting_view);
                }
                // The first two-finger move only records the baseline. pivotX and pivotY are the
                // distance from the finger midpoint to the child's centre, in unscaled units.
                if (!isScaling) {
                    startScale = paintingView.getScaleX();
                    startSpan = Math.sqrt(dx * dx + dy * dy);
                    focusX = (event.getX(0) + event.getX(1)) / 2;
                    focusY = (event.getY(0) + event.getY(1)) / 2;
                    pivotX = (focusX - (paintingView.getTranslationX() + paintingView.getWidth() / 2f + paintingView.getLeft())) / startScale;
                    pivotY = (focusY - (paintingView.getTranslationY() + paintingView.getHeight() / 2f + paintingView.getTop())) / startScale;
                    startTranslationX = paintingView.getTranslationX();
                    startTranslationY = paintingView.getTranslationY();
                    isScaling = true;
                    return true;
                }
                // Scale is the span ratio times the starting scale, clamped to the child's minimum
                // and to 6. Hitting either limit clears isScaling, so the next move takes a new
                // baseline.
                float scaleFactor = (float) (Math.sqrt(dx * dx + dy * dy) / startSpan) * startScale;
                if (scaleFactor < paintingView.getMinScale()) {
                    isScaling = false;
                    scaleFactor = paintingView.getMinScale();
                } else if (scaleFactor > 6.0f) {
                    isScaling = false;
                    scaleFactor = 6.0f;
                }
                paintingView.setScaleX(scaleFactor);
                paintingView.setScaleY(scaleFactor);

                // Keeps the content point under the starting midpoint under the current midpoint.
                // For example, with startScale 1, the child's centre at 100 and the midpoint at
                // 150, pivotX is 50; scaling to 2 with the fingers still gives translation -50, so
                // the centre moves to 50 and 50 + 50 * 2 = 150.
                paintingView.setTranslationX((event.getX(0) + event.getX(1)) / 2 - focusX + startTranslationX + pivotX * (startScale - scaleFactor));
                paintingView.setTranslationY((event.getY(0) + event.getY(1)) / 2 - focusY + startTranslationY + pivotY * (startScale - scaleFactor));
                return true;
            case MotionEvent.ACTION_DOWN:
                if (paintingView == null) {
                    paintingView = findViewById(R.id.painting_view);
                }
                if (!TouchUtils.isTouchInside(paintingView, event)) {
                    isTouchForwarding = true;
                    // Maps screen x to the child's local x, given that the child scales about its
                    // centre. For example, width 100, left 0, no translation and scale 2 give 50 -
                    // 50 / 2 = 25. The Y mapping also uses the X scale; both are always set
                    // together.
                    offsetX = paintingView.getWidth() / 2f - (paintingView.getLeft() + paintingView.getTranslationX() + paintingView.getWidth() / 2f) / paintingView.getScaleX();
                    offsetY = paintingView.getHeight() / 2f - (paintingView.getTop() + paintingView.getTranslationY() + paintingView.getHeight() / 2f) / paintingView.getScaleX();
                    paintingView.onTouchEvent(scaleEvent(event, false));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // A pointer lift ends the forwarded stroke and the pinch alike, so lifting one of
                // two fingers stops scaling until a new baseline is taken.
                if (isTouchForwarding) {
                    paintingView.onTouchEvent(scaleEvent(event, true));
                }
                isTouchForwarding = false;
                isScaling = false;
                return false;
            default:
                return false;
        }
    }
}
