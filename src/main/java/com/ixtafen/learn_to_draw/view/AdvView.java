/*
 * A spacer whose height is the banner height while ads show and zero otherwise. The AppState flags
 * are read once, in the constructor, so a row already built keeps its height when they change.
 */
package com.ixtafen.learn_to_draw.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixtafen.learn_to_draw.AppState;

/**
 * The last row of the lists: keeps room for the banner while ads show.
 */
public class AdvView extends View {

    public AdvView(Context context) {
        super(context);
        boolean ads = !AppState.noAds && !AppState.purchasePending && !AppState.bannerHidden;
        // The cast truncates a fractional banner height.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ads ? (int) AppState.bannerHeight : 0));
    }
}
