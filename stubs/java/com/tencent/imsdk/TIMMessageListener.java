// Stand-in for Tencent IM SDK's TIMMessageListener (the cloud SDK cannot run here); written from its callers.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
