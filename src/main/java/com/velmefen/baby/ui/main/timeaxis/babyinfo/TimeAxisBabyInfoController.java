/*
 * Exposes the current baby's age for the baby-info part of the time axis, and defines a holder
 * that carries a list of tags.
 */
package com.velmefen.baby.ui.main.timeaxis.babyinfo;

import com.velmefen.baby.common.utils.BabyBronDayUtil;
import com.velmefen.baby.ui.main.timeaxis.common.BabyTimeController;
import com.velmefen.baby.ui.main.timeaxis.model.TagModel;

import java.util.List;

import javax.inject.Inject;

public class TimeAxisBabyInfoController extends BabyTimeController {

	@Inject
	public TimeAxisBabyInfoController() {
		super();
	}
		
	public static class GetMomentList {
		public List<TagModel> tags;

		public GetMomentList(List<TagModel> tags) {
			super();
			this.tags = tags;
		}

	}

	/**
	 * Parses the inherited birthday as a dash-separated date and formats the age against now; with
	 * no baby, the inherited default birthday is used.
	 */
	public String getBabyAge() {
		return BabyBronDayUtil.getInstance().formatAge(BabyBronDayUtil.parseDashDate(getBabyBirthday()),
				BabyBronDayUtil.now());
	}
	
}
