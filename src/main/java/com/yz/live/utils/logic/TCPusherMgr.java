/*
 * Keeps one shared manager that posts a room's status change to the backend. Only when the reply's
 * result field is 1 does it report the new status to the registered listener. The listener is a
 * single field that each setPusherListener call replaces, and it is read when the reply arrives,
 * so whichever listener is set at that moment gets the callback. Multi-channel and single-channel
 * builds use different request URLs and parameters.
 */
package com.yz.live.utils.logic;

import android.content.Context;
import android.util.Log;

import com.yz.live.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 直播状态管理：向后台同步直播间状态（0 开始推流，1 主播离开）
 */
public class TCPusherMgr {
    private static final String TAG = "TCPusherMgr";
    private static final String ROUTE_CHANGE_STATUS = "plugin.room.frontend.member.change-status";

    private static TCPusherMgr instance;
    private PusherListener mPusherListener;
    private FinalHttp fh = new FinalHttp();

    /**
     * The instance is created lazily under the class lock, so concurrent first calls get the same
     * object; its FinalHttp client then serves every request.
     */
    public static synchronized TCPusherMgr getInstance() {
        if (instance == null) {
            instance = new TCPusherMgr();
        }
        return instance;
    }

    public void setPusherListener(PusherListener pusherListener) {
        mPusherListener = pusherListener;
    }

    /**
     * 修改直播状态，成功后把新状态回调给监听者
     */
    public void changeLiveStatus(Context context, String token, String roomId, final int status, boolean isMultiChannel) {
        AjaxParams params = new AjaxParams();
        params.put("yz_token", token);
        // Single-channel requests carry a fixed i of 2, which also appears in the fixed URL below;
        // multi-channel builds take theirs from the formatted url resource instead.
        if (!isMultiChannel) {
            params.put("i", "2");
        }
        params.put("room_id", roomId);
        params.put("status", String.valueOf(status));
        String url = isMultiChannel
                ? String.format(context.getString(R.string.url), context.getString(R.string.domain), context.getString(R.string.i)) + ROUTE_CHANGE_STATUS
                : "https://api.shop.example/addons/yun_shop/api.php?shop_id=null&type=14&i=2&route=/" + ROUTE_CHANGE_STATUS;
        fh.post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    // A reply whose result is 0 is logged with its msg and the listener is not
                    // called; a reply with no result key throws and ends in the catch below, also
                    // without a callback.
                    if (json.getInt("result") != 1) {
                        Log.e(TAG, "change-status refused: " + json.optString("msg"));
                        return;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "change-status answer unreadable", e);
                    return;
                }
                if (mPusherListener != null) {
                    mPusherListener.onChangeLiveStatus(status);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.e(TAG, "change-status failed: " + errorNo + " " + strMsg);
            }
        });
    }

    public interface PusherListener {
        void onGetPusherUrl(int changeStatus, String msg, String url, String roomid);

        void onChangeLiveStatus(int status);
    }
}
