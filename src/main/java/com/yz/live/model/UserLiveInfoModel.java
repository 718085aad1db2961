/*
 * Read-only profile plus stream counters; the counts are ints that stay 0 when not set, while id
 * is text rather than a number.
 */
package com.yz.live.model;

/**
 * 我的：会员信息与直播统计
 */
public class UserLiveInfoModel {
    private String id;
    private String nickname;
    private String avatar;
    private int room_count;
    private int view_count;
    private int fan_count;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getRoom_count() {
        return room_count;
    }

    public int getView_count() {
        return view_count;
    }

    public int getFan_count() {
        return fan_count;
    }
}
