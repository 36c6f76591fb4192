/*
 * Holds the invite code and the identity list as public fields, with no logic of its own.
 */
package com.velmefen.baby.ui.main.timeaxis.babyinfo;

import com.velmefen.baby.common.data.IdentityDO;

import java.util.List;

/**
 * 亲友邀请信息(METHOD_FRIEND_INVITE_IDENTITY)：宝宝的邀请码和各身份(含是否已有亲友绑定)
 */
public class FriendInviteMsgModel {

    public String invite_code;

    public List<IdentityDO> identity_data;
}
