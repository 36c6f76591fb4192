package com.velmefen.baby.found.found.controller;

import android.content.Context;

import com.velmefen.baby.found.found.data.FoundHisDo;
import com.velmefen.baby.found.found.util.DayUtil;
import com.oblatia.framework.biz.util.DateUtils;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

class FoundController$4 extends HttpRunnable {
    final FoundController controller;
    final Context context;

    FoundController$4(FoundController controller, Context context) {
        super();
        this.controller = controller;
        this.context = context;
    }

    @Override
    public void run() {
        List<FoundHisDo> retList = this.controller.manager.loadAllByUser(this.controller.accountManager.getUserId2());
        List<FoundHisDo> foundList = new ArrayList<>();
        String birthday = this.controller.getBirthday();
        long birthTime = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // If the birthday fails to parse, birthTime stays 0 and every record with a parsable
            // date passes the birth check.
            birthTime = sdf.parse(birthday).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (retList != null && retList.size() > 0) {
            for (int i = 0; i < retList.size(); i++) {
                FoundHisDo fhd = retList.get(i);
                long curTime = 0;
                try {
                    // An unparsable record date leaves curTime at 0, which fails the birth check
                    // unless birthTime is also 0.
                    curTime = sdf.parse(fhd.date).getTime();
                } catch (ParseException e2) {
                    e2.printStackTrace();
                }
                // 只保留出生之后的有效记录，其余删除
                if (birthTime <= curTime) {
                    // Records with worh 2 and a value below 40 are deleted. Other kinds are kept
                    // whatever their value.
                    if (fhd.worh != 2 || Float.parseFloat(fhd.value) >= 40.0f) {
                        fhd.month = DateUtils.monthsBetween(DateUtils.toCalendar(this.controller.getBirthday()), DateUtils.toCalendar(fhd.date));
                        // Status is computed only up to 80 months and blanked beyond that.
                        if (fhd.month <= 80) {
                            fhd.status = DayUtil.getInstance().getGrowthStatus(this.context, fhd.worh, Float.valueOf(fhd.value).floatValue(), fhd.month, this.controller.getBabyAge());
                        } else {
                            fhd.status = "";
                        }
                        // Every kept record is reset to isUp 0.
                        fhd.isUp = 0;
                        foundList.add(fhd);
                    } else {
                        this.controller.manager.deleteByDate(fhd.date, this.controller.accountManager.getUserId2());
                    }
                } else {
                    this.controller.manager.deleteByDate(fhd.date, this.controller.accountManager.getUserId2());
                }
            }
            // Kept records are saved back together, while deletions happen one date at a time
            // inside the loop.
            this.controller.manager.saveRecords(foundList);
        }
    }
}
