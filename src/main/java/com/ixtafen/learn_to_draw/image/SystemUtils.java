/*
 * Launches outside apps for rating and for feedback; both go through start, which catches a
 * missing target.
 */
package com.ixtafen.learn_to_draw.image;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.colorjoy.Learn.to.draw.glow.cartoon.R;

public class SystemUtils {

    /**
     * Opens the store page of the package.
     */
    public static void rateApp(Context context, String pkg) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
    }

    /**
     * Opens a mail to the developers.
     */
    public static void sendFeedback(Context context) {
        // mailto: with no address, so only mail apps answer and the user fills in the recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback) + " - " + context.getString(R.string.app_name));
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
