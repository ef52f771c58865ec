/*
 * launch() builds each activity from its intent through full setup. The loop feeds every intent
 * the current screen starts back into launch(). When nothing has been started, it advances the
 * main looper in 100 ms steps until the current screen is MainActivity or 30 seconds pass.
 */
package com.daltelor.watermark.today;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric: starts the backend stand-in on 127.0.0.1, launches the
 * manifest's MAIN/LAUNCHER activity, taps "agree" on the consent dialog as a user would, and follows
 * each screen the app opens until MainActivity, printing every screen it reaches.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server starts before any screen, and the finally block stops it even when the walk
        // fails.
        BackendServer server = BackendServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = launch(intent);
            // The consent dialog is handled only once, right after the first launch.
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                System.out.println("consent dialog shown: tapping agree");
                ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
            }
            // The limit is wall-clock time, not Robolectric's looper time.
            long end = System.currentTimeMillis() + 30000;
            while (!activity.getClass().getSimpleName().equals("MainActivity")) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("MainActivity not reached");
                }
                // getNextStartedActivity removes the intent it returns, so no screen is launched
                // twice.
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null) {
                    activity = launch(next);
                } else {
                    // Advances the looper clock so delayed tasks run; the short real sleep lets
                    // work on other threads make progress.
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                    Thread.sleep(20);
                }
            }
        } finally {
            server.stop();
        }
    }

    private Activity launch(Intent intent) throws ClassNotFoundException {
        // The intent must name its component explicitly, and asSubclass throws if the class is not
        // an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("screen: " + type.getSimpleName());
        return activity;
    }
}
