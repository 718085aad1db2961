// Stand-in for Tencent LiteAV's TXLiveBase (no streaming SDK here); written from its callers.
// The licence is checked against the licence server, whose stand-in always refuses.
package com.tencent.rtmp;

import android.content.Context;

public class TXLiveBase {
    private static final TXLiveBase instance = new TXLiveBase();
    private static boolean consoleEnabled;
    private String licenceUrl;
    private String licenceKey;

    public static TXLiveBase getInstance() {
        return instance;
    }

    /**
     * Only stored; no SDK log is printed to the console.
     */
    public static void setConsoleEnabled(boolean enabled) {
        consoleEnabled = enabled;
    }

    public void setLicence(Context context, String url, String key) {
        licenceUrl = url;
        licenceKey = key;
    }

    /** The licence server stand-in: it refuses every licence. */
    boolean isLicenceValid() {
        return false;
    }
}
