/*
 * Shared base for Robolectric screen tests. backend() starts one BackendServer lazily, and open()
 * calls it before building each activity so the screen's requests have something to answer them.
 * Every controller open() creates is recorded and torn down after the test. The view helpers act
 * by id and then run the main looper. waitUntil polls a condition while idling the looper, so
 * results posted from background threads are delivered. smsCode and askCode build on waitUntil to
 * read the code the SMS SDK logged.
 */
package com.galvovex.product;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Base of the screen tests: the backend stand-in on the port that res/values/config.xml names,
 * screens opened as an intent opens them and destroyed after each test, clicks and waits on the
 * main looper.
 */
public abstract class TestSupport {

    /**
     * Static, so one server serves every test in the JVM. Nothing here ever stops it.
     */
    private static BackendServer backend;
    /**
     * Per instance: JUnit makes a new test object for each test method, so this list holds only
     * that test's screens.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    /**
     * synchronized so that two first callers can't both start a server on the same port.
     */
    public static synchronized BackendServer backend() throws Exception {
        if (backend == null) {
            // The port must equal the one res/values/config.xml names, or the screens' requests go
            // nowhere.
            backend = BackendServer.start(18089);
        }
        return backend;
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        backend();
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        controllers.add(controller);
        // setup() drives the activity through create, start, postCreate, resume and visible, so
        // the returned screen is fully shown.
        return controller.setup().get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : controllers) {
            // Walks each screen through the remaining lifecycle in order, so per-test activities
            // don't linger into the next test.
            controller.pause().stop().destroy();
        }
    }

    /**
     * The id must name a TextView or subclass such as EditText. setText replaces the content, so
     * an empty string clears the field.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks, then lets the main looper run what the click posted (Butter Knife's debounce too). */
    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static String toast() {
        // Reports only the most recent toast, so a check made after two toasts sees the second.
        return ShadowToast.getTextOfLatestToast();
    }

    /** A private text constant of the screen, so the tests need not copy it. */
    protected static String text(Object screen, String name) throws Exception {
        // getDeclaredField searches only the runtime class, not its superclasses, so the constant
        // must be declared on the screen class itself. For a static field, get ignores the
        // instance.
        java.lang.reflect.Field field = screen.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (String) field.get(screen);
    }

    /** The code that the SMS stand-in logged for the phone. */
    protected static String smsCode(final String phone) throws Exception {
        final String[] code = new String[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
                    // Matches any log line containing the phone. A later matching line overwrites
                    // an earlier one, so the newest code for that phone wins.
                    if (item.msg.contains(phone)) {
                        // Keeps the text after the last space. A message whose last word is 4821
                        // gives "4821".
                        code[0] = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
                    }
                }
                return code[0] != null;
            }
        });
        return code[0];
    }

    /**
     * Types the phone, taps get-code and returns the code that the SMS stand-in logged, once the
     * screen has handled the answer and its button counts down.
     */
    protected static String askCode(final Activity screen, int phoneId, final int buttonId, String phone) throws Exception {
        type(screen, phoneId, phone);
        click(screen, buttonId);
        // The code is read before the countdown wait. That wait then makes sure the screen has
        // handled the server's reply before the caller continues.
        String code = smsCode(phone);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // matches needs the whole text to fit, so "59s" passes while the button's original
                // label keeps the loop waiting.
                return textOf(screen, buttonId).matches("\\d+s");
            }
        });
        return code;
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // A ten-second budget. Past it, the test fails with "timed out" instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            // The sleep gives background threads time to finish and post their results, which the
            // next idle then runs.
            Thread.sleep(10);
        }
        // One more idle flushes anything posted by the work that made the condition true.
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the latest toast is the given text. */
    protected static void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A missing toast or a different one simply keeps the loop going until the
                // timeout.
                return text.equals(toast());
            }
        });
    }

    /** The texts of every TextView under the view, in order. */
    protected static void texts(View view, List<String> out) {
        // Empty texts are skipped. The walk is depth-first with each parent before its children,
        // so the order follows the view tree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
