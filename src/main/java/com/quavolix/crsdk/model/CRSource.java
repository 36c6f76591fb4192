/*
 * Holds ad source name constants and static checks on source names and CRModel fields. isSdkSource
 * and isSdkSourceName have identical bodies. Each returns true only for five of the eight SOURCE_
 * names, compared case-sensitively, and false for null or empty input. The two CRModel checks read
 * source_type, and hasSourceAndTypeOne also requires a non-empty source.
 */
package com.quavolix.crsdk.model;

import android.text.TextUtils;

public class CRSource {

    public static final String SOURCE_TAOBAO = "taobao";
    public static final String SOURCE_INMOBI = "inmobi";
    public static final String SOURCE_MAXMOB = "maxmob";
    public static final String SOURCE_ADMOB = "admob";
    public static final String SOURCE_INMOBISDK = "inmobisdk";
    public static final String SOURCE_YOUDAO = "youdao";
    public static final String SOURCE_BAIDU = "baidu";
    public static final String SOURCE_MYAD = "myad";


    public static boolean isTypeOne(CRModel crModel) {
        // True only when source_type is exactly 1. A null crModel throws.
        return crModel.source_type == 1 ? true : false;
    }

    public static boolean isSdkSource(String sourceName) {
        if (TextUtils.isEmpty(sourceName)) {
            return false;
        }
        // String.equals is case-sensitive, so an upper-case spelling returns false.
        if (sourceName.equals(SOURCE_TAOBAO)
                || sourceName.equals(SOURCE_ADMOB)
                || sourceName.equals(SOURCE_INMOBISDK)
                || sourceName.equals(SOURCE_YOUDAO)
                || sourceName.equals(SOURCE_BAIDU)) {
            return true;
        }
        return false;
    }

    public static boolean isSdkSourceName(String sourceName) {
        if (TextUtils.isEmpty(sourceName)) {
            return false;
        }
        if (sourceName.equals(SOURCE_TAOBAO)
                || sourceName.equals(SOURCE_ADMOB)
                || sourceName.equals(SOURCE_INMOBISDK)
                || sourceName.equals(SOURCE_YOUDAO)
                || sourceName.equals(SOURCE_BAIDU)) {
            return true;
        }
        return false;
    }

    public static boolean hasSourceAndTypeOne(CRModel czModel) {
        // This adds a non-empty source test in front of the same source_type == 1 check that
        // isTypeOne makes.
        if (TextUtils.isEmpty(czModel.source)) {
            return false;
        }

        if (czModel.source_type != 1) {
            return false;
        }
        return true;
    }

}
