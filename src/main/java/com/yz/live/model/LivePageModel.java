/*
 * One page of live rooms; data starts empty, so getData is not null unless the list is replaced.
 */
package com.yz.live.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间分页数据
 */
public class LivePageModel {
    private List<LiveModel> data = new ArrayList<>();

    public List<LiveModel> getData() {
        return data;
    }
}
