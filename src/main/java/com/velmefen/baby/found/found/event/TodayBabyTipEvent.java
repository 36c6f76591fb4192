/*
 * Event object that carries either one tip context (a TodayBabyDo, an index and text) or a list of
 * TodayBabyTipDo. Each constructor fills only its own fields and leaves the others null or zero.
 */
package com.velmefen.baby.found.found.event;

import com.velmefen.baby.found.found.data.TodayBabyDo;
import com.velmefen.baby.found.found.data.TodayBabyTipDo;

import java.util.List;

public class TodayBabyTipEvent {
    public TodayBabyDo todayBaby;
    public int index;
    public List<TodayBabyTipDo> tips;
    public String text;

    public TodayBabyTipEvent(TodayBabyDo todayBaby, int index, String text) {
        this.todayBaby = todayBaby;
        this.text = text;
        this.index = index;
    }

    public TodayBabyTipEvent(List<TodayBabyTipDo> todayBabyDo) {
        this.tips = todayBabyDo;
    }
}
