/*
 * A Serializable bean, so an identity can be put in an Intent or Bundle to pass between screens.
 * Its accessors are uneven: user_id, identity_avatar, power and view_times have setters only, and
 * type has neither getter nor setter, so code reads those values through the public fields.
 */
package com.velmefen.baby.common.data;

import java.io.Serializable;

/**
 * A family member's identity on a baby (mother, father, ...): who holds it (user_id, nickname,
 * avatar), whether a user is bound to it, and the right it gives (power).
 */
public class IdentityDO implements Serializable {
    public String baby_sn;
    public int identity_id;
    public String identity_name;
    /**
     * A long, unlike the int ids beside it, matching the long user id that BaseDO keeps.
     */
    public long user_id;
    public String nickname;
    public String identity_avatar;
    /**
     * An int flag rather than a boolean, so readers compare it with the server's values.
     */
    public int is_bind;
    public int power;
    public int type;
    public int view_times;

    public String getBaby_sn() {
        return baby_sn;
    }

    public void setBaby_sn(String baby_sn) {
        this.baby_sn = baby_sn;
    }

    public int getIdentity_id() {
        return identity_id;
    }

    public void setIdentity_id(int identity_id) {
        this.identity_id = identity_id;
    }

    public String getIdentity_name() {
        return identity_name;
    }

    public void setIdentity_name(String identity_name) {
        this.identity_name = identity_name;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public int getIs_bind() {
        return is_bind;
    }

    public void setIdentity_avatar(String identity_avatar) {
        this.identity_avatar = identity_avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setIs_bind(int is_bind) {
        this.is_bind = is_bind;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setView_times(int view_times) {
        this.view_times = view_times;
    }
}
