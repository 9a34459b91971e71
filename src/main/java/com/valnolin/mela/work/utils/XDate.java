package com.valnolin.mela.work.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间操作类
 */
public class XDate {

    /**
     * 获取当前周
     *
     * @param showFormat 返回格式
     * @return [周日日期, 周六日期]
     */
    public static String[] curWeek(String showFormat) {
        if (showFormat == null) {
            showFormat = "yyyy-MM-dd";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(showFormat, Locale.getDefault());//使用传入参数，格式化日期显示格式
        Calendar calendar = Calendar.getInstance();//对日期进行操作
        // The week starts on Sunday whatever the default locale says, so setting SUNDAY moves to
        // the Sunday that begins this week.
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);//修改日为周日
        String weekStart = sdf.format(calendar.getTime());//格式化输出日期文本，获得本周日的日期
        // The actual maximum of DAY_OF_WEEK is 7 (SATURDAY). With the week starting on Sunday, this
        // gives the Saturday of the same week, for example Sunday the 5th and Saturday the 11th.
        int c = calendar.getActualMaximum(Calendar.DAY_OF_WEEK);//获得这个星期的最后一天
        calendar.set(Calendar.DAY_OF_WEEK, c);//把日设置为这个星期的最后一天
        String weekEnd = sdf.format(calendar.getTime());//获得本周六的日期
        return new String[]{weekStart, weekEnd};//返回包含周首与周末日期的字符串数组
    }

    /**
     * 获取上周
     *
     * @param showFormat 返回格式
     * @return [周日日期, 周六日期]
     */
    public static String[] lastWeek(String showFormat) {
        if (showFormat == null) {
            showFormat = "yyyy-MM-dd";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(showFormat, Locale.getDefault());//使用传入参数，格式化日期显示格式
        Calendar calendar = Calendar.getInstance();//对日期进行操作
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        // The shift of seven days comes before the weekday is set, so the result lands in the
        // previous week for any weekday today.
        calendar.add(Calendar.DATE, -7);//修改日期为七天前
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);//修改日为周日
        String weekStart = sdf.format(calendar.getTime());//格式化输出日期文本，获得上周首日的日期
        int c = calendar.getActualMaximum(Calendar.DAY_OF_WEEK);//获得这个星期的最后一天
        calendar.set(Calendar.DAY_OF_WEEK, c);//把日设置为这个星期的最后一天
        String weekEnd = sdf.format(calendar.getTime());//获得上周末日的日期
        return new String[]{weekStart, weekEnd};//返回包含周首与周末日期的字符串数组
    }

    /**
     * 获取下周
     *
     * @param showFormat 返回格式
     * @return [周日日期, 周六日期]
     */
    public static String[] nextWeek(String showFormat) {
        if (showFormat == null) {
            showFormat = "yyyy-MM-dd";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(showFormat, Locale.getDefault());//使用传入参数，格式化日期显示格式
        Calendar calendar = Calendar.getInstance();//对日期进行操作
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        // The shift of seven days comes before the weekday is set, so the result lands in the
        // following week.
        calendar.add(Calendar.DATE, 7);//修改日期为七天后
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);//修改日为周日
        String weekStart = sdf.format(calendar.getTime());//格式化输出日期文本，获得下周首日的日期
        int c = calendar.getActualMaximum(Calendar.DAY_OF_WEEK);//获得这个星期的最后一天
        calendar.set(Calendar.DAY_OF_WEEK, c);//把日设置为这个星期的最后一天
        String weekEnd = sdf.format(calendar.getTime());//获得下周末日的日期
        return new String[]{weekStart, weekEnd};//返回包含周首与周末日期的字符串数组
    }

    /**
     * 获取当月
     *
     * @param showFormat 返回格式
     * @return [月初日期, 月末日期]
     */
    public static String[] curMonth(String showFormat) {
        // Unlike the week methods, an empty string also falls back to the default format here, not
        // just null.
        if (XString.isEmpty(showFormat)) {
            showFormat = "yyyy-MM-dd";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(showFormat, Locale.getDefault());//使用传入参数，格式化日期显示格式
        Calendar calendar = Calendar.getInstance();//对日期进行操作
        // The day is reset to 1 before the month maximum is read, so the range always starts on
        // the first of the month.
        calendar.set(Calendar.DATE, 1);//把日期设置为当月第一天
        String monthStart = sdf.format(calendar.getTime());//格式化输出日期文本，获得月初日期
        // This reads the length of the current month, for example 29 for February in a leap year
        // and 28 otherwise.
        int c = calendar.getActualMaximum(Calendar.DATE);//月末日期
        calendar.set(Calendar.DATE, c);//把日期设置为当月最后一天
        String monthEnd = sdf.format(calendar.getTime());//获得月末日期
        return new String[]{monthStart, monthEnd};//返回包含月初与月末日期的字符串数组
    }

    /**
     * 获取上月日期范围
     *
     * @param showFormat 返回格式
     * @return [月初日期, 月末日期]
     */
    public static String[] lastMonth(String showFormat) {
        if (XString.isEmpty(showFormat)) {
            showFormat = "yyyy-MM-dd";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(showFormat, Locale.getDefault());//使用传入参数，格式化日期显示格式
        Calendar calendar = Calendar.getInstance();//对日期进行操作
        // Calendar.add clamps an overflowing day, so March 31 becomes February 28 or 29. The later
        // set to day 1 makes that clamp harmless.
        calendar.add(Calendar.MONTH, -1);  //月份减一,取得上个月时间
        calendar.set(Calendar.DATE, 1);//把日期设置为当月第一天
        String monthStart = sdf.format(calendar.getTime());//格式化输出日期文本，获得月初日期
        int c = calendar.getActualMaximum(Calendar.DATE);//月末日期
        calendar.set(Calendar.DATE, c);//把日期设置为当月最后一天
        String monthEnd = sdf.format(calendar.getTime());//获得月末日期
        return new String[]{monthStart, monthEnd};//返回包含月初与月末日期的字符串数组
    }

    /**
     * 获取下月
     *
     * @param showFormat 返回格式
     * @return [月初日期, 月末日期]
     */
    public static String[] nextMonth(String showFormat) {
        if (XString.isEmpty(showFormat)) {
            showFormat = "yyyy-MM-dd";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(showFormat, Locale.getDefault());//使用传入参数，格式化日期显示格式
        Calendar calendar = Calendar.getInstance();//对日期进行操作
        // Calendar.add clamps the day the same way, so January 31 becomes the end of February. The
        // day is then reset to 1.
        calendar.add(Calendar.MONTH, +1);  //月份加一,取得下个月时间
        calendar.set(Calendar.DATE, 1);//把日期设置为当月第一天
        String monthStart = sdf.format(calendar.getTime());//格式化输出日期文本，获得月初日期
        int c = calendar.getActualMaximum(Calendar.DATE);//月末日期
        calendar.set(Calendar.DATE, c);//把日期设置为当月最后一天
        String monthEnd = sdf.format(calendar.getTime());//获得月末日期
        return new String[]{monthStart, monthEnd};//返回包含月初与月末日期的字符串数组
    }

    /**
     * 返回日期 yyyy-MM-dd
     *
     * @param showFormat 返回格式
     * @return 字符串格式日期
     */
    public static String toDay(String showFormat) {
        if (XString.isEmpty(showFormat)) {
            showFormat = "yyyy-MM-dd";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(showFormat, Locale.getDefault());//使用传入参数，格式化日期显示格式
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 对时间进行增加减少
     *
     * @param month      输入月份数,增加输入正，或者减少输入负
     * @param showFormat 返回格式
     * @return 返回字符串
     */
    public static String addMonth(int month, String showFormat) {
        if (XString.isEmpty(showFormat)) {
            showFormat = "yyyy-MM-dd";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(showFormat, Locale.getDefault());//使用传入参数，格式化日期显示格式
        Calendar calendar = Calendar.getInstance();//对日期进行操作
        // Calendar.add clamps a day that does not exist in the target month, so adding 1 to
        // January 31 gives February 28 or 29.
        calendar.add(Calendar.MONTH, month);  //增减月份
        return sdf.format(calendar.getTime());
    }

    /**
     * 对时间进行增加减少
     *
     * @param month 输入月份数,增加输入正，或者减少输入负
     * @return 返回Date
     */
    public static Date addMonth(int month) {
        Calendar calendar = Calendar.getInstance();//对日期进行操作
        calendar.add(Calendar.MONTH, month);  //增减月份
        return new Date(calendar.getTimeInMillis());
    }

    /**
     * 对时间进行增加减少
     *
     * @param day        输入天数,增加输入正，或者减少输入负
     * @param showFormat 返回格式
     * @return 返回字符串
     */
    public static String addDate(int day, String showFormat) {
        // Only null falls back to the default format here. An empty string goes straight to
        // SimpleDateFormat.
        if (showFormat == null) {
            showFormat = "yyyy-MM-dd";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(showFormat, Locale.getDefault());//使用传入参数，格式化日期显示格式
        Calendar calendar = Calendar.getInstance();//对日期进行操作
        calendar.add(Calendar.DATE, day);  //增减天数
        return sdf.format(calendar.getTime());
    }

    /**
     * 对时间进行增加减少
     *
     * @param day 输入天数,增加输入正，或者减少输入负
     * @return 返回Date
     */
    public static Date addDate(int day) {
        Calendar calendar = Calendar.getInstance();//对日期进行操作
        calendar.add(Calendar.DATE, day);  //增减天数
        return new Date(calendar.getTimeInMillis());
    }

    /**
     * 对时间进行增加减少
     *
     * @param hour       输入小时,增加输入正，或者减少输入负
     * @param showFormat 返回格式
     * @return 返回字符串
     */
    public static String addHour(int hour, String showFormat) {
        // The default format has no time fields, so by default the added hours show only if they
        // cross midnight.
        if (showFormat == null) {
            showFormat = "yyyy-MM-dd";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(showFormat, Locale.getDefault());//使用传入参数，格式化日期显示格式
        Calendar calendar = Calendar.getInstance();//对日期进行操作
        calendar.add(Calendar.HOUR_OF_DAY, hour);  //增减小时
        return sdf.format(calendar.getTime());
    }

    /**
     * 对时间进行增加减少
     *
     * @param hour 输入小时,增加输入正，或者减少输入负
     * @return 返回Date
     */
    public static Date addHour(int hour) {
        Calendar calendar = Calendar.getInstance();//对日期进行操作
        calendar.add(Calendar.HOUR_OF_DAY, hour);  //增减小时
        return new Date(calendar.getTimeInMillis());
    }

    /**
     * 将秒时间戳转换为字符串时间，具体返回格式由showFormat决定
     *
     * @param timeStamp  秒时间戳
     * @param showFormat 格式化时间显示，默认“yyyy-MM-dd”
     * @return 格式化后的时间
     */
    public static String timeStemp2String(Long timeStamp, String showFormat) {
        // The input is in seconds and is multiplied into milliseconds, so 1 becomes 1000 ms. A
        // null timeStamp throws NullPointerException when it is unboxed.
        Date d = new Date(timeStamp * 1000);//使用传入的“时间戳”初始化一个日期对象
        if (XString.isEmpty(showFormat)) {
            showFormat = "yyyy-MM-dd";
        }
        SimpleDateFormat timeFormat = new SimpleDateFormat(showFormat, Locale.getDefault());//使用传入参数，格式化日期显示格式
        return timeFormat.format(d);//返回timeStr，格式化后的时间
    }

    /**
     * 将 “时间“字符串按照某种形势格式化成时间戳
     *
     * @param timeStr    传入的时间字符串
     * @param showFormat 字符串的时间格式，默认“yyyy-MM-dd HH:mm:ss”
     * @return long 返回的是时间戳
     */
    public static Long string2TimeStemp(String timeStr, String showFormat) {
        // A string without a colon is treated as a date only, and midnight is appended so it
        // matches the default format. A null timeStr throws NullPointerException.
        if (!timeStr.contains(":")) {
            timeStr = timeStr + " 00:00:00";
        }
        if (XString.isEmpty(showFormat)) {
            showFormat = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(showFormat, Locale.getDefault());//使用传入参数，格式化日期显示格式
        // If parsing fails, null is returned rather than a timestamp.
        Date date;
        try {
            date = sdf.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        // Integer division drops the milliseconds, so 1500 ms becomes 1 s.
        return date.getTime() / 1000;//毫秒除以1000，返回秒
    }

    /**
     * 将字符串按照某种形势格式化成日期
     *
     * @param timeStr    传入的字符串
     * @param showFormat 字符串的格式，默认“yyyy-MM-dd HH:mm:ss”
     * @return 日期类型
     */
    public static Date string2Date(String timeStr, String showFormat) {
        Date date = null;
        try {
            if (XString.isEmpty(showFormat)) {
                showFormat = "yyyy-MM-dd HH:mm:ss";
            }
            SimpleDateFormat sdf = new SimpleDateFormat(showFormat, Locale.getDefault());//使用传入参数，格式化日期显示格式
            date = sdf.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
            // A parse failure returns null, so callers can tell it apart from a successful parse.
            return null;
        }
        return date;
    }

    /**
     * 获取系统当前时间(时分秒)
     *
     * @return 格式化后的时间字符串
     */
    public static String getSystemCurrentTime() {
        Date d = new Date();//使用当前时间初始化一个日期对象
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());//获得简单日期格式化信息
        return timeFormat.format(d);//返回timeStr，格式化后的时间
    }

    /**
     * 获取系统当前时间
     *
     * @param showFormat 输出时间格式，默认“yyyy-MM-dd HH:mm:ss”
     * @return 格式化后的时间字符串
     */
    public static String getSystemTime(String showFormat) {
        Date d = new Date();//使用当前时间初始化一个日期对象
        if (XString.isEmpty(showFormat)) {
            showFormat = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat timeFormat = new SimpleDateFormat(showFormat, Locale.getDefault());//获得简单日期格式化信息
        return timeFormat.format(d);//返回timeStr，格式化后的时间
    }

    /**
     * 获取当前时间戳
     *
     * @return 秒时间戳
     */
    public static Long getNowTime() {
        long nowTime = System.currentTimeMillis();
        // Integer division truncates to whole seconds.
        nowTime = nowTime / 1000;
        return nowTime;
    }

}
