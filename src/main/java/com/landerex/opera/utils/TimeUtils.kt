/*
 * Date and time helpers on SimpleDateFormat and Calendar: parsing strings to epoch milliseconds,
 * formatting timestamps, day and week arithmetic, month lengths, and relative labels for comments,
 * messages and durations. Formatting funnels through getTime(Long, SimpleDateFormat), which treats
 * values below 10^12 as seconds, so callers may pass either unit. Date stepping parses a yyyyMMdd
 * string at 12:00 and adds whole days of milliseconds. The only shared state is the
 * DEFAULT_DATE_FORMAT instance used by getTime(Long); the other helpers read the current clock in
 * the default time zone.
 */
package com.landerex.opera.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.math.pow

object TimeUtils {
    /**
     * Uses the default locale and time zone; this single instance is reused by every getTime(Long)
     * call.
     */
    val DEFAULT_DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")//默认日期格式

    /**
     * 获得指定日期的时间戳
     * @param timeStr 时间字符串
     * @param format 时间格式
     * @return Long
     */
    fun getTimeStamp(timeStr: String, format: String): Long {
        // An invalid pattern makes this constructor throw IllegalArgumentException, which is not
        // caught; only a non-matching timeStr falls through to the 0L result.
        val format1 = SimpleDateFormat(format)
        try {
            val date = format1.parse(timeStr)
            return date!!.getTime()
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return 0L
    }

    fun getTime(timeInMillis: Long, dateFormat: SimpleDateFormat): String {
        // Values under 10^12 are taken as seconds and multiplied by 1000, so 1,600,000,000 and
        // 1,600,000,000,000 format to the same instant; any millisecond value below 10^12 is
        // scaled the same way.
        return if (timeInMillis - (10 * 10.0.pow(11.0)).toLong() < 0) {
            dateFormat.format(Date(timeInMillis * 1000))//时间戳转换成时间
        } else {
            dateFormat.format(Date(timeInMillis))//时间戳转换成时间
        }
    }

    fun getTime(timeInMillis: Long, dateFormat: String): String {
        return getTime(timeInMillis, SimpleDateFormat(dateFormat))//自定义日期格式处理
    }

    fun getTime(timeInMillis: String, dateFormat: String): String {
        // toLong throws NumberFormatException when the string is not a whole number.
        return getTime(timeInMillis.toLong(), SimpleDateFormat(dateFormat))//自定义日期格式处理
    }

    fun getTime(timeInMillis: Long): String {
        return getTime(timeInMillis, DEFAULT_DATE_FORMAT)//默认时间格式处理
    }

    /**
     * 获取当前星期（周一到周日）
     * @return Int 周一0--周日6
     */
    fun getWeek(): Int {
        // DAY_OF_WEEK runs Sunday 1 to Saturday 7, so subtracting 2 maps Monday to 0 and Saturday
        // to 5, leaving Sunday at -1 for the branch below.
        val week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 2//一周第一天是否为星期天
        if (week < 0) {
            return 6
        }
        return week
    }

    /**
     * 获得当前周周一的日期（格式："yyyyMMdd"）
     *
     * @return String
     */
    fun getMondayTime(): String {
        val cal = Calendar.getInstance()
        cal.firstDayOfWeek = Calendar.SUNDAY
        // 先退一天，使星期天仍归入前一周
        cal.add(Calendar.DATE, -1)
        // Moves to the Monday of the Sunday-first week now holding the date: from a Monday the
        // step back lands on Sunday and today is returned; from a Sunday it lands on Saturday and
        // the Monday six days earlier is returned.
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        return getTime(cal.getTimeInMillis(), "yyyyMMdd")
    }

    /**
     * 获得指定日期一周后或一周前的日期(格式："yyyyMMdd")
     *
     * @param time 日期时间，格式：yyyyMMdd
     * @param isNext 是否获取一周后的日期
     * @return String
     */
    fun getMondayTime(time: String, isNext: Boolean): String {
        // Appending hour 12 parses the date at noon, so adding or subtracting 7 days stays on the
        // intended calendar day even across a one-hour clock shift; if parsing fails, timeSt is 0
        // and the shifted value, below 10^12, is then treated as seconds by getTime.
        val timeSt = getTimeStamp(time + "" + "12", "yyyyMMddHH")
        return if (isNext) {
            // 7*24*60*60*1000 is 604,800,000, which fits in Int before being added to the Long.
            getTime(timeSt + 7 * 24 * 60 * 60 * 1000, "yyyyMMdd")//一周后
        } else {
            getTime(timeSt - 7 * 24 * 60 * 60 * 1000, "yyyyMMdd")//一周前
        }
    }

    /**
     * 获得指定年和月最大的天数
     * @param year 年
     * @param month 月
     * @return int
     */
    fun getMonthDays(year: Int, month: Int): Int {
        var year = year
        var month = month
        // Any month above 12 becomes January of the next year and any below 1 becomes December of
        // the previous year, e.g. (2023, 13) reads as January 2024 and (2024, 0) as December 2023.
        if (month > 12) {
            month = 1
            year += 1
        } else if (month < 1) {
            month = 12
            year -= 1
        }
        val arr = intArrayOf(31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31)
        var days = 0

        // Gregorian leap rule: 2024 and 2000 are leap years, 1900 is not.
        if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
            arr[1] = 29//闰年二月多加一天
        }

        try {
            days = arr[month - 1]
        } catch (e: Exception) {
            e.stackTrace
        }

        return days
    }


    /**
     * 返回当前日期是本月的第几天（传入的时间不参与结果）
     */
    fun getMonthDays(times: Long): Int {
        var times = times
        if (times - (10 * 10.0.pow(11)).toLong() < 0) {
            times *= 1000
        }
        val cal = Calendar.getInstance()
        cal.setTimeInMillis(times)
        // Result is the 1-based day of month from the current clock in the default time zone.
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
    }

    /**
     * 返回当前的年份
     */
    fun getYear(): Int {
        return Calendar.getInstance().get(Calendar.YEAR)
    }

    /**
     * 返回当前的月份
     */
    fun getMonth(): Int {
        // Calendar.MONTH is 0-based, so adding 1 yields 1 for January through 12 for December.
        return Calendar.getInstance().get(Calendar.MONTH) + 1
    }

    /**
     * Returns the weekday of the 1st of the given month, Sunday 0 through Saturday 6; a month
     * starting on a Wednesday gives 3.
     */
    fun getWeekDayFromDate(year: Int, month: Int): Int {
        val cal = Calendar.getInstance()
        cal.setTime(getDateFromString(year, month))
        val weekDay = cal.get(Calendar.DAY_OF_WEEK) - 1
        return if (weekDay < 0) 0 else weekDay
    }

    fun getTime(date: Int): String {
        // Builds yyyyMMdd from the current year and month plus the given day, zero-padding single
        // digits, e.g. 5 in March 2024 gives "20240305"; an Int argument selects this overload
        // rather than the Long timestamp one.
        return getYear().toString() + (if (getMonth() > 9) getMonth() else "0" + getMonth()) + if (date > 9) date else "0" + date
    }

    fun getTime(month: Int, date: Int): String {
        return getYear().toString() + (if (month > 9) month else "0" + month) + if (date > 9) date else "0" + date
    }

    fun getTime(year: Int, month: Int, date: Int): String {
        return year.toString() + (if (month > 9) month else "0" + month) + if (date > 9) date else "0" + date
    }


    private fun getDateFromString(year: Int, month: Int): Date? {
        // Produces e.g. "2024-03-01" for (2024, 3); the parser is lenient by default, so month 13
        // rolls into January of the next year, and a ParseException leaves the result null.
        var dateStr = year.toString() + "-" + (if (month > 9) month else "0" + month) + "-01"
        var date: Date? = null
        try {
            date = SimpleDateFormat("yyyy-MM-dd").parse(dateStr)
        } catch (e: ParseException) {
            println(e.message)
        }
        return date

    }
    /**
     * 获取指定日期几天后的日期
     *
     * @param timeStr 时间字符串
     * @param after 几天后
     * @return String
     */
    fun getTimeAfter(timeStr: String, after: Int): String {
        // Parses the yyyyMMdd date at noon, adds after whole days in Long arithmetic to avoid Int
        // overflow, and reformats as yyyy-MM-dd, e.g. ("20240301", 2) gives "2024-03-03".
        return getTime(getTimeStamp(timeStr + "" + "12", "yyyyMMddHH") + after.toLong() * 24 * 60 * 60 * 1000, "yyyy-MM-dd")//指定日期后几天
    }
    /**
     * 获取评论显示时间
     * 小于1分钟显示刚刚
     * 小于1小时显示xx分钟前
     * 其余显示月日
     * @param timeCreate 毫秒时间戳
     */
    fun getTimeComment(timeCreate: Long): String {
        val begin = timeCreate
        val end = System.currentTimeMillis()

        // Elapsed whole seconds; after removing whole days and hours, min holds only the minutes
        // within the current hour, e.g. 90 seconds ago gives 1 minute and 3,700 seconds ago gives
        // hour 1, which takes the date branch.
        var time = (end - begin) / 1000

        val day = time / 24 / 60 / 60
        time -= day * 24 * 60 * 60
        val hour = time / 60 / 60
        time -= hour * 60 * 60
        val min = time / 60

        // A future timestamp makes every component zero or negative, so it falls through to the 刚刚
        // label.
        if (day > 0 || hour > 0) {
            return getTime(timeCreate, "MM-dd")
        } else if (min > 0) {
            return min.toString() + "分钟前"
        } else {
            return "刚刚"
        }
    }

    /**
     * 获取消息显示时间
     * 大于30天为月日时分
     * 大于1天为xx天前
     * 大于1小时为xx小时前
     * 大于1分钟为xx分钟前
     * 否则刚刚
     * @param timeCreate 秒级时间戳
     */
    fun getTimeMessage(timeCreate: Long): String {
        val begin = timeCreate
        val end = System.currentTimeMillis() / 1000

        // timeCreate is in seconds, so it is compared with the current time divided down to
        // seconds; a future value again yields the 刚刚 label.
        var time = end - begin

        val day = time / 24 / 60 / 60
        time -= day * 24 * 60 * 60
        val hour = time / 60 / 60
        time -= hour * 60 * 60
        val min = time / 60

        // Exactly 30 days still shows the day count; 31 or more switches to a date, and getTime
        // scales this seconds value because it is below 10^12.
        if (day > 30) {
            return getTime(timeCreate, "MM-dd HH:mm")
        } else if (day > 0) {
            return day.toString() + "天前"
        } else if (hour > 0) {
            return hour.toString() + "小时前"
        } else if (min > 0) {
            return min.toString() + "分钟前"
        } else {
            return "刚刚"
        }
    }

    /**
     * Formats a duration in seconds as H:MM:SS from one hour up, with the hour unpadded, otherwise
     * as MM:SS, e.g. 3,725 gives "1:02:05", 125 gives "02:05" and 7 gives "00:07".
     */
    fun getTimeLong(seconds: Long): String {
        var time = seconds
        var s = ""
        val hour = time / 60 / 60
        time -= hour * 60 * 60
        val min = time / 60
        val sec = time - 60 * min

        if (hour > 0) {
            s = hour.toString() + ":" + (if (min > 9) min.toString() else "0" + min.toString()) + ":" + (if (sec > 9) sec.toString() else "0" + sec.toString())
        } else if (min > 0) {
            s = (if (min > 9) min.toString() else "0" + min.toString()) + ":" + (if (sec > 9) sec.toString() else "0" + sec.toString())
        } else {
            s = "00:" + if (sec > 9) sec.toString() else "0" + sec.toString()
        }

        return s
    }

}
