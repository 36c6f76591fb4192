package com.oblatia.app.common.data;

import com.oblatia.sdk.common.database.BaseDO;

/**
 * 账号实体的基类，各应用的账号（AccountDO）继承它，IAccountManager 按它取存账号。
 */
public class BaseAccountDO extends BaseDO {
}
