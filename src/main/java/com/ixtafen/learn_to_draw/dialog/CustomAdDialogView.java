/*
 * Draws a modal dialog as a translucent overlay view added to a parent FrameLayout rather than as
 * a separate window. Callers set string resource ids for the title, message and buttons, then call
 * show. show inflates the dialog layout, fills only the non-zero texts, optionally queries a
 * native ad, adds the overlay to the parent and fades it in. Button clicks, dismiss and taps
 * outside the content all go through fadeOut, which removes the overlay and fires the
 * DismissListener when the fade ends. show relies on the context and parent that only the
 * constructor taking a parent sets.
 */
package com.ixtafen.learn_to_draw.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.colorjoy.Learn.to.draw.glow.cartoon.R;
import com.ew.sdk.SDKAgent;
import com.ixtafen.learn_to_draw.AppState;
import com.ixtafen.learn_to_draw.image.TouchUtils;

public class CustomAdDialogView extends FrameLayout implements View.OnClickListener {

    protected DismissListener dismissListener;
    /**
     * These are resource ids, and a value of 0 makes show leave that text unset.
     */
    private int msgText;
    private int negativeText;
    private int titleText;
    private int positiveText;
    private Context context;
    private FrameLayout parent;
    private View contentView;
    protected ClickListener clickListener;
    /**
     * When true, show queries the native ad slot and fadeOut hides the native ad through activity.
     */
    private boolean hasAd;
    private Activity activity;

    /**
     * The overlay fills the parent, centers its children, paints a mostly opaque black backdrop
     * (alpha 0xEE) and carries a fixed view id.
     */
    private void init() {
        final LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        this.setLayoutParams(layoutParams);
        this.setBackgroundColor(0xEE000000);
        this.setId(R.id.custom_ad_dialog_view);
    }

    @Override
    public void onClick(View v) {
        // Reports the clicked view's id and then closes, so every registered button also dismisses
        // the overlay.
        if (clickListener != null) clickListener.onViewClick(v.getId());
        fadeOut();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A touch outside the content view dismisses the dialog
            boolean hitRect = TouchUtils.isTouchInside(contentView, event);
            if (!hitRect)
                fadeOut();
            // Consuming every ACTION_DOWN keeps touches from reaching views beneath the overlay,
            // even inside the content area.
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
    }

    public void setHasAD(boolean hasAD) {
        this.hasAd = hasAD;
    }

    public void setMsgText(int msgText) {
        this.msgText = msgText;
    }

    public void setNegativeText(int negativeText) {
        this.negativeText = negativeText;
    }

    public void setOnDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setPositiveText(int positiveText) {
        this.positiveText = positiveText;
    }

    public void setTitleText(int titleText) {
        this.titleText = titleText;
    }

    /**
     * Wraps the view's content, centers it and records it as the hit area for outside taps. Each
     * call adds another child, and only the last one is used for hit tests.
     */
    public void setContentView(View view) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        layoutParams.gravity = Gravity.CENTER;

        view.setLayoutParams(layoutParams);
        this.contentView = view;
        addView(view);
    }

    public CustomAdDialogView(Context context, FrameLayout parent) {
        // Chains to the three-argument constructor, which runs init, and then stores the parent
        // that show adds the overlay to.
        this(context, (AttributeSet) null);
        this.parent = parent;
        this.context = context;
    }

    public void dismiss() {
        fadeOut();
    }

    public void show() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.layout_dialog, null);
        // If attaching or resizing the content fails, show returns before the overlay is added to
        // parent.
        try {
            setContentView(view);

            LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
            // Replaces the wrap-content width with the fixed dialog_width dimension.
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.dialog_width);
            view.setLayoutParams(layoutParams);
        } catch (Exception e) {
            return;
        }

        // The buttons are configured only when a positive label is set. A negative label with no
        // positive label is ignored, and the negative button is made visible only when it has its
        // own label.
        if (positiveText != 0) {
            TextView neg = findViewById(R.id.dialog_negative);
            TextView pos = findViewById(R.id.dialog_positive);

            pos.setOnClickListener(this);
            pos.setText(positiveText);
            if (negativeText != 0) {
                neg.setVisibility(VISIBLE);
                neg.setOnClickListener(this);
                neg.setText(negativeText);
            }
        }

        if (titleText != 0) {
            // The title id comes from the com.common.utils R class rather than the app's own R.
            TextView title = findViewById(com.common.utils.R.id.title);
            title.setText(titleText);
            title.setVisibility(VISIBLE);
        }

        if (msgText != 0) {
            TextView msg = findViewById(R.id.msg);
            msg.setText(msgText);
            msg.setVisibility(VISIBLE);
        }

        if (hasAd) {
            // The native ad is queried only when the user has no ad-free purchase and no purchase
            // is pending.
            if (!AppState.noAds && !AppState.purchasePending) {
                SDKAgent.hasNative("main");
            }
        }

        // The overlay is added last, so it appears with all texts already set, and then its alpha
        // fades from 0 to 1.
        parent.addView(this);
        ObjectAnimator.ofFloat(this, "alpha", new float[]{0f, 1f}).start();
    }

    public CustomAdDialogView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CustomAdDialogView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init();
    }

    /**
     * Removal and the dismiss callback wait for the fade to end, so the overlay still takes
     * touches while fading. Each call runs its own fade, removal and callback.
     */
    public void fadeOut() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", new float[]{1f, 0f});
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    // Wrapping the removal in a try lets the dismiss listener still run if the
                    // removal throws.
                    parent.removeView(CustomAdDialogView.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {
                // The native ad is hidden as the fade begins, and only when an activity has been
                // set.
                if (hasAd) {
                    if (activity != null) SDKAgent.hideNative(activity);
                }
            }
        });
        animator.start();
    }

    /**
     * Returns this so the listener can be set inside a chain of calls.
     */
    public CustomAdDialogView setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public interface ClickListener {
        void onViewClick(int resId);
    }

    public interface DismissListener {
        void onDismiss();
    }
}
