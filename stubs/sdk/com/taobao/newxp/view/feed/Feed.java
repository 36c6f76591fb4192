/* Stand-in for the taobao newxp ads SDK (not served by any registry): loads no ads; every slot answers no fill. */
package com.taobao.newxp.view.feed;

import android.app.Activity;
import android.content.Context;

import com.taobao.newxp.Promoter;

import java.util.ArrayList;
import java.util.List;

/** A slot's feed; the stand-in never makes one. */
public class Feed {
    public enum STYLE {
        UNKNOW
    }

    public interface LazyDataCallback {
        void onReviced(Feed feed);
    }

    /** What the slot's server said about the feed, such as how it is shown. */
    public static class Entity {
        public String displayType;
    }

    public interface DataService {
        void clickOnPromoter(Activity activity, Promoter promoter);

        void reportImpression(Promoter... promoters);

        Entity getEntity();
    }

    private LazyDataCallback lazyDataCallback;

    public List<Promoter> getPromoters() {
        return new ArrayList<Promoter>();
    }

    public List<Promoter> getExtraPromoters() {
        return new ArrayList<Promoter>();
    }

    public STYLE getStyle() {
        return STYLE.UNKNOW;
    }

    public void setLazyDataCallback(LazyDataCallback callback) {
        lazyDataCallback = callback;
    }

    /** refreshes the feed: nothing comes without the network */
    public void reflushData() {
    }

    public DataService getDataService(Context context) {
        return new DataService() {
            @Override
            public void clickOnPromoter(Activity activity, Promoter promoter) {
            }

            @Override
            public void reportImpression(Promoter... promoters) {
            }

            @Override
            public Entity getEntity() {
                return new Entity();
            }
        };
    }
}
