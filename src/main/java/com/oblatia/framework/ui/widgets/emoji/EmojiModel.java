/*
 * Holder for one emoji cell: its drawable id, bracketed code and file name; a model left at
 * defaults (id 0, null code) is a blank padding cell.
 */
package com.oblatia.framework.ui.widgets.emoji;

/**
 * 记录表情的attribute
 */
public class EmojiModel {
    private int resId;
    private String code;
    private String file;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
