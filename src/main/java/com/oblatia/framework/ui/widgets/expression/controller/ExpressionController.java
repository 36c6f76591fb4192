/*
 * One shared instance is created on the first getInstance call, which is synchronized so that
 * concurrent first calls get the same object.
 */
package com.oblatia.framework.ui.widgets.expression.controller;

/**
 * 自定义表情(表情包)：发帖时把表情包的代码从文字里取出来再数字数。
 * 本应用的表情面板只有内置表情，不装表情包，所以文字里没有表情包代码，原样返回。
 */
public class ExpressionController {
    private static ExpressionController instance;

    public static synchronized ExpressionController getInstance() {
        if (instance == null) {
            instance = new ExpressionController();
        }
        return instance;
    }

    public String replaceExpression(String text) {
        return text;
    }
}
