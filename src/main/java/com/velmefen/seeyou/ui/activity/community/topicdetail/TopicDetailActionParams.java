package com.velmefen.seeyou.ui.activity.community.topicdetail;

/**
 * What the action bar of a topic detail offers (CommunityShareController.buildActions): follow,
 * collect, jump to a floor, newest replies, delete. The topic's deleted_status gives canDelete
 * (2 and 3) and canEdit (2 only): a topic that can be deleted shows the delete row, active when it
 * can also be edited and greyed (already deleted) otherwise.
 */
public class TopicDetailActionParams {
    /** 可以追帖 */
    public boolean showFollow;
    public boolean isFollowed;
    public boolean isCollected;
    /** 看全部回复时可以跳楼层 */
    public boolean showJump;
    /** 按最新回复排序 */
    public boolean isNewestReplySelected;
    public boolean showDelete;
    public boolean canDelete;

    public static class Builder {
        private final TopicDetailActionParams params = new TopicDetailActionParams();

        public Builder setCanFollowup(boolean canFollowup) {
            params.showFollow = canFollowup;
            return this;
        }

        public Builder setFollowed(boolean followed) {
            params.isFollowed = followed;
            return this;
        }

        public Builder setShowAll(boolean showAll) {
            params.showJump = showAll;
            return this;
        }

        public Builder setFavorite(boolean favorite) {
            params.isCollected = favorite;
            return this;
        }

        public Builder setCanDelete(boolean canDelete) {
            params.showDelete = canDelete;
            return this;
        }

        public Builder setCanEdit(boolean canEdit) {
            params.canDelete = canEdit;
            return this;
        }

        public Builder setOrderByDate(boolean orderByDate) {
            params.isNewestReplySelected = orderByDate;
            return this;
        }

        public TopicDetailActionParams build() {
            return params;
        }
    }
}
