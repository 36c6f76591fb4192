/*
 * Gives the found-section controllers one shared check on top of the common controller base: a
 * baby record counts as usable only when it exists and has a serial, a nickname, a birthday and a
 * nonzero gender.
 */
package com.velmefen.baby.found.found.controller;

import com.velmefen.baby.common.controller.BabyCommonController;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.core.StringUtils;

public class BabyFoundController extends BabyCommonController {

    public boolean isBabyInfoValid(BabyInfoDO bido) {
        boolean resutl = true;
        // Any single missing field makes the record invalid, and a gender of 0 counts as unset.
        if (bido == null || StringUtils.isNull(bido.getBaby_sn())
                || StringToolUtils.isNull(bido.getNickname())
                || StringToolUtils.isNull(bido.getBirthday())
                || bido.getGender() == 0)
            resutl = false;
        return resutl;
    }
}
