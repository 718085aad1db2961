/*
 * Common response envelope; data stays raw text so each caller parses it into its own model.
 */
package com.yz.live.model;

/**
 * 接口返回的公共外层：result 1成功 0失败，msg 提示，data 数据（JSON文本）
 */
public class BaseModel {
    public String data;
    public String msg;
    public int result;
}
