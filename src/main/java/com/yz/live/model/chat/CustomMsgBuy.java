/*
 * Read-only purchase notice giving who bought and how many, with count defaulting to 0.
 */
package com.yz.live.model.chat;

/**
 * 自定义消息：购买
 */
public class CustomMsgBuy {
    private String nickname;
    private int count;

    public String getNickname() {
        return nickname;
    }

    public int getCount() {
        return count;
    }
}
