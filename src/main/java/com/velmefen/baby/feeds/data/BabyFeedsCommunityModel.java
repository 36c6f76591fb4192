/*
 * Holds one item of the essence list: display fields (title, source, icon and a picture list), a
 * type, and a nested Data with the target. Which Data fields matter depends on type, but the class
 * itself never branches on it. hasRead is a plain flag with no link to the other fields.
 */
package com.velmefen.baby.feeds.data;

import com.velmefen.baby.common.data.BabyBaseDO;

import java.util.List;

/**
 * 精选推荐 (the essence list): types 1 and 2 open data.url, type 3 opens the topic
 * data.topic_id of the forum data.forum_id.
 */
public class BabyFeedsCommunityModel extends BabyBaseDO {
    private int id;
    private int type;
    /**
     * title, source, icon and picture are public as well as having accessors; id, type, data and
     * hasRead are reachable only through getters and setters.
     */
    public String title;
    public String source;
    public String icon;
    public List<String> picture;
    /**
     * Null until set, so callers check it before reading url or the ids.
     */
    private Data data;
    private boolean hasRead;

    /**
     * Static, so a Data can be built without an outer instance, and it extends BabyBaseDO like the
     * outer class.
     */
    public static class Data extends BabyBaseDO {
        private String url;
        /**
         * topic_id and forum_id stay 0 until set.
         */
        private int topic_id;
        private int forum_id;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getTopic_id() {
            return topic_id;
        }

        public void setTopic_id(int topic_id) {
            this.topic_id = topic_id;
        }

        public int getForum_id() {
            return forum_id;
        }

        public void setForum_id(int forum_id) {
            this.forum_id = forum_id;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<String> getPicture() {
        return picture;
    }

    public void setPicture(List<String> picture) {
        this.picture = picture;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Named isHasRead so the getter and setHasRead pair up as the bean property hasRead.
     */
    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }
}
