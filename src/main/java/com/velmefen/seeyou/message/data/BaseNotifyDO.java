package com.velmefen.seeyou.message.data;

import java.io.Serializable;

/**
 * 保存在本地的一条推送消息。type 为减去类型偏移后的类型，josnStr 为推送的原始数据。
 */
public class BaseNotifyDO implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 本地记录id */
    public long id;
    public int type;
    public int push_type;
    public long userId;
    public boolean is_read;
    public long created_at;
    public String josnStr;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPush_type() {
        return push_type;
    }

    public void setPush_type(int push_type) {
        this.push_type = push_type;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public boolean getIs_read() {
        return is_read;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public String getJosnStr() {
        return josnStr;
    }

    public void setJosnStr(String josnStr) {
        this.josnStr = josnStr;
    }
}
