/*
 * Names the json keys that screens read from uri parameters. Each constant carries its key string,
 * returned by getKey and used by UIInterpreterParam.getParam. Lookups use that key string, not the
 * constant name, and the two can differ.
 */
package com.oblatia.framework.uriprotocol;

/**
 * uri 参数（params 里的 json）中各字段的名字，用 UIInterpreterParam.getParamKey 取得
 */
public enum UIParam {
    ID("id"),
    TPYE("type"),
    URL("url"),
    URL_TITLE("title"),
    CONTENT("content"),
    IMAGE_URL("image_url"),
    FROM_URL("from_url"),
    NEWSID("news_id"),
    FORUM_ID("forum_id"),
    FORM_ID("from_id"),
    FRIEND_ID("friend_id"),
    ITEM_ID("item_id"),
    SHOP_TYPE("shop_type"),
    CATID("cat_id"),
    SPECIALID("special_id"),
    COMMUNITY_BLOCK_ID("block_id"),
    COMMUNITY_GROUP_ID("group_id"),
    COMMUNITY_TOPIC_ID("topic_id"),
    COMMUNITY_CATEGORY_TAB("category_tab"),
    IS_FROM_MSG_TYPE("is_from_msg_type"),
    IS_SUBMITTED("is_submitted"),
    SELECTED_INDEX("selected_index"),
    SHARE_INVITE_CODE("invite_code"),
    FROMSTREET("from_street");

    private final String key;

    UIParam(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
