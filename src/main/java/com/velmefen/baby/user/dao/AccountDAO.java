/*
 * Reads and writes AccountDO rows through the injected BaseDAO. The status column tells the
 * current account (0) and the last logged-in one (AccountDO.STATUS_LAST) apart from the rest.
 * Status changes are made in bulk by updateStatus. Before storing a new current or last account, a
 * caller demotes the old one with updateStatusBeforeSave or updateStatusBeforePending. saveAccount
 * keeps userId unique by updating an existing row in place.
 */
package com.velmefen.baby.user.dao;

import com.velmefen.baby.common.data.AccountDO;
import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * 账号表的读写。每个 userId 一行；status 为 0 的是当前账号，STATUS_LAST(100) 的是上次登录的账号，
 * 其余(1)是本机登录过的旧账号。
 */
@Singleton
public class AccountDAO {

	private static final int STATUS_CURRENT = 0;

	@Inject
	BaseDAO baseDAO;

	@Inject
	public AccountDAO() {
	}

	/**
	 * 当前账号，没有时为 null
	 */
	public AccountDO getAccount() {
		return baseDAO.findFirst(AccountDO.class,
				Selector.from(AccountDO.class).where("status", "=", STATUS_CURRENT).orderBy("columnId", true));
	}

	/**
	 * 上次登录的账号，没有时为 null
	 */
	public AccountDO getLastAccount() {
		return baseDAO.findFirst(AccountDO.class,
				Selector.from(AccountDO.class).where("status", "=", AccountDO.STATUS_LAST).orderBy("columnId", true));
	}

	/**
	 * 存储中的账号：当前账号，没有时为最后存入的账号
	 */
	public AccountDO getStoredAccount() {
		AccountDO account = getAccount();
		if (account == null) {
			// With no current account, this falls back to the first row in the same columnId
			// ordering, so a row is returned whenever the table has any.
			account = baseDAO.findFirst(AccountDO.class, Selector.from(AccountDO.class).orderBy("columnId", true));
		}
		return account;
	}

	public AccountDO getAccountByUserId(Long userId) {
		return baseDAO.findFirst(AccountDO.class, Selector.from(AccountDO.class).where("userId", "=", userId));
	}

	/**
	 * 存入账号；同一 userId 的旧行被替换
	 */
	public int saveAccount(AccountDO account) {
		if (account == null) {
			return 0;
		}
		// A null userId skips the lookup, so such an account is always inserted as a new row.
		AccountDO stored = account.getUserId() == null ? null : getAccountByUserId(account.getUserId());
		if (stored != null) {
			// Copying the stored columnId makes update overwrite that row instead of adding a
			// second row for the same user.
			account.setColumnId(stored.getColumnId());
			return baseDAO.update(account);
		}
		account.setColumnId(0);
		return baseDAO.insert(account);
	}

	public int updateAccount(AccountDO account) {
		return saveAccount(account);
	}

	/**
	 * 存入新的当前账号前，把原来的当前账号改为 status
	 */
	public int updateStatusBeforeSave(int status) {
		return updateStatus(STATUS_CURRENT, status);
	}

	/**
	 * 记下新的上次登录账号前，把原来的上次登录账号改为 status
	 */
	public int updateStatusBeforePending(int status) {
		return updateStatus(AccountDO.STATUS_LAST, status);
	}

	/**
	 * Loads every row with fromStatus, sets toStatus on each, and writes back only the status
	 * column. For example, two rows at 0 moved to 1 both become 1, and the count comes from
	 * updateAll. A null query result returns 0.
	 */
	private int updateStatus(int fromStatus, int toStatus) {
		List<AccountDO> accounts = baseDAO.query(AccountDO.class,
				Selector.from(AccountDO.class).where("status", "=", fromStatus));
		if (accounts == null) {
			return 0;
		}
		for (AccountDO account : accounts) {
			account.setStatus(toStatus);
		}
		return baseDAO.updateAll(accounts, "status");
	}
}
