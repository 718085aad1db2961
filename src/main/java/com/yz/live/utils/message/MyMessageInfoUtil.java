/*
 * Converts one IM message into zero or more MessageInfo entries, one for each custom element whose
 * ext maps to a known live-room type. Non-custom elements are skipped, and so are custom ones
 * whose ext maps to 0. Every entry wraps the same TIMMessage, is marked unread, and carries its
 * element's desc JSON as extra.
 */
package com.yz.live.utils.message;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

import static com.yz.live.fragment.live.info.LiveChatViewFragment.*;

/**
 * 把IM消息转换为直播间使用的MessageInfo：每个自定义元素一条，类型由ext决定，
 * 元素的desc（JSON）作为消息的自定义字符串
 */
public class MyMessageInfoUtil {

    public static List<MessageInfo> TIMMessage2MessageInfo(TIMMessage timMessage, boolean isGroup) {
        List<MessageInfo> list = new ArrayList<>();
        if (timMessage == null) {
            return list;
        }
        for (int i = 0; i < timMessage.getElementCount(); i++) {
            TIMElem elem = timMessage.getElement(i);
            if (!(elem instanceof TIMCustomElem)) {
                continue;
            }
            TIMCustomElem customElem = (TIMCustomElem) elem;
            // A null ext becomes an empty string, because a switch on a null String throws a
            // NullPointerException.
            int type = getMsgType(customElem.getExt() == null ? "" : new String(customElem.getExt()));
            if (type == 0) {
                continue;
            }
            // The custom string is written onto the shared message before each entry is built, so
            // after the loop it holds the desc of the last accepted element, while each entry's
            // extra keeps its own.
            timMessage.setCustomStr(customElem.getDesc());
            MessageInfo info = new MessageInfo();
            info.setMsgType(type);
            info.setTIMMessage(timMessage);
            info.setSelf(timMessage.isSelf());
            info.setGroup(isGroup);
            info.setRead(false);
            info.setExtra(customElem.getDesc());
            list.add(info);
        }
        return list;
    }

    private static int getMsgType(String ext) {
        switch (ext) {
            case CUSTOM_TEXT:
                return MSG_TYPE_CUSTOM_TEXT;
            case CUSTOM_CONCERN:
                return MSG_TYPE_CUSTOM_CONCERN;
            case CUSTOM_COME:
                return MSG_TYPE_CUSTOM_COME;
            case CUSTOM_VIEW_NUM:
                return MSG_TYPE_CUSTOM_VIEW_NUM;
            case CUSTOM_BUY:
                return MSG_TYPE_CUSTOM_BUY;
            case CUSTOM_REWARD:
                return MSG_TYPE_CUSTOM_REWARD;
            case CUSTOM_BAN:
                return MSG_TYPE_CUSTOM_BAN;
            default:
                return 0;
        }
    }
}
