package com.caltetor.stock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.caltetor.stock.application.App;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.server.StockServer;
import com.caltetor.stock.ui.activity.LoginActivity;
import com.lzy.okgo.OkGo;
import com.stock.util.AppInitializer;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the job tests share: a fresh server stand-in for each test class (the app's requests go to
 * it through the `stock.server` setting), starting screens as the host does, and running the main
 * looper until the app has done its asynchronous work. Each test starts as a new process would (see
 * TestApp) on a device whose storage is mounted, at one place for the whole JVM as Constants keeps
 * its paths; each ends when the app's requests are answered, so that no answer lands in the next test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class JobTestBase {

    protected static StockServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StockServer.start();
        System.setProperty("stock.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("stock.server");
    }

    @Before
    public void device() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(new File(Constants.ROOT_DIR).getParentFile().toPath());
    }

    @After
    public void finishRequests() throws Exception {
        settle();
    }

    /** Waits, the clock standing, until the app has no request in flight and has handled every answer. */
    public static void settle() throws Exception {
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            int before = calls.runningCallsCount() + calls.queuedCallsCount();
            main.idle();
            if (before == 0 && calls.runningCallsCount() + calls.queuedCallsCount() == 0 && main.isIdle()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("requests still in flight");
            }
            Thread.sleep(10);
        }
    }

    /** The app as a new process of it finds itself (its files kept), before its first screen starts. */
    public static void newProcess() {
        TestApp.clearProcess();
        AppInitializer.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Creates, starts and resumes a screen from its intent, as the host does. */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /**
     * The host's part for a screen the app started while the user's screen is still running: an
     * intent that asks to reorder its screen to the front, when that screen is the running one,
     * brings it forward (onNewIntent, resumed) with its own intent kept; any other is a new screen.
     */
    public static Activity bringForwardOrOpen(Intent started, ActivityController<? extends Activity> running)
            throws Exception {
        if ((started.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0
                && running.get().getClass().getName().equals(started.getComponent().getClassName())) {
            return running.newIntent(started).get();
        }
        return open(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started);
    }

    /** The next screen the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The login screen as the app opens it for a login_type (null: opened plainly). */
    public static Intent loginIntent(String loginType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        return loginType == null ? intent : intent.putExtra("login_type", loginType);
    }

    /** Opens the login screen, types the phone and password and taps "log in", as the user does. */
    public static LoginActivity tapLogIn(Intent intent, String phone, String password) {
        return tapLogIn(intent, phone, password, null);
    }

    /** The same, first ticking "remember password" or not (null leaves it as the screen shows it). */
    public static LoginActivity tapLogIn(Intent intent, String phone, String password, Boolean remember) {
        LoginActivity login = open(LoginActivity.class, intent);
        type(login, R.id.et_phone_login, phone);
        type(login, R.id.et_password_login, password);
        if (remember != null) {
            ((CheckBox) login.findViewById(R.id.cb_remember)).setChecked(remember);
        }
        login.findViewById(R.id.btn_login_login).performClick();
        return login;
    }

    /** Logs in on the login screen as the user does and waits until the app holds the user. */
    public static LoginActivity logInUser(Intent intent, String phone, String password) throws Exception {
        LoginActivity login = tapLogIn(intent, phone, password);
        waitFor(() -> App.USER != null);
        return login;
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The shown TextView whose text contains the given text, or null. */
    public static TextView text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = text(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
