/*
 * Bean holding the sections of the feeds home page: timeline photos, food tips, parenting
 * encyclopedia entries, a hot-topics block, pending tasks, a daily string and a top prompt. Each
 * accessor only reads or replaces a reference, and the getters return the stored lists and objects
 * themselves, not copies.
 */
package com.velmefen.baby.feeds.data;

import com.velmefen.baby.common.data.BabyBaseDO;
import com.velmefen.baby.common.data.BaseTimeLineModel;

import java.util.List;

/**
 * Feedsfull
 */
public class FeedsHomePageModel extends BabyBaseDO {

    private List<BaseTimeLineModel> photo;//时光轴
    private List<BabyFeedsPageTipsModelType> ttx;//吃什么
    private List<BabyFeedsPageYuerModelType> helper;//育儿百科
    /**
     * Unlike the other fields, essence has no private modifier, so classes in this package can
     * read or replace it without the accessors.
     */
    BabyFeedsCommunityTotalModel essence;//热门
    /**
     * Null until setPaternity_task is called; an absent section stays null rather than becoming an
     * empty list.
     */
    private List<BabyFeedsPageTaskModelType> paternity_task;//待办

    private String everyday;//带上日日猜

    private String prompt;//顶部提示语

    /**
     * Returns the stored list itself, so a caller that changes it changes this model too.
     */
    public List<BaseTimeLineModel> getPhoto() {
        return photo;
    }

    public void setPhoto(List<BaseTimeLineModel> photo) {
        this.photo = photo;
    }

    public List<BabyFeedsPageTaskModelType> getPaternity_task() {
        return paternity_task;
    }

    public void setPaternity_task(List<BabyFeedsPageTaskModelType> paternity_task) {
        this.paternity_task = paternity_task;
    }

    public List<BabyFeedsPageTipsModelType> getTtx() {
        return ttx;
    }

    public void setTtx(List<BabyFeedsPageTipsModelType> ttx) {
        this.ttx = ttx;
    }

    public List<BabyFeedsPageYuerModelType> getHelper() {
        return helper;
    }

    public void setHelper(List<BabyFeedsPageYuerModelType> helper) {
        this.helper = helper;
    }

    public BabyFeedsCommunityTotalModel getEssence() {
        return essence;
    }

    public void setEssence(BabyFeedsCommunityTotalModel essence) {
        this.essence = essence;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getEveryday() {
        return everyday;
    }

    public void setEveryday(String everyday) {
        this.everyday = everyday;
    }
}
