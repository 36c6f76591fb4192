/*
 * Data holder for the hot or essence list section: the list items plus three ids that go with
 * them.
 */
package com.velmefen.baby.feeds.data;

import com.velmefen.baby.common.data.BabyBaseDO;

import java.util.List;

/**
 * 热门列表
 */
public class BabyFeedsCommunityTotalModel extends BabyBaseDO {

    private List<BabyFeedsCommunityModel> list;

    /**
     * These match the tips2_id, food_id and topic_id request parameters that
     * BabyFeedsInfoManager.requestEssenceWithIds sends, and the tips2Id, foodId and topicId fields
     * of HomeDataRequestParam.
     */
    private String tips2_id;//tips2_id
    private String food_id;//吃吃dataid
    private String topic_id;//话题dataid

    /**
     * Returns the stored list itself, so changes a caller makes show up in this model.
     */
    public List<BabyFeedsCommunityModel> getList() {
        return list;
    }

    public void setList(List<BabyFeedsCommunityModel> list) {
        this.list = list;
    }

    public String getTips2_id() {
        return tips2_id;
    }

    public void setTips2_id(String tips2_id) {
        this.tips2_id = tips2_id;
    }

    public String getFood_id() {
        return food_id;
    }

    public void setFood_id(String food_id) {
        this.food_id = food_id;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }
}
