package com.oblatia.framework.biz.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * Upper-case pinyin of Chinese text, for sorting and filtering names (the country search upper-cases
 * its query): other characters are upper-cased.
 */
public class PinyinBiao {

    private static String pinyinOf(char ch) {
        try {
            HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
            format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            String[] all = PinyinHelper.toHanyuPinyinStringArray(ch, format);
            if (all != null && all.length > 0) {
                return all[0];
            }
        } catch (Exception e) {
            // not Chinese
        }
        return null;
    }

    /**
     * The full pinyin, e.g. "中国" → "ZHONGGUO".
     */
    public static String getPinyin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char ch : text.toCharArray()) {
            String py = pinyinOf(ch);
            sb.append(py != null ? py : String.valueOf(ch).toUpperCase());
        }
        return sb.toString();
    }

    /**
     * The first letter of each character's pinyin, e.g. "中国" → "ZG".
     */
    public static String getInitials(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char ch : text.toCharArray()) {
            String py = pinyinOf(ch);
            sb.append(py != null ? py.charAt(0) : Character.toUpperCase(ch));
        }
        return sb.toString();
    }
}
