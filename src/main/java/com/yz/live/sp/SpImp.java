/*
 * Stores the signed-in user's data in one private SharedPreferences file through a single shared
 * instance. The user model is saved as a Gson JSON string, and token, avatar and nickname are
 * saved as plain strings. Every setter commits at once through the one editor made in the
 * constructor. init resets only the user model and the token.
 */
package com.yz.live.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.yz.live.model.UserModel;

import java.lang.reflect.Type;

/**
 * avatar数据管理
 */

public class SpImp {

    //单例实例
    private static SpImp instance;
    private Type type;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private Gson gson;

    /**
     * 构造
     *
     * @param context 上下文，android独有
     */
    private SpImp(Context context) {
        this.sp = context.getSharedPreferences(SpPublic.SP_NAME, Context.MODE_PRIVATE);
        this.editor = sp.edit();
        this.gson = new Gson();
    }

    /**
     * 单例模式调用
     *
     * @param context 上下文，android独有
     * @return 此类的sp实例
     */
    public static synchronized SpImp getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context opens the file; contexts passed on later calls are
            // ignored.
            instance = new SpImp(context);
        }
        return instance;
    }

    /**
     * 初始化sp值，实现清除数据
     */
    public void init() {
        // Avatar and nickname are left as they are; only these two entries are reset.
        setUserModel(null);
        setToken("");
    }

    public UserModel getUserModel() {
        // An absent or empty entry yields a fresh UserModel rather than null, so callers still get
        // an object after init has stored an empty string.
        return TextUtils.isEmpty(sp.getString(SpPublic.USER_MODEL, ""))
                ? new UserModel()
                : gson.fromJson(sp.getString(SpPublic.USER_MODEL, ""), UserModel.class);
    }

    public void setUserModel(UserModel userModel) {
        // 清除时存空串，读取时返回默认的空 UserModel
        editor.putString(SpPublic.USER_MODEL, userModel == null ? "" : gson.toJson(userModel));
        // commit writes synchronously, so the value is on disk when the setter returns.
        editor.commit();
    }
    /**
     * 获取token
     *
     * @return token
     */
    public String getToken() {
        // Returns an empty string when no token has been saved.
        return sp.getString(SpPublic.TOKEN, "");
    }

    /**
     * 保存token
     */
    public void setToken(String token) {
        editor.putString(SpPublic.TOKEN, token);
        editor.commit();
    }

    /**
     * 获取 userAvatar
     *
     * @return userAvatar
     */
    public String getUserAvatar() {
        return sp.getString(SpPublic.USER_AVATAR, "");
    }

    /**
     * 保存 userAvatar
     */
    public void setUserAvatar(String userAvatar) {
        editor.putString(SpPublic.USER_AVATAR, userAvatar);
        editor.commit();
    }

    /**
     * 获取 nickName
     *
     * @return nickName
     */
    public String getNickName() {
        return sp.getString(SpPublic.NICK_NAME, "");
    }

    /**
     * 保存 nickName
     */
    public void setNickName(String nickName) {
        editor.putString(SpPublic.NICK_NAME, nickName);
        editor.commit();
    }

}
