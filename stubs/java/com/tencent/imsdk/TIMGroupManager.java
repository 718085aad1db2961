// Stand-in for Tencent IM SDK's TIMGroupManager (the cloud SDK cannot run here); written from its callers.
package com.tencent.imsdk;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class TIMGroupManager {
    public static final int ERR_INVALID_GROUP_ID = 10015;
    public static final int ERR_NOT_MEMBER = 10007;

    private static final TIMGroupManager instance = new TIMGroupManager();
    // "user\ngroup" pairs of joined groups.
    private final Set<String> members = new HashSet<>();

    public static TIMGroupManager getInstance() {
        return instance;
    }

    /** Joins only when signed in and with a non-empty group id. */
    public void applyJoinGroup(String groupId, String reason, final TIMCallBack callBack) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user == null) {
            TIMManager.post(() -> callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        if (TextUtils.isEmpty(groupId)) {
            TIMManager.post(() -> callBack.onError(ERR_INVALID_GROUP_ID, "invalid group id"));
            return;
        }
        // Any non-empty id joins at once, without the existence check or approval the real service
        // applies.
        members.add(user + "\n" + groupId);
        TIMManager.post(callBack::onSuccess);
    }

    boolean isMember(String user, String groupId) {
        return members.contains(user + "\n" + groupId);
    }
}
