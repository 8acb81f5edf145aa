/*
 * Holds a category's id, name, count and local flag, plus a list of sub-categories that starts
 * empty. getList() returns that list itself, so callers add to it in place.
 */
package org.vv.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 头像分类，含其子分类。
 */
public class Catelog {
    private String id;
    private String name;
    private int count;
    private boolean local;
    private List<SubCatelog> list = new ArrayList<SubCatelog>();

    public Catelog(String id, String name, int count, boolean local) {
        this.id = id;
        this.name = name;
        this.count = count;
        this.local = local;
    }

    public String getId() {
        return id;
    }

    public List<SubCatelog> getList() {
        return list;
    }
}
