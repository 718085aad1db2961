/*
 * Read-only login result; all three values are text, and nothing in the class changes them.
 */
package com.yz.live.model;

/**
 * 登录返回：会员id、token、IM签名
 */
public class UserModel {
    private String member_id;
    private String token;
    private String user_sig;

    public String getMember_id() {
        return member_id;
    }

    public String getToken() {
        return token;
    }

    public String getUser_sig() {
        return user_sig;
    }
}
