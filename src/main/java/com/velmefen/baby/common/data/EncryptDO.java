package com.velmefen.baby.common.data;

/**
 * The envelope of the baby server's answers: error_code 0 is success, and data holds the answer
 * as JSON text, encrypted when mode is 1 (BabyManager decodes it).
 */
public class EncryptDO {
    public int error_code;
    public String message;
    public int mode;
    public String data;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
