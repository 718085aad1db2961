/*
 * Chat text payload used both ways: setters fill an outgoing message, and getters read an incoming
 * one. memberId and memberAvatar can be set but are not read back here, while nickname, level and
 * text have both; memberLevel is 0 unless set.
 */
package com.yz.live.model.chat;

/**
 * 自定义消息：文字（sendTextMessage 以 JSON 放在 desc 中）
 */
public class CustomMsgText {
    private String memberId;
    private String nickName;
    private String memberAvatar;
    private int memberLevel;
    private String text;

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setMemberAvatar(String memberAvatar) {
        this.memberAvatar = memberAvatar;
    }

    public int getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(int memberLevel) {
        this.memberLevel = memberLevel;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
