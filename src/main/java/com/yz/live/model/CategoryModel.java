/*
 * Top-level category whose childrens list holds the leaf categories; id is stored but has no
 * getter, so only name and children are readable.
 */
package com.yz.live.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一级分类，childrens 为二级分类
 */
public class CategoryModel implements Serializable {
    private int id;
    private String name;
    private List<CategoryChildrenModel> childrens;

    public String getName() {
        return name;
    }

    public List<CategoryChildrenModel> getChildrens() {
        return childrens;
    }
}
