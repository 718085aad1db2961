// Stand-in for Tencent LiteAV's TXLivePushConfig (no streaming SDK here); keeps what it is given.
package com.tencent.rtmp;

import android.graphics.Bitmap;

/**
 * Nothing reads these back here, while the SDK's TXLivePusher applies its config through
 * setConfig.
 */
public class TXLivePushConfig {
    private boolean autoAdjustBitrate;
    private boolean touchFocus = true;
    private int videoBitrate;
    private int videoResolution;
    private int hardwareAcceleration;
    private Bitmap pauseImg;

    public void setAutoAdjustBitrate(boolean enable) {
        autoAdjustBitrate = enable;
    }

    public void setTouchFocus(boolean enable) {
        touchFocus = enable;
    }

    public void setVideoBitrate(int bitrate) {
        videoBitrate = bitrate;
    }

    public void setVideoResolution(int resolution) {
        videoResolution = resolution;
    }

    public void setHardwareAcceleration(int mode) {
        hardwareAcceleration = mode;
    }

    public void setPauseImg(Bitmap bitmap) {
        pauseImg = bitmap;
    }
}
