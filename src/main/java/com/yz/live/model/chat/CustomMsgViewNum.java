/*
 * Read-only viewer-count notice; view_num is 0 when not set.
 */
package com.yz.live.model.chat;

/**
 * 自定义消息：观看人数
 */
public class CustomMsgViewNum {
    private int view_num;

    public int getView_num() {
        return view_num;
    }
}
