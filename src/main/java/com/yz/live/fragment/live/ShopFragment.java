/*
 * Mall variant of LiveRoleFragment; the returned type drives its labels and pickers.
 */
package com.yz.live.fragment.live;

import com.yz.live.activity.LiveRoleActivity;

/**
 * 创建直播：商城
 */
public class ShopFragment extends LiveRoleFragment {
    @Override
    public int getLiveRoleType() {
        return LiveRoleActivity.LIVE_SHOP;
    }
}
