/*
 * Contract that the host side implements for CommunityEventDispatcher. Each method here has a
 * forwarding method of the same name in the dispatcher, which calls it only when an implementation
 * is registered. The methods cover jumps to other screens, permission and configuration queries,
 * and actions on banners and ads. Some of them receive a callback object from the caller.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import android.app.Activity;
import android.content.Context;

import com.quavolix.crsdk.model.CRModel;
import com.oblatia.app.common.skin.OnNotifationListener;
import com.oblatia.framework.ui.listener.OnFollowListener;
import com.oblatia.framework.ui.listener.OnMsgCountListener;
import com.oblatia.framework.ui.listener.OnPhotoHDListener;
import com.oblatia.framework.ui.listener.OnWebViewListener;
import com.oblatia.framework.ui.model.CommunityBannerModel;
import com.oblatia.framework.ui.views.RoundedImageView;

import java.util.List;

/**
 * 社区产生事件回调
 */
public interface ICommunityEventDispatchListener {

	public void jumpToLogin(Context context, boolean isRight);

	public void jumpToNickNameActivity(Context context);

	public void jumpToWebview(Context context, String url,  String channelName, boolean from_notify, OnWebViewListener listener);

	public void jumpToWebviewOutside(Context context, String url);

	public void jumpToPersonActivity(Context context, int userid, int user_level, String name, OnFollowListener listener);

	public void jumpToMsgFragmentActivity(Context context, boolean canMsgCount);

	public void jumpToBindPhone(Context context);

	/**
	 * CommunityEventDispatcher fills this boolean from its isLimit argument.
	 */
	public void showMyPhoto(Activity activity, RoundedImageView imageView, int userId, boolean imgAndName, OnPhotoHDListener listener);

	/**
	 * The dispatcher passes its pregnancyDay argument in this slot.
	 */
	public void getMsgCount(Context context, int bbsAnnouncementType, OnMsgCountListener listener);

	/**
	 * The dispatcher passes its url argument as device_name.
	 */
	public void handleBannerItemClick(Activity mContext, CommunityBannerModel device, String device_name, OnNotifationListener listener);
	
	public boolean getIsParseShuoshuoUrl(Context context);

	public void jumpToDynamicDetailActivity(Context context, int userId, int position, int fromType);
	
	public void jumpToTipsDetailActivity(Context context, int readStatus, String title, String tracker, String sb, int urlType, String url,
			List<String> images);

	public void jumpToSetHospital(Context context);
	
	public int getUserLevel(Context context);

	public boolean getCanDelTopic(Context context);

	/**
	 * 获取普通用户可删除帖子次数
	 */
	public int getCanDelTopicTimes(Context context);

	public boolean getCanDelReview(Context context);

	public int getCanDelReviewTimes(Context context);

	public boolean getShouldModeYqTransformCommunity(Context context);

	/**
	 * Takes no Context, unlike most methods here; the dispatcher returns 0 for it when no
	 * implementation is set.
	 */
	public int getPregnancyDays();

	public void handleClickAD(Context context, CRModel ad);

	public boolean hasPregnancyTopicFeeds();

	public boolean getCanFollowupTopic(Context context);

	public boolean getHotReviewStatus(Context context);

	public int getHotReviewDefaultCount(Context context);

	public boolean getShouldModeNotYqTransformCommunity(Context context);

	public boolean isHomeFeedsShowTime(Context context);

	/**
	 * When no implementation is set, the dispatcher falls back to 1 here, unlike the 0 it uses for
	 * most int queries.
	 */
	public int getFeedsBottomContentType(Context context);

	/**
	 * When no implementation is set, the dispatcher falls back to 24.
	 */
	public int getTopicCacheHourTime(Context context);

	public boolean getTopicCacheHourTimeStatus(Context context);
	
	/**
	 * Separate from isNeedBindPhone. Both receive an Activity, and the dispatcher answers false
	 * for each when no implementation is set.
	 */
	public boolean isNeedGotoBindPhone(Activity activity);

    public boolean isNeedBindPhone(Activity activity);
    
    public String getCopyRightTail(Context context);
}
