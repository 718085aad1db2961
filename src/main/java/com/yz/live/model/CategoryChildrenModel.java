/*
 * Leaf category with an id and a name; it has no children list, which ends the tree at two levels.
 */
package com.yz.live.model;

import java.io.Serializable;

/**
 * 二级分类
 */
public class CategoryChildrenModel implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
