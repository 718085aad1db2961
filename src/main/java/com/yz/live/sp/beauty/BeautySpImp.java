/*
 * Keeps beauty-filter settings as integers in their own private SharedPreferences file, apart from
 * the user data, behind one shared instance. Each getter returns 0 when its key was never written.
 * Each setter puts the value and commits at once through the editor made in the constructor.
 */
package com.yz.live.sp.beauty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 美颜相关
 */

public class BeautySpImp {

    //单例实例
    private static BeautySpImp instance;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /**
     * 构造
     *
     * @param context 上下文，android独有
     */
    @SuppressLint("CommitPrefEdits")
    private BeautySpImp(Context context) {
        // The lint warning is suppressed because the editor is created here but only committed
        // later by the setters.
        this.sp = context.getSharedPreferences(BeautySpPublic.SP_NAME, Context.MODE_PRIVATE);
        this.editor = sp.edit();
    }

    /**
     * 单例模式调用
     *
     * @param context 上下文，android独有
     * @return 此类的sp实例
     */
    public static synchronized BeautySpImp getInstance(Context context) {
        if (instance == null) {
            // Only the first call's context is used to open the file.
            instance = new BeautySpImp(context);
        }
        return instance;
    }

    /**
     * 初始化，当前无需清除的数据
     */
    public void init() {

    }

    public int getBeautyStyle() {
        // With a default of 0, a fresh install reads every beauty setting as 0 until a setter
        // stores a value.
        return sp.getInt(BeautySpPublic.BEAUTY_STYLE, 0);
    }

    public void setBeautyStyle(int beautyStyle) {
        // There is no range check, so any int, including a negative one, is stored as given.
        editor.putInt(BeautySpPublic.BEAUTY_STYLE, beautyStyle);
        // commit blocks until the write finishes, so a read made right after the setter returns
        // sees the new value.
        editor.commit();
    }

    public int getBeautyStyleSmooth() {
        return sp.getInt(BeautySpPublic.BEAUTY_STYLE_SMOOTH, 0);
    }

    public void setBeautyStyleSmooth(int beautyStyleSmooth) {
        editor.putInt(BeautySpPublic.BEAUTY_STYLE_SMOOTH, beautyStyleSmooth);
        editor.commit();
    }

    public int getBeautyStyleNature() {
        return sp.getInt(BeautySpPublic.BEAUTY_STYLE_NATURE, 0);
    }

    public void setBeautyStyleNature(int beautyStyleNature) {
        editor.putInt(BeautySpPublic.BEAUTY_STYLE_NATURE, beautyStyleNature);
        editor.commit();
    }

    public int getBeautyStylePs() {
        return sp.getInt(BeautySpPublic.BEAUTY_STYLE_PS, 0);
    }

    public void setBeautyStylePs(int beautyStylePs) {
        editor.putInt(BeautySpPublic.BEAUTY_STYLE_PS, beautyStylePs);
        editor.commit();
    }

    public int getBeautyWhitenessLevel() {
        return sp.getInt(BeautySpPublic.BEAUTY_WHITENESS_LEVEL, 0);
    }

    public void setBeautyWhitenessLevel(int beautyWhitenessLevel) {
        editor.putInt(BeautySpPublic.BEAUTY_WHITENESS_LEVEL, beautyWhitenessLevel);
        editor.commit();
    }

    public int getBeautyRuddyLevel() {
        return sp.getInt(BeautySpPublic.BEAUTY_RUDDY_LEVEL, 0);
    }

    public void setBeautyRuddyLevel(int beautyRuddyLevel) {
        editor.putInt(BeautySpPublic.BEAUTY_RUDDY_LEVEL, beautyRuddyLevel);
        editor.commit();
    }
}
