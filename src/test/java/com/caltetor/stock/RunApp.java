/*
 * Runs as a plain program: main hands the class to JUnit so Robolectric builds its sandbox, and
 * the single test then drives the launch. The test turns each intent the app starts into a live
 * activity through open, idles the main looper between checks, and once MainActivity shows, passes
 * its decor view to dump for the text and to screenshot for a PNG. The stock.server property
 * carries the local server's base URL for the whole run, and the server is stopped however the run
 * ends.
 */
package com.caltetor.stock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltetor.stock.application.App;
import com.caltetor.stock.server.StockServer;
import com.caltetor.stock.ui.activity.MainActivity;
import com.caltetor.stock.ui.activity.SlideActivity2;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host: starts the server stand-in, launches the manifest's
 * launcher activity, and does the host's part while the app runs its own way to MainActivity
 * (runs the main looper, creates each activity the app starts; on the first-run guide it taps
 * "立即体验" as a new user would). Then prints the visible screen's texts and writes a screenshot. Surefire's default includes don't match this class.
 *
 *   mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = App.class)
public class RunApp {

    public static void main(String[] args) {
        // Set before JUnitCore runs, so Robolectric already sees it when it builds the sandbox for
        // RunApp.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(RunApp.class);
        // JUnitCore only collects failures in the Result, so each full stack trace is printed
        // here.
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "app ran" : "app failed");
        // The exit status is 0 only when the test passed; System.exit also ends the JVM even if
        // threads the app started are still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The server is started and its URL published before the application is fetched, so the
        // app's first requests already have an address.
        StockServer server = StockServer.start();
        System.setProperty("stock.server", server.baseUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = open(launch);
            System.out.println("launcher " + activity.getClass().getName());
            // A 30-second wall-clock budget: the loop ends on MainActivity or on timeout, and a
            // timeout is not a failure, since the run goes on with whatever screen is showing.
            long end = System.currentTimeMillis() + 30000;
            while (!(activity instanceof MainActivity) && System.currentTimeMillis() < end) {
                // The real sleep lets background threads make progress, while idleFor moves the
                // paused main looper's clock 100 ms, so delayed posts such as timers run: each
                // pass costs 20 ms of real time.
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // getNextStartedActivity pops the intents the app handed to startActivity, oldest
                // first; each one is built through open and becomes the current screen.
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null) {
                    activity = open(next);
                    System.out.println("started " + activity.getClass().getName());
                } else if (activity instanceof SlideActivity2) {
                    // the first-run guide waits for the user: tap its "try it now" entry
                    activity.findViewById(R.id.tv_experience_slide).performClick();
                }
            }
            // 50 more passes, 5 seconds of looper time, let the main screen's loads settle before
            // it is captured.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            System.out.println("showing " + activity.getClass().getName());
            dump(activity.getWindow().getDecorView(), "  ");
            File png = screenshot(activity, new File("target/run/start.png"));
            System.out.println("screenshot " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * The class is read from the intent's component, so the intent must be explicit: an implicit
     * one has no component and fails with a NullPointerException. setup() takes the activity
     * through create, start and resume to visible.
     */
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Hidden and gone views end the walk for their whole subtree; text is printed depth first, two
     * more spaces per level, and empty TextViews (EditTexts and Buttons included) are left out.
     */
    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + "\"" + ((TextView) v).getText() + "\"");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }

    static File screenshot(Activity activity, File out) throws Exception {
        // The looper is drained first so pending layout runs; the bitmap takes the decor view's
        // measured size, and a view that was never laid out has width 0, which createBitmap
        // rejects.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // With the class's qualifiers, 360 by 640 dp at xhdpi's factor of 2, the display is 720 by
        // 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory; mkdirs creates target/run when
        // it is missing, and PNG ignores the quality argument.
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}
