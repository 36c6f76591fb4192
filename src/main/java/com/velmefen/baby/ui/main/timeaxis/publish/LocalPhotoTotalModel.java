/*
 * Holds two collections of PhotoModel: a flat list and a map from an Integer key to a list. Both
 * start as empty collections, and each setter replaces the reference held by this object.
 */
package com.velmefen.baby.ui.main.timeaxis.publish;

import com.velmefen.baby.common.data.BabyBaseDO;
import com.oblatia.framework.biz.ui.photo.model.PhotoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalPhotoTotalModel extends BabyBaseDO{
	private List<PhotoModel> mIndexList = new ArrayList<PhotoModel>();
	private HashMap<Integer, List<PhotoModel>> allMap = new HashMap<Integer, List<PhotoModel>>();

	public List<PhotoModel> getmIndexList() {
		return mIndexList;
	}

	public void setmIndexList(List<PhotoModel> mIndexList) {
		this.mIndexList = mIndexList;
	}

	public HashMap<Integer, List<PhotoModel>> getAllMap() {
		return allMap;
	}

	public void setAllMap(HashMap<Integer, List<PhotoModel>> allMap) {
		this.allMap = allMap;
	}
}
