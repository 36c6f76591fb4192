/*
 * Plain data holder with two public string fields, both null until assigned.
 */
package com.velmefen.seeyou.ui.view.expression.model;

/**
 * 表情包里的一个动态表情：名字和 gif 文件名
 */
public class ExpressionSubModel {
    public String name;
    public String gif_name;
}
