/*
 * Keeps one third-party login per platform type in a private SharedPreferences file, with every
 * key prefixed by the type. The constructor loads what was saved for that type, and
 * setOauth_verifier overlays fields parsed from an authorization result. save writes uid, name,
 * gender and token back. The raw verifier string lives only in memory and is never saved.
 */
package com.velmefen.seeyou.util_seeyou.openapi;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * 第三方平台（1 QQ，2 新浪微博）的授权：uid、昵称、access token。
 * 创建时读出该平台保存过的授权，save() 保存。
 */
public class Token {
    private static final String PREFS = "seeyou_open_token";

    private final Context context;
    private final int type;
    public String uid;
    public String name;
    public String gender;
    private String token;
    private String oauthVerifier;

    public Token(Context context, int type) {
        this.context = context.getApplicationContext();
        this.type = type;
        SharedPreferences prefs = prefs();
        uid = prefs.getString(key("uid"), null);
        name = prefs.getString(key("name"), null);
        gender = prefs.getString(key("gender"), null);
        // A type that was never saved leaves every field null.
        token = prefs.getString(key("token"), null);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String key(String field) {
        // Type 1 and field uid give the key 1_uid, so different platforms never overwrite each
        // other.
        return type + "_" + field;
    }

    public int getType() {
        return type;
    }

    public String getToken() {
        return token;
    }

    public String getOauth_verifier() {
        return oauthVerifier;
    }

    /**
     * 授权结果（JSON：uid、access_token、name、gender），读出其中的字段
     */
    public void setOauth_verifier(String verifier) {
        oauthVerifier = verifier;
        try {
            JSONObject json = new JSONObject(verifier);
            // Each field falls back to its current value, so fields missing from the JSON keep
            // what was loaded. If the string is not JSON, only oauthVerifier changes.
            uid = json.optString("uid", uid);
            token = json.optString("access_token", token);
            name = json.optString("name", name);
            gender = json.optString("gender", gender);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void save() {
        // apply writes to disk in the background, but the in-memory preferences update at once, so
        // a Token built right after this already sees the new values.
        prefs().edit()
                .putString(key("uid"), uid)
                .putString(key("name"), name)
                .putString(key("gender"), gender)
                .putString(key("token"), token)
                .apply();
    }
}
