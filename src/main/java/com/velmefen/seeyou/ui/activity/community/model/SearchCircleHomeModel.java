/*
 * Parses the search home page JSON into one group per identity or stage key. Each group holds
 * rows, and each row is a title plus parallel lists of word names and ids. The constructor hands
 * each mode_* object to SearchCircleHomeItemModel.parse. parse builds a row for each body entry,
 * and each row reads its data words in order.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import com.oblatia.sdk.core.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索首页(search-static)：每种身份、每个阶段一组，组内 type 0 为可点的分类热词，type 1 为常见问题
 * <p/>
 * {"title":..., "mode_jq":{"body":[{"type":0,"title":"...","data":[{"id":1,"name":"..."}]}]}, "mode_ye":...}
 */
public class SearchCircleHomeModel implements Serializable {
    private static final long serialVersionUID = -4123670013225618301L;

    public String title;
    /** 经期(默认) */
    public SearchCircleHomeItemModel mode_jq;
    /** 备孕 */
    public SearchCircleHomeItemModel mode_by;
    /** 孕早、中、晚期 */
    public SearchCircleHomeItemModel mode_ye;
    public SearchCircleHomeItemModel mode_ym;
    public SearchCircleHomeItemModel mode_yl;
    /** 辣妈：新生儿、婴儿、幼儿 */
    public SearchCircleHomeItemModel mode_newborn;
    public SearchCircleHomeItemModel mode_baby;
    public SearchCircleHomeItemModel mode_child;
    public SearchCircleHomeItemModel mode_lm;

    public SearchCircleHomeModel() {
    }

    /**
     * Builds every field from one JSONObject. The no-argument constructor leaves all groups null.
     */
    public SearchCircleHomeModel(JSONObject json) {
        title = StringUtils.getJsonString(json, "title");
        // optJSONObject gives null for a missing or non-object key, and parse turns that into a
        // null group. An absent stage therefore shows as null, not as an empty group.
        mode_jq = SearchCircleHomeItemModel.parse(json.optJSONObject("mode_jq"));
        mode_by = SearchCircleHomeItemModel.parse(json.optJSONObject("mode_by"));
        mode_ye = SearchCircleHomeItemModel.parse(json.optJSONObject("mode_ye"));
        mode_ym = SearchCircleHomeItemModel.parse(json.optJSONObject("mode_ym"));
        mode_yl = SearchCircleHomeItemModel.parse(json.optJSONObject("mode_yl"));
        mode_newborn = SearchCircleHomeItemModel.parse(json.optJSONObject("mode_newborn"));
        mode_baby = SearchCircleHomeItemModel.parse(json.optJSONObject("mode_baby"));
        mode_child = SearchCircleHomeItemModel.parse(json.optJSONObject("mode_child"));
        mode_lm = SearchCircleHomeItemModel.parse(json.optJSONObject("mode_lm"));
    }

    /**
     * 一组：若干行
     */
    public static class SearchCircleHomeItemModel implements Serializable {
        private static final long serialVersionUID = 3517210963049810270L;

        /**
         * Starts empty, so a group parsed from an object without body still has a usable list.
         */
        public List<SearchCircleHomeItemBodyModel> body = new ArrayList<SearchCircleHomeItemBodyModel>();

        /**
         * Returns null for null input. Otherwise it returns a group whose body holds one row for
         * each object entry.
         */
        static SearchCircleHomeItemModel parse(JSONObject json) {
            if (json == null) {
                return null;
            }
            SearchCircleHomeItemModel item = new SearchCircleHomeItemModel();
            JSONArray array = json.optJSONArray("body");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // optJSONObject yields null for entries that are not objects. Those entries
                    // are skipped, so body holds only rows built from real objects.
                    JSONObject bodyJson = array.optJSONObject(i);
                    if (bodyJson != null) {
                        item.body.add(new SearchCircleHomeItemBodyModel(bodyJson));
                    }
                }
            }
            return item;
        }

        /**
         * 一行：标题和它的词(keyList 与 idList 一一对应)
         */
        public static class SearchCircleHomeItemBodyModel implements Serializable {
            private static final long serialVersionUID = -1090423768290164529L;

            /** 0 分类热词，1 常见问题 */
            public int type;
            public String title;
            public List<String> keyList = new ArrayList<String>();
            public List<Integer> idList = new ArrayList<Integer>();

            public SearchCircleHomeItemBodyModel() {
            }

            public SearchCircleHomeItemBodyModel(JSONObject json) {
                // A missing type reads as 0, so such a row is treated as category hot words.
                type = json.optInt("type");
                // The null fallback makes a missing title null instead of the empty string
                // optString would return.
                title = json.optString("title", null);
                JSONArray data = json.optJSONArray("data");
                if (data != null) {
                    for (int i = 0; i < data.length(); i++) {
                        // Non-object words are skipped. Both lists are appended together, so index
                        // i in keyList always matches index i in idList. For example, data
                        // [{"id":5,"name":"a"},"x",{"name":"b"}] gives keyList ["a","b"] and
                        // idList [5,0]: a missing id reads as 0 and a missing name as "".
                        JSONObject word = data.optJSONObject(i);
                        if (word != null) {
                            keyList.add(word.optString("name"));
                            idList.add(word.optInt("id"));
                        }
                    }
                }
            }
        }
    }
}
