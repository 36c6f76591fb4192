package localserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad server (crsdk API, host key SERVER_AD) and the behaviour statistics.
 * <p/>
 * Tables: "ads" (the ads to serve, records as CRModel's JSON fields plus "pageid", the page they
 * are served on), "ad_closes" (the close reports as posted), "ad_statistics" (every statistics
 * post, with its "path"), "ad_config" (one record: the answer of /config), "ad_positions" (the
 * answer of /ad/positions), "ad_rules" (one record: the answer of GET /ad_validation),
 * "behaviors" (the uploaded behaviour sessions, one record each).
 */
class AdPart implements LocalServer.Part {
    private static final String[] STATISTICS_POSTS = {"/ad_statistics", "/statistics/start",
            "/statistics/position", "/statistics_exposure", "/statistics/image"};

    @Override
    public void register(LocalServer server) {
        final Store store = server.store();

        // getAd: the ads of the requested page (pageid), in the order given
        server.on("GET", "/getad", call -> {
            String page = call.param("pageid", "");
            JSONArray ads = new JSONArray();
            List<Map<String, Object>> table = store.table("ads");
            synchronized (table) {
                for (Map<String, Object> ad : table) {
                    Object pageId = ad.get("pageid");
                    if (pageId == null || String.valueOf(pageId).equals(page)) {
                        ads.add(new JSONObject(ad));
                    }
                }
            }
            return Reply.raw(ads);
        });

        // adClose: kept as posted
        server.on("POST", "/ad_close", call -> {
            store.table("ad_closes").add(record(call));
            return Reply.raw(new JSONObject());
        });

        for (final String path : STATISTICS_POSTS) {
            server.on("POST", path, call -> {
                Map<String, Object> record = record(call);
                record.put("path", path);
                store.table("ad_statistics").add(record);
                return Reply.raw(new JSONObject());
            });
        }

        // adValidationSecondary (the validation log) is a POST, the rules are the GET
        server.on("POST", "/ad_validation", call -> {
            Map<String, Object> record = record(call);
            record.put("path", "/ad_validation");
            store.table("ad_statistics").add(record);
            return Reply.raw(new JSONObject());
        });
        server.on("GET", "/ad_validation", call -> Reply.raw(first(store, "ad_rules")));
        server.on("GET", "/config", call -> Reply.raw(first(store, "ad_config")));
        server.on("GET", "/ad/positions", call -> {
            List<Map<String, Object>> table = store.table("ad_positions");
            synchronized (table) {
                return Reply.raw(new JSONArray(new ArrayList<Object>(table)));
            }
        });

        // behaviour statistics: a JSON array of sessions
        server.on("POST", "/statistic_session_page", call -> {
            if (!(call.json instanceof JSONArray)) {
                return Reply.error(400, 400, "a JSON array of sessions is expected");
            }
            for (Object session : (JSONArray) call.json) {
                if (session instanceof JSONObject) {
                    store.table("behaviors").add(new HashMap<String, Object>((JSONObject) session));
                }
            }
            return Reply.raw(new JSONObject());
        });
    }

    private static Map<String, Object> record(Call call) {
        Map<String, Object> record = new HashMap<String, Object>();
        if (call.json instanceof JSONObject) {
            record.putAll((JSONObject) call.json);
        } else if (call.json instanceof JSONArray) {
            record.put("list", call.json);
        }
        for (Map.Entry<String, String> e : call.params.entrySet()) {
            if (!record.containsKey(e.getKey())) {
                record.put(e.getKey(), e.getValue());
            }
        }
        return record;
    }

    private static JSONObject first(Store store, String name) {
        List<Map<String, Object>> table = store.table(name);
        synchronized (table) {
            return table.isEmpty() ? new JSONObject() : new JSONObject(table.get(0));
        }
    }
}
