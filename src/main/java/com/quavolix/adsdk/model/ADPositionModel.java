/*
 * Describes an ad placement: page, position, forum, a comma-separated ordinal list and a wake
 * flag. Objects made with Builder pass through handleCheckDataOk, which rejects a welcome-page
 * placement whose wake flag is 0. The public no-arg constructor and copy() skip that check. The
 * ordinal string is split into a list by getOrdinalToList, joined back by setListToOrdinal, and
 * tested for one value by containsOrdinal.
 */
package com.quavolix.adsdk.model;

import android.text.TextUtils;

import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ADPositionModel implements Serializable {
    public int page_id;
    public String page_name;
    public int pos_id;
    public String ordinal;
    public int forum_id;
    public int iswake;

    private ADPositionModel(Builder builder) {
        setPage_id(builder.page_id);
        setPage_name(builder.page_name);
        setPos_id(builder.pos_id);
        setOrdinal(builder.ordinal);
        setForum_id(builder.forum_id);
        setIs_awake(builder.iswake);

        // Runs after all fields are set, so build() throws once the values are in place rather
        // than at each with-call.
        handleCheckDataOk();
    }

    public ADPositionModel() {

    }

    /**
     * Overwrites this object from the argument and returns this, not a new instance; a fresh copy
     * needs new ADPositionModel().copy(source). getOrdinal() turns a null ordinal into "", so the
     * copy holds "" where the source held null.
     */
    public ADPositionModel copy(ADPositionModel adPositionModel) {
        setPage_id(adPositionModel.getPage_id());
        setPage_name(adPositionModel.getPage_name());
        setPos_id(adPositionModel.getPos_id());
        setOrdinal(adPositionModel.getOrdinal());
        setForum_id(adPositionModel.getForum_id());
        setIs_awake(adPositionModel.getIs_awake());

        return this;
    }

    public void handleCheckDataOk() {
        // Example: a page_id equal to AD_ID.WELCOME.value() with iswake 0 throws; any other
        // page_id, or a non-zero iswake, passes.
        if (page_id == AD_ID.WELCOME.value()) {
            if (getIs_awake() == 0) {
                throw new RuntimeException("you must set 'is_awake' paramter");
            }
        }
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

    public String getOrdinal() {
        return ordinal == null ? "" : ordinal;
    }

    /**
     * Matches exact pieces of the stored list: with ordinal "1,3", containsOrdinal("3") is true
     * and containsOrdinal("") is false. When no pieces are stored, only a null or empty argument
     * returns true.
     */
    public boolean containsOrdinal(String ordinal) {
        boolean contain = false;
        List<String> list = getOrdinalToList();
        if (list.size() != 0) {
            Iterator<String> iterator = list.iterator();
            while (iterator.hasNext()) {
                String str = iterator.next();
                // No trimming is done, so a stored "1, 3" yields the piece " 3" and
                // containsOrdinal("3") is false.
                if (!TextUtils.isEmpty(ordinal) && StringUtils.isEqual(str, ordinal)) {
                    contain = true;
                    break;
                }
            }
        } else if (TextUtils.isEmpty(ordinal)) {
            contain = true;
        }
        return contain;
    }

    public List<String> getOrdinalToList() {
        List<String> list = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(ordinal)) {
                // String.split drops trailing empty pieces and the check below skips inner ones,
                // so "1,,2," gives [1, 2].
                String[] strings = ordinal.split(",");
                if (strings != null && strings.length > 0) {
                    for (int i = 0; i < strings.length; i++) {
                        if (!TextUtils.isEmpty(strings[i])) {
                            list.add(strings[i]);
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
     * Joins with commas and no trailing comma: [1, 2] gives "1,2" and an empty list gives "". A
     * null list throws inside the try, the exception is printed and ordinal is left unchanged. A
     * null element is written as "null".
     */
    public void setListToOrdinal(List<String> ordinal) {
        try {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < ordinal.size(); i++) {
                String value = ordinal.get(i);
                if (i < ordinal.size() - 1) {
                    builder.append(value + ",");
                } else {
                    builder.append(value);
                }
            }
            this.ordinal = builder.toString();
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
     * {@code ADPositionModel} builder static inner class.
     */
    public static final class Builder {
        private int page_id;
        private String page_name;
        private int pos_id;
        private String ordinal;
        private int forum_id;
        /**
         * forum_type and forum_category_id are held only by the builder; the constructor does not
         * pass them to the model.
         */
        private int forum_type;
        private int forum_category_id;
        private int iswake;

        private Builder() {
        }

        public Builder withPage_id(int val) {
            page_id = val;
            return this;
        }

        public Builder withPage_name(String val) {
            page_name = val;
            return this;
        }

        public Builder withPos_id(int val) {
            pos_id = val;
            return this;
        }

        public Builder withOrdinal(String val) {
            ordinal = val;
            return this;
        }

        public Builder withForum_type(int val) {
            forum_type = val;
            return this;
        }

        public Builder withForum_category_id(int val) {
            forum_category_id = val;
            return this;
        }

        public Builder withForum_id(int val) {
            forum_id = val;
            return this;
        }

        public Builder withIs_awake(int val) {
            iswake = val;
            return this;
        }

        /**
         * May throw RuntimeException from handleCheckDataOk.
         */
        public ADPositionModel build() {
            return new ADPositionModel(this);
        }
    }
}
