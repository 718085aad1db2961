/*
 * Selectable shop for a stream, Serializable so LiveRoleFragment can send and receive it through
 * Intent extras and match choices by id.
 */
package com.yz.live.model;

import java.io.Serializable;

/**
 * 直播店铺（商城、门店、供应商、酒店）
 */
public class LiveRoleModel implements Serializable {
    private int id;
    private String store_name;
    private String thumb;

    public int getId() {
        return id;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getThumb() {
        return thumb;
    }
}
