/*
 * Read-only entry notice carrying only the visitor's nickname.
 */
package com.yz.live.model.chat;

/**
 * 自定义消息：进入直播间
 */
public class CustomMsgCome {
    private String nickname;

    public String getNickname() {
        return nickname;
    }
}
