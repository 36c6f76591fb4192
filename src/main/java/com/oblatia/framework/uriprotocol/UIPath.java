/*
 * Lists the screens a uri can name; UIInterpreterParam.pathMap gives each constant its path
 * string.
 */
package com.oblatia.framework.uriprotocol;

/**
 * 界面路径，路径字符串见 UIInterpreterParam.pathMap；assets/uiInterpreter.conf 把路径映射到界面
 */
public enum UIPath {
    LOGIN,
    MY_INFO,
    UCOIN_TASK,
    RECEIVING_ADDRESS,
    HOME_RECORD,
    TREASURE,
    HOME_CIRCLES,
    BIND_PHONE,
    BIND_UI,
    CIRCLES_GROUP_TOPIC,
    PERSONAL_HOMEPAGE,
    TAE_ITEM_DETAIL,
    TAE_ORDER_POST,
    WEBVIEW,
    COMMUNITY_SPECIAL_TOPIC
}
