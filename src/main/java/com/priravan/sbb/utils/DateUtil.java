/*
 * Static date helpers that use the device's default time zone and locale. They format today's
 * date, name the weekday in Chinese, count the days until a weekday, give relative "time ago"
 * labels and chat-style timestamps, and test a time difference. Each call reads the clock afresh,
 * and the only shared state is the constants.
 */
package com.priravan.sbb.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

    /**
     * Months here are fixed 30-day blocks and a year is 12 of them (360 days), so the month and
     * year labels in getTimeRange are approximate. A year is 31,104,000 s, which fits in an int.
     */
    private static final int seconds_of_1minute = 60;
    private static final int seconds_of_30minutes = 30 * 60;
    private static final int seconds_of_1hour = 60 * 60;
    private static final int seconds_of_1day = 24 * 60 * 60;
    private static final int seconds_of_15days = seconds_of_1day * 15;
    private static final int seconds_of_30days = seconds_of_1day * 30;
    private static final int seconds_of_6months = seconds_of_30days * 6;
    private static final int seconds_of_1year = seconds_of_30days * 12;

    /**
     * 获取当前日期字符串
     *
     * @return
     */
    public static String getTodayStr() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");// 设置日期格式
        return df.format(Calendar.getInstance().getTime());
    }

    public static String getTodayWeekStr() {
        String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes weeks
        // directly.
        int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (week_index < 0) {
            week_index = 0;
        }
        return weeks[week_index];
    }

    /**
     * Days from today forward to the named weekday, from 0 to 6. Example: today is Wednesday
     * (index 3) and weekDay is 周一 (index 1), giving 7 - 3 + 1 = 5. A name not in weeks leaves n at
     * 0 and is treated as Sunday. An equal string that is a different object misses the first
     * check but still gives n - week_index = 0.
     */
    public static int getIntervalWeekDays(String weekDay) {
        String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (week_index < 0) {
            week_index = 0;
        }
        if (weekDay == weeks[week_index]) {
            return 0;
        }
        int n = 0;
        for (int i = 0; i < 7; i++) {
            if (weekDay.equals(weeks[i])) {
                n = i;
            }
        }
        if (n < week_index) {
            return 7 - week_index + n;
        } else {
            return n - week_index;
        }
    }

    /**
     * Same count with the weekday given as an index from 0 (Sunday) to 6. Example: today is Friday
     * (5) and n is 2, giving 7 - 5 + 2 = 4.
     */
    public static int getIntervalWeekDays(int n) {
        String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (week_index < 0) {
            week_index = 0;
        }
        if (n == week_index) {
            return 0;
        }
        if (n < week_index) {
            return 7 - week_index + n;
        } else {
            return n - week_index;
        }
    }


    /**
     * The date n days from today as yyyy/MM/dd. The lenient Calendar rolls past the month end, so
     * January 30 plus 3 gives February 2; a negative n counts back.
     */
    public static String getDateByWeek(int n) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.DATE, cal.get(Calendar.DATE) + n);
        return df.format(cal.getTime());
    }


    /**
     * 测试当前时间是否小于HH:mm格式传入的时间
     */
    public static boolean compareCurTime(String time) {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");// 设置日期格式
        String nowTime = df.format(Calendar.getInstance().getTime());
        Date now = null, endTime = null;
        try {
            now = df.parse(nowTime);
            endTime = df.parse(time);
            if (now.getTime() < endTime.getTime()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Relative label for a "yyyy-MM-dd HH:mm:ss" time. The current time goes through the same
     * format so both sides have whole-second precision. 30–59 minutes all show 半小时前. Example: 7200
     * s gives 2小时前. A time that does not parse, e.g. empty, gives an empty label.
     */
    public static String getTimeRange(String createTime) {

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
        Date date = new java.util.Date(System.currentTimeMillis());
        String now = df.format(date);
        Date begin = null, end = null;
        try {
            begin = df.parse(now);
            end = df.parse(createTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        // A createTime in the future gives a negative count, which falls into the first branch.
        // Example: 40 days is 3,456,000 s, giving 1月前; 400 days gives 1年前.
        long between = (begin.getTime() - end.getTime()) / 1000;// 除以1000是为了转换成秒

        int elapsedTime = (int) between;
        String timeRange = "";
        if (elapsedTime < seconds_of_1minute) {
            timeRange = "刚刚";
        } else if (elapsedTime < seconds_of_30minutes) {
            timeRange = elapsedTime / seconds_of_1minute + "分钟前";
        } else if (elapsedTime < seconds_of_1hour) {
            timeRange = "半小时前";
        } else if (elapsedTime < seconds_of_1day) {
            timeRange = elapsedTime / seconds_of_1hour + "小时前";
        } else if (elapsedTime < seconds_of_30days) {
            timeRange = elapsedTime / seconds_of_1day + "天前";
        } else if (elapsedTime < seconds_of_6months) {
            timeRange = elapsedTime / seconds_of_30days + "月前";
        } else if (elapsedTime < seconds_of_1year) {
            timeRange = "半年前";
        } else if (elapsedTime >= seconds_of_1year) {
            timeRange = elapsedTime / seconds_of_1year + "年前";
        }
        return timeRange;
    }


    /**
     * Picks the label by range: today gives HH:mm, and the previous day gives 昨天 with HH:mm.
     * Otherwise a non-empty defDate is used as the pattern, before the this-year and older checks.
     * A time exactly at todayStart matches neither of the first two tests. yearStart is January 1
     * at 00:00:00 of the current year.
     */
    public static String formatTime(Date messageTime, String defDate) {

        Date now = new Date();
        // Subtracting the local millis of the day gives the current day's local midnight.
        long todayStart = (now.getTime() - (now.getTime() + TimeZone.getDefault().getOffset(now.getTime())) % (60 * 60 * 24 * 1000));
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MONTH, Calendar.JANUARY);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        Date yearStart = c.getTime();

        if (messageTime.getTime() > todayStart) {
            return new SimpleDateFormat("HH:mm").format(messageTime);
        } else if (messageTime.getTime() < todayStart && messageTime.getTime() > (todayStart - 60 * 60 * 24 * 1000)) {
            return "昨天" + "  " + new SimpleDateFormat("HH:mm").format(messageTime);
        } else if (!defDate.equals("")) {
            return new SimpleDateFormat(defDate).format(messageTime);
        } else if (messageTime.getTime() > yearStart.getTime()) {
            return new SimpleDateFormat("MM-dd HH:mm").format(messageTime);
        } else {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(messageTime);
        }
    }


    /**
     * True when date2 - date1 is below interval, in whatever unit the caller uses. Example: an
     * interval of 300000 with a difference of 120000 gives true; date2 earlier than date1 gives
     * true for any positive interval.
     */
    public static boolean timeInterval(int interval, long date1, long date2) {
        return date2 - date1 < interval;
    }
}
