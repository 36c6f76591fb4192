/*
 * Builds a phrase from one JSON object: a "word" string plus a list of PhreaseTypeModel entries,
 * one per element of the "body" array, kept in array order.
 */
package com.velmefen.seeyou.ui.activity.community.search.model;

import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhraseModel implements Serializable {
    public String word;
    public List<PhreaseTypeModel> body = new ArrayList<>();

    public PhraseModel(JSONObject jb) {
        word = StringUtils.getString(jb, "word");
        try {
            // The org.json getJSONArray throws when "body" is missing, and the catch below handles
            // it, so body stays the empty list from its initializer. The word read above is kept
            // either way, and elements parsed before a failing one stay in the list.
            JSONArray jsonArray = jb.getJSONArray("body");
            if (jsonArray != null && jsonArray.length() > 0) {
                body = new ArrayList<PhreaseTypeModel>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    PhreaseTypeModel ptm = new PhreaseTypeModel(jsonArray.getJSONObject(i));
                    body.add(ptm);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
