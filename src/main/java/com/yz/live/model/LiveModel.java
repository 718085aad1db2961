/*
 * Read-only live room record; nothing in the class sets its fields, and only getters are exposed.
 * Numeric codes default to 0 when not set, which matches none of the listed status values.
 */
package com.yz.live.model;

/**
 * 直播间：live_time 毫秒；status 1回顾 2未开始 3直播中 4已结束；ban 1禁播
 */
public class LiveModel {
    private int id;
    private String title;
    private String cover;
    private String url;
    /**
     * Kept as text, unlike the numeric id.
     */
    private String group_id;
    /**
     * A long, because millisecond times exceed the int range.
     */
    private long live_time;
    private String shop_name;
    private int goods_num;
    private int status;
    private int ban;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }

    public String getGroup_id() {
        return group_id;
    }

    public long getLive_time() {
        return live_time;
    }

    public String getShop_name() {
        return shop_name;
    }

    public int getGoods_num() {
        return goods_num;
    }

    public int getStatus() {
        return status;
    }

    public int getBan() {
        return ban;
    }
}
