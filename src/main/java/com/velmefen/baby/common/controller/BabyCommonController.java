/*
 * Facade that pages use for account and current-baby data: most methods forward to the injected
 * account and baby info managers. A temporary token lives in the file store. updateUserInfo
 * fetches the profile on a network task and writes it into the saved account. The injected fields
 * must be filled before any method runs, since none of the methods checks them for null.
 */
package com.velmefen.baby.common.controller;

import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.event.CreateBabyAlbumEvent;
import com.velmefen.baby.common.manager.BabyCommonManager;
import com.velmefen.baby.common.manager.IBabyInfoManager;
import com.oblatia.app.common.imanager.IAccountManager;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class BabyCommonController extends BabyController{
	@Inject
    protected IBabyInfoManager babyInfoManager;
	@Inject
	BabyCommonManager babyCommonManager;
	@Inject
	public IAccountManager<AccountDO> accountManager;
	
	public BabyCommonController() {
	}

	/**
	 * 用户是否已登录
	 */
	public boolean isLogin(){
		return accountManager.isLogin();
	}
	
	/**
	 * 用户信息
	 */
	public AccountDO getAccount(){
		return accountManager.getAccount();
	}
	
	/**
	 * 获取宝宝编号
	 */
	public String getBabySn(){
		BabyInfoDO babyinfo = babyInfoManager.getCurrentBabyInfo();
		// With no current baby, this returns the manager's stored birthday value instead of a
		// serial.
		if(babyinfo != null){
			return babyinfo.getBaby_sn();
		}
		return babyInfoManager.getBabyBirthday();
	}
	
	/**
	 * 获取宝宝ID
	 */
	public int getBabyId(){
	    BabyInfoDO babyInfoDO = babyInfoManager.getCurrentBabyInfo();
		if(babyInfoDO != null){
			return babyInfoDO.getId();
		}
		// 0 stands for no current baby.
		return 0;
	}
	public String getBabyKey(){
		return babyInfoManager.getBabyPhoto();
	}
	
	/**
	 * 获取帐号ID
	 */
	public long getAccountId(){
		return accountManager.getUserId2();
	}

	/**
	 * 切换用户
	 * @param userId
	 */
	public void switchUser(long userId) {
        // The same id is written as both the account user id and the baby id.
        accountManager.setUserId2(userId);
        babyInfoManager.setBabyId(userId);
	}
	public String getTempToken(){
		 return FileStoreProxy.getValue("temp_token");
	}
	public void setTempToken(String temp_token){
		 FileStoreProxy.setValue("temp_token",temp_token);
	}
	public  String getBabySnOrNull(){
	    // Null when there is no current baby, otherwise the current baby's serial.
	    return getBabyInfo()!=null?getBabySn():null;
	}

    /**
     * 根据UserId 保存宝宝信息
     * @param user_id
     * @param babyInfo
     */
    public void setBabyInfo(long user_id,BabyInfoDO babyInfo){
        babyInfoManager.saveBabyInfo(user_id,babyInfo);
    }

	/**
	 * 获取宝宝信息
	 */
	public BabyInfoDO getBabyInfo(){
		return babyInfoManager.getCurrentBabyInfo();
	}

	/**
	 * 保存宝宝信息
	 */
	public void saveBabyInfo(BabyInfoDO babyInfoDO, int type){
		babyInfoManager.updateBabyInfo(babyInfoDO,type);
	}

    /**
	 * 保存宝宝信息并发通知
	 */
	public void saveBabyInfoAndNotify(BabyInfoDO babyInfoDO, int type){
	    int result=babyInfoManager.updateBabyInfo(babyInfoDO,type);
	    // The event carries true only when updateBabyInfo returned 1; any other result posts
	    // false.
	    EventBus.getDefault().post(new CreateBabyAlbumEvent(1==result));
	}

    public  String getAccountName(){
        // Returns the manager's token, whereas getToken below returns the secret.
        return accountManager.getToken();
    }

    public String getBabyNickname() {
        BabyInfoDO babyinfo = babyInfoManager.getCurrentBabyInfo();
        if(babyinfo != null){
            return babyinfo.getNickname();
        }
        return babyInfoManager.getBabyNickname();
    }

    public void updateUserInfo() {
        // Submitted as a network task named update-user-info; a failed result leaves the saved
        // account as it was.
        submitNetworkTask("update-user-info", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult httpResult = babyCommonManager.getProfile(getHttpHelper());
                if(httpResult.isSuccess()){
                    parseUserInfo(httpResult);
                }
            }
        });
    }

    private void parseUserInfo(HttpResult httpResult) {
        String jsonResult = httpResult.getResult().toString();
        if(!StringToolUtils.isEmpty(jsonResult)){
            try {
                JSONObject jsonResultObj = new JSONObject(jsonResult);
                // For a missing field, optString yields an empty string and optDouble yields NaN,
                // and these values overwrite the cached account before it is saved.
                String screenName = jsonResultObj.optString("screen_name");
                String birthday = jsonResultObj.optString("birthday");
                float height = (float) jsonResultObj.optDouble("height");
                String location = jsonResultObj.optString("location");
                
                AccountDO accountDO = accountManager.getAccount();
                accountDO.setScreenName(screenName);
                accountDO.setBirthday(birthday);
                accountDO.setHeight(height);
                accountDO.setLocation(location);
                accountManager.saveAccount(accountDO);
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getToken(){
        // Empty when logged out, otherwise the account secret.
        return !isLogin()?"":accountManager.getSecret();
    }

    public void uploadBabyData(int nIsOpen){
        // Requires a current baby, since getBabyInfo is dereferenced directly.
        requestMultiBabySn(accountManager.isLogin(), getBabyInfo().getBaby_sn(), getBabyInfo().getIs_own(), nIsOpen);
    }
    /**
     * 更新工具的dot状态
     */
	public void dispatchCommon(int t){
			babyCommonManager.updateToolsDot(t);
	}

	
	
}
