/*
 * Shares an image file as a content URI through an ACTION_SEND intent. It tries one fixed app per
 * share button, then falls back to the system chooser.
 */
package com.ixtafen.learn_to_draw.image;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.colorjoy.Learn.to.draw.glow.cartoon.R;

import java.io.File;

public class ShareHelper {

    /**
     * Sends the image to the app that the button names; share_more, or an app that is not there,
     * goes through the chooser.
     */
    public static void share(int viewId, Activity activity, String path) {
        // The file must lie under a path that the .fileprovider authority exposes, or
        // getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the URI without its own storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Stays null for share_more or any other id, which skips the direct attempt.
        String pkg = null;
        if (viewId == R.id.share_fb) {
            pkg = "com.facebook.katana";
        } else if (viewId == R.id.share_google) {
            pkg = "com.google.android.apps.photos";
        } else if (viewId == R.id.share_ins) {
            pkg = "com.instagram.android";
        } else if (viewId == R.id.share_twi) {
            pkg = "com.twitter.android";
        }
        if (pkg != null) {
            try {
                // Starts a copy with the package set, so the chooser below still gets the
                // untargeted intent if that app is missing.
                activity.startActivity(new Intent(intent).setPackage(pkg));
                return;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }
}
