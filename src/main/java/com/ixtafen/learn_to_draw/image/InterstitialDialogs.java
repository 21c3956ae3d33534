/*
 * Builds and shows the evaluate dialog, then returns it so callers can dismiss it later.
 */
package com.ixtafen.learn_to_draw.image;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.ixtafen.learn_to_draw.AppState;
import com.ixtafen.learn_to_draw.dialog.EvaluateDialog;

public class InterstitialDialogs {

    /**
     * Shows the evaluate dialog: like rates the app, feedback mails the developers; either marks
     * it evaluated.
     */
    public static Dialog showEvaluateDialog(final Activity activity) {
        return new EvaluateDialog(activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any button other than positive, including negative or neutral, sends feedback.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    SystemUtils.rateApp(activity, AppState.packageName);
                } else {
                    SystemUtils.sendFeedback(activity);
                }
                // Set after either action, even if no store or mail app opened, because
                // SystemUtils catches a missing activity.
                EvaluateDialog.evaluated = true;
            }
        }).show();
    }
}
