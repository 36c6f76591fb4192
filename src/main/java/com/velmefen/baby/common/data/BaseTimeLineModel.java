/*
 * Describes one picture entry on a timeline as plain fields: who added it, its remote and local
 * locations, when it was taken, a tag, privacy and delete flags, sync state, and the identity and
 * baby it belongs to. Each accessor only reads or writes its field, and the accessor names mirror
 * the snake_case field names exactly. It builds on BabyBaseDO and reaches that class's columnId
 * through the overridden accessors.
 */
package com.velmefen.baby.common.data;

import com.oblatia.sdk.common.database.annotation.MultiUnique;

public class BaseTimeLineModel extends BabyBaseDO{
    private int id;
    private int type;
	@MultiUnique
	private long userId;//用户编号
	private String picture_url;
	private String local_url;
	/**
	 * taken_at (a long) and taken_date (a String) are stored independently. No setter derives one
	 * from the other, so callers must update both.
	 */
	private long taken_at;
	private String taken_date;
	private int tag_id;
	private String tag_name;
	private int is_private;//是否私密
	private String created_at;
	private String updated_at;
	/**
	 * is_delete is an int rather than a boolean, so values other than 0 and 1 are accepted without
	 * any check.
	 */
	private int is_delete;
	private String baby_taken_time; //宝宝生日-照片拍照时间
	@MultiUnique
	private long vid;
    /**
     * The explicit 0 matches Java's default for int, so removing the initializer would not change
     * what a new instance holds.
     */
    private int needSync = 0;  //照片是否需要同步
	private int identity_id;//身份类型
    private String identity_name;
	@MultiUnique
	private String baby_sn;
	private String httpUrl;
	private String baby_id;
	private String user_id_add; //用户id-添加

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * columnId is not declared in this class, so this getter and the setter below read and write
     * the field inherited from BabyBaseDO directly.
     */
    @Override
    public int getColumnId() {
        return columnId;
    }

    @Override
    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    /**
     * id is an int separate from the inherited columnId, and setting one never updates the other.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getPicture_url() {
        return picture_url;
    }

    public void setPicture_url(String picture_url) {
        this.picture_url = picture_url;
    }

    public String getLocal_url() {
        return local_url;
    }

    public void setLocal_url(String local_url) {
        this.local_url = local_url;
    }

    public int getTag_id() {
        return tag_id;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    public int getIs_private() {
        return is_private;
    }

    public void setIs_private(int is_private) {
        this.is_private = is_private;
    }

    public int getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }

    public String getTaken_date() {
        return taken_date;
    }

    public void setTaken_date(String taken_date) {
        this.taken_date = taken_date;
    }

    public long getTaken_at() {
        return taken_at;
    }

    public void setTaken_at(long taken_at) {
        this.taken_at = taken_at;
    }

    public String getBaby_taken_time() {
        return baby_taken_time;
    }

    public void setBaby_taken_time(String baby_taken_time) {
        this.baby_taken_time = baby_taken_time;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public long getVid() {
        return vid;
    }

    public void setVid(long vid) {
        this.vid = vid;
    }

    public int getNeedSync() {
        return needSync;
    }

    public void setNeedSync(int needSync) {
        this.needSync = needSync;
    }

    public int getIdentity_id() {
        return identity_id;
    }

    public String getIdentity_name() {
        return identity_name;
    }

    public void setIdentity_id(int identity_id) {
        this.identity_id = identity_id;
    }

    public void setIdentity_name(String identity_name) {
        this.identity_name = identity_name;
    }

    public String getBaby_sn() {
        return baby_sn;
    }

    public void setBaby_sn(String baby_sn) {
        this.baby_sn = baby_sn;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public String getBaby_id() {
        return baby_id;
    }

    public void setBaby_id(String baby_id) {
        this.baby_id = baby_id;
    }

    /**
     * user_id_add is a String while userId is a long. They are stored separately and nothing here
     * converts between them.
     */
    public String getUser_id_add() {
        return user_id_add;
    }

    public void setUser_id_add(String user_id_add) {
        this.user_id_add = user_id_add;
    }
}
