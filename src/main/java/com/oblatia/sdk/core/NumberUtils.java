/*
 * Checks that a string is not empty and that every char passes Character.isDigit, which also
 * accepts digits from scripts other than ASCII.
 */
package com.oblatia.sdk.core;

/**
 * 数字串判断
 */
public class NumberUtils {

    /**
     * 非空且只含数字
     */
    public static boolean isNumber(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
