/*
 * Maps numeric behaviour codes to enum constants and back. Each constant stores its code, value()
 * returns it, and the static valueOf(int) does the reverse lookup through a switch. Because it
 * takes an int, it overloads rather than replaces the built-in valueOf(String).
 */
package com.quavolix.crsdk.model;

/**
 * 行为
 */
public enum ACTION {

    /**
     * 响应行为
     */
    SHOW(1), CLICK(2), SDK_GET(3), BESIDE_EXPEND(4), CLICK_DOWNLOAD(5), VIDEO_PLAY(6), VIDEO_OVER(7), VIDEO_COMPLETE(8),

    /**
     * 启动行为
     */
    APP_START_FIRST(40), APP_START_SECOND(50);

    /**
     * 根据行为code取对应的常量
     *
     * @param valueOf 行为code
     * @return 对应的常量，没有则为null
     */
    public static ACTION valueOf(final int valueOf) {
        // Starts as null, so a code with no case, such as 0 or 9, falls through the switch and is
        // returned as null instead of throwing.
        ACTION action = null;
        switch (valueOf) {
            case 1:
                action = SHOW;
                break;
            case 2:
                action = CLICK;
                break;
            case 3:
                action = SDK_GET;
                break;
            case 4:
                action = BESIDE_EXPEND;
                break;
            case 5:
                action = CLICK_DOWNLOAD;
                break;
            case 6:
                action = VIDEO_PLAY;
                break;
            case 7:
                action = VIDEO_OVER;
                break;
            case 8:
                action = VIDEO_COMPLETE;
                break;
            case 40:
                action = APP_START_FIRST;
                break;
            case 50:
                action = APP_START_SECOND;
                break;
        }
        return action;
    }

    /**
     * 返回行为对应的code
     *
     * @return code
     */
    public int value() {
        return this.code;
    }

    /**
     * code
     */
    private int code;

    /**
     * 构造
     *
     * @param code 行为code
     */
    private ACTION(final int code) {
        this.code = code;
    }
}
