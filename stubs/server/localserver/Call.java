package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request: method, path, headers, and its parameters from the query, a form body, a JSON body
 * or a multipart body (whose files are in files).
 */
public class Call {
    public final String method;
    public final String path;
    public final String query;
    public final byte[] body;
    public final Map<String, String> headers = new LinkedHashMap<String, String>();
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    /** the JSON body, or null */
    public final Object json;

    Call(HttpExchange exchange, byte[] body) {
        this.method = exchange.getRequestMethod().toUpperCase();
        this.path = exchange.getRequestURI().getPath();
        this.query = exchange.getRequestURI().getRawQuery();
        this.body = body;
        for (Map.Entry<String, java.util.List<String>> h : exchange.getRequestHeaders().entrySet()) {
            headers.put(h.getKey().toLowerCase(), h.getValue().isEmpty() ? "" : h.getValue().get(0));
        }
        parseForm(query);
        String type = header("content-type");
        Object parsed = null;
        if (type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, params, files);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(text());
        } else if (body.length > 0) {
            try {
                parsed = JSON.parse(text());
            } catch (Exception e) {
                parsed = null;
            }
            if (parsed instanceof JSONObject) {
                for (Map.Entry<String, Object> e : ((JSONObject) parsed).entrySet()) {
                    params.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
                }
            }
        }
        this.json = parsed;
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** a header by name (any case), "" when absent */
    public String header(String name) {
        String value = headers.get(name.toLowerCase());
        return value == null ? "" : value;
    }

    /** a parameter (query, form or JSON field), or the default */
    public String param(String name, String def) {
        String value = params.get(name);
        return value == null ? def : value;
    }
}
