// Stand-in for Tencent TUIKit's entry class (the cloud SDK cannot run here); written from its callers.
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

public class TUIKit {
    private static Context appContext;
    private static int sdkAppId;
    private static TUIKitConfigs configs;

    /**
     * Only keeps the arguments; the IM SDK is not initialized, unlike TUIKit, and login here does
     * not need this call first.
     */
    public static void init(Context context, int appId, TUIKitConfigs config) {
        appContext = context.getApplicationContext();
        sdkAppId = appId;
        configs = config;
    }

    /** Signs in through TIMManager; the answer comes on the main thread. */
    public static void login(String userId, String userSig, final IUIKitCallBack callback) {
        TIMManager.getInstance().login(userId, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                callback.onError("TUIKit", code, desc);
            }

            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }
        });
    }
}
