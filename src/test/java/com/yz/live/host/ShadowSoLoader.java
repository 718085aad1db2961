/*
 * A Robolectric shadow that gives SoLoader.init(Context, int) an empty body, so no native library
 * folder is scanned when the app starts in the JVM.
 */
package com.yz.live.host;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: Robolectric gives the app no native library folder, so SoLoader.init (called by
 * Fresco.initialize in MyApp) does nothing here.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    @Implementation
    public static void init(Context context, int flags) {
    }
}
