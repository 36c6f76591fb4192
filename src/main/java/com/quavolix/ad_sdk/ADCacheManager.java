/*
 * Keeps two in-memory maps keyed by ad position. One holds the ads last fetched for each position,
 * which are read back as a comma-separated id list. The other holds the ad ids still eligible for
 * a display report. Every method is synchronized on the instance, so the maps can be shared
 * between threads as long as all access goes through these methods.
 */
package com.quavolix.ad_sdk;

import com.quavolix.ad_sdk.model.ADModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告的内存缓存：每个广告位上次取到的广告（下次请求时带上它们的id），以及可上报展示的广告id
 */
public class ADCacheManager {
    private final Map<Integer, List<ADModel>> positionCache = new HashMap<>();
    private final Map<Integer, List<String>> adIdCache = new HashMap<>();

    /**
     * 广告位上次取到的广告id，以逗号分隔；没有时为空串
     */
    public synchronized String getCachedIds(int position) {
        // For ads with ids "a" and "b" this returns "a,b". A position with nothing stored gives
        // "".
        List<ADModel> models = positionCache.get(position);
        StringBuilder builder = new StringBuilder();
        if (models != null) {
            for (ADModel model : models) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(model.id);
            }
        }
        return builder.toString();
    }

    public synchronized void clearPositionCache(int position) {
        positionCache.remove(position);
    }

    public synchronized void putPositionCache(int position, List<ADModel> models) {
        // Stores a copy, so later changes to the caller's list do not alter the cache; a null list
        // throws.
        positionCache.put(position, new ArrayList<>(models));
    }

    public synchronized void clearAdIdCache(int position) {
        adIdCache.remove(position);
    }

    public synchronized void putAdIdCache(int position, List<ADModel> models) {
        List<String> ids = new ArrayList<>();
        for (ADModel model : models) {
            ids.add(model.id);
        }
        adIdCache.put(position, ids);
    }

    public synchronized boolean containsAdId(String id) {
        // Searches the ids of all positions, since the caller gives only the id.
        for (List<String> ids : adIdCache.values()) {
            if (ids.contains(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 展示已上报的广告不再上报
     */
    public synchronized void removeAdIdCache(String id) {
        for (List<String> ids : adIdCache.values()) {
            // List.remove(Object) drops only the first match in each position's list, so an id
            // stored twice under one position needs two calls.
            ids.remove(id);
        }
    }
}
