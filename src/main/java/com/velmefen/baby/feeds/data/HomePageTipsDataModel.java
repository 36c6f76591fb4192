/*
 * Wraps the single url string a tip's data object carries; it is null until setUrl runs.
 */
package com.velmefen.baby.feeds.data;

import com.velmefen.baby.common.data.BabyBaseDO;

/**
 * What a tip opens: its page.
 */
public class HomePageTipsDataModel extends BabyBaseDO {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
