// Stand-in for Tencent TUIKit's IUIKitCallBack (the cloud SDK cannot run here); written from its callers.
package com.tencent.qcloud.tim.uikit.base;

public interface IUIKitCallBack {
    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
