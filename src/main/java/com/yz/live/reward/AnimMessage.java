/*
 * Immutable description of one gift animation, built once and read by LPAnimationManager.showNext
 * to fill a gift row. The count is shown after an x, so a count of 3 reads x3, and the gift name
 * follows a sent label.
 */
package com.yz.live.reward;

/**
 * 礼物动画消息：送礼人、礼物和数量
 */
public class AnimMessage {
    private String memberId;
    private String nickname;
    private String avatar;
    private int count;
    private String giftName;
    private String giftIcon;

    public AnimMessage(String memberId, String nickname, String avatar, int count, String giftName, String giftIcon) {
        this.memberId = memberId;
        this.nickname = nickname;
        this.avatar = avatar;
        this.count = count;
        this.giftName = giftName;
        this.giftIcon = giftIcon;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getCount() {
        return count;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftIcon() {
        return giftIcon;
    }
}
