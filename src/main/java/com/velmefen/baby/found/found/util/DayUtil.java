/*
 * Rates a baby's weight or height against one row of the reference tables from FoundBabyWHDate.
 * Type 1 selects the weight tables and any other value the height tables; sex 1 selects the male
 * tables and any other value the female ones. The pos argument picks the row.
 */
package com.velmefen.baby.found.found.util;

import android.content.Context;

import com.velmefen.baby.found.found.data.FoundBabyWHDo;

import java.util.List;

public class DayUtil
{
  private static DayUtil instance = null;

  private DayUtil() {}

  public static DayUtil getInstance()
  {
    if (instance == null) {
      instance = new DayUtil();
    }
    return instance;
  }

  public String getGrowthStatus(Context context, int type, float data, int pos, int sex)
  {
    FoundBabyWHDo curRecord = null;
    List<FoundBabyWHDo> records = null;

    if (sex == 1) {
      if (type == 1) {
        records = FoundBabyWHDate.getInstance().getWeightMaleList(context);
      } else {
        records = FoundBabyWHDate.getInstance().getHeightMaleList(context);
      }
    }
    else if (type == 1) {
      records = FoundBabyWHDate.getInstance().getWeightFemaleList(context);
    } else {
      records = FoundBabyWHDate.getInstance().getHeightFemaleList(context);
    }

    // Only indexes up to 81 are looked up, and the value is then checked against that row's
    // min1..max1 band.
    if ((records != null) && (pos <= 81))
      curRecord = records.get(pos);
    if (curRecord != null) {
      // Inside the band, bounds included, gives 正常; above it gives 偏胖 for weight or 偏高 for height;
      // below it gives 偏瘦 or 偏矮.
      if ((data >= curRecord.min1) && (data <= curRecord.max1))
        return "正常";

      if (data > curRecord.max1) {
        if (type == 1) {
          return "偏胖";
        }
        return "偏高";
      }
      if (data < curRecord.min1) {
        if (type == 1) {
          return "偏瘦";
        }
        return "偏矮";
      }
    }
    // Empty string when no row was selected.
    return "";
  }
}
