/*
 * Contract for reading a page of time-line models by time, start index and count.
 */
package com.velmefen.baby.common.manager;

import com.velmefen.baby.ui.main.timeaxis.model.TimeLineModel;

import java.util.List;

public interface ITimeAxisManager {
    List<TimeLineModel> getTimeLines(long timeMillis, int index, int count);
}
