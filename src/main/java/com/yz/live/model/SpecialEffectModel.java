/*
 * One beauty effect option; SpecialEffectAdapter shows its icon and name, and level is the only
 * value that changes after construction, through setLevel.
 */
package com.yz.live.model;

/**
 * 特效（美颜）选项：类型、名称、图标和级别
 */
public class SpecialEffectModel {
    private int type;
    private String name;
    /**
     * A resource id passed to ImageView.setImageResource, not an image itself.
     */
    private int icon;
    private int level;

    public SpecialEffectModel(int type, String name, int icon, int level) {
        this.type = type;
        this.name = name;
        this.icon = icon;
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
