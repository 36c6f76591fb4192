/*
 * Treats baby info as complete only when nickname, birthday and gender are all set.
 * TimeAxisActivity uses this check to decide between showing the time axis and sending the user to
 * quick set.
 */
package com.velmefen.baby.ui.main;

import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.ui.main.timeaxis.common.BabyTimeController;
import com.oblatia.framework.biz.util.StringToolUtils;

import javax.inject.Inject;

public class TimeAxisToPregnancyController extends BabyTimeController {
    @Inject
    public TimeAxisToPregnancyController() {
    }

    @Override
    public boolean isBabyInfoComplete(BabyInfoDO infoDO) {
        // Requires a non-null infoDO. For example, a non-empty nickname and birthday with gender 0
        // gives false.
        return (StringToolUtils.isEmpty(infoDO.getNickname()) || StringToolUtils.isEmpty(infoDO.getBirthday()) || infoDO.getGender() == 0) ? false : true;
    }
}
