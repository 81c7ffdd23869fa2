/*
 * Boots the app from its launcher activity with Robolectric, follows two screen changes and prints
 * each screen reached. A local SettingsServer built from defaultSettings() serves the settings.
 * Its address is written into the splash screen before setup, and the request bodies it received
 * are printed before it stops.
 */
package com.pelnerex.app.video.downloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.SettingsServer;

/**
 * Not a test: starts the app as Android does, from the manifest's launcher, against the settings
 * stand-in, and prints the screens it reaches. Run with: mvn -B test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    @Test
    public void run() throws Exception {
        SettingsServer server = new SettingsServer(SettingsServer.defaultSettings());
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        ((SplashActivity) controller.get()).url = server.url();
        Activity screen = controller.setup().get();
        System.out.println("App started: " + screen.getLocalClassName() + ", settings from " + server.url());
        // Each pass waits until the current screen starts another activity, then builds and sets
        // up that one. A StartActivity's start text is clicked so that it moves on in the next
        // pass.
        for (int i = 0; i < 2; i++) {
            Activity current = screen;
            TestSupport.idleUntil(() -> shadowOf(current).peekNextStartedActivity() != null);
            Intent next = shadowOf(current).getNextStartedActivity();
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            System.out.println("Reached: " + screen.getLocalClassName() + " (title: " + screen.getTitle() + ")");
            if (screen instanceof StartActivity) {
                screen.findViewById(R.id.txt_start).performClick();
            }
        }
        System.out.println("Server got: " + server.bodies);
        server.stop();
    }
}
