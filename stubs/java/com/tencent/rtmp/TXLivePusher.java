// Stand-in for Tencent LiteAV's TXLivePusher (no camera or streaming SDK here); keeps preview, camera
// and flash state. Pushing needs a licence, which the licence server stand-in always refuses.
package com.tencent.rtmp;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    public static final int ERR_INVALID_URL = -1;
    public static final int ERR_LICENCE = -5;

    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private TXLivePushConfig config;
    private ITXLivePushListener listener;
    private TXCloudVideoView previewView;
    private boolean frontCamera = true;
    private boolean flashOn;
    private boolean pushing;
    private boolean paused;
    private boolean bgmPaused;

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public void setPushListener(ITXLivePushListener listener) {
        // Only stored: this stub never calls it, so no push events or network status arrive,
        // unlike LiteAV.
        this.listener = listener;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        // No camera is opened; the view only marks the preview as running.
        previewView = view;
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        previewView = null;
        flashOn = false;
    }

    public boolean isPreviewing() {
        return previewView != null;
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    /** The flash lights only with the back camera while the preview runs. */
    public boolean turnOnFlashLight(boolean enable) {
        if (enable && (previewView == null || frontCamera)) {
            return false;
        }
        flashOn = enable;
        return true;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
        flashOn = false;
    }

    /** Answers 0 once pushing; here the licence check always refuses, so nothing is pushed. */
    public int startPusher(String url) {
        if (TextUtils.isEmpty(url)) {
            return ERR_INVALID_URL;
        }
        if (!TXLiveBase.getInstance().isLicenceValid()) {
            return ERR_LICENCE;
        }
        pushing = true;
        return 0;
    }

    public void stopPusher() {
        pushing = false;
        paused = false;
    }

    public boolean isPushing() {
        return pushing;
    }

    public void pausePusher() {
        paused = pushing;
    }

    public void resumePusher() {
        paused = false;
    }

    /**
     * No music plays here; both calls only flip a flag and report success.
     */
    public boolean pauseBGM() {
        bgmPaused = true;
        return true;
    }

    public boolean resumeBGM() {
        bgmPaused = false;
        return true;
    }
}
