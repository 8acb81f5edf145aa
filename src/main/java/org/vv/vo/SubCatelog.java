/*
 * Holds a sub-category's name and url plus a list of image paths that starts empty. getList()
 * hands out the list itself, so loaders fill it in place.
 */
package org.vv.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 子分类，含其头像图片的地址。
 */
public class SubCatelog {
    private String name;
    private String url;
    private List<String> list = new ArrayList<String>();

    public SubCatelog(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public List<String> getList() {
        return list;
    }
}
