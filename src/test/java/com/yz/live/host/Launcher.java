/*
 * Runs one full launch. The token from -Dtoken is stored, the launcher activity is built from the
 * package manager's launch intent, and the main looper is advanced past the splash delay. The
 * activity the splash started is then opened and given about two seconds of real time. Its window
 * gets a status-bar inset, is laid out at 1080 by 1920 pixels, is drawn into a bitmap and is
 * written as a PNG.
 */
package com.yz.live.host;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.os.Looper;
import android.view.View;
import android.view.WindowInsets;

import com.yz.live.sp.SpImp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part (README command 3): boots MyApp under Robolectric, starts the manifest's launcher
 * activity, lets the splash route, prints which screen opened and saves a screenshot of it.
 * -Dtoken=... stores a token first, as a phone that signed in before has one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Launcher {
    @Test
    public void launch() throws Exception {
        String token = System.getProperty("token", "");
        // The empty default clears any stored token, so the splash routes to sign-in; a non-empty
        // token makes it route to the main screen, as StartLoginTest checks.
        SpImp.getInstance(RuntimeEnvironment.getApplication()).setToken(token);
        Intent start = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.yz.live");
        Activity splash = open(start);
        System.out.println("launcher: " + splash.getClass().getSimpleName() + " opened");
        // 1600 ms is past the splash's routing delay, the same figure StartLoginTest relies on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = open(next);
        // 100 rounds of idling plus a 20 ms sleep give about 2 s of wall time for network answers
        // to be posted back and handled before the screen is drawn.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("launcher: " + screen.getClass().getSimpleName() + " opened");
        View root = screen.getWindow().getDecorView();
        // A phone hands the window the status bar's height as its inset; the host hands out none.
        int statusBar = Resources.getSystem().getDimensionPixelSize(
                Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"));
        root.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setSystemWindowInsets(Insets.of(0, statusBar, 0, 0)).build());
        // 1080 by 1920 pixels is the configured w360dp-h640dp screen at the xxhdpi factor of 3
        // (360 × 3 and 640 × 3), so the screenshot matches the qualifiers.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // Drawing real pixels into the bitmap depends on the class's NATIVE graphics mode.
        root.draw(new Canvas(bitmap));
        String file = System.getProperty("screenshot", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("launcher: screenshot " + file);
    }

    /**
     * Loads the activity class named in the intent's component and runs it through create, start
     * and resume with that intent. This lets a getNextStartedActivity result be opened as a live
     * screen.
     */
    private static Activity open(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }
}
