package com.oblatia.framework.biz.push.socket.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A push message as a push channel hands it on (broadcast extra "socket_data"): its jump type, the
 * message JSON text (jsonString) and the data the processors read.
 */
public class PushMsgModel implements Serializable {
    public int leap_type;
    public String jsonString;
    public String data;

    public PushMsgModel() {
    }

    /**
     * From a message's JSON text: its "leap_type" and the whole text.
     */
    public PushMsgModel(String json) {
        this.jsonString = json;
        this.data = json;
        try {
            this.leap_type = new JSONObject(json).optInt("leap_type");
        } catch (Exception e) {
            this.leap_type = 0;
        }
    }

    public int getLeapType() {
        return leap_type;
    }
}
