package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An answer, and the envelopes the app parses: RAW (the JSON as it is), WRAP/V2
 * {"code","message","data"}, ENC {"error_code","message","mode":0,"data":"<JSON text>"}, and
 * errors (a non-2xx status with {"code","message"}).
 */
public class Reply {
    public final int status;
    public final byte[] body;
    public final String contentType;
    public final Map<String, String> headers = new LinkedHashMap<String, String>();

    public Reply(int status, byte[] body, String contentType) {
        this.status = status;
        this.body = body == null ? new byte[0] : body;
        this.contentType = contentType;
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /** RAW: any object or array as JSON, or JSON text as it is */
    public static Reply raw(Object value) {
        String text = value instanceof String ? (String) value : JSON.toJSONString(value);
        return new Reply(200, text.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    /** WRAP / V2: {"code":0,"message":"","data":data} */
    public static Reply wrap(Object data) {
        JSONObject json = new JSONObject(true);
        json.put("code", 0);
        json.put("message", "");
        json.put("data", data);
        return raw(json);
    }

    /** ENC: {"error_code":0,"message":"","mode":0,"data":"<data as JSON text>"} */
    public static Reply enc(Object data) {
        JSONObject json = new JSONObject(true);
        json.put("error_code", 0);
        json.put("message", "");
        json.put("mode", 0);
        json.put("data", data instanceof String ? data : JSON.toJSONString(data));
        return raw(json);
    }

    /** an error: the status, with the body {"code":code,"message":message} */
    public static Reply error(int status, int code, String message) {
        JSONObject json = new JSONObject(true);
        json.put("code", code);
        json.put("message", message);
        return new Reply(status, json.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    public static Reply bytes(byte[] data, String contentType) {
        return new Reply(200, data, contentType);
    }

    public static Reply status(int status) {
        return new Reply(status, new byte[0], "text/plain");
    }
}
