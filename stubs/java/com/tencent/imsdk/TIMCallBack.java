// Stand-in for Tencent IM SDK's TIMCallBack (the cloud SDK cannot run here); written from its callers.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
