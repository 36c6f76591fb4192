/*
 * One item in the user's collection, with its type and content; copyFrom fills it from a locally
 * cached MyCollectDo.
 */
package com.velmefen.baby.user.data;

import java.io.Serializable;

/**
 * 我的收藏里的一条：收藏类型和收藏内容(cid 为内容 id)
 */
public class CollectDynamicEntityModel implements Serializable {

	public int type;

	public ContentModel content;

	public static class ContentModel implements Serializable {
		public int cid;
		public String title;
		public String image;
		public String url;
	}

	/**
	 * 从本地缓存的收藏复制
	 */
	public void copyFrom(MyCollectDo collect) {
		// Builds a new ContentModel on each call, so any earlier content object is left untouched.
		type = collect.type;
		content = new ContentModel();
		content.cid = collect.cid;
		content.title = collect.title;
		content.image = collect.image;
		content.url = collect.url;
	}
}
