/*
 * Root of the category tree; it and its element types are Serializable, so the whole tree can
 * travel in an Intent.
 */
package com.yz.live.model;

import java.io.Serializable;
import java.util.List;

/**
 * 店铺商品分类：list 为一级分类
 */
public class CategoryBaseModel implements Serializable {
    private List<CategoryModel> list;

    public List<CategoryModel> getList() {
        return list;
    }
}
