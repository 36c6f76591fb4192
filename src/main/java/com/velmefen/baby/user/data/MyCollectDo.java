/*
 * Holds one locally cached favourite, filled from a CollectDynamicEntityModel through copyFrom.
 */
package com.velmefen.baby.user.data;

import com.velmefen.baby.common.data.BabyBaseDO;

/**
 * 本地缓存的收藏
 */
public class MyCollectDo extends BabyBaseDO {

	public int type;

	public int cid;

	public String title;

	public String image;

	public String url;

	public void copyFrom(CollectDynamicEntityModel model) {
		type = model.type;
		// With no content only type is copied, and cid, title, image and url keep whatever values
		// they held before.
		if (model.content != null) {
			cid = model.content.cid;
			title = model.content.title;
			image = model.content.image;
			url = model.content.url;
		}
	}
}
