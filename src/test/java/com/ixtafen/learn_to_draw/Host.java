package com.ixtafen.learn_to_draw;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ixtafen.learn_to_draw.activity.StartActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests and the start need of the host: running the main looper and the app's start.
 */
public class Host {

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the condition holds (the app's worker threads post to it).
     */
    public static void until(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            idle(50);
            try {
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
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Launches the app as its launcher would, which seeds the database, and waits for the home
     * screen to be started.
     */
    public static Intent start() {
        Robolectric.buildActivity(StartActivity.class).setup();
        return waitForNextActivity();
    }
}
