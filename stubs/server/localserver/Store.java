package localserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * What the server keeps: named tables of records (each a map), uploaded files by key, and the
 * requests it got.
 */
public class Store {
    private final Map<String, List<Map<String, Object>>> tables = new ConcurrentHashMap<String, List<Map<String, Object>>>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
    private final AtomicLong ids = new AtomicLong(1000);

    /** the table of that name, made empty on first use (iterating it is safe while the server adds) */
    public List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, n -> new CopyOnWriteArrayList<Map<String, Object>>());
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    public Map<String, byte[]> files() {
        return files;
    }

    void log(Call call) {
        calls.add(call);
    }

    /** the requests so far, oldest first */
    public List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<Call>(calls);
        }
    }

    /** the last request to the path, or null */
    public Call lastCall(String path) {
        synchronized (calls) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                if (calls.get(i).path.equals(path)) {
                    return calls.get(i);
                }
            }
        }
        return null;
    }
}
