package com.oblatia.framework.biz.ui.webview.model;

import org.json.JSONObject;

/**
 * The title bar's right button as a page asks for it: its text, its text once selected, or an
 * image (which wins over the text), and the callback the page listens on for taps.
 */
public class UriTitleBarModel {
    public String title;
    public String selected;
    public String image;
    public String callbackID;
    /** whether the button now shows its selected text */
    public boolean hasSelect;

    /**
     * @param json the command's params, e.g. {"title":"编辑","selected":"完成","callbackID":"..."}
     */
    public UriTitleBarModel(String json) {
        try {
            JSONObject object = new JSONObject(json);
            title = object.optString("title");
            selected = object.optString("selected");
            image = object.optString("image");
            callbackID = object.optString("callbackID");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
