package localserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The baby common layer's endpoints (com.velmefen.baby.common.app.API): the babies' data and the
 * avatar upload tokens.
 * <p/>
 * Table "babies": records {id, baby_sn, nickname, birthday, gender, avatar, is_own, baby_order,
 * picture_count, power, identity_name, identity_id}. Avatar tokens go into FrameworkPart's
 * "qiniu_tokens" (a user avatar's with the caller's user_id), so the upload itself (POST /) accepts
 * them.
 */
class BabyPart implements LocalServer.Part {

    @Override
    public void register(LocalServer server) {
        Store store = server.store();

        // POST_MULTI_BABY_DATA: {avatar, nickname, birthday, gender, baby_sn?} -> ENC baby; a known
        // baby_sn updates that baby, none creates one
        server.on("POST", "/post_multi_baby_data", call -> {
            Map<String, Object> baby = babyOf(store, call.param("baby_sn", null));
            if (baby == null) {
                baby = newBaby(store);
                baby.put("user_id", UserPart.callerId(store, call));
            }
            for (String key : new String[]{"avatar", "nickname", "birthday"}) {
                String value = call.param(key, null);
                if (value != null) {
                    baby.put(key, value);
                }
            }
            baby.put("gender", Integer.parseInt(call.param("gender", String.valueOf(baby.get("gender")))));
            return Reply.enc(new JSONObject(baby));
        });

        // GET_MULTI_BABY_DATA: {baby_sn?, is_own?} -> ENC [baby]: the baby of that number, the
        // caller's babies (UserPart), or all
        server.on("GET", "/get_multi_baby_data", call -> {
            JSONArray answer = new JSONArray();
            String sn = call.param("baby_sn", null);
            Map<String, Object> me = sn == null ? UserPart.caller(store, call) : null;
            if (me != null) {
                return Reply.enc(UserPart.babiesSeenBy(store, me));
            }
            // a baby is answered as its caller sees it (a family member's is not their own)
            Map<String, Object> caller = UserPart.caller(store, call);
            List<Map<String, Object>> babies = store.table("babies");
            synchronized (babies) {
                for (Map<String, Object> baby : babies) {
                    if (sn == null || sn.equals(baby.get("baby_sn"))) {
                        answer.add(caller != null ? UserPart.babyJson(store, baby, caller) : new JSONObject(baby));
                    }
                }
            }
            return Reply.enc(answer);
        });

        // GET_BABY_DATA: {baby_sn} -> ENC baby, or error_code 404
        server.on("GET", "/get_baby_data", call -> {
            Map<String, Object> baby = babyOf(store, call.param("baby_sn", null));
            if (baby == null) {
                JSONObject json = new JSONObject(true);
                json.put("error_code", 404);
                json.put("message", "宝宝不存在");
                json.put("mode", 0);
                json.put("data", "");
                return Reply.raw(json);
            }
            return Reply.enc(new JSONObject(baby));
        });

        // GET_USER_AVATAR_TOKEN: -> RAW {upload_token, filename}, the server naming the file; its
        // upload becomes the caller's avatar (FrameworkPart)
        server.on("GET", "/get_user_avatar_token", call -> {
            String name = "avatar_" + store.nextId() + ".jpg";
            JSONObject answer = new JSONObject(true);
            answer.put("upload_token", issue(store, name, UserPart.callerId(store, call)));
            answer.put("filename", name);
            return Reply.raw(answer);
        });

        // GET_BABY_AVATAR_TOKEN: {scope: file name} -> RAW [token]
        server.on("GET", "/get_baby_avatar_token", call -> {
            JSONArray answer = new JSONArray();
            answer.add(issue(store, call.param("scope", ""), 0));
            return Reply.raw(answer);
        });
    }

    static String issue(Store store, String key, long userId) {
        String token = FrameworkPart.uploadToken(key);
        Map<String, Object> record = new HashMap<String, Object>();
        record.put("token", token);
        record.put("key", key);
        record.put("user_id", userId);
        store.table("qiniu_tokens").add(record);
        return token;
    }

    static Map<String, Object> babyOf(Store store, String sn) {
        if (sn == null || sn.isEmpty()) {
            return null;
        }
        List<Map<String, Object>> babies = store.table("babies");
        synchronized (babies) {
            for (Map<String, Object> baby : babies) {
                if (sn.equals(baby.get("baby_sn"))) {
                    return baby;
                }
            }
        }
        return null;
    }

    static Map<String, Object> newBaby(Store store) {
        long id = store.nextId();
        Map<String, Object> baby = new LinkedHashMap<String, Object>();
        baby.put("id", id);
        baby.put("baby_sn", "sn" + id);
        baby.put("gender", 0);
        baby.put("is_own", 1);
        baby.put("baby_order", 0);
        baby.put("picture_count", 0);
        baby.put("power", 2);
        baby.put("identity_name", "妈妈");
        baby.put("identity_id", 1);
        store.table("babies").add(baby);
        return baby;
    }
}
