/*
 * Groups three unrelated static nested event types under one outer name; the outer class has no
 * fields, so subscribers choose a nested type.
 */
package com.velmefen.baby.common.event;

/**
 * 修改宝宝信息的事件
 */
public class ModifyBabyInfoEvent {

    /**
     * 宝宝昵称已修改
     */
    public static class UpdateBabyNicknameEvent {
        /**
         * The new nickname as passed in; nothing here trims or validates it.
         */
        public String nickname;

        public UpdateBabyNicknameEvent(String nickname) {
            this.nickname = nickname;
        }
    }

    /**
     * 宝宝头像已取得：avatarPath 为本地路径，avatarType 2 为宝宝头像
     */
    public static class LoadBabyAvatarEvent {
        public String avatarPath;
        public int avatarType;

        public LoadBabyAvatarEvent(String avatarPath, int avatarType) {
            this.avatarPath = avatarPath;
            this.avatarType = avatarType;
        }
    }

    /**
     * 宝宝生日已修改：收到的页面重新计算宝宝的年龄
     */
    public static class BabyBirthdayChangeEvent {
    }
}
