/*
 * Read-only captcha holder; status is text, so a check against "0" must compare strings, not
 * numbers.
 */
package com.yz.live.model;

import java.io.Serializable;

/**
 * 图片验证码：status "0" 不需要图片验证码，img 为 data:image/png;base64,...
 */
public class CaptchaModel implements Serializable {
    private String status;
    private String img;

    public String getStatus() {
        return status;
    }

    public String getImg() {
        return img;
    }
}
