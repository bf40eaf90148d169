/*
 * Drives a TelIGamePay plug-in by hand under Robolectric. It points UP.act at a fresh activity,
 * builds the plug-in, prints its info, feeds it each line of the requests file through exec,
 * prints every reply with its ret, and ends with pause and destroy.
 */
package com.eq4096.up.tel_igame;

import android.app.Activity;

import com.eq4096.up.core.UP;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BiConsumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: it plays the UP core's part and prints what the plug-in answers to each request of
 * the file named by -Drequests, one JSON request a line. See the README for the command.
 */
@RunWith(RobolectricTestRunner.class)
public class TelIGameExample {
    @Test
    public void run() throws Exception {
        // The activity must be in place before the plug-in is built, since construction only sets
        // the plug-in up when an activity is present.
        UP.act = Robolectric.buildActivity(Activity.class).setup().get();
        TelIGamePay plugin = new TelIGamePay();
        System.out.println("info: " + plugin.getInfo());
        plugin.onResume(null, null);
        BiConsumer<String, Integer> reply = (result, ret) -> System.out.println("ret " + ret + ": " + result);
        // exit_game prints nothing here, because its answer waits for a dialog button that no one
        // clicks.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("requests"))))
            plugin.exec(line, reply);
        plugin.onPause(null, null);
        plugin.onDestroy(null, null);
    }
}
