package com.valnolin.mela.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valnolin.mela.stub.ApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app in its host the way a phone would: the stub API server on loopback, the main
 * looper turning while background work runs, and each activity the app starts brought up in turn.
 */
public class Phone {

    /**
     * One server per JVM, shared by every caller on ApiServer.DEFAULT_PORT.
     */
    private static ApiServer server;

    /**
     * Starts the server on first call only; later calls return the same instance.
     */
    public static synchronized ApiServer server() throws IOException {
        if (server == null) {
            server = ApiServer.start(ApiServer.DEFAULT_PORT);
        }
        return server;
    }

    /** Brings up the manifest's LAUNCHER activity. */
    public static Activity launch() throws ClassNotFoundException {
        // getLaunchIntentForPackage returns null when the manifest has no LAUNCHER activity, and
        // start then fails.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    /**
     * setup() takes the activity through create, start, resume and visible before it is returned.
     */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Turns the main looper for a tenth of a second of its clock, letting background threads run. */
    public static void tick() {
        // The real 20 ms sleep gives background threads time to run; idleFor then runs main-looper
        // tasks due within the next 100 ms.
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Follows the activities the app starts until the screen stays the same for quiet ticks. */
    public static Activity settle(Activity activity, int quiet) throws ClassNotFoundException {
        int still = 0;
        for (int i = 0; i < 600 && still < quiet; i++) {
            tick();
            // Only the newest activity is watched. An implicit intent with no component counts as
            // a quiet tick.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = start(next);
                still = 0;
            } else {
                still++;
            }
        }
        return activity;
    }

    /** The texts the screen shows: labels, and hints of empty fields in brackets. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Depth-first, in child order. A hidden view drops its whole subtree. Hints are read only from
     * empty EditTexts.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.length() > 0) {
                texts.add(text.getText().toString());
            } else if (text instanceof EditText && text.getHint() != null) {
                texts.add("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the screen into a PNG file. */
    public static void snapshot(Activity activity, File png) throws IOException {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out at the display size gives the decor view real bounds before it
        // is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // png must have a parent folder; getParentFile is null for a bare file name.
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
