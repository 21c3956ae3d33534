/*
 * Shows the splash title bitmap with a dark grey rectangle painted over it in SRC_IN mode, so the
 * title's shape appears grey wherever the rectangle lies. Before startReveal the rectangle spans
 * the whole bitmap. startReveal animates the rectangle's left edge from 0 to the full width over
 * 1500 ms, uncovering the title's own colours from left to right. When the animation ends the
 * listener is notified. The view always takes the bitmap's pixel size.
 */
package com.ixtafen.learn_to_draw.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.colorjoy.Learn.to.draw.glow.cartoon.R;

public class SplashImageView extends AppCompatImageView {
    private Bitmap titleBitmap, resultBitmap;
    private Canvas resultCanvas;
    private AnimationEndListener listener;
    private RectF revealRect;
    private Paint revealPaint;

    public SplashImageView(Context context) {
        this(context, null);
    }

    public SplashImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBitmaps();
    }

    private void initBitmaps() {
        titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.splash_title);
        resultBitmap = Bitmap.createBitmap(titleBitmap.getWidth(), titleBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        resultCanvas = new Canvas(resultBitmap);
        revealRect = new RectF(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());
        revealPaint = new Paint();
        revealPaint.setStyle(Paint.Style.FILL);
        revealPaint.setAntiAlias(true);
        revealPaint.setColor(0xFF333333);
        // SRC_IN paints the grey only where the title already has alpha, keeping the title's
        // outline and turning the transparent areas neither grey nor opaque.
        revealPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each frame is rebuilt from scratch, because drawing the title over the previous frame
        // would leave grey where the title is translucent.
        resultCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        resultCanvas.drawBitmap(titleBitmap, 0, 0, null);
        resultCanvas.drawRect(revealRect, revealPaint);
        canvas.drawBitmap(resultBitmap, 0, 0, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The layout specs are ignored; the view is always exactly the decoded bitmap's size.
        setMeasuredDimension(titleBitmap.getWidth(), titleBitmap.getHeight());
    }

    public void startReveal() {
        ValueAnimator loadingAnimator = ValueAnimator.ofFloat(0, 1);
        loadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue();
                // The grey covers the part to the right of the left edge; e.g. at ratio 0.5 on a
                // 400 px bitmap it starts at x 200.
                revealRect.left = resultBitmap.getWidth() * ratio;
                invalidate();
            }
        });
        loadingAnimator.setDuration(1500);
        loadingAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        loadingAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener may be unset; then the end of the reveal is not reported.
                if (listener != null)
                    listener.onAnimationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        loadingAnimator.start();
    }

    public void setListener(AnimationEndListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the end of the reveal animation started by startReveal.
     */
    public interface AnimationEndListener {
        void onAnimationEnd();
    }
}
