// Stand-in for Tencent IM SDK's TIMValueCallBack (the cloud SDK cannot run here); written from its callers.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
