/*
 * Flags for the extra shop types a user may stream for; there is no flag for the first, mall type.
 */
package com.yz.live.model;

/**
 * 可直播的店铺类型：store、supplier、hotel 为1时可选
 */
public class LiveOptionModel {
    private int store;
    private int supplier;
    private int hotel;

    public int getStore() {
        return store;
    }

    public int getSupplier() {
        return supplier;
    }

    public int getHotel() {
        return hotel;
    }
}
