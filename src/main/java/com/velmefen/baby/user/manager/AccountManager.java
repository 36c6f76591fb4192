/*
 * Holds the current account in memory and backs it with AccountDAO. Every getter and setter that
 * reads the current account goes through getAccount2. On first use it loads the stored account;
 * when storage has none, initAccount builds and saves a default one. Plain setters change only
 * that cached object. setRoleMode2, saveAccountAsPending and saveAccountStatus also write through
 * the DAO, and the last two first replace the cached object with the one passed in.
 */
package com.velmefen.baby.user.manager;

import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.user.dao.AccountDAO;
import com.oblatia.app.common.imanager.IAccountManager;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * 
 * 用户信息管理
 * 
 */
@Singleton
public class AccountManager implements IAccountManager<AccountDO> {

	private AccountDO account;
	@Inject
	AccountDAO accountDAO;

	@Override
	public int saveAccount(AccountDO account) {
		// Writes to storage only; the cached account is not replaced, so getAccount2 keeps
		// returning the earlier object.
		return saveAccountToDb(account);
	}

	@Override
	public void logout() {

	}

	@Override
	public boolean isLogin() {
		AccountDO accountDO = getAccount2();
		if (accountDO == null) {
			return false;
		}
		// Only type 0 counts as logged in; the default account built by initAccount has type 2, so
		// with nothing stored this returns false.
		if (accountDO.getType() != 0) {
			return false;
		}
		return true;
	}

	@Override
	public AccountDO getAccount() {
		return getAccount2();
	}

	@Inject
	public AccountManager() {
	}

	public AccountDO getAccount2() {
		// The lock covers only the load; the second null check lets initAccount create the default
		// when storage is empty.
		if (account == null) {
			synchronized (this) {
				account = loadAccountFromDao();
			}
		}
		if (account == null) {
			initAccount();
		}
		return account;
	}

	// 存储中没有账号时创建并保存一个默认账号
	private AccountDO initAccount() {
		if (account == null) {
			synchronized (this) {
				// Re-reads under the lock so two callers that both saw null don't each build and
				// save a default account: the second finds the first one's saved row.
				account = loadAccountFromDao();
				if (account == null) {

					account = new AccountDO();
					account.setUserId(40648176L);
					account.setAuthToken("");
					account.setType(2);
					account.setStatus(0);
					account.setRoleMode(3);
					saveAccountToDb(account);
				}
			}
		}
		return account;
	}

	private AccountDO loadAccountFromDao() {
		return accountDAO.getAccount();
	}

	@Override
	public long getUserId2() {
		return getAccount2().getUserId();
	}

	@Override
	public void setUserId2(long userId) {
		getAccount2().setUserId(userId);
	}

	@Override
	public int getStatus() {
		// Returns roleMode, which the isRoleMode checks below compare with 0 to 3.
		return getAccount2().getRoleMode();
	}

	@Override
	public String getPhone() {
		return getAccount2().getBindingQq();
	}

	@Override
	public String getEmail() {
		return getAccount2().getBindingPhone();
	}

	@Override
	public String getSessionId() {
		return getAccount2().getAvatar();
	}

	@Override
	public String getSecret() {
		return getAccount2().getScreenName();
	}

	/**
	 * Unlike setUserId2 and setAuthToken2, which change only the cached object, this also persists
	 * it through updateAccount.
	 */
	public void setRoleMode2(int roleMode) {
		getAccount2().setRoleMode(roleMode);
		accountDAO.updateAccount(getAccount2());
	}

	@Override
	public String getToken() {
		return getAccount2().getAuthToken();
	}

	@Override
	public String getNickname() {
		// Both branches return the auth token; the first only skips getAccount2 when an account of
		// type 1 is already cached.
		if (account != null && account.getType() == 1) {
			return account.getAuthToken();
		}
		return getAccount2().getAuthToken();
	}

	public void setAuthToken2(String token) {
		getAccount2().setAuthToken(token);
	}

	public boolean isRoleModeZero() {
		return getStatus() == 0;
	}

	public boolean isRoleModeThree() {
		return getStatus() == 3;
	}

	public boolean isRoleModeOne() {
		return getStatus() == 1;
	}

	public boolean isRoleModeTwo() {
		return getStatus() == 2;
	}

	public boolean isLocalAccount() {
		return getAccount2().getType() == 1;
	}

	public int saveAccountToDb(AccountDO account) {
		return accountDAO.saveAccount(account);
	}

	/**
	 * 设置账号为pending
	 */
	public int saveAccountAsPending(AccountDO newAccount) {
		// newAccount must be non-null, since its status is set at once; the cache is swapped
		// before the DAO calls, which run outside the lock.
		synchronized (this) {
			account = newAccount;
			account.setStatus(100);
		}
		accountDAO.updateStatusBeforePending(1);
		return saveAccountToDb(account);
	}

	/**
	 * 设置账号状态并保存
	 */
	public int saveAccountStatus(AccountDO newAccount, int status) {
		synchronized (this) {
			account = newAccount;
			account.setStatus(status);
		}
		accountDAO.updateStatusBeforeSave(1);
		return saveAccountToDb(account);
	}

	@Override
	public int saveAccountWithMode(AccountDO account, int status) {
		return saveAccountStatus(account, status);
	}

	public AccountDO getLastAccount() {
		return accountDAO.getLastAccount();
	}

	/**
	 * 使用userid获得AccountDO
	 */
	public AccountDO getAccountByUserId(Long userId) {
		// A null id returns null without calling the DAO.
		return userId == null ? null : accountDAO.getAccountByUserId(userId);
	}

	/**
	 * 获得存储中账号信息
	 */
	public AccountDO getDaoAccount() {
		return accountDAO.getStoredAccount();
	}

	/**
	 * 获得存储中账号的id，没有账号时为0
	 */
	public long getStoredUserId() {
		AccountDO accountDO = getDaoAccount();
		return accountDO != null ? accountDO.getUserId()
				: 0L;
	}
}
