/*
 * Carries one tip item of the home feed. It holds the server fields (id, type, title,
 * introduction, picture and tag lists, and a data object that holds the page url) plus two
 * client-side fields: a read flag and a drawable resource id. getDataType returns the fixed
 * channel number 17.
 */
package com.velmefen.baby.feeds.data;

import com.velmefen.baby.common.data.BabyBaseDO;

import java.util.List;

/**
 * 妈妈天天学 tip (channel 17). Type -1 marks a built-in tip shown with a local drawable.
 */
public class BabyFeedsPageTipsModelType extends BabyBaseDO implements IBabyFeedsDataType {
    private int id;
    private int type;
    private String title;
    private String introduction;
    /**
     * Either list is null until its setter is called; nothing here copies or checks the lists.
     */
    private List<String> picture;
    private List<String> tag;
    private HomePageTipsDataModel data;
    /**
     * Only changed through setHasRead; no other field is used to work it out.
     */
    private boolean hasRead;
    /**
     * An Android drawable resource id that matters for built-in tips of type -1; it stays 0 unless
     * set.
     */
    private int drawableId;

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

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public List<String> getPicture() {
        return picture;
    }

    public void setPicture(List<String> picture) {
        this.picture = picture;
    }

    public List<String> getTag() {
        return tag;
    }

    public void setTag(List<String> tag) {
        this.tag = tag;
    }

    public HomePageTipsDataModel getData() {
        return data;
    }

    public void setData(HomePageTipsDataModel data) {
        this.data = data;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    @Override
    public int getDataType() {
        return 17;
    }
}
