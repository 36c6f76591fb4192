/*
 * Holds one baby record as a mutable bean: private fields with paired getters and setters, and no
 * logic apart from the starting values of is_own, identity_name and power and a shallow clone. The
 * unique key of the stored row is marked by annotation on userId, is_own and baby_order together.
 * The remaining fields are plain values that callers read and write freely.
 */
package com.velmefen.baby.common.data;

import com.oblatia.sdk.common.database.annotation.MultiUnique;

/**
 * A baby as the server describes it (GET_BABY_DATA, GET_MULTI_BABY_DATA, POST_MULTI_BABY_DATA)
 * and as the app stores it: one row per user, baby order and ownership (is_own 1: the user's own
 * baby, 0: a followed one). status 0 marks the current baby, other values the rest.
 */
public class BabyInfoDO extends BabyBaseDO implements Cloneable {

    /** the server's id of the baby */
    private int id;
    /**
     * A boxed Long, unlike the primitive userId of BaseDO, so it is null until set.
     */
    @MultiUnique
    private Long userId;
    private String baby_sn;
    private String nickname;
    /** yyyy-MM-dd */
    private String birthday;
    /** 1 boy, 2 girl, 0 not set */
    private int gender;
    private String avatar;
    /**
     * Starts at 1, so a freshly built object counts as the user's own baby until a setter or
     * parser changes it.
     */
    @MultiUnique
    private int is_own = 1;
    @MultiUnique
    private int baby_order;
    private int status;
    private int picture_count;
    private int loaal_count;
    private int is_new;
    private int is_sync;
    /**
     * Starts as "妈妈", so a new record carries that identity name before any server data arrives.
     */
    private String identity_name = "妈妈";
    private int identity_id;
    private long followedAt;
    /** the user's right on the baby's records */
    private int power = 2;
    private float babyWeight;
    /**
     * code and message are ordinary fields beside the baby data; nothing in this class sets them
     * or ties them to the rest.
     */
    private int code;
    private String message;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the boxed value as it is; assigning it to a long while it is null throws
     * NullPointerException.
     */
    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getBaby_sn() {
        return baby_sn;
    }

    public void setBaby_sn(String baby_sn) {
        this.baby_sn = baby_sn;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getIs_own() {
        return is_own;
    }

    /**
     * No check keeps the value to 0 or 1; any int is stored.
     */
    public void setIs_own(int is_own) {
        this.is_own = is_own;
    }

    public int getBaby_order() {
        return baby_order;
    }

    public void setBaby_order(int baby_order) {
        this.baby_order = baby_order;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPicture_count() {
        return picture_count;
    }

    public void setPicture_count(int picture_count) {
        this.picture_count = picture_count;
    }

    public int getLoaal_count() {
        return loaal_count;
    }

    public void setLoaal_count(int loaal_count) {
        this.loaal_count = loaal_count;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public int getIs_sync() {
        return is_sync;
    }

    public void setIs_sync(int is_sync) {
        this.is_sync = is_sync;
    }

    public String getIdentity_name() {
        return identity_name;
    }

    public void setIdentity_name(String identity_name) {
        this.identity_name = identity_name;
    }

    public int getIdentity_id() {
        return identity_id;
    }

    public void setIdentity_id(int identity_id) {
        this.identity_id = identity_id;
    }

    public long getFollowedAt() {
        return followedAt;
    }

    public void setFollowedAt(long followedAt) {
        this.followedAt = followedAt;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public float getBabyWeight() {
        return babyWeight;
    }

    public void setBabyWeight(float babyWeight) {
        this.babyWeight = babyWeight;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * A field-by-field copy (LoginController.mergeBabyInfo fills the copy's blanks).
     */
    @Override
    public BabyInfoDO clone() throws CloneNotSupportedException {
        // Object.clone copies each field, and every field declared here is a primitive, a boxed
        // number or a String, so setters on the copy leave the original's values alone.
        return (BabyInfoDO) super.clone();
    }
}
