package com.velmefen.seeyou.ui.view.expression.model;

/**
 * 表情面板的一个格子。type：1 表情，2 表情包里的动态表情，3 删除键，4 空格子
 */
public class ExpressionModel {
    public int type;
    public EmojiModel emojiModel;
    public ExpressionSubModel expressionSubModel;
    public String iconurl;
}
