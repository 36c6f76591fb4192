/*
 * Serializable holder for one RankModel named mine, a list of experts and four URL strings; both
 * model fields start non-null.
 */
package com.velmefen.seeyou.ui.activity.community.rank;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RankAllModel implements Serializable {

	public RankModel mine = new RankModel();
	public List<RankModel> experts = new ArrayList<RankModel>();

	public String title_url;
	public String score_url;
	public String rule_url;
	public String level_url;
}
