/*
 * Subclass of BaseTimeLineModel whose only addition is a static factory that copies a base moment
 * into a new TimeLineModel.
 */
package com.velmefen.baby.ui.main.timeaxis.model;

import com.velmefen.baby.common.data.BaseTimeLineModel;

public class TimeLineModel extends BaseTimeLineModel {

	/**
	 * Copies sixteen fields one by one through getters and setters; a null input returns null. Any
	 * base field not named here keeps its default in the copy.
	 */
	public static TimeLineModel ChangedToTimeLine(BaseTimeLineModel moment){
		TimeLineModel tl = null;
		
		// The empty branch leaves tl null, which is the value returned.
		if(moment==null){
			
		}else{
			tl = new TimeLineModel();
			tl.setBaby_id(moment.getBaby_id());
			tl.setBaby_sn(moment.getBaby_sn());
			tl.setId(moment.getId());
			tl.setIdentity_id(moment.getIdentity_id());
			tl.setPicture_url(moment.getPicture_url());
			tl.setTag_id(moment.getTag_id());
			tl.setIdentity_name(moment.getIdentity_name());
			tl.setIs_private(moment.getIs_private());
			tl.setIs_delete(moment.getIs_delete());
			tl.setTaken_date(moment.getTaken_date());
			tl.setTaken_at(moment.getTaken_at());
			tl.setCreated_at(moment.getCreated_at());
			tl.setUpdated_at(moment.getUpdated_at());
			tl.setTag_name(moment.getTag_name());
			tl.setUser_id_add(moment.getUser_id_add());
			tl.setUserId(moment.getUserId());
		}
		
		return tl;
	}
}
