/*
 * Starts the backend on port 18089, starts the app's launcher activity under Robolectric against
 * it, prints the texts the first screen shows, and stops the backend in a finally block. The
 * launcher class is taken from the manifest through the package manager. A tall screen qualifier
 * lets more of the first screen be laid out.
 */
package com.dalrerio.jiayou.jiayou;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): the backend stand-in starts, the manifest's launcher activity runs under
 * Robolectric against it, and the texts the first screen shows are printed; then both stop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class StartRunner {
    @Test
    public void run() throws Exception {
        BackendServer server = BackendServer.start(18089);
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> c = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(c, launch).setup().get();
            // Alternates 20 ms of main-looper time with 20 ms of real sleep, 150 times, giving
            // about 3 seconds of each. Answers from other threads can then arrive and have their
            // posted work run before the texts are read.
            for (int i = 0; i < 150; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            System.out.println("==== " + c.getSimpleName() + " shows:");
            System.out.println(AppTest.texts(activity));
        } finally {
            server.stop();
        }
    }
}
