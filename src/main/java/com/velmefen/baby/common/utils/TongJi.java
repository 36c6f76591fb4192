/*
 * Two static entry points for reporting events, both using the application context: the id-only
 * form goes to AnalysisClickAgent, and the form with a value and title goes to YouMentEventUtils.
 */
package com.velmefen.baby.common.utils;

import com.velmefen.baby.common.app.BabyApplication;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.framework.biz.util.AnalysisClickAgent;

public class TongJi {

    public static void onEvent(String eventId){
        AnalysisClickAgent.onEvent(BabyApplication.getContext(),eventId);
    }

    public static void onEvent(String eventId, int value, String title){
        YouMentEventUtils.getInstance().sendUmengEvent(BabyApplication.getContext(),eventId,value,title);
    }

}
