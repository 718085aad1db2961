/*
 * Read-only gift notice with sender and gift details; its fields line up one to one with
 * AnimMessage's constructor arguments, number supplying the count.
 */
package com.yz.live.model.chat;

/**
 * 自定义消息：打赏礼物
 */
public class CustomMsgReward {
    private String member_id;
    private String nickname;
    private String avatar;
    private int number;
    private String reward_name;
    private String reward_icon;

    public String getMember_id() {
        return member_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getNumber() {
        return number;
    }

    public String getReward_name() {
        return reward_name;
    }

    public String getReward_icon() {
        return reward_icon;
    }
}
