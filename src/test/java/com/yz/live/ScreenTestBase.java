/*
 * Base of the Robolectric screen tests. It starts the backend and initialises stored preferences
 * before each test, then stops the backend afterwards. It provides helpers to open activities,
 * type and tap, advance the main looper, and wait for toasts, dialogs and started screens. All
 * waits go through TestBackend.waitFor with a condition.
 */
package com.yz.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.yz.live.activity.LoginActivity;
import com.yz.live.activity.MainActivity;
import com.yz.live.sp.SpImp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the screen tests: the backend, typing, tapping, dialogs. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    protected ShopServer server;

    @Before
    public void startBackend() throws Exception {
        server = TestBackend.start();
        sp().init();
    }

    @After
    public void stopBackend() {
        TestBackend.stop();
    }

    protected static SpImp sp() {
        return SpImp.getInstance(RuntimeEnvironment.getApplication());
    }

    protected static <T extends Activity> T open(Class<T> c) {
        // setup() brings the activity through create, start and resume, and makes it visible.
        return Robolectric.buildActivity(c).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static void waitFor(BooleanSupplier c) {
        TestBackend.waitFor(c);
    }

    protected static void idle(long ms) {
        // Runs main-looper tasks due within ms on the looper's clock. Delayed posts, such as ticks
        // and animations, fire only when idled this far.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static String toast() {
        // Only the latest toast is returned, so a later toast hides an earlier one.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    protected static Intent next() {
        // Each call removes one intent from the queue of started activities, and returns null when
        // none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until the app starts a screen of that class and returns its intent. */
    protected static Intent waitStarted(Class<?> c) {
        Intent[] got = new Intent[1];
        // Intents for other classes are removed and dropped while waiting, so waiting for a later
        // screen discards the ones started before it.
        waitFor(() -> {
            Intent i = next();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) got[0] = i;
            return got[0] != null;
        });
        return got[0];
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The showing dialog whose texts hold that text. */
    protected static Dialog waitDialog(String text) {
        // Waits until the latest dialog is showing and holds a visible view with exactly that
        // text.
        waitFor(() -> dialog() != null && dialog().isShowing() && find(dialog().getWindow().getDecorView(), text) != null);
        return dialog();
    }

    protected static void tapText(Dialog d, String text) {
        // Throws NullPointerException when no visible view carries that text.
        find(d.getWindow().getDecorView(), text).performClick();
    }

    protected static View find(View v, String text) {
        // Depth-first search that returns the first shown TextView, buttons included, whose text
        // equals the given text exactly.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Signs in on the sign-in screen as a user would; the profile screen is then started. */
    protected void signIn(String mobile, String password) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.userNameEd, mobile);
        type(login, R.id.pwdEd, password);
        // Fills both fields and taps the checkbox before logging in. The assert then waits until
        // the profile screen is started; a failed sign-in keeps this waiting.
        tap(login, R.id.checkBox);
        tap(login, R.id.loginBtn);
        assertEquals(MainActivity.class.getName(), waitStarted(MainActivity.class).getComponent().getClassName());
    }
}
