package com.oblatia.framework.biz.ui.webview;

import java.util.ArrayList;
import java.util.List;

/**
 * The link schemes a page may open in other apps. While the list is empty every link that is not
 * http(s) leaves the page for the app that handles it.
 */
public class WebViewManager {
    private final List<String> listSchema = new ArrayList<String>();

    public List<String> getListSchema() {
        return listSchema;
    }
}
