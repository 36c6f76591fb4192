package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The framework layer's endpoints: the app settings, the Qiniu upload token and the upload itself
 * (and the uploaded pictures), the union (traveler) login and the http-dns host file.
 * <p/>
 * Tables: "app_settings" (records {type,status,data}; seeded with deleting one's own topics and
 * replies on, 3 times a day), "qiniu_tokens" ({token,key,user_id?}), "httpdns"
 * ({domain,ip}); the union login's accounts are UserPart's "user_accounts" (with the other app's
 * "token").
 */
class FrameworkPart implements LocalServer.Part {
    /** the key the app decrypts the host file with (HttpDnsExManager) */
    static final String HTTPDNS_KEY = "YOUR_AES_KEY";

    @Override
    public void register(LocalServer server) {
        Store store = server.store();
        seed(store);

        // GET_APP_SETTINGS: RAW array of {type, status, data}
        server.on("GET", "/get_app_settings", call -> {
            List<Map<String, Object>> settings = store.table("app_settings");
            synchronized (settings) {
                return Reply.raw(new JSONArray(new java.util.ArrayList<Object>(settings)));
            }
        });

        // Qiniu token: ?scope=a.jpg,b.jpg, -> one token per name, same order
        server.on("*", "/sc/upload_token.php", call -> {
            JSONArray tokens = new JSONArray();
            for (String name : call.param("scope", "").split(",")) {
                if (!name.isEmpty()) {
                    String token = uploadToken(name);
                    Map<String, Object> record = new HashMap<String, Object>();
                    record.put("token", token);
                    record.put("key", name);
                    store.table("qiniu_tokens").add(record);
                    tokens.add(token);
                }
            }
            return Reply.raw(tokens);
        });

        // Qiniu form upload (multipart token, key, file) to the upload host's root
        server.on("POST", "/", call -> {
            byte[] file = call.files.get("file");
            String key = call.param("key", null);
            if (file == null || key == null) {
                return Reply.error(400, 400, "file or key missing");
            }
            Map<String, Object> issued = issued(store, call.param("token", ""), key);
            if (issued == null) {
                return qiniuError(401, "bad token");
            }
            store.files().put(key, file);
            // a user avatar's token names its account: the picture's address becomes its avatar
            Map<String, Object> owner = UserPart.find(store, "user_id", issued.get("user_id"));
            if (owner != null) {
                owner.put("avatar", server.url() + "/" + key);
            }
            JSONObject answer = new JSONObject(true);
            answer.put("key", key);
            answer.put("hash", sha1(file));
            return Reply.raw(answer);
        });

        // an uploaded picture, by its key (the image host's urls)
        server.onOther(call -> {
            if (("GET".equals(call.method) || "HEAD".equals(call.method)) && call.path.length() > 1) {
                byte[] data = store.files().get(call.path.substring(1));
                if (data != null) {
                    return ranged(call, data);
                }
            }
            return null;
        });

        // union login: {sign, auth: "XDS <token>"} -> the account of that token
        server.on("POST", "/login_app", call -> {
            String auth = call.param("auth", "");
            String token = auth.startsWith("XDS ") ? auth.substring(4).trim() : "";
            if (token.isEmpty() || "null".equals(token)) {
                return Reply.error(401, 401, "登录信息无效");
            }
            Map<String, Object> account = accountOf(store, token);
            JSONObject answer = new JSONObject(true);
            answer.put("authentication_token", account.get("authentication_token"));
            answer.put("user_id", account.get("user_id"));
            return Reply.raw(answer);
        });

        // the http-dns host file: gzip + AES of [{domain, ip}], with its ETag
        LocalServer.Handler hostFile = call -> {
            List<Map<String, Object>> hosts = store.table("httpdns");
            String json;
            synchronized (hosts) {
                json = JSON.toJSONString(hosts);
            }
            String etag = "\"" + sha1(json.getBytes(StandardCharsets.UTF_8)) + "\"";
            if (etag.equals(call.header("if-none-match"))) {
                return Reply.status(304).header("ETag", etag);
            }
            return Reply.bytes(encrypt(gzip(json.getBytes(StandardCharsets.UTF_8))), "application/octet-stream")
                    .header("ETag", etag);
        };
        server.on("GET", "/http_dns_file", hostFile);
        server.on("GET", "/http_dns_file_ip", hostFile);
    }

    /** user_delete_topic_review: {del_topic: {status, times}, del_review: {status, times}} (WelcomeController) */
    private static void seed(Store store) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        for (String kind : new String[]{"del_topic", "del_review"}) {
            Map<String, Object> delete = new LinkedHashMap<String, Object>();
            delete.put("status", true);
            delete.put("times", 3);
            data.put(kind, delete);
        }
        Map<String, Object> setting = new LinkedHashMap<String, Object>();
        setting.put("type", "user_delete_topic_review");
        setting.put("status", true);
        setting.put("data", data);
        store.table("app_settings").add(setting);
    }

    /** the file, or the part a "Range: bytes=a-b" header asks for (206) */
    static Reply ranged(Call call, byte[] data) {
        String range = call.header("range");
        if (range.startsWith("bytes=") && range.contains("-")) {
            String[] ends = range.substring(6).split("-", 2);
            int start = Integer.parseInt(ends[0].trim());
            int end = ends[1].trim().isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(ends[1].trim()), data.length - 1);
            if (start <= end) {
                return new Reply(206, Arrays.copyOfRange(data, start, end + 1), "application/octet-stream")
                        .header("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
            }
        }
        return Reply.bytes(data, "application/octet-stream");
    }

    /** a token the Qiniu SDK reads: "ak:sign:" + url-safe base64 of {"scope":"bucket:key","deadline":..} */
    static String uploadToken(String key) {
        JSONObject policy = new JSONObject(true);
        policy.put("scope", "local:" + key);
        policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = Base64.getUrlEncoder().encodeToString(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
        return "localak:" + sha1((key + System.nanoTime()).getBytes(StandardCharsets.UTF_8)).substring(0, 16) + ":" + encoded;
    }

    static Map<String, Object> issued(Store store, String token, String key) {
        List<Map<String, Object>> tokens = store.table("qiniu_tokens");
        synchronized (tokens) {
            for (Map<String, Object> t : tokens) {
                if (token.equals(t.get("token")) && key.equals(t.get("key"))) {
                    return t;
                }
            }
        }
        return null;
    }

    static Reply qiniuError(int status, String error) {
        JSONObject json = new JSONObject();
        json.put("error", error);
        return new Reply(status, json.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    /** the account (UserPart's "user_accounts") of the token, or of the other app's token it was made for */
    static Map<String, Object> accountOf(Store store, String token) {
        List<Map<String, Object>> accounts = store.table("user_accounts");
        synchronized (accounts) {
            for (Map<String, Object> a : accounts) {
                if (token.equals(a.get("token")) || token.equals(a.get("authentication_token"))) {
                    return a;
                }
            }
            Map<String, Object> account = UserPart.newAccount(store, 0);
            account.put("token", token);
            return account;
        }
    }

    static String sha1(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] gzip(byte[] data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(out);
        gz.write(data);
        gz.close();
        return out.toByteArray();
    }

    /** AES/ECB/PKCS5 with the key's UTF-8 bytes cut or padded to 16, as the app decrypts */
    static byte[] encrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(HTTPDNS_KEY.getBytes("UTF-8"), 16), "AES"));
        return cipher.doFinal(data);
    }
}
