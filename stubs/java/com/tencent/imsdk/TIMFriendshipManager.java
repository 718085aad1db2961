// Stand-in for Tencent IM SDK's TIMFriendshipManager (the cloud SDK cannot run here); written from its callers.
package com.tencent.imsdk;

import java.util.HashMap;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();
    private final HashMap<String, Object> selfProfile = new HashMap<>();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    public void modifySelfProfile(HashMap<String, Object> profile, final TIMCallBack callBack) {
        if (TIMManager.getInstance().getLoginUser() == null) {
            TIMManager.post(() -> callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        // Kept only in this process; nothing reaches the profile stored on the IM service.
        selfProfile.putAll(profile);
        TIMManager.post(callBack::onSuccess);
    }
}
