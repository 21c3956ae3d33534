/*
 * Launches the app under Robolectric, builds the activity the splash hands over to, and saves that
 * screen's rendering as a PNG. It is a JUnit test only so that it can run under the Robolectric
 * runner.
 */
package com.ixtafen.learn_to_draw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start with Robolectric as its host (not a test: the README's start command runs it).
 * MyApplication, then the launcher activity, whose splash runs until it opens the home screen;
 * that screen is written to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent next = Host.start();
        // Robolectric records a started activity but never creates it, so the one the intent names
        // is built here with that intent, which passes on its extras.
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Drains the looper so posted layout and loading work finishes before the view is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = home.getWindow().getDecorView();
        // The size comes from the laid-out decor view. createBitmap throws if the width or height
        // is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a missing target folder makes this
        // throw.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("started " + home.getClass().getName() + ", screenshot in target/home.png");
    }
}
