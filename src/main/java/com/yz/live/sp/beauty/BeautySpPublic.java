/*
 * Names the private SharedPreferences file for beauty settings and the keys under which
 * BeautySpImp stores each integer setting.
 */
package com.yz.live.sp.beauty;

/**
 * 美颜相关存储字段
 */

public class BeautySpPublic {

    /**
     * This name differs from SpPublic.SP_NAME, so SpImp.init leaves these settings untouched.
     */
    public static final String SP_NAME = "beauty_data";

    /**
     * 美颜风格
     */
    public static final String BEAUTY_STYLE = "beautyStyle";
    /**
     * 光滑风格
     */
    public static final String BEAUTY_STYLE_SMOOTH = "beautyStyleSmooth";
    /**
     * 自然风格
     */
    public static final String BEAUTY_STYLE_NATURE = "beautyStyleNature";
    /**
     * P图风格
     */
    public static final String BEAUTY_STYLE_PS = "beautyStylePs";
    /**
     * 美白
     */
    public static final String BEAUTY_WHITENESS_LEVEL = "beautyWhitenessLevel";
    /**
     * 红润
     */
    public static final String BEAUTY_RUDDY_LEVEL = "beautyRuddyLevel";
}
