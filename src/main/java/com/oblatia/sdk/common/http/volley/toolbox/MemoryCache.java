/*
 * An in-memory response cache bounded by total body bytes. An access-ordered LinkedHashMap keeps
 * the least recently used entry first, and totalBytes tracks the sum of all data lengths. put
 * evicts from the front until the total is within maxBytes. Both methods are synchronized, so a
 * single instance can be shared across threads.
 */
package com.oblatia.sdk.common.http.volley.toolbox;

import com.oblatia.sdk.common.http.volley.Cache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 内存中的响应缓存，总内容超过上限时先丢最久没用的
 */
public class MemoryCache implements Cache {

    private final int maxBytes;
    private int totalBytes;
    /**
     * The third argument makes get move an entry to the end, so iteration starts at the least
     * recently used entry.
     */
    private final LinkedHashMap<String, Entry> entries = new LinkedHashMap<String, Entry>(16, 0.75f, true);

    public MemoryCache(int maxBytes) {
        this.maxBytes = maxBytes;
    }

    @Override
    public synchronized Entry get(String key) {
        return entries.get(key);
    }

    @Override
    public synchronized void put(String key, Entry entry) {
        int size = entry.data == null ? 0 : entry.data.length;
        // An entry larger than the whole cap is not stored, and any older entry under the same key
        // stays as it was.
        if (size > maxBytes) {
            return;
        }
        // Removing the old entry first keeps totalBytes exact when a key is replaced.
        Entry old = entries.remove(key);
        if (old != null) {
            totalBytes -= old.data == null ? 0 : old.data.length;
        }
        entries.put(key, entry);
        totalBytes += size;
        Iterator<Map.Entry<String, Entry>> iterator = entries.entrySet().iterator();
        // For example, with a cap of 100 holding 60 then 30, putting 50 makes 140; the 60 is
        // evicted first, leaving 80. The new entry is last, so it is never evicted.
        while (totalBytes > maxBytes && iterator.hasNext()) {
            Entry eldest = iterator.next().getValue();
            totalBytes -= eldest.data == null ? 0 : eldest.data.length;
            iterator.remove();
        }
    }
}
