/*
 * Helpers that run Robolectric's paused main looper and seed the app's state for the tests and for
 * StartApp. idle advances the looper's virtual clock. until polls a condition, alternating 50 ms
 * of looper time with 10 ms of real sleep so background threads can post their results. start and
 * waitForNextActivity build on until to launch the launcher activity and catch the intent it fires
 * next. savedWork writes a saved work's four bitmap files and its database row so screens have a
 * work to list.
 */
package com.ixtafen.learn_to_draw;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.ixtafen.learn_to_draw.activity.StartActivity;
import com.ixtafen.learn_to_draw.dao.SavedImageDao;
import com.ixtafen.learn_to_draw.image.ImageSaver;
import com.ixtafen.learn_to_draw.model.Image;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests and the start need of the host: running the main looper and the app's start.
 */
public class Host {

    public static void idle(long millis) {
        // Runs every main-looper task that falls due within millis of virtual time, including
        // delayed posts such as animation frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the condition holds (the app's worker threads post to it).
     */
    public static void until(BooleanSupplier condition) {
        // Gives up after 200 rounds, that is 10 s of looper time and at least 2 s of real time.
        // The condition is checked before any idling, so one that already holds returns at once.
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            idle(50);
            try {
                // Idling alone never yields the CPU, so this real sleep is what lets worker
                // threads finish and post to the looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /**
     * Runs the main looper until the app starts its next activity.
     */
    public static Intent waitForNextActivity() {
        // A one-slot array lets the lambda keep the intent it reads, since getNextStartedActivity
        // removes the intent it returns.
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Launches the app as its launcher would, which seeds the database, and waits for the home
     * screen to be started.
     */
    public static Intent start() {
        // setup drives the activity through create, start and resume; the intent it then starts is
        // caught on the main looper.
        Robolectric.buildActivity(StartActivity.class).setup();
        return waitForNextActivity();
    }

    /**
     * A saved work of the drawing: its record and its four files.
     */
    public static Image savedWork(String name, long svgId) {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "images");
        dir.mkdirs();
        Image image = new Image();
        image.setThumbnailPath(new File(dir, name + ".png").getPath());
        // The three data files take the name plus a fixed letter and no extension, so each call
        // needs a name of its own or it overwrites another work's files.
        image.setColorsPath(new File(dir, name + "a").getPath());
        image.setTrackPath(new File(dir, name + "b").getPath());
        image.setChartletPath(new File(dir, name + "c").getPath());
        image.setSvgId(svgId);
        // The name doubles as the update time, so it must parse as a long: "2" gives 2, which
        // orders it against a work named "1".
        image.setUpdateTime(Long.parseLong(name));
        for (String path : new String[]{image.getThumbnailPath(), image.getColorsPath(), image.getTrackPath(), image.getChartletPath()}) {
            // Each path gets a blank 10 x 10 bitmap, which is enough for the files to exist and
            // decode.
            ImageSaver.saveBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), path);
        }
        // The row id from insert is stored back so tests can match it against the "iId" extra.
        image.setId(new SavedImageDao().insert(image));
        return image;
    }
}
