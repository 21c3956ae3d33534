/*
 * Animates a screen snapshot between a rect and the whole view. The caller sets the bitmap, the
 * rect and a listener, then starts one animation; each runs a 300 ms ValueAnimator whose value p
 * moves frame between the rect (p = 0) and the view bounds (p = 1), and onDraw stretches the
 * bitmap into frame. The listener hears start and end, and a reveal also asks it to bring items
 * in.
 */
package com.ixtafen.learn_to_draw.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays a snapshot of a screen growing out of a rect (the clicked view, in screen coordinates) or
 * shrinking back into it.
 */
public class AnimatorView extends View {
    /**
     * Not owned by this view; onDraw only skips it once it is recycled.
     */
    private Bitmap bitmap;
    private final RectF from = new RectF();
    private final RectF frame = new RectF();
    private AnimationListener listener;

    public interface AnimationListener {
        default void onAnimatorStart(boolean isEnterAnimator) {
        }

        default void onAnimatorEnd(boolean isEnterAnimator) {
        }

        default void animateItemsIn(boolean showClose) {
        }
    }

    public AnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Screen coordinates; animate turns them into this view's coordinates.
     */
    public void setRect(int left, int top, int right, int bottom) {
        from.set(left, top, right, bottom);
    }

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }

    public void startEnterAnimation() {
        animate(0, 1, true, false);
    }

    public void startExitAnimation() {
        animate(1, 0, false, false);
    }

    /**
     * Grows like the enter animation, then lets the listener bring the items in.
     */
    public void startReveal() {
        animate(0, 1, true, true);
    }

    private void animate(float start, float end, final boolean enter, final boolean reveal) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // from is shifted in place, so setRect must be called again before each animation, or the
        // offset applies twice.
        from.offset(-location[0], -location[1]);
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float p = (float) animation.getAnimatedValue();
                // Each edge moves linearly: with from.left 100, p = 0.5 gives left 50, and p = 1
                // gives the full view.
                frame.set(from.left * (1 - p), from.top * (1 - p),
                        from.right + (getWidth() - from.right) * p, from.bottom + (getHeight() - from.bottom) * p);
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Shown before the first frame, since an enter animation leaves the view
                // invisible.
                setVisibility(VISIBLE);
                if (listener != null) listener.onAnimatorStart(enter);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After an exit the view stays visible with the snapshot shrunk into the rect.
                if (enter) setVisibility(INVISIBLE);
                if (listener == null) return;
                listener.onAnimatorEnd(enter);
                // animateItemsIn comes after onAnimatorEnd and only for startReveal, always with
                // showClose true.
                if (reveal) listener.animateItemsIn(true);
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // A null source rect draws the whole bitmap stretched into frame, without keeping its
            // aspect.
            canvas.drawBitmap(bitmap, null, frame, null);
        }
    }
}
