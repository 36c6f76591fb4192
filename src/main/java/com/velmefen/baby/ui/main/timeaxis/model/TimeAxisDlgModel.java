/*
 * A plain holder for one entry in the more menu: the Type tells the click handler which of the
 * four actions the entry stands for, alongside its icon id and title text.
 */
package com.velmefen.baby.ui.main.timeaxis.model;

/**
 * 照片详情"更多"弹窗中的一项：类型、图标和文字。
 */
public class TimeAxisDlgModel {

	public enum Type {
		DOWNLOAD,
		ADD_TAG,
		MODIFY_TIME,
		DELETE
	}

	private Type type;

	private int iconId;

	private String title;

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
