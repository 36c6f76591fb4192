/*
 * Plain bean for one emoji: its resource id, text code and file name, each with a getter and
 * setter. The id is 0 and both strings are null until set.
 */
package com.velmefen.seeyou.ui.view.expression.model;

/**
 * 一个表情：图片资源 id，文本里的代码（如 [微笑]）和图片文件名。id 为 0 的是空格子。
 */
public class EmojiModel {
    private int id;
    private String character;
    private String emojiName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public String getEmojiName() {
        return emojiName;
    }

    public void setEmojiName(String emojiName) {
        this.emojiName = emojiName;
    }
}
