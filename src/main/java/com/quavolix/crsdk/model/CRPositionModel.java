/*
 * Describes one ad position as a serializable value object: page id and name, position id, an
 * ordinal list, a forum id, and the awake and mini flags. Builder.build() runs handleCheckDataOk,
 * so a WELCOME page with is_awake 0 fails when it is built. The no-arg constructor with setters,
 * and copy(), skip that check. ordinal holds a comma-separated list that getOrdinalToList splits,
 * setListToOrdinal joins and containsOrdinal searches. isEqual compares every field except
 * isSkipCache.
 */
package com.quavolix.crsdk.model;

import android.text.TextUtils;

import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CRPositionModel implements Serializable {

    public CRPositionModel() {
    }

    /**
     * Builder values go through the setters before the WELCOME check, so an invalid builder throws
     * from build() and yields no object. The builder's slotE and slotF are not copied into the
     * model.
     */
    private CRPositionModel(Builder builder) {
        setPage_id(builder.pageId);
        setPage_name(builder.pageName);
        setPos_id(builder.posId);
        setOrdinal(builder.ordinal);
        setForum_id(builder.forumId);
        setIs_awake(builder.isAwake);
        setIsmini(builder.isMini);

        handleCheckDataOk();
    }


    public int page_id;
    public String page_name;
    public int pos_id;
    public String ordinal;
    public int forum_id; // 板块id
    public int iswake;
    public int ismini;
    /**
     * Left out of isEqual and copy, so two models can compare equal while differing here, and copy
     * keeps the target's own value.
     */
    public boolean isSkipCache = false;

    /**
     * 相对比，对象相等
     *
     * @param crPositionModel 对比对象
     */
    public boolean isEqual(CRPositionModel crPositionModel) {
        // The argument must be non-null because its fields are read directly. ordinal is compared
        // as the stored field, not through getOrdinal, so a null here is not turned into "" first.
        return crPositionModel.page_id == page_id && StringUtils.isEqual(
                page_name,
                crPositionModel.page_name
        ) && pos_id == crPositionModel.pos_id && StringUtils.isEqual(
                ordinal,
                crPositionModel.ordinal
        ) && iswake == crPositionModel.iswake && forum_id == crPositionModel.forum_id && ismini == crPositionModel.ismini;
    }

    /**
     * Overwrites this object's fields from model and returns this for chaining. model's null
     * ordinal is stored here as "", because getOrdinal maps null to "". isSkipCache is untouched,
     * and no WELCOME check runs.
     */
    public CRPositionModel copy(CRPositionModel model) {
        setPage_id(model.getPage_id());
        setPage_name(model.getPage_name());
        setPos_id(model.getPos_id());
        setOrdinal(model.getOrdinal());
        setForum_id(model.getForum_id());
        setIs_awake(model.getIs_awake());
        setIsmini(model.getIsmini());
        return this;
    }

    public void handleCheckDataOk() {
        // Only a page_id equal to CR_ID.WELCOME's value is checked. There, is_awake 0 throws
        // RuntimeException, while any nonzero value, or any other page id, passes.
        if (page_id == CR_ID.WELCOME.value()) {// 开屏广告
            if (getIs_awake() == 0) {
                throw new RuntimeException("you must set 'is_awake' paramter");
            }
        }
    }


    public boolean isSkipCache() {
        return isSkipCache;
    }

    public void setSkipCache(boolean skipCache) {
        isSkipCache = skipCache;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getPage_id() {
        return page_id;
    }

    public void setPage_id(int page_id) {
        this.page_id = page_id;
    }

    public String getPage_name() {
        return page_name;
    }

    public void setPage_name(String page_name) {
        this.page_name = page_name;
    }

    public int getPos_id() {
        return pos_id;
    }

    public void setPos_id(int pos_id) {
        this.pos_id = pos_id;
    }

    public int getIsmini() {
        return ismini;
    }

    public void setIsmini(int ismini) {
        this.ismini = ismini;
    }

    public String getOrdinal() {
        // Null reads as "", but the field keeps null, so isEqual and getOrdinalToList still see
        // null.
        return (ordinal == null) ? "" : ordinal;
    }

    /**
     * With no stored ordinals, only a null or empty argument matches. With stored ordinals, an
     * empty argument never matches, and a non-empty one must equal an entry. Example: ordinal
     * "1,,3" gives [1, 3], so containsOrdinal("3") is true and containsOrdinal("") is false.
     */
    public boolean containsOrdinal(String ordinal) {
        List<String> list = getOrdinalToList();
        if (list.size() == 0) {
            if (TextUtils.isEmpty(ordinal)) {
                return true;
            }
        } else {
            for (String value : list) {
                if (!TextUtils.isEmpty(ordinal)) {
                    if (StringUtils.isEqual(
                            value,
                            ordinal
                    )) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Splits on commas and drops empty pieces, so "a,,b," gives [a, b]. Each call returns a new
     * list, which is empty when ordinal is null or "".
     */
    public List<String> getOrdinalToList() {
        List<String> list = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(ordinal)) {
                String[] lists = ordinal.split(",");
                if (lists != null && lists.length > 0) {
                    for (int i = 0; i < lists.length; i++) {
                        if (!TextUtils.isEmpty(lists[i])) {
                            list.add(lists[i]);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Joins with commas and no trailing comma: [a, b] gives "a,b", and an empty list gives "". A
     * null list throws inside the try, which is caught, so ordinal keeps its old value.
     */
    public void setListToOrdinal(List<String> positions) {
        try {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < positions.size(); i++) {
                String key = positions.get(i);
                if (i < positions.size() - 1) {
                    builder.append(key).append(",");
                } else {
                    builder.append(key);
                }
            }
            ordinal = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOrdinal(String ordinal) {
        this.ordinal = ordinal;
    }

    public int getForum_id() {
        return forum_id;
    }

    public void setForum_id(int forum_id) {
        this.forum_id = forum_id;
    }

    public int getIs_awake() {
        return iswake;
    }

    public void setIs_awake(int is_awake) {
        this.iswake = is_awake;
    }


    /**
     * Obtained only through newBuilder(). The with* methods are aliases of pageId, posId, forumId
     * and ordinal, and unset values stay 0 or null.
     */
    public static final class Builder {
        private int pageId;
        private String pageName;
        private int posId;
        private String ordinal;
        private int slotE;
        private int slotF;
        private int forumId;
        private int isAwake;
        private int isMini;

        private Builder() {
        }

        public Builder pageId(int val) {
            pageId = val;
            return this;
        }

        public Builder pageName(String val) {
            pageName = val;
            return this;
        }

        public Builder posId(int val) {
            posId = val;
            return this;
        }

        public Builder ordinal(String val) {
            ordinal = val;
            return this;
        }


        public Builder setSlotE(int slotE) {
            this.slotE = slotE;
            return this;
        }

        public Builder setSlotF(int slotF) {
            this.slotF = slotF;
            return this;
        }


        public Builder forumId(int val) {
            forumId = val;
            return this;
        }

        public Builder isAwake(int val) {
            isAwake = val;
            return this;
        }

        public Builder isMini(int val) {
            isMini = val;
            return this;
        }

        public Builder withPageId(int val) {
            return pageId(val);
        }

        public Builder withPosId(int val) {
            return posId(val);
        }

        public Builder withForumId(int val) {
            return forumId(val);
        }

        /**
         * 本地的位置序号，即 ordinal
         */
        public Builder withLocalKey(String val) {
            return ordinal(val);
        }


        /**
         * Each call creates a new model and can throw from handleCheckDataOk.
         */
        public CRPositionModel build() {
            return new CRPositionModel(this);
        }
    }

}
