package com.velmefen.baby.common.app;

/**
 * Where a banner, a push or a message leads (GlobalJumpManager.getJumpIntent): the type of the
 * page and its ids. Types of the app's own pages are offset by 5000.
 */
public class GlobalJumpModel {
    public int type;
    public int id;
    public String idText;
    public int forumId;
    public int blockId;
    public int topicId;
    public int userId;
    public int skinId;
    public int attrId;
    public String attrText;
    public String keyword;
    public String url;
    public String fromPage;
    public boolean isInAddCircle;
    public boolean isFromPush;
    public boolean isFromCommunity;
    /** open the page without telling the user (no toast) */
    public boolean silent;

    /**
     * Derives the fields the jump reads from the ones a banner sets: the block is the forum, the
     * keyword the attribute text.
     */
    public void init() {
        blockId = forumId;
        keyword = attrText;
    }
}
