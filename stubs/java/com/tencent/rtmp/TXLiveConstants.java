// Stand-in for Tencent LiteAV's TXLiveConstants (no streaming SDK here): the constants the app reads.
package com.tencent.rtmp;

public class TXLiveConstants {
    public static final int BEAUTY_STYLE_SMOOTH = 0;
    public static final int BEAUTY_STYLE_NATURE = 1;
    public static final int BEAUTY_STYLE_PITU = 2;

    public static final int VIDEO_RESOLUTION_TYPE_360_640 = 0;
    public static final int VIDEO_RESOLUTION_TYPE_540_960 = 1;

    public static final int ENCODE_VIDEO_SOFTWARE = 0;
}
