/*
 * Holds the address returned after an image upload; null when the field is missing.
 */
package com.yz.live.model;

/**
 * 上传图片返回的地址
 */
public class UpImageModel {
    private String img_url;

    public String getImg_url() {
        return img_url;
    }
}
