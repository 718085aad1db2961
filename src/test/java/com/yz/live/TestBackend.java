/*
 * Keeps at most one ShopServer in a static field. start always stops the previous one and then
 * serves a fresh instance seeded from stubs/seed.json, so every caller begins from the same data.
 */
package com.yz.live;

import android.os.Looper;

import java.io.File;
import java.util.function.BooleanSupplier;

import backend.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: a fresh shop backend stand-in on the port that R.string.domain names, and a wait
 * that runs the main looper while the network answers.
 */
public final class TestBackend {
    public static final int PORT = 8090;
    private static ShopServer server;

    public static ShopServer start() throws Exception {
        // Stopping first frees port 8090 from an earlier server before the new one binds it.
        stop();
        server = new ShopServer(PORT, new File("stubs/seed.json"));
        server.start();
        return server;
    }

    public static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs whatever the server's answers have posted to the main looper, so
            // the condition sees their results.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            try {
                // The short sleep gives other threads time to respond before the next round.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
