/*
 * Bean for one parenting-tool entry on the home page, holding a post id and two titles, a search
 * keyword, a picture url, an age-group id, two link urls and copywriting text. It has only getters
 * and setters, with no checks or conversions.
 */
package com.velmefen.baby.feeds.data;

import com.velmefen.baby.common.data.BabyBaseDO;

public class HomePageYuerToolDataModel extends BabyBaseDO {

    /**
     * The int fields post_id and age_group_id read as 0 when never set, while the String fields
     * stay null.
     */
    private int post_id;
    private String title;
    private String post_title;
    private String keyword;
    private String picture_url;
    private int age_group_id;
    /**
     * helper_url and url are stored independently; this class does not choose between them.
     */
    private String helper_url;
    private String copywriting;
    private String url;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public String getPicture_url() {
        return picture_url;
    }

    public void setPicture_url(String picture_url) {
        this.picture_url = picture_url;
    }

    public int getAge_group_id() {
        return age_group_id;
    }

    public void setAge_group_id(int age_group_id) {
        this.age_group_id = age_group_id;
    }

    public String getHelper_url() {
        return helper_url;
    }

    public void setHelper_url(String helper_url) {
        this.helper_url = helper_url;
    }

    public String getCopywriting() {
        return copywriting;
    }

    public void setCopywriting(String copywriting) {
        this.copywriting = copywriting;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
