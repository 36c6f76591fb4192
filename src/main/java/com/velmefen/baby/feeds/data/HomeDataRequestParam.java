/*
 * Mutable set of parameters for feeds page requests. It groups a search keyword, the three essence
 * ids used when asking for later essence pages, a page index, and the baby's sn, id and date.
 */
package com.velmefen.baby.feeds.data;

/**
 * 请求feedsPage数据参数类
 */
public class HomeDataRequestParam {
    private String keyword;

    /*精华*/
    private String tips2Id;
    private String foodId;
    private String topicId;

    /*分页*/
    private int pageId = -1;

    /*头部信息*/
    private String babySn;
    /**
     * Held as an int, matching the int baby_id that BabyFeedsInfoManager's request methods take,
     * while the dispatcher and the cache use long ids.
     */
    private int babyId;
    /**
     * Held as a String, while the manager's request methods take the date as a long.
     */
    private String date;

    public int getBabyId() {
        return babyId;
    }

    public void setBabyId(int babyId) {
        this.babyId = babyId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Returns -1 until setPageId is called; requestFirstPage in BabyFeedsInfoManager asks for page
     * 1.
     */
    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public String getBabySn() {
        return babySn;
    }

    public void setBabySn(String babySn) {
        this.babySn = babySn;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTips2Id() {
        return tips2Id;
    }

    public void setTips2Id(String tips2Id) {
        this.tips2Id = tips2Id;
    }

    public String getFoodId() {
        return foodId;
    }

    public void setFoodId(String foodId) {
        this.foodId = foodId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
}
