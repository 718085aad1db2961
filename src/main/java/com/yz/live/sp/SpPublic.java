/*
 * Holds the SharedPreferences file name and the key strings that SpImp uses to store user data.
 */
package com.yz.live.sp;

/**
 * avatar存储字段
 */

public class SpPublic {

    /**
     * Changing this name or any key below makes values saved under the old string unreadable.
     */
    public static final String SP_NAME = "data";
    /**
     * token
     */
    public static final String TOKEN = "token";

    /**
     * 用户 头像
     */
    public static final String USER_AVATAR = "userAvatar";
    /**
     * 用户 nickName
     */
    public static final String NICK_NAME = "nickName";
    /**
     * 用户 push token
     */
    public static final String PUSH_TOKEN = "pushToken";
    /**
     * 用户model
     */
    public static final String USER_MODEL = "user_model";
    /**
     * 快递公司信息
     */
    public static final String EXPRESS_INFO = "expressInfo";
    /**
     * 门店信息
     */
    public static final String STORE_INFO = "storeInfo";

}
