/*
 * Holds the account another app offers for a union login: user id, token, account kind, nickname
 * and app name, as plain fields with getters and setters. It is Serializable so it can travel in
 * an Intent or Bundle.
 */
package com.oblatia.framework.biz.ui.traveler;

import java.io.Serializable;

/**
 * The account another app of the maker offers for a union login: its user id, token, kind and
 * name, and the app it comes from.
 */
public class TravelerInfo implements Serializable {
    private long userId;
    private String token;
    /**
     * Stored as an int. AccountType.valueOf turns it back into the enum, mapping unknown values to
     * NORAML.
     */
    private int accountType;
    private String nickname;
    /**
     * Shown by LoginDialog only when nickname is null.
     */
    private String appName;

    public TravelerInfo() {
    }

    public TravelerInfo(long userId, String token, int accountType, String nickname, String appName) {
        this.userId = userId;
        this.token = token;
        this.accountType = accountType;
        this.nickname = nickname;
        this.appName = appName;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
