/*
 * Process-wide singleton that forwards community requests (screen jumps, permission checks,
 * counters, settings) to a single ICommunityEventDispatchListener installed through setListener.
 * Every method checks whether a listener is set. If one is, it delegates with the same arguments;
 * if not, void methods do nothing and query methods return a fixed fallback. The listener must
 * therefore be set before community screens need real values, or they silently get the defaults.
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
 * 社区产生的事件
 */
public class CommunityEventDispatcher {

	/**
	 * Created lazily on the first getInstance call and kept for the life of the process.
	 */
	private static CommunityEventDispatcher instance;
	/**
	 * The one implementation that receives every call; setting a new one replaces the old.
	 */
	private ICommunityEventDispatchListener listener;

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized CommunityEventDispatcher getInstance() {

		if (instance == null) {
			instance = new CommunityEventDispatcher();
		}
		return instance;

	}

	/**
	 * Passing null brings back the fallback behaviour for every method.
	 */
	public void setListener(ICommunityEventDispatchListener listener) {
		this.listener = listener;
	}

	public void jumpToLogin(Context context, boolean isRight) {
		if (listener != null) {
			listener.jumpToLogin(context, isRight);
		}
	}

	public void jumpToNickNameActivity(Context context) {
		if (listener != null) {
			listener.jumpToNickNameActivity(context);
		}
	}

	/**
	 * The parameter named listener shadows the field. this.listener is the dispatch target, and
	 * the parameter is only a callback passed through. The other methods that take a listener
	 * argument follow the same pattern.
	 */
	public void jumpToWebview(Context context, String url,  String channelName, boolean from_notify, OnWebViewListener listener) {
		if (this.listener != null) {
			this.listener.jumpToWebview(context, url, channelName, from_notify, listener);
		}
	}

	public void jumpToWebviewOutside(Context context, String url) {
		if (listener != null) {
			listener.jumpToWebviewOutside(context, url);
		}
	}

	public void jumpToPersonActivity(Context context, int userid, int user_level, String name, OnFollowListener listener) {
		if (this.listener != null) {
			this.listener.jumpToPersonActivity(context, userid, user_level, name, listener);
		}
	}

	public void jumpToMsgFragmentActivity(Context context, boolean canMsgCount) {
		if (listener != null) {
			listener.jumpToMsgFragmentActivity(context, canMsgCount);
		}
	}

	public void jumpToBindPhone(Context context) {
		if (listener != null) {
			listener.jumpToBindPhone(context);
		}
	}

	public void showMyPhoto(Activity activity, RoundedImageView imageView, int userId, boolean isLimit, OnPhotoHDListener listener) {
		if (this.listener != null) {
			this.listener.showMyPhoto(activity, imageView, userId, isLimit, listener);
		}
	}

	public void getMsgCount(Context context, int pregnancyDay, OnMsgCountListener listener) {
		if (this.listener != null) {
			this.listener.getMsgCount(context, pregnancyDay, listener);
		}
	}

	public void handleBannerItemClick(Activity mContext, CommunityBannerModel device, String url, OnNotifationListener listener) {
		if (this.listener != null) {
			this.listener.handleBannerItemClick(mContext, device, url, listener);
		}
	}

	/**
	 * Without a listener, every boolean query in this class answers false and every int query
	 * answers 0, apart from the two fallbacks noted below.
	 */
	public boolean getIsParseShuoshuoUrl(Context context) {
		if (listener != null) {
			return listener.getIsParseShuoshuoUrl(context);
		}
		return false;
	}

	public void jumpToDynamicDetailActivity(Context context, int userId, int position, int fromType) {
		if (listener != null) {
			listener.jumpToDynamicDetailActivity(context, userId, position, fromType);
		}
	}

	public void jumpToTipsDetailActivity(Context context, int readStatus, String title, String tracker, String sb, int urlType, String url, List<String> images) {
		if (listener != null) {
			listener.jumpToTipsDetailActivity(context, readStatus, title, tracker, sb, urlType, url, images);
		}
	}

	public void jumpToSetHospital(Context context) {
		if (listener != null) {
			listener.jumpToSetHospital(context);
		}
	}

	public int getUserLevel(Context context) {
		if (listener != null) {
			return listener.getUserLevel(context);
		}
		return 0;
	}

	public boolean getCanDelTopic(Context context) {
		if (listener != null) {
			return listener.getCanDelTopic(context);
		}
		return false;
	}

	/**
	 * 获取普通用户可删除帖子次数
	 */
	public int getCanDelTopicTimes(Context context) {
		if (listener != null) {
			return listener.getCanDelTopicTimes(context);
		}
		return 0;
	}

	public boolean getCanDelReview(Context context) {
		if (listener != null) {
			return listener.getCanDelReview(context);
		}
		return false;
	}

	public int getCanDelReviewTimes(Context context) {
		if (listener != null) {
			return listener.getCanDelReviewTimes(context);
		}
		return 0;
	}

	public boolean getShouldModeYqTransformCommunity(Context context) {
		if (listener != null) {
			return listener.getShouldModeYqTransformCommunity(context);
		}
		return false;
	}

	public int getPregnancyDays() {
		if (listener != null) {
			return listener.getPregnancyDays();
		}
		return 0;
	}

	public void handleClickAD(Context context, CRModel ad) {
		if (listener != null) {
			listener.handleClickAD(context, ad);
		}
	}

	public boolean hasPregnancyTopicFeeds() {
		if (listener != null) {
			return listener.hasPregnancyTopicFeeds();
		}
		return false;
	}

	public boolean getCanFollowupTopic(Context context) {
		if (listener != null) {
			return listener.getCanFollowupTopic(context);
		}
		return false;
	}

	public boolean getHotReviewStatus(Context context) {
		if (listener != null) {
			return listener.getHotReviewStatus(context);
		}
		return false;
	}

	public int getHotReviewDefaultCount(Context context) {
		if (listener != null) {
			return listener.getHotReviewDefaultCount(context);
		}
		return 0;
	}

	public boolean getShouldModeNotYqTransformCommunity(Context context) {
		if (listener != null) {
			return listener.getShouldModeNotYqTransformCommunity(context);
		}
		return false;
	}

	public boolean isHomeFeedsShowTime(Context context) {
		if (listener != null) {
			return listener.isHomeFeedsShowTime(context);
		}
		return false;
	}

	/**
	 * One of the exceptions: the fallback here is 1, not 0.
	 */
	public int getFeedsBottomContentType(Context context) {
		if (listener != null) {
			return listener.getFeedsBottomContentType(context);
		}
		return 1;
	}

	/**
	 * 获取帖子缓存时长（小时），默认24
	 */
	public int getTopicCacheHourTime(Context context) {
		// A registered listener's value is returned as it is, even 0 or a negative number; 24 is
		// used only when no listener is set.
		if (listener != null) {
			return listener.getTopicCacheHourTime(context);
		}
		return 24;
	}

	/**
	 * 获取帖子缓存时长开关状态
	 */
	public boolean getTopicCacheHourTimeStatus(Context context) {
		if (listener != null) {
			return listener.getTopicCacheHourTimeStatus(context);
		}
		return false;
	}
	
	public boolean isNeedGotoBindPhone(Activity activity){
		if (listener != null) {
			return listener.isNeedGotoBindPhone(activity);
		}
		return false;
	}

    public boolean isNeedBindPhone(Activity activity){
        // Short-circuit form of the same check: false when no listener is set.
        return listener != null && listener.isNeedBindPhone(activity);
    }
	/**
	 * Returns an empty string rather than null when no listener is set, so callers can append the
	 * result directly.
	 */
	public String getCopyRightTail(Context context){
		if(listener != null){
			return listener.getCopyRightTail(context);
		}
		return "";
	}
}
