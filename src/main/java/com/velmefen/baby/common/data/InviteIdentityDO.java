package com.velmefen.baby.common.data;

/**
 * The answer of POST_IDENTITY: the baby the chosen identity belongs to.
 */
public class InviteIdentityDO {
    public BabyInfoDO baby_data;
}
