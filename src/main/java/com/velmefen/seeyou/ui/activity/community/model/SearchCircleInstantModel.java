/*
 * Parses the suggestion words shown while typing into a list of id and title pairs.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 输入时的联想词(search-associate)：{"associate":[{"id":1,"title":"..."}]}
 */
public class SearchCircleInstantModel implements Serializable {
    private static final long serialVersionUID = 6025184301276413910L;

    public List<AssociateModel> associate = new ArrayList<AssociateModel>();

    public SearchCircleInstantModel() {
    }

    public SearchCircleInstantModel(JSONObject json) {
        // A missing or non-array associate key leaves the list empty.
        JSONArray array = json.optJSONArray("associate");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Non-object entries are skipped. For example, [{"id":3,"title":"x"},7] yields one
                // suggestion with id 3 and title "x".
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    AssociateModel model = new AssociateModel();
                    model.id = item.optInt("id");
                    // A missing title becomes null instead of "", and a missing id becomes 0.
                    model.title = item.optString("title", null);
                    associate.add(model);
                }
            }
        }
    }

    public static class AssociateModel implements Serializable {
        private static final long serialVersionUID = -5217409357701812355L;

        public int id;
        public String title;
    }
}
