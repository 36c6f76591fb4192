/* Stand-in for the taobao newxp ads SDK (not served by any registry): loads no ads; every slot answers no fill. */
package com.taobao.newxp.view.feed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FeedsManager {
    public interface IncubatedListener {
        /** 0: the slot's data failed, 1: live data ready, 2: cached data ready */
        void onComplete(int code, String slotId);

        void onClick();
    }

    private IncubatedListener listener;
    private final List<String> slots = new ArrayList<String>();

    public FeedsManager(Context context) {
    }

    public void setIncubatedListener(IncubatedListener listener) {
        this.listener = listener;
    }

    public void addMaterial(String slotId, String tag) {
        if (!slots.contains(slotId)) {
            slots.add(slotId);
        }
    }

    /** fetches the slots' data: each answers failure (code 0) */
    public void incubate() {
        if (listener != null) {
            for (String slot : slots) {
                listener.onComplete(0, slot);
            }
        }
    }

    /** the slot's feed: none without data */
    public Feed getProduct(String slotId) {
        return null;
    }
}
