/*
 * Read-only goods entry, Serializable so LiveRoleFragment can pass lists of it through Intent
 * extras; price is kept as text, not as a number.
 */
package com.yz.live.model;

import java.io.Serializable;

/**
 * 直播商品
 */
public class GoodsModel implements Serializable {
    private int id;
    private String title;
    private String thumb;
    private String price;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getPrice() {
        return price;
    }
}
