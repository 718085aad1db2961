/*
 * Read-only follow notice carrying only the follower's nickname.
 */
package com.yz.live.model.chat;

/**
 * 自定义消息：关注主播
 */
public class CustomMsgConcern {
    private String nickname;

    public String getNickname() {
        return nickname;
    }
}
