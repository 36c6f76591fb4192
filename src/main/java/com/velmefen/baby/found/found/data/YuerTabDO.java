/*
 * Describes one tool entry of the discover page in Serializable fields with getters and setters.
 * Nothing here checks url_type against FoundConstant or makes sure url is set.
 */
package com.velmefen.baby.found.found.data;

import java.io.Serializable;

/**
 * 发现页（工具）栏目中的一项：名称、图标、说明和红点；url_type 决定点击打开的工具（见 FoundConstant），
 * 网页工具的地址在 url 中。red_point 变化后红点重新出现。
 */
public class YuerTabDO implements Serializable {
    private int id;
    private String name;
    private String icon;
    private int url_type;
    private String url;
    /**
     * Kept as a long; per the class comment only a change in this value matters, not its size.
     */
    private long red_point;
    /**
     * Description text for the entry, null when not set.
     */
    private String comment;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getUrl_type() {
        return url_type;
    }

    public void setUrl_type(int url_type) {
        this.url_type = url_type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getRed_point() {
        return red_point;
    }

    public void setRed_point(long red_point) {
        this.red_point = red_point;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
