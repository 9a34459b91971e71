package com.valnolin.mela.host;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): runs the app like a phone against the stub API server and prints
 * the screen the user arrives at, with its texts, and saves it as target/start-screen.png.
 * Not a test: surefire runs it only when named with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Run by name only; server, launch and settle happen in that order so the app's first requests
     * find the stub listening.
     */
    @Test
    public void start() throws Exception {
        Phone.server();
        // Fifty quiet ticks means five seconds of looper clock with no new activity started.
        Activity screen = Phone.settle(Phone.launch(), 50);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : Phone.texts(screen)) {
            System.out.println("  " + text);
        }
        File png = new File("target/start-screen.png");
        Phone.snapshot(screen, png);
        System.out.println("Saved " + png.getAbsolutePath());
    }
}
