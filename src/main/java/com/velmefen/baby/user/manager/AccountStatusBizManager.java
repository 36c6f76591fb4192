/*
 * Sends a changed account to two callback maps. registerListeners must run first, because it
 * subscribes to EventBus and adds the protocol helper. A successful LoginEvent, or
 * notifyCurrentAccount, first switches the file store to the account's userId. It then runs
 * protocolCallbacks on the calling thread and submits a TaskManager task that runs loginCallbacks.
 */
package com.velmefen.baby.user.manager;

import com.velmefen.baby.common.app.HttpProtocolHelper;
import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.common.manager.AccountStatusCallback;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * 
 * 账户状态的切换管理
 *
 */
@Singleton
public class AccountStatusBizManager {

	HttpProtocolHelper protocolHelper;
	@Inject
	AccountManager accountManager;
	/**
	 * TreeMaps, so callbacks run in key order and a repeated key replaces the earlier callback.
	 */
	Map<String, AccountStatusCallback> protocolCallbacks = new TreeMap<String, AccountStatusCallback>();// 协议首位
	Map<String, AccountStatusCallback> loginCallbacks = new TreeMap<String, AccountStatusCallback>(); // 登录后

	@Inject
	public AccountStatusBizManager() {
	}

	public void registerListeners() {
		// Guarded so repeated calls don't register twice; the fixed protocol key likewise keeps a
		// single helper entry.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		protocolCallbacks.put("protocol", getProtocolHelper());
	}

	public HttpProtocolHelper getProtocolHelper() {
		if (protocolHelper == null) {
			protocolHelper= new HttpProtocolHelper();
		}
		return protocolHelper;
	}
	
	/**
	 * notify the current account's status
	 */
	public void notifyCurrentAccount() {
		final AccountDO account = accountManager.getAccount2();
		if (account == null) {
			return;
		}
		notifyAccountLogin(account);
	}

	/**
	 * EventBus calls this on the main thread; failed logins are ignored.
	 */
	public void onEventMainThread(LoginEvent<AccountDO> event) {
		if (!event.success) {
			return;
		}
		notifyAccountLogin(event.account);
	}
	
	private void notifyAccountLogin(final AccountDO account) {
		// Runs before either callback map, so every callback runs after the store is switched to
		// this userId.
		FileStoreProxy.switchUser(String.valueOf(account.getUserId()));
		dispatchAccountChange(protocolCallbacks, account);
		TaskManager.getInstance().submit("after login", "manager",
				new HttpRunnable() {
					
					@Override
					public void run() {
						dispatchAccountChange(loginCallbacks, account);
					}
				}, false);
	}

	public void dispatchAccountChange(Map<String, AccountStatusCallback> map,
			AccountDO account) {
		Collection<? extends AccountStatusCallback> listeners = map.values();
		for (AccountStatusCallback callback : listeners) {
			// Each callback is wrapped so one throwing doesn't stop the rest; only the exception
			// message is logged.
			try {
				callback.onAccountChanged(account);
			} catch (Exception e) {
				LogUtils.error(e.getLocalizedMessage());
			}
		}
	}
}
