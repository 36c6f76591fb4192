package com.oblatia.app.common.imanager;

import com.oblatia.app.common.data.BaseAccountDO;

/**
 * Account access typed to one BaseAccountDO subclass, so the account passed to the save methods
 * and the one returned by getAccount share the same type.
 */
public interface IAccountManager<T extends BaseAccountDO> {
    public int saveAccount(T account);

    /**
     * 保存账户
     *
     * @return int
     */
    public int saveAccountWithMode(T account, int mode);

    /**
     * userId2
     *
     * @return long 用户UserId2
     */
    public long getUserId2();

    /**
     * 设置userId2
     *
     * @param userId2 用户UserId2
     */
    public void setUserId2(long userId2);

    /**
     * 是否登录
     *
     * @return boolean 是否登录
     */
    public boolean isLogin();

    /**
     * 获取当前状态
     *
     * @return int 用户状态
     */
    public int getStatus();

    /**
     * 登出
     */
    public void logout();

    /**
     * 获取昵称
     */
    public String getNickname();

    /**
     * token
     *
     * @return String 返回用户token
     */
    public String getToken();

    /**
     * 获取telephone
     *
     * @return String 手机号码
     */
    public String getPhone();

    /**
     * 获取Email地址
     *
     * @return String Email地址
     */
    public String getEmail();

    /**
     * sessionId
     *
     * @return String sessionId
     */
    public String getSessionId();

    /**
     * 获取秘钥
     *
     * @return String
     */
    public String getSecret();

    /**
     * Returns the account as the type parameter T, so callers need no cast.
     */
    public T getAccount();

}
