/*
 * A payload set once by the constructor; identityId is passed separately from identity, so
 * handlers can read the id without going through the identity object.
 */
package com.velmefen.baby.common.event;

import com.velmefen.baby.common.data.IdentityDO;

/**
 * 家庭成员身份管理的结果：identity 为所改的身份，type 为操作类型，失败时 message 为错误信息。
 */
public class FriendManageEven {

    public IdentityDO identity;
    public int identityId;
    public boolean success;
    public String message;
    public int type;

    public FriendManageEven(IdentityDO identity, int identityId, boolean success, String message, int type) {
        this.identity = identity;
        this.identityId = identityId;
        this.success = success;
        this.message = message;
        this.type = type;
    }
}
