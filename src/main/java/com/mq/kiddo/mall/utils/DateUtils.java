/*
 * Converts epoch-millisecond timestamps and second counts into display strings in Chinese units or
 * clock form, and tests timestamps against the device clock. Every method is static and stands
 * alone, and none keeps state between calls. The difference methods take two timestamp strings,
 * subtract the second from the first and pick the largest unit that fits. The format and day-test
 * methods build a fresh SimpleDateFormat or Calendar per call in the device's default time zone.
 * getMsgTime and getTimeToSecond reuse getDateToString to compare calendar dates before choosing a
 * pattern.
 */
package com.mq.kiddo.mall.utils;

import android.annotation.SuppressLint;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The second-count constants below treat every month as 30 days, so the six-month value is 180
 * days and the year value is 360 days.
 */
public class DateUtils {
    /** 1分钟的秒数 */
    private static final int seconds_of_1minute = 60;
    /** 30分钟的秒数 */
    private static final int seconds_of_30minutes = 30 * 60;
    /** 1小时的秒数 */
    private static final int seconds_of_1hour = 60 * 60;
    /** 1天的秒数 */
    private static final int seconds_of_1day = 24 * seconds_of_1hour;
    /** 15天的秒数 */
    private static final int seconds_of_15days = seconds_of_1day * 15;
    /** 30天的秒数 */
    private static final int seconds_of_30days = seconds_of_1day * 30;
    /** 6个月的秒数 */
    private static final int seconds_of_6months = seconds_of_30days * 6;
    /** 12个月的秒数 */
    private static final int seconds_of_1year = seconds_of_30days * 12;


    /**
     * Splits a millisecond count into whole days, hours and minutes, and the text stops at
     * minutes, so seconds are truncated. For example, 90,061,000 ms gives day 1, hour 1, minute 1
     * and "1天01小时01分", while 3,660,000 ms has no day part and gives "01小时01分". Hours and minutes
     * are padded to two digits.
     */
    @SuppressLint("DefaultLocale")
    public static String TimeToFormat(long s) {
        //计算倒计时时间
        int day = (int) (s / (24 * 60 * 60 * 1000L));
        // Each unit subtracts the larger units already taken before dividing, so for non-negative
        // input hour stays in 0..23 and minute in 0..59.
        int hour = (int) ((s - day * (24 * 60 * 60 * 1000L)) / (60 * 60 * 1000L));
        int minute = (int) ((s - day * (24 * 60 * 60 * 1000L) - hour * (60 * 60 * 1000L)) / (60 * 1000L));
        long second = (s - day * (24 * 60 * 60 * 1000L) - hour * (60 * 60 * 1000L) - minute * (60 * 1000L)) / 1000L;
        //判断当前时间是否大于24小时
        StringBuilder string = new StringBuilder(day > 0 ? (day + "天") : "");
        return string
                .append(String.format("%02d", hour)).append("小时")
                .append(String.format("%02d", minute)).append("分").toString();
    }

    /**
     * @param timestampA A
     * @param timestampB B
     * @return TEXT TIME
     */
    public static String calculateTime(String timestampA, String timestampB) {

        //时间戳转换成时间
        Date createTime = new Date(Long.parseLong(timestampA));
        // Both strings go through Long.parseLong, so a null or non-numeric value throws
        // NumberFormatException.
        Date now = new Date(Long.parseLong(timestampB));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(createTime);
        long time1 = createTime.getTime();
        long time2 = now.getTime();
        // The difference is A minus B, and the integer division by 1000 below drops leftover
        // milliseconds.
        long diff = time1 - time2;
        long seconds = diff / 1000;
        // Any difference under sixty seconds, including a negative one, is reported in seconds.
        // After that come minutes under 60, hours under 24, and then days with no upper limit,
        // each truncated. For example, A − B = 7,500,000 ms gives 7500 s, 125 min, 2 h and "2小时".
        if (seconds < seconds_of_1minute) {
            return (seconds) + "秒";
        }
        long minutes = seconds / 60;
        if (minutes < 60) {
            return (minutes) + "分钟";
        }
        long hour = minutes / 60;
        if (hour < 24) {
            return (hour) + "小时";
        }
        long day = hour / 24;
        return (day) + "天";


    }

    /**
     * 计算两个时间戳的差值，返回滚动消息的时间文本
     *
     * @param timestampA A
     * @param timestampB B
     * @return TEXT TIME
     */
    public static String calculateTimeForScrollGoodDetailMessage(String timestampA, String timestampB) {

        //时间戳转换成时间
        Date createTime = new Date(Long.parseLong(timestampA));
        // Uses the same unit ladder as calculateTime with a "前" suffix, but it stops at hours.
        Date now = new Date(Long.parseLong(timestampB));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(createTime);
        long time1 = createTime.getTime();
        long time2 = now.getTime();
        long diff = time1 - time2;
        long seconds = diff / 1000;
        long minutes;
        long hour;
        if (seconds < seconds_of_1minute) {
            return (seconds) + "秒前";
        } else {
            minutes = seconds / 60;
            if (minutes < 60) {
                return (minutes) + "分钟前";
            }
        }

        // minutes is assigned only in the else branch above, and every path that reaches here has
        // taken that branch because the seconds branch returns.
        hour = minutes / 60;
        if (hour < 24) {
            return (hour) + "小时前";
        } else {
            // A difference of 24 hours or more returns the fixed text "曾经" instead of a day count.
            return "曾经";
        }

    }

    /**
     * 计算两个时间戳的差值，返回滚动消息的时间文本，最多59分钟
     *
     * @param timestampA A
     * @param timestampB B
     * @return TEXT TIME
     */
    public static String calculateTimeForScrollMessage(String timestampA, String timestampB) {

        //时间戳转换成时间
        Date createTime = new Date(Long.parseLong(timestampA));
        Date now = new Date(Long.parseLong(timestampB));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(createTime);
        long time1 = createTime.getTime();
        long time2 = now.getTime();
        long diff = time1 - time2;
        long seconds = diff / 1000;
        if (seconds < seconds_of_1minute) {
            return (seconds) + "秒";
        }
        long minutes;
        minutes = seconds / 60;
        if (minutes < 60) {
            return (minutes) + "分钟";
        } else {

            // Any difference of 60 minutes or more is clamped to "59分钟", so a two-hour difference
            // still shows "59分钟".
            return "59分钟";
        }


    }


    public static String formatCNMDHm(long longTime) {
        Date date = new Date(longTime);
        // Each formatter in these helpers is created per call with the default locale and time
        // zone, so the same timestamp can print differently on devices set to other zones.
        SimpleDateFormat sdFormatter = new SimpleDateFormat("MM月dd日HH:mm");

        return sdFormatter.format(date);

    }

    public static String formatHm(long longTime) {
        Date date = new Date(longTime);
        SimpleDateFormat sdFormatter = new SimpleDateFormat("HH:mm");

        return sdFormatter.format(date);

    }

    public static String formatHms(long longTime) {
        Date date = new Date(longTime);
        SimpleDateFormat sdFormatter = new SimpleDateFormat("HH:mm:ss");

        return sdFormatter.format(date);

    }

    public static String formatMD(long longTime) {
        Date date = new Date(longTime);
        SimpleDateFormat sdFormatter = new SimpleDateFormat("MM月dd日");

        return sdFormatter.format(date);

    }

    public static String formatYMDHms(long longTime) {
        Date date = new Date(longTime);
        SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");

        return sdFormatter.format(date);

    }

    public static String formatYMDinChinese(long longTime) {
        Date date = new Date(longTime);
        SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy.MM.dd");

        return sdFormatter.format(date);

    }

    public static String formatms(long longTime) {
        Date date = new Date(longTime);
        // Only the minute and second fields are printed and hours are dropped. In a zone with a
        // whole-hour offset, 125,000 ms and 3,725,000 ms both print "02:05".
        SimpleDateFormat sdFormatter = new SimpleDateFormat("mm:ss");

        return sdFormatter.format(date);

    }


    /**
     * 获取北京时间
     */
    public static long getBeijingTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        Date dt = new Date();// 如果不需要格式,可直接用dt,dt就是当前系统时间
        // The formatted string is discarded, and the GMT+08 zone on sdf affects only that string.
        // The returned value is plain epoch milliseconds from new Date(), which is the same in
        // every time zone.
        sdf.format(dt);// 将当前时间格式化为需要的类型
        return dt.getTime();
    }


    /**
     * 时间转换
     */
    public static String getDateToString(long time, String format) {
        Date d = new Date(time);
        // format is used as a SimpleDateFormat pattern, so an invalid pattern throws
        // IllegalArgumentException, and the default time zone applies.
        SimpleDateFormat sf = new SimpleDateFormat(format);
        return sf.format(d);
    }

    /**
     * @param distanceTimeA timeA
     * @param distanceTimeB timeB
     * @param textView      tv
     * @param colorID       color
     * @return 返回倒计时文本，只到xx天xx时xx分xx秒
     */

    public static TextView getDistanceTimeText(String distanceTimeA, String distanceTimeB,
                                               TextView textView, int colorID) {
        //时间戳转换成时间
        Date createTime = new Date(Long.parseLong(distanceTimeA));
        // Appends to whatever textView already holds rather than replacing it, and returns the
        // same view.
        Date now = new Date(Long.parseLong(distanceTimeB));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(createTime);
        long time1 = createTime.getTime();
        long time2 = now.getTime();
        long diff = time1 - time2;
        // Products such as 1000 * 60 * 60 * 24 = 86,400,000 fit in int before being widened for
        // the long division. Each unit subtracts the larger ones, so a diff of 90,061,000 ms gives
        // 1 day, 1 hour, 1 minute and 1 second.
        long day = diff / (1000 * 60 * 60 * 24);
        long hour = diff / (1000 * 60 * 60) - (day * 24);
        long minute = diff / (1000 * 60) - (day * 24 * 60) - (hour * 60);
        long second = diff / 1000 - (day * 24 * 60 * 60) - (hour * 60 * 60) - minute * 60;

        // The day number and label appear only when at least one full day remains. Hours, minutes
        // and seconds are always appended unpadded, so the example above reads "1 天 1 时 1 分 1 秒".
        if (day > 0) {
            textView.append(LightSpanString.getLightStringAndColor(String.valueOf(day), colorID, 15f));
            textView.append(LightSpanString.getTextSizeString(" 天 ", 10f));
        }

        // Numbers go through LightSpanString.getLightStringAndColor with colorID at size 15f, and
        // labels go through getTextSizeString at size 10f.
        textView.append(LightSpanString.getLightStringAndColor(String.valueOf(hour), colorID, 15f));
        textView.append(LightSpanString.getTextSizeString(" 时 ", 10f));

        textView.append(LightSpanString.getLightStringAndColor(String.valueOf(minute), colorID, 15f));
        textView.append(LightSpanString.getTextSizeString(" 分 ", 10f));

        textView.append(LightSpanString.getLightStringAndColor(String.valueOf(second), colorID, 15f));
        textView.append(LightSpanString.getTextSizeString(" 秒 ", 10f));

        return textView;
    }

    /**
     * 将剩余秒数格式化为 HH:mm:ss 字符串
     *
     * @param timestampA 剩余秒数
     * @return HH:mm:ss 格式的字符串
     */
    public static String translateLastSecond(long timestampA) {
        long last = timestampA;
        StringBuilder stringBuilder;
        // The input is a count of seconds, not milliseconds. Under 10 seconds the single digit is
        // padded by hand, so 7 gives "00:00:07". Under 60 the two digits are appended directly.
        if (last < 10) {
            stringBuilder = new StringBuilder();
            stringBuilder.append("00:00:0");
            stringBuilder.append(last);
            return stringBuilder.toString();
        } else if (last < 60) {
            stringBuilder = new StringBuilder();
            stringBuilder.append("00:00:");
            stringBuilder.append(last);
            return stringBuilder.toString();
        } else if (last < 60 * 60) {
            // Under an hour, minus holds whole minutes and last the remaining seconds. Each of the
            // four branches adds a leading 0 to any single-digit field, so 125 gives "00:02:05".
            long minus = last / 60;
            last -= (minus * 60);
            if (minus < 10) {
                if (last >= 10) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("00:0");
                    stringBuilder.append(minus);
                    stringBuilder.append(":");
                    stringBuilder.append(last);
                    return stringBuilder.toString();
                } else {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("00:0");
                    stringBuilder.append(minus);
                    stringBuilder.append(":0");
                    stringBuilder.append(last);
                    return stringBuilder.toString();
                }

            } else {
                if (last >= 10) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("00:");
                    stringBuilder.append(minus);
                    stringBuilder.append(":");
                    stringBuilder.append(last);
                    return stringBuilder.toString();
                } else {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("00:");
                    stringBuilder.append(minus);
                    stringBuilder.append(":0");
                    stringBuilder.append(last);
                    return stringBuilder.toString();
                }

            }

        } else {

            // From one hour up, hour holds whole hours and minus and last hold the remaining
            // minutes and seconds, so 3725 gives hour 1, minus 2 and last 5.
            long hour = last / 3600;
            long last2 = last - hour * 3600;
            long minus = last2 / 60;
            last = last2 - minus * 60;

            // Hours below 10 get a leading 0, and minutes and seconds are padded in each branch,
            // so 3725 prints "01:02:05".
            if (hour < 10) {
                if (minus >= 10) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("0");
                    if (last < 10) {
                        stringBuilder.append(hour);
                        stringBuilder.append(":");
                        stringBuilder.append(minus);
                        stringBuilder.append(":0");
                        stringBuilder.append(last);

                    } else {
                        stringBuilder.append(hour);
                        stringBuilder.append(":");
                        stringBuilder.append(minus);
                        stringBuilder.append(":");
                        stringBuilder.append(last);
                    }

                } else {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("0");
                    if (last >= 10) {
                        stringBuilder.append(hour);
                        stringBuilder.append(":0");
                        stringBuilder.append(minus);
                        stringBuilder.append(":");
                        stringBuilder.append(last);
                    } else {
                        stringBuilder.append(hour);
                        stringBuilder.append(":0");
                        stringBuilder.append(minus);
                        stringBuilder.append(":0");
                        stringBuilder.append(last);
                    }


                }

            } else {
                // Hours of 10 or more are printed as they are with no upper bound, so 360,000
                // seconds gives "100:00:00".
                if (minus >= 10) {
                    stringBuilder = new StringBuilder();
                    if (last < 10) {
                        stringBuilder.append(hour);
                        stringBuilder.append(":");
                        stringBuilder.append(minus);
                        stringBuilder.append(":0");
                        stringBuilder.append(last);
                    } else {
                        stringBuilder.append(hour);
                        stringBuilder.append(":");
                        stringBuilder.append(minus);
                        stringBuilder.append(":");
                        stringBuilder.append(last);
                    }

                } else {
                    stringBuilder = new StringBuilder();
                    if (last >= 10) {
                        stringBuilder.append(hour);
                        stringBuilder.append(":0");
                        stringBuilder.append(minus);
                        stringBuilder.append(":");
                        stringBuilder.append(last);
                    } else {
                        stringBuilder.append(hour);
                        stringBuilder.append(":0");
                        stringBuilder.append(minus);
                        stringBuilder.append(":0");
                        stringBuilder.append(last);
                    }


                }
            }

            return stringBuilder.toString();
        }
    }

    /**
     * Splits a second count into days, hours 0..23, minutes 0..59 and seconds 0..59 by repeated
     * division and remainder, then pads each field to two digits.
     */
    public static String translateLastSecond2(long timestampA) {
        long seconds = timestampA % 60;
        long minutes = timestampA / 60L;
        long hours = minutes / 60;
        minutes = minutes % 60L;
        long days = hours / 24;
        hours = hours % 24;
        String day = "";
        String hour = "00";
        String minute;
        String second = "00";
        // The day part is filled only when at least one day remains. Whether it is empty later
        // decides whether the "天" segment is printed, and days above 99 print all their digits.
        if (days > 0L) {
            if (days > 9L) {
                day = new StringBuilder("")
                        .append(days)
                        .append("").toString();
            } else if (days > 0L) {
                day = new StringBuilder().append("").append("0")
                        .append(days)
                        .append("").toString();
            } else {
                day = "";
            }
        }

        if (hours > 0L) {
            if (hours > 9L) {
                hour = new StringBuilder("")
                        .append(hours)
                        .append("").toString();
            } else if (hours > 0L) {
                hour = new StringBuilder().append("").append("0")
                        .append(hours)
                        .append("").toString();
            } else {
                hour = "00";
            }
        }


        // Each field prints two digits: values above 9 as they are, 1..9 with a leading 0, and 0
        // as "00".
        if (minutes > 9L) {
            minute = new StringBuilder("")
                    .append(minutes)
                    .append("").toString();
        } else if (minutes > 0L) {
            minute = new StringBuilder().append("").append("0")
                    .append(minutes)
                    .append("").toString();
        } else {
            minute = "00";
        }

        if (seconds > 9L) {
            second = new StringBuilder("")
                    .append(seconds).toString();
        } else if (seconds > 0L) {
            second = new StringBuilder().append("").append("0")
                    .append(seconds).toString();
        } else {
            second = "00";
        }
        // For example, 90,061 seconds gives "01天01时01分01秒", and 3,661 seconds has no day part and
        // gives "01时01分01秒".
        if (!day.isEmpty()) {
            return new StringBuilder().append(day).append("天").append(hour).append("时").append(minute)
                    .append("分")
                    .append(second)
                    .append("秒")
                    .toString();
        } else {
            return new StringBuilder().append(hour).append("时").append(minute).append("分").append(second)
                    .append("秒")
                    .toString();

        }

    }

    /**
     * Uses the same split and padding as translateLastSecond2, but hours, minutes and seconds are
     * joined with colons.
     */
    public static String translateLastSecond3(long timestampA) {
        long seconds = timestampA % 60;
        long minutes = timestampA / 60L;
        long hours = minutes / 60;
        minutes = minutes % 60L;
        long days = hours / 24;
        hours = hours % 24;
        String day = "";
        String hour = "00";
        String minute;
        String second = "00";
        if (days > 0L) {
            if (days > 9L) {
                day = new StringBuilder("")
                        .append(days)
                        .append("").toString();
            } else if (days > 0L) {
                day = new StringBuilder().append("").append("0")
                        .append(days)
                        .append("").toString();
            } else {
                day = "";
            }
        }

        if (hours > 0L) {
            if (hours > 9L) {
                hour = new StringBuilder("")
                        .append(hours)
                        .append("").toString();
            } else if (hours > 0L) {
                hour = new StringBuilder().append("").append("0")
                        .append(hours)
                        .append("").toString();
            } else {
                hour = "00";
            }
        }


        if (minutes > 9L) {
            minute = new StringBuilder("")
                    .append(minutes)
                    .append("").toString();
        } else if (minutes > 0L) {
            minute = new StringBuilder().append("").append("0")
                    .append(minutes)
                    .append("").toString();
        } else {
            minute = "00";
        }

        if (seconds > 9L) {
            second = new StringBuilder("")
                    .append(seconds).toString();
        } else if (seconds > 0L) {
            second = new StringBuilder().append("").append("0")
                    .append(seconds).toString();
        } else {
            second = "00";
        }
        // For example, 90,061 seconds gives "01天01:01:01". Under one day the day part is empty, so
        // 3,661 seconds gives "01:01:01".
        if (!day.isEmpty()) {
            return new StringBuilder().append(day).append("天").append(hour).append(":").append(minute)

                    .append(":")
                    .append(second)
                    .toString();
        } else {
            return new StringBuilder().append(hour).append(":").append(minute).append(":").append(second)
                    .toString();

        }

    }

    /**
     * Returns true when time is less than one minute before now. Any future time gives a negative
     * difference and also returns true.
     */
    public static boolean isJust(long time) {
        return System.currentTimeMillis() - time < 1000 * 60;
    }

    /**
     * Compares year and day of year in the default calendar and zone, so two instants on the same
     * local date match whatever their hour.
     */
    public static boolean isToday(long time) {
        Calendar cProject = Calendar.getInstance();
        Date dProject = new Date(time);
        cProject.setTime(dProject);
        int projectYear = cProject.get(Calendar.YEAR);
        int projectDay = cProject.get(Calendar.DAY_OF_YEAR);

        Calendar cNow = Calendar.getInstance();
        Date dNow = new Date(System.currentTimeMillis());
        cNow.setTime(dNow);
        int nowYear = cNow.get(Calendar.YEAR);
        int nowDay = cNow.get(Calendar.DAY_OF_YEAR);
        return projectYear == nowYear && projectDay == nowDay;
    }

    public static boolean isYesterday(long time) {
        Calendar cProject = Calendar.getInstance();
        // Adds 24 hours and then tests for today's date, so time counts as yesterday when one day
        // later it falls on the current local date.
        Date dProject = new Date(time + 24 * 60 * 60 * 1000L);// 加上一天的毫秒数
        cProject.setTime(dProject);
        int projectYear = cProject.get(Calendar.YEAR);
        int projectDay = cProject.get(Calendar.DAY_OF_YEAR);

        Calendar cNow = Calendar.getInstance();
        Date dNow = new Date(System.currentTimeMillis());
        cNow.setTime(dNow);
        int nowYear = cNow.get(Calendar.YEAR);
        int nowDay = cNow.get(Calendar.DAY_OF_YEAR);
        return projectYear == nowYear && projectDay == nowDay;
    }

    public static boolean isThisYear(long time) {
        Calendar cNow = Calendar.getInstance();
        Date dNow = new Date(System.currentTimeMillis());
        cNow.setTime(dNow);
        int nowYear = cNow.get(Calendar.YEAR);

        Calendar cProject = Calendar.getInstance();
        Date dProject = new Date(time);
        cProject.setTime(dProject);
        int projectYear = cProject.get(Calendar.YEAR);
        return nowYear == projectYear;
    }

    /**
     * Reaches the same answer as isToday by comparing year, month and day of month, but returns a
     * boxed Boolean.
     */
    public static Boolean isToDay(long datatime) {
        Date time = new Date(datatime);
        Calendar c = Calendar.getInstance();
        c.setTime(time);
        Calendar cNow = Calendar.getInstance();
        Date dNow = new Date(System.currentTimeMillis());
        cNow.setTime(dNow);
        return (c.get(Calendar.YEAR) == cNow.get(Calendar.YEAR) &&
                c.get(Calendar.MONTH) == cNow.get(Calendar.MONTH) &&
                c.get(Calendar.DAY_OF_MONTH) == cNow.get(Calendar.DAY_OF_MONTH));
    }

    public static Boolean isNextDay(long datatime) {
        Date time = new Date(datatime);
        Calendar c = Calendar.getInstance();
        c.setTime(time);
        // Tomorrow is taken as now plus 24 hours. The time matches when its local year, month and
        // day equal that instant's.
        Date mdlTomorrow = new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000L);// 加上一天的毫秒数
        Calendar cTomorrow = Calendar.getInstance();
        cTomorrow.setTime(mdlTomorrow);

        return (c.get(Calendar.YEAR) == cTomorrow.get(Calendar.YEAR) &&
                c.get(Calendar.MONTH) == cTomorrow.get(Calendar.MONTH) &&
                c.get(Calendar.DAY_OF_MONTH) == cTomorrow.get(Calendar.DAY_OF_MONTH));

    }

    /**
     * @param time 时间戳，根据时间戳返回消息展示时间
     */
    public static String getMsgTime(long time) {
        String msg_time;

        long nowTime = System.currentTimeMillis();

        // Both instants are rendered as yyyy-MM-dd strings through getDateToString, so equal
        // strings mean the same local date. Today's messages show only HH:mm, and others show the
        // full date and time.
        String nowTimeStr = getDateToString(nowTime, "yyyy-MM-dd");
        String timeStr = getDateToString(time, "yyyy-MM-dd");
        if (timeStr.equals(nowTimeStr)) {
            msg_time = getDateToString(time, "HH:mm");
        } else {
            msg_time = getDateToString(time, "yyyy-MM-dd HH:mm");
        }
        return msg_time;
    }

    public static boolean isActivityTime() {
        Calendar c = Calendar.getInstance();
        Date date = new Date(System.currentTimeMillis());
        c.setTime(date);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so the month value compared here is one less than the
        // printed month number. Both day bounds are inclusive.
        return (year == 2021 && month == 10) && (day >= 4 && day <= 8);
    }

    /**
     * Both ends are inclusive. When timeBegin is after timeEnd, no instant passes both tests and
     * the result is false.
     */
    public static Boolean isBetweenTime(long timeBegin, long timeEnd) {
        long timeNow = System.currentTimeMillis();
        return timeNow >= timeBegin && timeNow <= timeEnd;
    }

    /**
     * Uses the same date test as getMsgTime, but both formats include seconds.
     */
    public static String getTimeToSecond(long time) {
        String msg_time;
        long nowTime = System.currentTimeMillis();

        String nowTimeStr = getDateToString(nowTime, "yyyy-MM-dd");
        String timeStr = getDateToString(time, "yyyy-MM-dd");
        if (timeStr.equals(nowTimeStr)) {
            msg_time = getDateToString(time, "HH:mm:ss");
        } else {
            msg_time = getDateToString(time, "yyyy-MM-dd HH:mm:ss");
        }
        return msg_time;
    }
}
