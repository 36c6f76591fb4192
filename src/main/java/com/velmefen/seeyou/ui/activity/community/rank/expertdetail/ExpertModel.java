/*
 * Holds an expert's rank entry and their topic list; both fields start non-null, so readers get
 * empty values until a caller replaces them.
 */
package com.velmefen.seeyou.ui.activity.community.rank.expertdetail;

import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.rank.RankModel;

import java.util.ArrayList;
import java.util.List;

public class ExpertModel {
	public RankModel		rankModel	= new RankModel();
	public List<TopicModel>	topics		= new ArrayList<TopicModel>();
}
