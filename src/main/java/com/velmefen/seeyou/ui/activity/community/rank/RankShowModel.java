/*
 * Records for one block id whether its ranking was shown, with calendars for today and tomorrow.
 */
package com.velmefen.seeyou.ui.activity.community.rank;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 某个圈子的排行榜今天是否已展示过
 */
public class RankShowModel implements Serializable {
    private static final long serialVersionUID = 4750381193520281460L;

    public String strBlockId;
    public Calendar calendarToday;
    public Calendar calendarTomorrow;
    public boolean bShowed;
}
