// Stand-in for Tencent IM SDK's TIMConversationType (the cloud SDK cannot run here); written from its callers.
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C, Group
}
