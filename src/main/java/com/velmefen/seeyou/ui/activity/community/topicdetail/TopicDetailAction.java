/*
 * Defines the entries of a topic detail action menu, each carrying a title string resource, an
 * icon drawable, a trace string and a share type number. The share type numbers run from 1 to 10
 * with none repeated. Several pairs differ only in title or icon, so a caller can switch an entry
 * between its two states.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import com.velmefen.seeyou.p_community.R;

public enum TopicDetailAction {
	FOLLOW(R.string.share_follow, R.drawable.apk_share_newposting, "qzxq-zt", 1),
	NOT_FOLLOW(R.string.share_not_follow, R.drawable.apk_share_newposting_on, "qzxq-qxzt", 2),
	COLLECT(R.string.share_collect, R.drawable.apk_more_collect, "qzxq-sc", 3),
	/**
	 * Uses the same trace string as COLLECT, just as ALREADY_DELETE_TOPIC reuses the one on
	 * DELETE_TOPIC.
	 */
	NOT_COLLECT(R.string.share_not_collect, R.drawable.apk_more_collect_up, "qzxq-sc", 4),
	JUMP(R.string.share_jump, R.drawable.apk_more_lookup, "qzxq-tzlc", 5),
	NEWEST_REPLEY(R.string.share_newestreply, R.drawable.apk_more_reply, "qzxq-zxhf", 6),
	NEWEST_REPLEY_SELECTED(R.string.share_newestreply, R.drawable.apk_more_reply_up, "qzxq-zxhf", 7),
	REPORT(R.string.share_report, R.drawable.apk_more_report, "qzxq-jb", 8),
	DELETE_TOPIC(R.string.share_delete_topic, R.drawable.apk_share_delet, "htxq-st", 9),
	ALREADY_DELETE_TOPIC(R.string.share_delete_topic, R.drawable.apk_share_delet_grey, "htxq-st", 10)
	
	;
	
	/**
	 * Enum constants exist once per process, so the setters below change these values for every
	 * user of that constant. shareType has no setter and stays fixed.
	 */
	private int titleId;
	private int iconId;
	private String traceString;
	private int shareType;
	
	TopicDetailAction(int titleId, int iconId, String traceString, int shareType){
		this.titleId = titleId;
		this.iconId = iconId;
		this.traceString = traceString;
		this.shareType = shareType;
	}
	
	public int getTitleId() {
		return titleId;
	}
	
	public String getTraceString() {
		return traceString;
	}

	
	public void setTitleId(int titleId) {
		this.titleId = titleId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public void setTraceString(String traceString) {
		this.traceString = traceString;
	}

	public int getIconId() {
		return iconId;
	}

	public int getShareType() {
		return shareType;
	}
	
}
