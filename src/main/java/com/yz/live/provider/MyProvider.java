/*
 * Builds content Uris for app files through FileProvider, using the application context and the
 * fixed authority; a file outside the configured paths makes getUriForFile throw
 * IllegalArgumentException.
 */
package com.yz.live.provider;

import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.yz.live.MyApp;

import java.io.File;

/**
 * 应用的 FileProvider（清单中 authority 为 com.yz.live.fileprovider，路径见 res/xml/file_paths.xml）
 */
public class MyProvider extends FileProvider {
    public static final String AUTHORITY = "com.yz.live.fileprovider";

    public static Uri getUriForFile(File file) {
        return getUriForFile(MyApp.getInstance(), AUTHORITY, file);
    }
}
