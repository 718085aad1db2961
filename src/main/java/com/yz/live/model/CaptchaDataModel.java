/*
 * Holds the captcha object from the response data; getCaptcha is null when it is absent.
 */
package com.yz.live.model;

/**
 * home-page.getCaptcha 的 data
 */
public class CaptchaDataModel {
    private CaptchaModel captcha;

    public CaptchaModel getCaptcha() {
        return captcha;
    }
}
