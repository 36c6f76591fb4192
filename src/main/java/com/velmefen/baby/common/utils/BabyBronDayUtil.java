/*
 * Parses birth dates and computes a child's age in years, months and days between a birth date and
 * an end date, then renders it as Chinese text. calculateBabyAge does the arithmetic: it subtracts
 * calendar fields and borrows days from a month when needed. formatAge, calculateAgeParts,
 * calculateAge and calculateAgeAt all build on it. The Calendar passed to calculateBabyAge is
 * scratch space: it is set to each date in turn and then moved by getMonthDayCount, so callers
 * should not rely on its value afterwards.
 */
package com.velmefen.baby.common.utils;

import com.velmefen.baby.common.data.BabyAgeDO;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BabyBronDayUtil {

    private static final String LOG_TAG = "BabyBronDayUtil";
    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static BabyBronDayUtil getInstance(){
        if(null==instance){
                    instance = new BabyBronDayUtil();
        }
        return instance;
    }

    private static BabyBronDayUtil instance;

    /**
     * Returns null when StringUtils.isNull rejects the text or the text does not match the
     * pattern; the parse error is printed, not thrown. parseDashDate below follows the same rules
     * for dash-separated dates.
     */
    public static Date parseChineseDate(String date) {
        SimpleDateFormat simpleDateFormat =new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
        Date date1 =null;
        if(!StringUtils.isNull(date)){
            try {
                date1 =simpleDateFormat.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date1;
    }

    public static Date parseDashDate(String date){
        SimpleDateFormat simpleDateFormat =new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date1 =null;
        if(!StringUtils.isNull(date)){
            try {
                date1 =simpleDateFormat.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date1;
    }
    public static Date now(){
        Calendar calendar= Calendar.getInstance();
        return calendar.getTime();
    }

    public static Date dateFromMillis(long millis){
        Calendar calendar= Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.getTime();
    }

    /**
     * When the end date is before the birth date, the two dates are swapped, the unit becomes 年
     * and the text is prefixed with afterBirthText plus 前. Otherwise the unit is 岁 and the day
     * count starts from 1.
     */
    private String formatAgeText(Date birthDate, Date endDate,String afterBirthText){
        if(birthDate ==null|| endDate ==null){
            return "";
        }
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(endDate);

        Calendar birthCalendar = Calendar.getInstance();
        birthCalendar.setTime(birthDate);

        if(currentCalendar.before(birthCalendar)){
            return afterBirthText + "前" + formatAgeDetail(currentCalendar, endDate, birthDate, false,"年");
        }else{
            return formatAgeDetail(currentCalendar, birthDate, endDate, true,"岁");
        }
    }
    public String formatAge(Date birthDate, Date endDate) {
        return formatAgeText(birthDate, endDate,"出生");
    }

    /**
     * Returns {years, months, days}, or null when either date is null.
     */
    public int[] calculateAgeParts(Date birthDate, Date endDate) {
        if (birthDate == null || endDate == null) {
            return null;
        }
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(endDate);
        return calculateAgeArray(currentCalendar, birthDate, endDate);
    }
    private String formatAgeDetail(Calendar currentCalendar, Date birthDate, Date endDate, boolean isAfterBirthDay,String type){
        BabyAgeDO ageDO = calculateBabyAge(currentCalendar, birthDate, endDate);
        String result="";
        int year = ageDO.getYear();
        int month = ageDO.getMonth();
        int day = ageDO.getDay();

        // Example: year 0, month 0, day 0 after birth gives 出生1天, counting the birth day itself,
        // while the same span before birth gives 0天. Zero-day parts are dropped, as in 2岁3个月.
        if(year==0){//0岁
            if(month ==0){//0个月
                if (isAfterBirthDay){
                    result = "出生" + (day+1) + "天";
                }else{
                    result = day + "天";
                }
            }else{//0岁x个月
                result = day==0 ? month + "个月" : month + "个月" + day + "天";
            }
        }else{
            if (month==0) {//1岁
                result = day ==0 ? year + type : year + type + day + "天";
            }else {//1岁1个月
                result = day ==0 ? year + type + month + "个月" : year + type + month + "个月" + day + "天";
            }

        }
        return result;
    }
    /**
     * 计算年龄
     */
    private int[] calculateAgeArray(Calendar currentCalendar, Date birthDate, Date endDate) {
        BabyAgeDO ageDO = calculateBabyAge(currentCalendar, birthDate, endDate);
        return new int[]{ageDO.getYear(), ageDO.getMonth(), ageDO.getDay()};
    }

    /**
     * 计算年龄
     */
    public BabyAgeDO calculateAge(Date birthDate) {
        Calendar currentCalendar = Calendar.getInstance();
        return calculateBabyAge(currentCalendar, birthDate, currentCalendar.getTime());
    }

    /**
     * A new Calendar serves as scratch, so neither argument is moved. When both years and months
     * are 0, the day count is raised by one so that the birth day itself is day 1, as in
     * formatAgeDetail.
     */
    public BabyAgeDO calculateAgeAt(Calendar currentCalendar, Calendar birthDate) {
        Calendar calendar = Calendar.getInstance();
        LogUtils.d(LOG_TAG,"当前时间："+currentCalendar.get(Calendar.YEAR)+"年"+(currentCalendar.get(Calendar.MONTH)+1)+"月"+currentCalendar.get(Calendar.DAY_OF_MONTH)+"日");

        BabyAgeDO babyAgeDO =calculateBabyAge(calendar,birthDate.getTime(),currentCalendar.getTime());
        if (null!=babyAgeDO){
            babyAgeDO.setDay(babyAgeDO.getYear()==0&&babyAgeDO.getMonth()==0?babyAgeDO.getDay() +1:babyAgeDO.getDay());
            LogUtils.d(LOG_TAG,"babyAgeDO："+ babyAgeDO.getYear() + "岁" + babyAgeDO.getMonth() + "月" + babyAgeDO.getDay() + "天");
        }
        return babyAgeDO;
    }

    /**
     * 计算宝宝的年龄
     */
    public BabyAgeDO calculateBabyAge(Calendar currentCalendar, Date birthDate, Date endDate) {
        int birthYear;
        int birthMonth;
        int birthDay;
        int endYear;
        int endMonth;
        int endDay;
        // The end fields are read before the birth fields because the same calendar is set to each
        // date in turn.
        currentCalendar.setTime(endDate);

        // 当前时间年月日
        endYear = currentCalendar.get(Calendar.YEAR);
        endMonth = currentCalendar.get(Calendar.MONTH) + 1;// 老外会认为1月等于0，所以这里要加1
        endDay = currentCalendar.get(Calendar.DAY_OF_MONTH);

        // 拿到出生年月日
        currentCalendar.setTime(birthDate);
        birthYear = currentCalendar.get(Calendar.YEAR);
        birthMonth = currentCalendar.get(Calendar.MONTH) + 1;
        birthDay = currentCalendar.get(Calendar.DAY_OF_MONTH);

        int year, month, day;
        year = endYear - birthYear;
        month = endMonth - birthMonth;
        day = endDay - birthDay;

        // A negative day borrows a month. Example: birth day 20 in a 30-day month and end day 5 of
        // the next month. The month difference 1 becomes 0, and day -15 plus the birth month's 30
        // days gives 0 months 15 days.
        if (day < 0) {
            // 天数不足时向月份借位；当前日为月末且出生日更大时按整月计算
            if (month ==0&&endDay== getMonthDayCount(currentCalendar, endYear, endMonth )&&birthDay>endDay){
                return createBabyAgeDO(year,1,0);
            }
            month -= 1;
            if (month < 0) { // 年减一
                year -= 1;
                month += 12 ;
            } else if (month ==0 ){
                // Example: born on day 31 of a 31-day month and ending on day 30, the last day of
                // the next month. The result is exactly 1 month 0 days instead of a borrow.
                if(endDay== getMonthDayCount(currentCalendar, endYear, endMonth)&&birthDay>endDay){
                    month = 1;
                    day =0;
                }else{
                    day = getMonthDayCount(currentCalendar, birthYear, birthMonth) + day;
                }
                return createBabyAgeDO(year,month,day);
            }
            // Borrows the length of the month before the end month. For end month 1 this passes
            // month 0, which the lenient Calendar rolls to December of the previous year.
            int dayCount = getMonthDayCount(currentCalendar, endYear, endMonth - 1);
            // 出生日为出生月的最后一天且出生月天数更多时，按出生月的天数借位
            int nextMonthDays = getMonthDayCount(currentCalendar, birthYear, birthMonth);
            // Example: birth on day 31 of a 31-day month, a 30-day month before the end month, and
            // end day 28. Day -3 plus 31 gives 28 rather than 27, so a month-end birthday counts
            // full months.
            if (birthDay==nextMonthDays&&nextMonthDays>dayCount){
                dayCount =nextMonthDays;
            }
            day = dayCount + day;
        } else if (month < 0) {
            month += 12 ;
            year -= 1;
        }

        return createBabyAgeDO(year,month,day);
    }

    private BabyAgeDO createBabyAgeDO(int year,int month,int day) {
        BabyAgeDO babyAgeDO =new BabyAgeDO();
        babyAgeDO.setYear(year);
        babyAgeDO.setMonth(month);
        babyAgeDO.setDay(day);
        return babyAgeDO;
    }

    /**
     * Field numbers 1, 5 and 2 are Calendar.YEAR, DAY_OF_MONTH and MONTH. The day is set to 1
     * before the month so that a day such as 31 cannot push a shorter month into the next. The
     * 1-based month is turned into Calendar's 0-based value.
     */
    private int getMonthDayCount(Calendar calendar,int year,int month){
        calendar.set(1, year);
        calendar.set(5, 1);
        calendar.set(2, month - 1);
        int dayCount = calendar.getActualMaximum(5);
        LogUtils.log("getMonthsDays", calendar.get(1) + "." + calendar.get(2) + "dayCount:" + dayCount);
        return dayCount;
    }
}
