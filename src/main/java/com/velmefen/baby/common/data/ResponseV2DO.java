package com.velmefen.baby.common.data;

/**
 * The envelope of the v2 answers (feeds, baby food): code 0 is success, data the answer as JSON
 * text.
 */
public class ResponseV2DO {
    public int code;
    public String message;
    public String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
