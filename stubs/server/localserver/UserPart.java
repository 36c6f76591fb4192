/*
 * Answers the app's account, family, U-coin and feedback calls from in-memory tables, and also
 * answers the QQ, Weibo and WeChat profile calls and a short-link call on this same server. For
 * those outside services this stub does less than the real ones: it checks no access token or app
 * key, and it makes up a profile for an unknown id rather than returning an error.
 */
package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * The baby app's account and "mine" endpoints (com.velmefen.baby.user): login (phone, e-mail,
 * QQ / Weibo / WeChat, anonymous), register and password by SMS code, bindings, profile, postal
 * address, the babies' families (invite codes, identities, permissions), U-coins, feedback and the
 * version check, with the pages those screens open.
 * <p/>
 * Tables: "user_accounts" ({user_id, authentication_token, type (0 user, 1 anonymous), phone,
 * nation_code, email, password, nickname, avatar, birthday, height, location, platform (1 QQ,
 * 2 Weibo, 3 e-mail, 4 phone, 5 WeChat), main, qq/sina/wechat ({id, token}), devices, address,
 * coins, sign_day, continuous}), "sms_codes" ({phone, nation_code, purpose, code}),
 * "third_party_users" (the platforms' profiles: {platform, openid, nickname, gender, unionid}),
 * "baby_identities" ({baby_sn, identity_id, identity_name, user_id, nickname, identity_avatar,
 * is_bind, power, view_times}), "invite_codes" ({invite_code, baby_sn, secret_answer, token}),
 * "ucoin_products", "ucoin_activities", "ucoin_tasks", "ucoin_records" ({user_id, date, remark,
 * score}), "ucoin_exchanges", "feedback" ({id, user_id, type, content, created_at, images (the
 * pictures' addresses)}),
 * "feedback_tags", "versions" ({version, whats_new, download_url}), "client_infos" and "short_urls"
 * ({url_short, url_long, type}). The babies
 * are BabyPart's "babies" (with their owner's user_id).
 */
class UserPart implements LocalServer.Part {
    /** a new SMS code's resend wait, in seconds */
    static final int CODE_WAIT = 60;
    /** items of one page of U-coin records and feedback */
    static final int PAGE = 20;
    /** days in a row a sign-in rewards extra coins, and the coins it gives */
    static final int CONTINUOUS_CHECK = 7;
    static final int EXTRA_COIN = 3;
    static final int NORMAL_CHECK_COIN = 1;
    static final String[] DEFAULT_IDENTITIES = {"爸爸", "奶奶", "爷爷", "外公", "外婆"};
    static final String[] THIRD_PARTIES = {"QQ", "SinaWeibo", "wechat"};

    private final Random random = new Random();

    @Override
    public void register(final LocalServer server) {
        final Store store = server.store();
        seedDefaults(store, server.url());

        // ---------------- login, register, bindings ----------------

        server.on("POST", "/user_login_phone_qq_sina", call -> {
            JSONObject body = body(call);
            String platform = body.getString("platform");
            String account = body.getString("account");
            String password = body.getString("password");
            String authnum = body.getString("authnum");
            String phonebind = body.getString("phonebind");
            String nation = body.containsKey("nation_code") ? body.getString("nation_code") : "86";
            if ("true".equals(phonebind)) {
                return bindPhone(store, call, account, nation, authnum, password);
            }
            if ("false".equals(phonebind)) {
                Map<String, Object> me = caller(store, call);
                if (me == null) {
                    return notLoggedIn();
                }
                if (account == null || !account.equals(me.get("phone"))) {
                    return Reply.error(400, 400, "该手机号没有绑定");
                }
                me.remove("phone");
                return Reply.raw(new JSONObject());
            }
            String key = thirdPartyKey(platform);
            if (key != null) {
                if (isEmpty(body.getString("mac_address"))) {
                    // from the binding screen: bind (with the platform's token) or unbind the
                    // caller's account
                    Map<String, Object> me = caller(store, call);
                    if (me == null) {
                        return notLoggedIn();
                    }
                    if (isEmpty(password)) {
                        me.remove(key);
                        return Reply.raw(new JSONObject());
                    }
                    Map<String, Object> other = byBinding(store, key, account);
                    if (other != null && other != me) {
                        return Reply.error(400, 409, "该账号已绑定其他用户");
                    }
                    me.put(key, binding(account, password));
                    return Reply.raw(new JSONObject());
                }
                if (isEmpty(account) || isEmpty(password)) {
                    return Reply.error(400, 400, "授权信息不完整");
                }
                Map<String, Object> user = byBinding(store, key, account);
                if (user == null) {
                    user = newAccount(store, 0);
                    user.put(key, binding(account, password));
                    user.put("main", key);
                    user.put("nickname", body.containsKey("screen_name") ? body.getString("screen_name")
                            : thirdPartyName(store, platform, account));
                } else {
                    ((Map<String, Object>) user.get(key)).put("token", password);
                }
                user.put("platform", platformCode(key));
                return loggedIn(store, call, user);
            }
            if (!"phone".equals(platform) || isEmpty(account)) {
                return Reply.error(400, 400, "不支持的登录方式");
            }
            if (!isEmpty(authnum)) {
                // register
                if (byPhone(store, account, nation) != null) {
                    return Reply.error(400, 400, "该手机号已注册");
                }
                if (!takeCode(store, account, nation, "register", authnum)) {
                    return Reply.error(400, 400, "验证码错误");
                }
                if (isEmpty(password) || password.length() < 6) {
                    return Reply.error(400, 400, "密码长度为6-16位");
                }
                Map<String, Object> user = newAccount(store, 0);
                user.put("phone", account);
                user.put("nation_code", nation);
                user.put("password", password);
                user.put("main", "phone");
                user.put("platform", 4);
                return loggedIn(store, call, user);
            }
            if (!isEmpty(password)) {
                Map<String, Object> user = byPhone(store, account, nation);
                if (user == null) {
                    return Reply.error(400, 404, "该手机号还没有注册");
                }
                if (!password.equals(user.get("password"))) {
                    return Reply.error(400, 401, "手机号或密码错误");
                }
                user.put("platform", 4);
                return loggedIn(store, call, user);
            }
            // the register code
            if (byPhone(store, account, nation) != null) {
                return Reply.error(400, 400, "该手机号已注册");
            }
            sendCode(store, account, nation, "register");
            return Reply.raw(wait(CODE_WAIT, -1));
        });

        server.on("POST", "/user_login_email", call -> {
            JSONObject body = body(call);
            String email = body.getString("account");
            Map<String, Object> user = find(store, "email", email);
            if (user == null) {
                return Reply.error(400, 404, "该邮箱还没有注册");
            }
            if (!String.valueOf(body.getString("password")).equals(user.get("password"))) {
                return Reply.error(400, 401, "邮箱或密码错误");
            }
            user.put("platform", 3);
            return loggedIn(store, call, user);
        });

        server.on("POST", "/user_virtual_login", call -> {
            Map<String, Object> user = newAccount(store, 1);
            addDevice(user, call.header("device_id"));
            JSONObject answer = new JSONObject(true);
            answer.put("authentication_token", user.get("authentication_token"));
            answer.put("user_id", user.get("user_id"));
            return Reply.raw(answer);
        });

        server.on("POST", "/method_thirdly_find_password", call -> {
            JSONObject body = body(call);
            String phone = body.getString("account");
            String nation = body.containsKey("nation_code") ? body.getString("nation_code") : "86";
            Map<String, Object> user = byPhone(store, phone, nation);
            if (user == null) {
                return Reply.error(400, 404, "该手机号还没有注册");
            }
            String authnum = body.getString("authnum");
            if (isEmpty(authnum)) {
                sendCode(store, phone, nation, "reset");
                return Reply.raw(wait(CODE_WAIT, -1));
            }
            if (!takeCode(store, phone, nation, "reset", authnum)) {
                return Reply.error(400, 400, "验证码错误");
            }
            String password = body.getString("password");
            if (isEmpty(password) || password.length() < 6) {
                return Reply.error(400, 400, "密码长度为6-16位");
            }
            user.put("password", password);
            user.put("platform", 4);
            return loggedIn(store, call, user);
        });

        server.on("POST", "/post_forget_account", call -> {
            String nickname = body(call).getString("account");
            Map<String, Object> user = find(store, "nickname", nickname);
            JSONObject answer = new JSONObject(true);
            if (user == null || isEmpty(nickname)) {
                // no account of that name: platform -1, which the screen takes for "none"
                answer.put("platform", -1);
                answer.put("username", "");
                answer.put("time", 0);
                return Reply.raw(answer);
            }
            String main = String.valueOf(user.get("main"));
            answer.put("platform", platformCode(main));
            answer.put("username", usernameOf(store, user, main));
            answer.put("time", 0);
            return Reply.raw(answer);
        });

        server.on("GET", "/get_local_account", call -> {
            String device = call.header("device_id");
            JSONArray answer = new JSONArray();
            for (Map<String, Object> user : copy(store, "user_accounts")) {
                Object devices = user.get("devices");
                if (num(user.get("type")) == 0 && devices instanceof List && ((List<?>) devices).contains(device)) {
                    String main = String.valueOf(user.get("main"));
                    JSONObject item = new JSONObject(true);
                    item.put("username", usernameOf(store, user, main));
                    item.put("platform", platformCode(main));
                    answer.add(item);
                }
            }
            return Reply.raw(answer);
        });

        server.on("GET", "/get_user_binding_info", call -> {
            Map<String, Object> me = caller(store, call);
            if (me == null) {
                return notLoggedIn();
            }
            JSONObject answer = new JSONObject(true);
            answer.put("main", me.get("main"));
            answer.put("phone", me.get("phone"));
            for (String key : new String[]{"qq", "sina", "wechat"}) {
                if (me.get(key) != null) {
                    answer.put(key, new JSONObject((Map<String, Object>) me.get(key)));
                }
            }
            return Reply.raw(answer);
        });

        // the platforms' user profiles (their urls are pointed here too)
        server.on("GET", "/user/get_simple_userinfo", call -> {
            // Unlike QQ's real profile call, this one ignores the access token and app id. It
            // always answers ret 0, and an unknown openid gets a made-up nickname and gender 1,
            // which gives "男".
            Map<String, Object> profile = thirdPartyUser(store, "QQ", call.param("openid", ""));
            JSONObject answer = new JSONObject(true);
            answer.put("ret", 0);
            answer.put("msg", "");
            answer.put("nickname", profile.get("nickname"));
            answer.put("gender", num(profile.get("gender")) == 2 ? "女" : "男");
            return Reply.raw(answer);
        });
        // Unlike WeChat's real userinfo call, this one ignores the access token. It answers only
        // openid, nickname, sex and unionid, with no avatar or region, and an unknown openid gets
        // a made-up profile rather than an error code.
        server.on("GET", "/sns/userinfo", call -> {
            Map<String, Object> profile = thirdPartyUser(store, "wechat", call.param("openid", ""));
            JSONObject answer = new JSONObject(true);
            answer.put("openid", profile.get("openid"));
            answer.put("nickname", profile.get("nickname"));
            answer.put("sex", profile.get("gender"));
            answer.put("unionid", profile.get("unionid"));
            return Reply.raw(answer);
        });
        // Unlike Weibo's real users/show call, this one ignores the access token. It answers only
        // id and name, taking them from the kept or made-up profile for the uid, so an unknown uid
        // never fails.
        server.on("GET", "/2/users/show.json", call -> {
            Map<String, Object> profile = thirdPartyUser(store, "SinaWeibo", call.param("uid", ""));
            JSONObject answer = new JSONObject(true);
            answer.put("id", profile.get("openid"));
            answer.put("name", profile.get("nickname"));
            return Reply.raw(answer);
        });

        // ---------------- profile, settings ----------------

        server.on("GET", "/get_profile", call -> {
            Map<String, Object> me = caller(store, call);
            if (me == null) {
                return notLoggedIn();
            }
            JSONObject answer = new JSONObject(true);
            answer.put("screen_name", text(me.get("nickname")));
            answer.put("birthday", text(me.get("birthday")));
            answer.put("height", me.containsKey("height") ? me.get("height") : 0);
            answer.put("location", text(me.get("location")));
            return Reply.raw(answer);
        });

        server.on("POST", "/post_profile", call -> {
            Map<String, Object> me = caller(store, call);
            if (me == null) {
                return notLoggedIn();
            }
            JSONObject body = body(call);
            if (body.containsKey("screen_name")) {
                String name = body.getString("screen_name");
                Map<String, Object> other = find(store, "nickname", name);
                if (other != null && other != me) {
                    return Reply.error(400, 409, "这个昵称已经有人用了");
                }
                me.put("nickname", name);
            }
            for (String key : new String[]{"birthday", "location"}) {
                if (body.containsKey(key)) {
                    me.put(key, body.getString(key));
                }
            }
            if (body.containsKey("height")) {
                me.put("height", body.getFloatValue("height"));
            }
            return Reply.raw(new JSONObject());
        });

        LocalServer.Handler keep = call -> {
            Map<String, Object> record = new LinkedHashMap<String, Object>(call.params);
            record.put("path", call.path);
            Map<String, Object> me = caller(store, call);
            record.put("user_id", me == null ? 0 : me.get("user_id"));
            store.table("client_infos").add(record);
            return Reply.raw(new JSONObject());
        };
        server.on("POST", "/post_user_set", keep);
        server.on("POST", "/post_client_info_to_server", keep);
        server.on("POST", "/post_push_click", keep);
        server.on("POST", "/method_community_push_click", keep);

        server.on("GET", "/check_new_version", call -> {
            String current = call.header("v");
            if (current.isEmpty()) {
                current = call.param("v", "");
            }
            Map<String, Object> newest = null;
            for (Map<String, Object> v : copy(store, "versions")) {
                if (compareVersions(String.valueOf(v.get("version")), current) > 0
                        && (newest == null || compareVersions(String.valueOf(v.get("version")),
                        String.valueOf(newest.get("version"))) > 0)) {
                    newest = v;
                }
            }
            return newest == null ? Reply.raw("") : Reply.raw(new JSONObject(newest));
        });

        // ---------------- postal address ----------------

        server.on("GET", "/get_user_address", call -> {
            Map<String, Object> me = caller(store, call);
            if (me == null) {
                return notLoggedIn();
            }
            // the app reads the first record; a user without an address has an empty one
            JSONArray answer = new JSONArray();
            answer.add(me.get("address") == null ? new JSONObject() : new JSONObject((Map<String, Object>) me.get("address")));
            return Reply.raw(answer);
        });
        final LocalServer.Handler saveAddress = new LocalServer.Handler() {
            @Override
            public Reply handle(Call call) {
                Map<String, Object> me = caller(store, call);
                if (me == null) {
                    return notLoggedIn();
                }
                JSONObject body = body(call);
                Map<String, Object> address = (Map<String, Object>) me.get("address");
                String pathId = call.path.startsWith("/post_user_address/")
                        ? call.path.substring("/post_user_address/".length()) : null;
                if (address == null || pathId == null || !pathId.equals(address.get("id"))) {
                    address = new LinkedHashMap<String, Object>();
                    address.put("id", String.valueOf(store.nextId()));
                    server.on("POST", "/post_user_address/" + address.get("id"), this);
                }
                for (String key : new String[]{"recipient", "phone_number", "postcode", "detail"}) {
                    address.put(key, body.getString(key));
                }
                for (String key : new String[]{"province", "city", "area"}) {
                    address.put(key, body.getIntValue(key));
                }
                me.put("address", address);
                return Reply.raw(new JSONObject(address));
            }
        };
        server.on("POST", "/post_user_address", saveAddress);

        // ---------------- babies' families ----------------

        server.on("POST", "/merge_baby_data", call -> {
            JSONObject body = body(call);
            Map<String, Object> user = find(store, "authentication_token", body.getString("token"));
            Map<String, Object> guest = find(store, "authentication_token", body.getString("virtual_token"));
            if (user == null || guest == null) {
                return encError(404, "账号不存在");
            }
            // the guest's filled-in babies become the user's; the user's blank ones give way. The
            // answer is the device's baby as the user's now (the first one moved), else the user's
            List<Map<String, Object>> own = babiesOf(store, user);
            Map<String, Object> moved = null;
            for (Map<String, Object> baby : babiesOf(store, guest)) {
                if (isBlank(baby)) {
                    continue;
                }
                baby.put("user_id", user.get("user_id"));
                own.add(baby);
                moved = moved == null ? baby : moved;
            }
            for (Map<String, Object> baby : new ArrayList<Map<String, Object>>(own)) {
                if (isBlank(baby) && own.size() > 1) {
                    own.remove(baby);
                    store.table("babies").remove(baby);
                }
            }
            for (int i = 0; i < own.size(); i++) {
                own.get(i).put("baby_order", i);
            }
            JSONObject answer = new JSONObject(true);
            answer.put("baby_data", moved != null ? babyJson(store, moved, user)
                    : own.isEmpty() ? null : babyJson(store, own.get(0), user));
            return Reply.enc(answer);
        });

        server.on("GET", "/get_generate_code", call -> {
            Map<String, Object> baby = BabyPart.babyOf(store, call.param("baby_sn", null));
            if (baby == null) {
                return encError(404, "宝宝不存在");
            }
            Map<String, Object> invite = inviteOf(store, baby);
            JSONObject answer = new JSONObject(true);
            answer.put("invite_code", invite.get("invite_code"));
            answer.put("secret_answer", invite.get("secret_answer"));
            return Reply.enc(answer);
        });

        server.on("POST", "/post_verify_code", call -> {
            Map<String, Object> invite = find(store, "invite_codes", "invite_code", body(call).getString("invite_code"));
            if (invite == null) {
                return encError(404, "邀请码不正确");
            }
            JSONObject answer = new JSONObject(true);
            answer.put("invite_code", invite.get("invite_code"));
            answer.put("baby_sn", invite.get("baby_sn"));
            return Reply.enc(answer);
        });

        server.on("POST", "/post_verify_answer", call -> {
            JSONObject body = body(call);
            Map<String, Object> invite = find(store, "invite_codes", "invite_code", body.getString("invite_code"));
            if (invite == null) {
                return encError(404, "邀请码不正确");
            }
            JSONObject answer = new JSONObject(true);
            Map<String, Object> baby = BabyPart.babyOf(store, String.valueOf(invite.get("baby_sn")));
            String expected = baby == null ? null : (String) baby.get("birthday");
            if (expected != null && expected.equals(body.getString("secret_answer"))) {
                answer.put("code", 0);
                answer.put("baby_sn", invite.get("baby_sn"));
                answer.put("token", invite.get("token"));
            } else {
                answer.put("code", 1);
            }
            return Reply.enc(answer);
        });

        server.on("GET", "/get_identity", call -> {
            Map<String, Object> baby = BabyPart.babyOf(store, call.param("baby_sn", null));
            if (baby == null) {
                return encError(404, "宝宝不存在");
            }
            Map<String, Object> me = caller(store, call);
            if (!mayJoin(store, baby, call.param("token", ""), me)) {
                return encError(403, "邀请已失效");
            }
            // each identity offered to the joining relative names the baby (the screen welcomes
            // them to the family with the first one's nickname)
            JSONArray identities = new JSONArray();
            for (Map<String, Object> identity : identitiesOf(store, baby)) {
                JSONObject offered = copyOf(identity);
                offered.put("nickname", baby.get("nickname"));
                identities.add(offered);
            }
            JSONObject answer = new JSONObject(true);
            answer.put("nickname", baby.get("nickname"));
            answer.put("identity_data", identities);
            return Reply.enc(answer);
        });

        server.on("POST", "/post_identity", call -> {
            Map<String, Object> me = caller(store, call);
            if (me == null) {
                return encError(401, "请先登录");
            }
            JSONObject body = body(call);
            Map<String, Object> baby = BabyPart.babyOf(store, body.getString("baby_sn"));
            if (baby == null) {
                return encError(404, "宝宝不存在");
            }
            if (memberOf(store, baby, me) != null || num(baby.get("user_id")) == num(me.get("user_id"))) {
                return encError(409, "你已经是宝宝的家人了");
            }
            int id = body.getIntValue("identity_id");
            String name = body.getString("identity_name");
            Map<String, Object> identity = id > 0 ? identityOf(store, baby, id) : null;
            if (identity == null) {
                if (isEmpty(name)) {
                    return encError(400, "请选择身份");
                }
                identity = newIdentity(store, baby, name);
            } else if (num(identity.get("is_bind")) == 1) {
                return encError(409, "这个身份已经有人了");
            }
            identity.put("user_id", me.get("user_id"));
            identity.put("nickname", me.get("nickname"));
            identity.put("identity_avatar", me.get("avatar"));
            identity.put("is_bind", 1);
            identity.put("power", 1);
            JSONObject answer = new JSONObject(true);
            answer.put("baby_data", babyJson(store, baby, me));
            return Reply.enc(answer);
        });

        server.on("GET", "/method_friend_invite_identity", call -> {
            Map<String, Object> baby = BabyPart.babyOf(store, call.param("baby_sn", null));
            if (baby == null) {
                return encError(404, "宝宝不存在");
            }
            int only = (int) parseLong(call.param("identity_id", "0"));
            JSONArray identities = new JSONArray();
            for (Map<String, Object> identity : identitiesOf(store, baby)) {
                if (only == 0 || num(identity.get("identity_id")) == only) {
                    identities.add(new JSONObject(identity));
                }
            }
            JSONObject answer = new JSONObject(true);
            answer.put("invite_code", inviteOf(store, baby).get("invite_code"));
            answer.put("identity_data", identities);
            return Reply.enc(answer);
        });

        server.on("POST", "/method_invite_add_identity", call -> {
            JSONObject body = body(call);
            Map<String, Object> baby = BabyPart.babyOf(store, body.getString("baby_sn"));
            if (baby == null) {
                return encError(404, "宝宝不存在");
            }
            if (!isOwner(baby, caller(store, call))) {
                return encError(403, "只有宝宝的妈妈可以添加身份");
            }
            String name = body.getString("identity_name");
            if (isEmpty(name)) {
                return encError(400, "请输入身份");
            }
            return Reply.enc(new JSONObject(newIdentity(store, baby, name)));
        });

        server.on("POST", "/baby_identity_manage", call -> {
            Map<String, Object> me = caller(store, call);
            if (me == null) {
                return encError(401, "请先登录");
            }
            JSONObject body = body(call);
            Map<String, Object> baby = BabyPart.babyOf(store, body.getString("baby_sn"));
            if (baby == null) {
                return encError(404, "宝宝不存在");
            }
            int type = body.getIntValue("type");
            if (type == 1) {
                // unfollow: the caller leaves the baby's family
                Map<String, Object> identity = memberOf(store, baby, me);
                if (identity == null) {
                    return encError(404, "你没有关注这个宝宝");
                }
                release(identity);
                JSONObject answer = new JSONObject(true);
                answer.put("baby_sn", baby.get("baby_sn"));
                answer.put("type", 1);
                return Reply.enc(answer);
            }
            if (type == 5) {
                // the caller takes another identity
                Map<String, Object> mine = memberOf(store, baby, me);
                if (mine == null) {
                    return encError(404, "你不是宝宝的家人");
                }
                int newId = body.getIntValue("new_identity_id");
                Map<String, Object> target = newId > 0 ? identityOf(store, baby, newId) : null;
                if (target == null) {
                    target = newIdentity(store, baby, body.getString("new_identity_name"));
                } else if (target != mine && num(target.get("is_bind")) == 1) {
                    return encError(409, "这个身份已经有人了");
                }
                if (target != mine) {
                    target.put("user_id", mine.get("user_id"));
                    target.put("nickname", mine.get("nickname"));
                    target.put("identity_avatar", mine.get("identity_avatar"));
                    target.put("power", mine.get("power"));
                    target.put("view_times", mine.get("view_times"));
                    target.put("is_bind", 1);
                    release(mine);
                }
                return Reply.enc(new JSONObject(target));
            }
            // the mother manages a member: 2 change the permission, 3 remove
            if (!isOwner(baby, me)) {
                return encError(403, "只有宝宝的妈妈可以管理亲友");
            }
            Map<String, Object> identity = identityOf(store, baby, body.getIntValue("identity_id"));
            if (identity == null || num(identity.get("is_bind")) != 1) {
                return encError(404, "这个亲友不存在");
            }
            if (type == 2) {
                int power = body.getIntValue("power");
                if (power != 1 && power != 2) {
                    return encError(400, "权限不正确");
                }
                identity.put("power", power);
            } else if (type == 3) {
                release(identity);
                if (num(identity.get("identity_id")) > DEFAULT_IDENTITIES.length) {
                    store.table("baby_identities").remove(identity);
                }
            } else {
                return encError(400, "不支持的操作");
            }
            JSONObject answer = copyOf(identity);
            answer.put("type", type);
            return Reply.enc(answer);
        });

        // the short-url service the invite SMS names its link with: a short link of the server's
        // own that leads to the long one
        server.on("GET", "/short_url/shorten.json", call -> {
            // Unlike Weibo's short-url service, this one checks no access token or app key. Each
            // new long url gets a path on this server that redirects to it, and a long url it
            // already has gets the same short link again.
            final String longUrl = call.param("url_long", "");
            if (isEmpty(longUrl)) {
                return Reply.error(400, 400, "url_long is empty");
            }
            Map<String, Object> shortUrl = find(store, "short_urls", "url_long", longUrl);
            if (shortUrl == null) {
                String path = "/s/" + Long.toString(store.nextId(), 36);
                shortUrl = new LinkedHashMap<String, Object>();
                shortUrl.put("url_short", server.url() + path);
                shortUrl.put("url_long", longUrl);
                shortUrl.put("type", 0);
                store.table("short_urls").add(shortUrl);
                server.on("GET", path, go -> Reply.status(302).header("Location", longUrl));
            }
            JSONArray answer = new JSONArray();
            answer.add(copyOf(shortUrl));
            return Reply.raw(answer);
        });

        server.on("POST", "/method_invite_h5", call -> page("邀请你加入宝宝相册",
                "邀请码：" + text(body(call).getString("invite_code"))));

        // ---------------- U-coins ----------------

        server.on("GET", "/get_users_coin", call -> {
            int page = Math.max(1, (int) parseLong(call.param("page", "1")));
            int size = Math.max(1, (int) parseLong(call.param("size", String.valueOf(PAGE))));
            JSONObject answer = new JSONObject(true);
            answer.put("product", pageOf(copy(store, "ucoin_products"), page - 1, size));
            answer.put("activity", new JSONArray(new ArrayList<Object>(copy(store, "ucoin_activities"))));
            return Reply.raw(answer);
        });

        server.on("GET", "/get_sign_in", call -> {
            Map<String, Object> me = caller(store, call);
            if (me == null || num(me.get("type")) != 0) {
                return notLoggedIn();
            }
            JSONObject answer = new JSONObject(true);
            synchronized (me) {
                String today = day(0);
                boolean first = !today.equals(me.get("sign_day"));
                if (first) {
                    int continuous = day(-1).equals(me.get("sign_day")) ? (int) num(me.get("continuous")) + 1 : 1;
                    me.put("continuous", continuous);
                    me.put("sign_day", today);
                    addCoins(store, me, NORMAL_CHECK_COIN, "每日签到");
                    if (continuous % CONTINUOUS_CHECK == 0) {
                        addCoins(store, me, EXTRA_COIN, "连续签到" + CONTINUOUS_CHECK + "天奖励");
                    }
                }
                int continuous = (int) num(me.get("continuous"));
                answer.put("result", first);
                answer.put("continuous", continuous % CONTINUOUS_CHECK);
                answer.put("real_continuous", continuous);
                answer.put("continuous_check", CONTINUOUS_CHECK);
                answer.put("extra_coin", EXTRA_COIN);
                answer.put("normal_check_coin", NORMAL_CHECK_COIN);
                answer.put("total_currency", num(me.get("coins")));
            }
            return Reply.raw(answer);
        });

        server.on("GET", "/get_user_coin_count", call -> {
            Map<String, Object> me = caller(store, call);
            JSONObject answer = new JSONObject(true);
            answer.put("total_currency", me == null ? 0 : num(me.get("coins")));
            return Reply.raw(answer);
        });

        server.on("GET", "/get_cointask_list", call -> {
            Map<String, Object> me = caller(store, call);
            JSONArray tasks = new JSONArray();
            for (Map<String, Object> task : copy(store, "ucoin_tasks")) {
                JSONObject item = copyOf(task);
                item.put("total_completion", me == null ? 0 : completions(store, me, String.valueOf(task.get("name"))));
                tasks.add(item);
            }
            JSONObject answer = new JSONObject(true);
            answer.put("money", me == null ? 0 : num(me.get("coins")));
            answer.put("list", tasks);
            return Reply.raw(answer);
        });

        server.on("GET", "/get_currency_task_new_product", call -> {
            List<Map<String, Object>> products = copy(store, "ucoin_products");
            Map<String, Object> me = caller(store, call);
            Map<String, Object> newest = products.isEmpty() ? null : products.get(products.size() - 1);
            JSONObject answer = new JSONObject(true);
            answer.put("coin_num", me == null ? 0 : num(me.get("coins")));
            answer.put("product_id", newest == null ? 0 : newest.get("id"));
            answer.put("content", newest == null ? "" : "新品上架：" + newest.get("name"));
            return Reply.raw(answer);
        });

        server.on("GET", "/get_coin_detail_list", call -> {
            Map<String, Object> me = caller(store, call);
            if (me == null) {
                return notLoggedIn();
            }
            String table = "2".equals(call.param("type", "1")) ? "ucoin_exchanges" : "ucoin_records";
            List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> record : copy(store, table)) {
                if (num(record.get("user_id")) == num(me.get("user_id"))) {
                    mine.add(0, record);
                }
            }
            return Reply.raw(pageOf(mine, (int) Math.max(0, parseLong(call.param("page", "0"))), PAGE));
        });

        // ---------------- feedback ----------------

        server.on("GET", "/get_feedback_new", call -> {
            Map<String, Object> me = caller(store, call);
            long userId = me == null ? 0 : num(me.get("user_id"));
            String before = "next".equals(call.param("load_direction", "")) ? call.param("timestamp", "") : null;
            JSONArray items = new JSONArray();
            String qq = null;
            String telephone = "";
            List<Map<String, Object>> all = copy(store, "feedback");
            for (int i = all.size() - 1; i >= 0; i--) {
                Map<String, Object> item = all.get(i);
                if (num(item.get("user_id")) != userId) {
                    continue;
                }
                // the contact the user gave last
                if (qq == null && num(item.get("type")) == 1) {
                    qq = text(item.get("qq"));
                    telephone = text(item.get("telephone"));
                }
                if (before != null && String.valueOf(item.get("created_at")).compareTo(before) >= 0) {
                    continue;
                }
                if (items.size() < PAGE) {
                    JSONObject json = copyOf(item);
                    json.remove("qq");
                    json.remove("telephone");
                    json.remove("user_id");
                    items.add(json);
                }
            }
            JSONObject answer = new JSONObject(true);
            answer.put("qq", qq == null ? "" : qq);
            answer.put("telephone", telephone);
            answer.put("data", items);
            answer.put("ftags", new JSONArray(new ArrayList<Object>(copy(store, "feedback_tags"))));
            return Reply.enc(answer);
        });

        server.on("POST", "/post_feedback_new", call -> {
            Map<String, Object> me = caller(store, call);
            JSONObject body = body(call);
            String content = body.getString("content");
            if (isEmpty(content)) {
                return encError(400, "请输入反馈内容");
            }
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("id", store.nextId());
            item.put("user_id", me == null ? 0 : me.get("user_id"));
            item.put("type", 1);
            item.put("tag_id", body.getIntValue("tag_id"));
            item.put("content", content);
            item.put("qq", body.getString("qq"));
            item.put("telephone", body.getString("telephone"));
            item.put("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            // each picture (base64 data in "image") is kept as a file this server serves, and
            // answered by its address
            JSONArray sent = body.getJSONArray("image");
            JSONArray images = new JSONArray();
            for (int i = 0; sent != null && i < sent.size(); i++) {
                String name = "feedback/" + item.get("id") + "_" + i + ".jpg";
                store.files().put(name, Base64.getDecoder().decode(sent.getString(i)));
                images.add(server.url() + "/" + name);
            }
            item.put("images", images);
            store.table("feedback").add(item);
            JSONObject answer = copyOf(item);
            answer.remove("qq");
            answer.remove("telephone");
            answer.remove("user_id");
            return Reply.enc(answer);
        });

        // ---------------- pages ----------------

        server.on("GET", "/method_forget_pswd", call -> page("找回密码", "请输入注册邮箱，我们会把重设密码的链接发给你。"));
        server.on("GET", "/user_statement", call -> page("用户协议", "使用本应用即表示你同意本协议。"));
        server.on("GET", "/safe/safe.html", call -> page("照片保险箱", "宝宝的照片都保存在云端，换手机也不会丢。"));
        server.on("GET", "/get_ucoin_explain", call -> page("U币说明", "每天签到和完成任务可以得到U币，U币可以兑换商品。"));
        server.on("GET", "/get_ucoin_exchange_report", call -> page("兑换报告", "兑换记录 " + text(call.param("id", ""))));
        server.on("GET", "/method_invitation_h5", call -> page("邀请家人", "宝宝 " + text(call.param("baby_sn", ""))));
        server.on("GET", "/get_invite_h5", call -> page("邀请家人", "宝宝 " + text(call.param("baby_sn", ""))));
        server.on("GET", "/method_modify_pswd", call -> Reply.bytes(("<html><head><meta charset=\"utf-8\"><title>修改密码</title></head><body>"
                + "<form method=\"post\" action=\"/method_modify_pswd\">"
                + "<input type=\"hidden\" name=\"token\" value=\"" + text(call.param("token", "")) + "\">"
                + "<input type=\"password\" name=\"old_password\"><input type=\"password\" name=\"new_password\">"
                + "<input type=\"submit\" value=\"确定\"></form></body></html>").getBytes(StandardCharsets.UTF_8),
                "text/html; charset=utf-8"));
        // the form: answers with the page result the app reads ("xiyou::success::<json>")
        server.on("POST", "/method_modify_pswd", call -> {
            Map<String, Object> me = caller(store, call);
            if (me == null) {
                me = find(store, "authentication_token", call.param("token", ""));
            }
            JSONObject result = new JSONObject(true);
            String status;
            String newPassword = call.param("new_password", "");
            if (me == null) {
                status = "failure";
                result.put("code", 401);
                result.put("message", "请先登录");
            } else if (!call.param("old_password", "").equals(me.get("password"))) {
                status = "failure";
                result.put("code", 401);
                result.put("message", "原密码不正确");
            } else if (newPassword.length() < 6 || newPassword.length() > 16) {
                status = "failure";
                result.put("code", 400);
                result.put("message", "密码长度为6-16位");
            } else {
                status = "success";
                me.put("password", newPassword);
                me.put("authentication_token", newToken(num(me.get("user_id"))));
                result.put("authentication_token", me.get("authentication_token"));
            }
            String location = "xiyou::" + status + "::" + URLEncoder.encode(result.toJSONString(), "UTF-8");
            return Reply.status(302).header("Location", location);
        });
    }

    // ---------------- accounts ----------------

    static Map<String, Object> newAccount(Store store, int type) {
        long id = store.nextId();
        Map<String, Object> user = new LinkedHashMap<String, Object>();
        user.put("user_id", id);
        user.put("authentication_token", newToken(id));
        user.put("type", type);
        user.put("coins", 0);
        user.put("devices", new ArrayList<String>());
        store.table("user_accounts").add(user);
        // every account starts with a baby of its own, blank until the user fills it in
        Map<String, Object> baby = BabyPart.newBaby(store);
        baby.put("user_id", id);
        baby.put("nickname", "");
        baby.put("birthday", "");
        baby.put("avatar", "");
        return user;
    }

    static String newToken(long userId) {
        return "u" + userId + "x" + Long.toHexString(new Random().nextLong() & Long.MAX_VALUE);
    }

    /** the account the request's "Authorization: XDS <token>" names, or null */
    static Map<String, Object> caller(Store store, Call call) {
        String auth = call.header("authorization");
        String token = auth.startsWith("XDS ") ? auth.substring(4).trim() : "";
        return token.isEmpty() ? null : find(store, "authentication_token", token);
    }

    static Map<String, Object> find(Store store, String key, Object value) {
        return find(store, "user_accounts", key, value);
    }

    static Map<String, Object> find(Store store, String table, String key, Object value) {
        if (value == null) {
            return null;
        }
        List<Map<String, Object>> records = store.table(table);
        synchronized (records) {
            for (Map<String, Object> record : records) {
                if (String.valueOf(value).equals(String.valueOf(record.get(key)))) {
                    return record;
                }
            }
        }
        return null;
    }

    static Map<String, Object> byPhone(Store store, String phone, String nation) {
        Map<String, Object> user = find(store, "phone", phone);
        if (user != null && nation != null && !nation.equals(String.valueOf(user.get("nation_code")))
                && user.get("nation_code") != null) {
            return null;
        }
        return user;
    }

    static Map<String, Object> byBinding(Store store, String key, String id) {
        for (Map<String, Object> user : copy(store, "user_accounts")) {
            Object binding = user.get(key);
            if (binding instanceof Map && id != null && id.equals(((Map<?, ?>) binding).get("id"))) {
                return user;
            }
        }
        return null;
    }

    static Map<String, Object> binding(String id, String token) {
        Map<String, Object> binding = new LinkedHashMap<String, Object>();
        binding.put("id", id);
        binding.put("token", token);
        return binding;
    }

    /** "qq", "sina" or "wechat" for the app's platform names, else null */
    static String thirdPartyKey(String platform) {
        if ("QQ".equals(platform)) {
            return "qq";
        } else if ("SinaWeibo".equals(platform)) {
            return "sina";
        } else if ("wechat".equals(platform)) {
            return "wechat";
        }
        return null;
    }

    static int platformCode(String main) {
        if ("qq".equals(main)) {
            return 1;
        } else if ("sina".equals(main)) {
            return 2;
        } else if ("email".equals(main)) {
            return 3;
        } else if ("wechat".equals(main)) {
            return 5;
        }
        return 4;
    }

    static String usernameOf(Store store, Map<String, Object> user, String main) {
        if ("phone".equals(main)) {
            return text(user.get("phone"));
        } else if ("email".equals(main)) {
            return text(user.get("email"));
        }
        Object binding = user.get(main);
        String platform = "qq".equals(main) ? "QQ" : "sina".equals(main) ? "SinaWeibo" : "wechat";
        return binding instanceof Map ? thirdPartyName(store, platform, String.valueOf(((Map<?, ?>) binding).get("id")))
                : text(user.get("nickname"));
    }

    /** the platform's profile of openid (made up from it when the platform has none kept) */
    static Map<String, Object> thirdPartyUser(Store store, String platform, String openid) {
        List<Map<String, Object>> users = store.table("third_party_users");
        synchronized (users) {
            for (Map<String, Object> user : users) {
                if (platform.equals(user.get("platform")) && openid.equals(user.get("openid"))) {
                    return user;
                }
            }
        }
        Map<String, Object> user = new LinkedHashMap<String, Object>();
        user.put("platform", platform);
        user.put("openid", openid);
        user.put("nickname", ("QQ".equals(platform) ? "QQ用户" : "SinaWeibo".equals(platform) ? "微博用户" : "微信用户")
                + (openid.length() > 4 ? openid.substring(openid.length() - 4) : openid));
        user.put("gender", 1);
        user.put("unionid", "union_" + openid);
        return user;
    }

    static String thirdPartyName(Store store, String platform, String openid) {
        return String.valueOf(thirdPartyUser(store, platform, openid).get("nickname"));
    }

    /** the login answer: the account (keeping the device it logged in from) */
    static Reply loggedIn(Store store, Call call, Map<String, Object> user) {
        addDevice(user, call.header("device_id"));
        Map<String, Object> baby = null;
        List<Map<String, Object>> babies = babiesOf(store, user);
        if (!babies.isEmpty()) {
            baby = babies.get(0);
        }
        JSONObject info = new JSONObject(true);
        info.put("id", user.get("user_id"));
        info.put("avatar", text(user.get("avatar")));
        info.put("nickname", text(user.get("nickname")));
        info.put("birthday", text(user.get("birthday")));
        info.put("height", user.containsKey("height") ? String.valueOf(user.get("height")) : "");
        info.put("location", text(user.get("location")));
        info.put("email", text(user.get("email")));
        info.put("mode", 0);
        info.put("isvip", 0);
        info.put("baby_nick", baby == null ? "" : text(baby.get("nickname")));
        info.put("baby_birthday", baby == null ? "" : text(baby.get("birthday")));
        info.put("baby_sex", baby == null ? 0 : num(baby.get("gender")));
        JSONObject answer = new JSONObject(true);
        answer.put("authentication_token", user.get("authentication_token"));
        answer.put("user_id", user.get("user_id"));
        answer.put("platform", user.get("platform"));
        answer.put("user", info);
        return Reply.raw(answer);
    }

    @SuppressWarnings("unchecked")
    static void addDevice(Map<String, Object> user, String device) {
        if (device == null || device.isEmpty()) {
            return;
        }
        List<String> devices = (List<String>) user.get("devices");
        if (devices == null) {
            devices = new ArrayList<String>();
            user.put("devices", devices);
        }
        if (!devices.contains(device)) {
            devices.add(device);
        }
    }

    static Reply notLoggedIn() {
        return Reply.error(401, 401, "请先登录");
    }

    // ---------------- SMS codes ----------------

    void sendCode(Store store, String phone, String nation, String purpose) {
        List<Map<String, Object>> codes = store.table("sms_codes");
        synchronized (codes) {
            codes.removeIf(c -> phone.equals(c.get("phone")) && purpose.equals(c.get("purpose")));
            Map<String, Object> code = new LinkedHashMap<String, Object>();
            code.put("phone", phone);
            code.put("nation_code", nation);
            code.put("purpose", purpose);
            code.put("code", String.format("%06d", random.nextInt(1000000)));
            codes.add(code);
        }
    }

    static boolean takeCode(Store store, String phone, String nation, String purpose, String code) {
        List<Map<String, Object>> codes = store.table("sms_codes");
        synchronized (codes) {
            for (Map<String, Object> sent : codes) {
                if (phone.equals(sent.get("phone")) && purpose.equals(sent.get("purpose"))
                        && String.valueOf(nation).equals(String.valueOf(sent.get("nation_code")))
                        && code.equals(sent.get("code"))) {
                    codes.remove(sent);
                    return true;
                }
            }
        }
        return false;
    }

    static JSONObject wait(int seconds, int needpass) {
        JSONObject answer = new JSONObject(true);
        answer.put("time", seconds);
        if (needpass >= 0) {
            answer.put("needpass", needpass);
        }
        return answer;
    }

    /** phonebind=true: without authnum a code to the phone, with it the binding */
    Reply bindPhone(Store store, Call call, String phone, String nation, String authnum, String password) {
        Map<String, Object> me = caller(store, call);
        if (me == null) {
            return notLoggedIn();
        }
        if (isEmpty(phone)) {
            return Reply.error(400, 400, "请输入手机号");
        }
        Map<String, Object> other = byPhone(store, phone, null);
        if (other != null && other != me) {
            return Reply.error(400, 409, "该手机号已绑定其他账号");
        }
        int needpass = me.get("password") == null ? 1 : 0;
        if (isEmpty(authnum)) {
            sendCode(store, phone, nation, "bind");
            return Reply.raw(wait(CODE_WAIT, needpass));
        }
        if (!takeCode(store, phone, nation, "bind", authnum)) {
            return Reply.error(400, 400, "验证码错误");
        }
        if (needpass == 1) {
            if (isEmpty(password) || password.length() < 6 || password.length() > 16) {
                return Reply.error(400, 400, "请设置6-16位的密码");
            }
            me.put("password", password);
        }
        me.put("phone", phone);
        me.put("nation_code", nation);
        return Reply.raw(new JSONObject());
    }

    // ---------------- babies and families ----------------

    /** the account's own babies, in their order */
    static List<Map<String, Object>> babiesOf(Store store, Map<String, Object> user) {
        List<Map<String, Object>> own = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> baby : copy(store, "babies")) {
            if (num(baby.get("user_id")) == num(user.get("user_id"))) {
                own.add(baby);
            }
        }
        return own;
    }

    /** the caller's user id, 0 for no one */
    static long callerId(Store store, Call call) {
        Map<String, Object> me = caller(store, call);
        return me == null ? 0 : num(me.get("user_id"));
    }

    /** the babies the user sees: their own, then those whose family they joined */
    static JSONArray babiesSeenBy(Store store, Map<String, Object> user) {
        JSONArray answer = new JSONArray();
        for (Map<String, Object> baby : babiesOf(store, user)) {
            answer.add(babyJson(store, baby, user));
        }
        for (Map<String, Object> baby : copy(store, "babies")) {
            if (!isOwner(baby, user) && memberOf(store, baby, user) != null) {
                answer.add(babyJson(store, baby, user));
            }
        }
        return answer;
    }

    /** a baby nobody filled in: no nickname, birthday or gender */
    static boolean isBlank(Map<String, Object> baby) {
        return text(baby.get("nickname")).isEmpty() && text(baby.get("birthday")).isEmpty() && num(baby.get("gender")) == 0;
    }

    static boolean isOwner(Map<String, Object> baby, Map<String, Object> user) {
        return user != null && num(baby.get("user_id")) == num(user.get("user_id"));
    }

    /** the baby as the user sees it: owner (is_own 1, identity 妈妈) or family member */
    static JSONObject babyJson(Store store, Map<String, Object> baby, Map<String, Object> user) {
        JSONObject json = copyOf(baby);
        Map<String, Object> identity = memberOf(store, baby, user);
        if (identity != null) {
            json.put("is_own", 0);
            json.put("identity_id", identity.get("identity_id"));
            json.put("identity_name", identity.get("identity_name"));
            json.put("power", identity.get("power"));
        } else {
            json.put("is_own", 1);
        }
        return json;
    }

    static Map<String, Object> inviteOf(Store store, Map<String, Object> baby) {
        Map<String, Object> invite = find(store, "invite_codes", "baby_sn", baby.get("baby_sn"));
        if (invite == null) {
            invite = new LinkedHashMap<String, Object>();
            invite.put("baby_sn", baby.get("baby_sn"));
            invite.put("invite_code", String.valueOf(100000 + store.nextId() % 900000));
            invite.put("token", "inv" + Long.toHexString(new Random().nextLong() & Long.MAX_VALUE));
            store.table("invite_codes").add(invite);
        }
        invite.put("secret_answer", text(baby.get("birthday")));
        return invite;
    }

    static boolean mayJoin(Store store, Map<String, Object> baby, String token, Map<String, Object> user) {
        Map<String, Object> invite = find(store, "invite_codes", "baby_sn", baby.get("baby_sn"));
        return (invite != null && token.equals(invite.get("token"))) || isOwner(baby, user)
                || (user != null && memberOf(store, baby, user) != null);
    }

    /**
     * the baby's identities besides the owner's: the five default ones first (ids 1-5 as the app
     * numbers them, made on first use), then the added ones
     */
    static List<Map<String, Object>> identitiesOf(Store store, Map<String, Object> baby) {
        List<Map<String, Object>> all = store.table("baby_identities");
        List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
        synchronized (all) {
            for (Map<String, Object> identity : all) {
                if (baby.get("baby_sn").equals(identity.get("baby_sn"))) {
                    mine.add(identity);
                }
            }
            if (mine.isEmpty()) {
                for (int i = 0; i < DEFAULT_IDENTITIES.length; i++) {
                    Map<String, Object> identity = identity(baby, i + 1, DEFAULT_IDENTITIES[i]);
                    all.add(identity);
                    mine.add(identity);
                }
            }
        }
        return mine;
    }

    static Map<String, Object> identity(Map<String, Object> baby, int id, String name) {
        Map<String, Object> identity = new LinkedHashMap<String, Object>();
        identity.put("baby_sn", baby.get("baby_sn"));
        identity.put("identity_id", id);
        identity.put("identity_name", name);
        identity.put("user_id", 0);
        identity.put("nickname", "");
        identity.put("identity_avatar", "");
        identity.put("is_bind", 0);
        identity.put("power", 1);
        identity.put("view_times", 0);
        return identity;
    }

    static Map<String, Object> identityOf(Store store, Map<String, Object> baby, int id) {
        for (Map<String, Object> identity : identitiesOf(store, baby)) {
            if (num(identity.get("identity_id")) == id) {
                return identity;
            }
        }
        return null;
    }

    static Map<String, Object> memberOf(Store store, Map<String, Object> baby, Map<String, Object> user) {
        if (user == null) {
            return null;
        }
        for (Map<String, Object> identity : identitiesOf(store, baby)) {
            if (num(identity.get("is_bind")) == 1 && num(identity.get("user_id")) == num(user.get("user_id"))) {
                return identity;
            }
        }
        return null;
    }

    static Map<String, Object> newIdentity(Store store, Map<String, Object> baby, String name) {
        int max = DEFAULT_IDENTITIES.length;
        for (Map<String, Object> identity : identitiesOf(store, baby)) {
            max = (int) Math.max(max, num(identity.get("identity_id")));
        }
        Map<String, Object> identity = identity(baby, max + 1, name);
        store.table("baby_identities").add(identity);
        return identity;
    }

    static void release(Map<String, Object> identity) {
        identity.put("user_id", 0);
        identity.put("nickname", "");
        identity.put("identity_avatar", "");
        identity.put("is_bind", 0);
        identity.put("power", 1);
    }

    // ---------------- U-coins ----------------

    static void addCoins(Store store, Map<String, Object> user, int score, String remark) {
        user.put("coins", num(user.get("coins")) + score);
        Map<String, Object> record = new LinkedHashMap<String, Object>();
        record.put("user_id", user.get("user_id"));
        record.put("date", day(0));
        record.put("remark", remark);
        record.put("score", (score >= 0 ? "+" : "") + score);
        store.table("ucoin_records").add(record);
    }

    static int completions(Store store, Map<String, Object> user, String remark) {
        int count = 0;
        for (Map<String, Object> record : copy(store, "ucoin_records")) {
            if (num(record.get("user_id")) == num(user.get("user_id")) && remark.equals(record.get("remark"))) {
                count++;
            }
        }
        return count;
    }

    /**
     * url's address of a picture of one solid colour kept under name, served as the uploaded ones
     * are (FrameworkPart)
     */
    static String picture(Store store, String url, String name, int rgb) {
        BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        store.files().put(name, out.toByteArray());
        return url + "/" + name;
    }

    /** the seeded products, activities and tasks name their pages and pictures on this server (at url) */
    static void seedDefaults(Store store, String url) {
        if (!store.table("ucoin_products").isEmpty()) {
            return;
        }
        String[][] products = {{"宝宝湿巾", "30", "new"}, {"婴儿面霜", "80", "trial"}, {"学饮杯", "120", "sold_out"},
                {"绘本一套", "200", "new"}};
        for (String[] p : products) {
            Map<String, Object> product = new LinkedHashMap<String, Object>();
            long id = store.nextId();
            product.put("id", id);
            product.put("name", p[0]);
            product.put("price", Integer.parseInt(p[1]));
            product.put("type", p[2]);
            product.put("images", picture(store, url, "ucoin/product_" + id + ".jpg", 0xffb74d));
            product.put("url", url + "/get_ucoin_exchange_report?id=" + id);
            store.table("ucoin_products").add(product);
        }
        String[][] activities = {{"每日抽奖", "赢好礼"}, {"试用中心", "免费试用"}, {"专题活动", "限时兑换"}};
        for (String[] a : activities) {
            Map<String, Object> activity = new LinkedHashMap<String, Object>();
            activity.put("title", a[0]);
            activity.put("short_title", a[1]);
            activity.put("images", picture(store, url, "ucoin/activity_" + store.nextId() + "_300_200.jpg", 0x4fc3f7));
            activity.put("url", url + "/get_ucoin_explain");
            store.table("ucoin_activities").add(activity);
        }
        String[][] tasks = {{"每日签到", "1", "1"}, {"上传照片", "2", "5"}, {"邀请家人", "10", "3"}};
        for (String[] t : tasks) {
            Map<String, Object> task = new LinkedHashMap<String, Object>();
            task.put("name", t[0]);
            task.put("award", Integer.parseInt(t[1]));
            task.put("total_times", Integer.parseInt(t[2]));
            task.put("icon", picture(store, url, "ucoin/task_" + store.nextId() + ".png", 0x81c784));
            task.put("url", url + "/get_ucoin_explain");
            store.table("ucoin_tasks").add(task);
        }
        String[][] tags = {{"1", "功能建议", "说说你希望增加的功能"}, {"2", "使用问题", "说说你遇到的问题"}, {"3", "其他", "其他想说的话"}};
        for (String[] t : tags) {
            Map<String, Object> tag = new LinkedHashMap<String, Object>();
            tag.put("id", Integer.parseInt(t[0]));
            tag.put("name", t[1]);
            tag.put("tips", t[2]);
            store.table("feedback_tags").add(tag);
        }
    }

    // ---------------- helpers ----------------

    static JSONObject body(Call call) {
        if (call.json instanceof JSONObject) {
            return (JSONObject) call.json;
        }
        return new JSONObject(new LinkedHashMap<String, Object>(call.params));
    }

    /** a JSON copy of a kept record (a JSONObject made from a map writes through to it) */
    static JSONObject copyOf(Map<String, Object> record) {
        return new JSONObject(new LinkedHashMap<String, Object>(record));
    }

    static Reply encError(int code, String message) {
        JSONObject json = new JSONObject(true);
        json.put("error_code", code);
        json.put("message", message);
        json.put("mode", 0);
        json.put("data", "");
        return Reply.raw(json);
    }

    static Reply page(String title, String content) {
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + content + "</p></body></html>";
        return Reply.bytes(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    static JSONArray pageOf(List<Map<String, Object>> records, int page, int size) {
        JSONArray answer = new JSONArray();
        for (int i = page * size; i < records.size() && i < (page + 1) * size; i++) {
            answer.add(new JSONObject(records.get(i)));
        }
        return answer;
    }

    static List<Map<String, Object>> copy(Store store, String table) {
        List<Map<String, Object>> records = store.table(table);
        synchronized (records) {
            return new ArrayList<Map<String, Object>>(records);
        }
    }

    /** today (0), yesterday (-1)... as yyyy-MM-dd, in the app's time zone */
    static String day(int offset) {
        Calendar calendar = Calendar.getInstance(TimeAxisPart.ZONE);
        calendar.add(Calendar.DATE, offset);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeAxisPart.ZONE);
        return format.format(calendar.getTime());
    }

    /** compares dotted version names by their numbers ("2.10" is above "2.9") */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? parseLong(x[i]) : 0;
            long q = i < y.length ? parseLong(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    static long num(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null ? 0 : parseLong(String.valueOf(value));
    }

    static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
