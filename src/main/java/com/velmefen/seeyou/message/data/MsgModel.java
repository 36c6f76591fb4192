package com.velmefen.seeyou.message.data;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * 一条消息：推送数据解析后的模型，也是消息列表的条目。
 * 推送数据形如 {"type":501,"push_type":5009,"message":{"title":..,"push_title":..,"topic_id":..}}
 */
public class MsgModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 本地记录id（来自保存的 BaseNotifyDO），未保存的为 0 */
    public long id;
    public int type;
    public int push_type;
    public boolean is_read;
    public boolean is_done;
    /** 本地保存时间 */
    public long created_at;
    /** 列表里合并了同类型全部消息的一条 */
    public transient boolean merged;
    /** 同类型合并后的未读条数 */
    public int unread_count;
    public Message message = new Message();

    public static class Message implements Serializable {
        private static final long serialVersionUID = 1L;
        public String title;
        public String push_title;
        public String content;
        public String url;
        public String attr_text;
        public String updated_date;
        public int topic_id;
        public int review_id;
        public int forum_id;
        public int tid;
        public int identity_id;
        public int uri_type;
        public long tiemstamp;
        public Publisher publisher = new Publisher();
    }

    public static class Publisher implements Serializable {
        private static final long serialVersionUID = 1L;
        public long id;
        public String screen_name;
        public String avatar;
    }

    /**
     * 解析推送数据，空数据或解析失败时返回一个空的模型
     */
    public static MsgModel create(String data) {
        MsgModel model = null;
        try {
            model = JSON.parseObject(data, MsgModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (model == null) {
            model = new MsgModel();
        }
        if (model.message == null) {
            model.message = new Message();
        }
        if (model.message.publisher == null) {
            model.message.publisher = new Publisher();
        }
        return model;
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

    public boolean getIs_read() {
        return is_read;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }

    public boolean getIs_done() {
        return is_done;
    }

    public void setIs_done(boolean is_done) {
        this.is_done = is_done;
    }
}
