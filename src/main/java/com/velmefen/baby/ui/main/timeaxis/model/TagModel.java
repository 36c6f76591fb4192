/*
 * A plain holder for one photo tag: its numeric id and the name shown to the user.
 */
package com.velmefen.baby.ui.main.timeaxis.model;

import com.velmefen.baby.common.data.BabyBaseDO;

/**
 * 照片的标签(服务器下发的预置标签)。
 */
public class TagModel extends BabyBaseDO {

	private int id;

	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
