/*
 * Carries the conditions of one search, the keyword plus the word, tag, position and entrance it
 * came from, as a Serializable value. It is created through Builder, which fills the private
 * fields directly. A repeat search rewrites the keyword and click source with the chained setters
 * on the model itself. Only some fields have getters; the rest are written through Builder alone.
 */
package com.velmefen.seeyou.ui.activity.community.search.model;

import java.io.Serializable;

/**
 * 一次综合搜索的条件：搜索词和它的来源(点了哪个联想词、热词、标签，在第几个位置)，随 Intent 传给搜索结果页
 */
public class SearchConfigModel implements Serializable {
    /**
     * An explicit serialVersionUID keeps serialized instances readable after compatible class
     * changes.
     */
    private static final long serialVersionUID = -1693482601873321856L;

    private String keyword;
    /** 点击的热词(常见问题)的 id */
    private int keywordId;
    /** SearchType 的值 */
    private int searchType;
    private int tagId;
    private int forumId;
    /** 点击的词在列表中的位置(从 1 起，0 为不是点出来的) */
    private int position;
    private int associatePosition;
    private int tabIndex;
    private int page;
    private int pageIndex;
    private int fromType;
    /** 搜索入口的位置 */
    private int posId;
    private int source;
    private int entrance;

    /**
     * Each call gives a fresh Builder with its own model.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Model setters return this, so a repeat search can chain several changes on the same
     * instance.
     */
    public SearchConfigModel setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    /**
     * 再搜一次时改写来源：点的热词 id、SearchType、联想词位置、点的词的位置
     */
    public SearchConfigModel setClickWordId(int keywordId) {
        this.keywordId = keywordId;
        return this;
    }

    public SearchConfigModel setSearchType(int searchType) {
        this.searchType = searchType;
        return this;
    }

    public SearchConfigModel setAssociativeWordIndex(int associatePosition) {
        this.associatePosition = associatePosition;
        return this;
    }

    /**
     * setIndex and getIndex use position, the same field Builder.setPosition fills.
     */
    public SearchConfigModel setIndex(int position) {
        this.position = position;
        return this;
    }

    public int getSearchType() {
        return searchType;
    }

    public int getTagId() {
        return tagId;
    }

    public int getForumId() {
        return forumId;
    }

    /**
     * Returns posId, which is set only through Builder.setPosId.
     */
    public int getPos_id() {
        return posId;
    }

    /**
     * 点击的词的位置
     */
    public int getIndex() {
        return position;
    }

    /**
     * 点击的热词的 id
     */
    public int getClickWordId() {
        // Reads the field written by both Builder.setKeywordId and setClickWordId.
        return keywordId;
    }

    public static class Builder {
        /**
         * One model per Builder; each setter writes into it at once.
         */
        private final SearchConfigModel model = new SearchConfigModel();

        public Builder setKeyword(String keyword) {
            model.keyword = keyword;
            return this;
        }

        public Builder setKeywordId(int keywordId) {
            model.keywordId = keywordId;
            return this;
        }

        public Builder setSearchType(int searchType) {
            model.searchType = searchType;
            return this;
        }

        public Builder setTagId(int tagId) {
            model.tagId = tagId;
            return this;
        }

        public Builder setForumId(int forumId) {
            model.forumId = forumId;
            return this;
        }

        public Builder setPosition(int position) {
            model.position = position;
            return this;
        }

        public Builder setAssociatePosition(int associatePosition) {
            model.associatePosition = associatePosition;
            return this;
        }

        public Builder setTabIndex(int tabIndex) {
            model.tabIndex = tabIndex;
            return this;
        }

        public Builder setPage(int page) {
            model.page = page;
            return this;
        }

        public Builder setPageIndex(int pageIndex) {
            model.pageIndex = pageIndex;
            return this;
        }

        public Builder setFromType(int fromType) {
            model.fromType = fromType;
            return this;
        }

        public Builder setPosId(int posId) {
            model.posId = posId;
            return this;
        }

        public Builder setSource(int source) {
            model.source = source;
            return this;
        }

        public Builder setEntrance(int entrance) {
            model.entrance = entrance;
            return this;
        }

        /**
         * Returns the same instance every time, so setters called on the Builder after build still
         * change the built model, and two build calls share one object.
         */
        public SearchConfigModel build() {
            return model;
        }
    }
}
