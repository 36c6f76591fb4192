package com.velmefen.seeyou.util;

/**
 * 全局开关
 */
public class Contants {
    /** 使用测试环境的地址（test. 主机） */
    public static boolean isTest = false;
    /** 输出调试日志 */
    public static boolean DEBUG = false;
}
