// Stand-in for Tencent IM SDK's TIMConversation (the cloud SDK cannot run here); written from its callers.
package com.tencent.imsdk;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** Sends only into a group the signed-in user has joined; the message is stamped and handed back. */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
        final String user = TIMManager.getInstance().getLoginUser();
        if (user == null) {
            TIMManager.post(() -> callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        // C2C conversations always fail here, unlike the real SDK, which also sends one-to-one
        // messages.
        if (type != TIMConversationType.Group || !TIMGroupManager.getInstance().isMember(user, peer)) {
            TIMManager.post(() -> callBack.onError(TIMGroupManager.ERR_NOT_MEMBER, "not a member of group " + peer));
            return;
        }
        msg.conversation = this;
        msg.sender = user;
        TIMManager.post(() -> callBack.onSuccess(msg));
    }

    public void setReadMessage(TIMMessage msg, final TIMCallBack callBack) {
        // Always succeeds without recording anything, and the message is ignored.
        TIMManager.post(callBack::onSuccess);
    }
}
