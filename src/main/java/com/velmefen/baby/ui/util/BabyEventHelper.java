/*
 * Sends baby-related notifications on the default greenrobot EventBus. Each post method wraps its
 * argument, if it has one, in a new event object and posts it, and two of them write a debug log
 * line first. The onEventMainThread methods follow EventBus's naming rule, so once an instance is
 * registered they are called on the main thread for the matching event types.
 */
package com.velmefen.baby.ui.util;

import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.event.CancelfollowEvent;
import com.velmefen.baby.common.event.CreateBabyAlbumEvent;
import com.velmefen.baby.common.event.DataSaveCompleteEvent;
import com.velmefen.baby.common.event.InviteSuccessEvent;
import com.velmefen.baby.common.event.RefreshTimeAxisEvent;
import com.velmefen.baby.common.event.SwitchAccountWhenUploadPicEvent;
import com.velmefen.baby.common.event.UpdateBabyAvatarEvent;
import com.velmefen.baby.common.event.UpdateBabyInfoEvent;
import com.velmefen.baby.common.event.UpdateMineFragmentBabyInfoEvent;
import com.oblatia.sdk.core.LogUtils;

import de.greenrobot.event.EventBus;

public class BabyEventHelper {
	
	/**
	 * 婴儿的头像更改，用这个方法发通知
	 * @param babyPic
	 */
	public  void postBabyAvatarUpdate(String babyPic){
		// Every subscriber registered for UpdateBabyAvatarEvent gets the same picture string that
		// was passed in.
		EventBus.getDefault().post(new UpdateBabyAvatarEvent(babyPic));
	}
	
	/**
	 * 本地数据保存完成，通过这个事件切换用户的时候更新数据
	 */
	public  void postDataSaveComplete(){
		LogUtils.debug("切换用户事件DataSaveCompleteEvent");
		// The log line is written before the post, so it appears even when no subscriber is
		// registered.
		EventBus.getDefault().post(new DataSaveCompleteEvent());
	}

	/**
	 * 切换帐号时,停止上传
	 */
	public  void postSwitchAccountStopUpload(){
		LogUtils.debug("切换用户之前停止上传");
		EventBus.getDefault().post(new SwitchAccountWhenUploadPicEvent());
	}
	
	/**
	 * 宝宝信息变化时发通知
	 * @param babyInfoDO
	 */
	public  void postBabyInfoUpdate(BabyInfoDO babyInfoDO){
		EventBus.getDefault().post(new UpdateBabyInfoEvent(babyInfoDO));
	}
	
	/**
	 * 更新我的宝宝页面的宝宝信息
	 * @param updateMineFragmentBabyInfoEvent
	 */
	public void onEventMainThread(UpdateMineFragmentBabyInfoEvent updateMineFragmentBabyInfoEvent) {
		
	}
	
	
	/**
	 * 取消关注广播
	 */
	public void onEventMainThread(CancelfollowEvent event) {
		
	}
	
	/**
	 * 邀请成功事件
	 */
	public void onEventMainThread(InviteSuccessEvent event) {
		
	}

	/**
	 * 刷新时间轴事件
	 */
	public void onEventMainThread(RefreshTimeAxisEvent event){
		
	}
	
	
	/**
	 * 创建宝宝相册事件
	 * @param event
	 */
	public void onEventMainThread(CreateBabyAlbumEvent event) {
		
	}

}
