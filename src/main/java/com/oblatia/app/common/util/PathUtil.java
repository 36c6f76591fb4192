package com.oblatia.app.common.util;

/**
 * Path codes of the shop statistics (AppStatisticsController): a path code is a 3-digit page
 * code followed by a 6-digit action code.
 */
public class PathUtil {
    /**
     * Event codes of the four entry paths, the first three digits of the action code.
     */
    private static final String PATH_ONE = "015";
    private static final String PATH_TWO = "014";
    private static final String PATH_THREE = "016";
    private static final String PATH_FOUR = "001";

    /**
     * The full 9-digit code of an event code: 20003 gives "000020003".
     */
    public static String codeOf(int code) {
        return String.format("%09d", code);
    }

    public static boolean isPathOne(String actionName) {
        return actionName != null && actionName.startsWith(PATH_ONE);
    }

    public static boolean isPathTwo(String actionName) {
        return actionName != null && actionName.startsWith(PATH_TWO);
    }

    public static boolean isPathThree(String actionName) {
        return actionName != null && actionName.startsWith(PATH_THREE);
    }

    public static boolean isPathFour(String actionName) {
        return actionName != null && actionName.startsWith(PATH_FOUR);
    }

    /**
     * A special-subject page of the shop, e.g. ".../subject?id=3".
     */
    public static boolean isSubjectPath(String path) {
        return path != null && path.contains("subject");
    }
}
