/*
 * Date helpers built on Calendar and SimpleDateFormat: they read today's day, month and year as
 * unpadded strings, move a Date by one day, parse and format dates, and name the weekday.
 */
package com.talviren.ttzc.util

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object DateUtil {

    /**
     * A getter, so each access builds a fresh Calendar at the current time.
     */
    private val calendar get() = Calendar.getInstance()

    fun getCurDay(): String {
        return calendar.get(Calendar.DAY_OF_MONTH).toString()
    }

    fun getCurMonth(): String {
        // Calendar months run from 0 to 11, so 1 is added and January gives 1.
        return (calendar.get(Calendar.MONTH) + 1).toString()
    }

    fun getCurYear(): String {
        return calendar.get(Calendar.YEAR).toString()
    }

    fun getNextDay(date: Date): Date {
        val cal = Calendar.getInstance()
        cal.time = date
        // Adding to DATE rolls over month and year ends, so the last day of a month gives day 1 of
        // the next month.
        cal.add(Calendar.DATE, 1)
        return cal.time
    }

    fun getPrevDay(date: Date): Date {
        val cal = Calendar.getInstance()
        cal.time = date
        cal.add(Calendar.DATE, -1)
        return cal.time
    }

    fun parseDate(str: String, df: String): Date {
        val format = SimpleDateFormat(df)
        return format.parse(str, ParsePosition(0))
    }

    fun getWeekday(date: Date): String {
        val cal = Calendar.getInstance()
        cal.time = date
        val list = listOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes the seven-entry list
        // from 0.
        val index = cal.get(Calendar.DAY_OF_WEEK) - 1
        return list[if (index < 0) 0 else index]
    }

    fun getMonthOf(date: Date): String {
        val cal = Calendar.getInstance()
        cal.time = date
        return (cal.get(Calendar.MONTH) + 1).toString()
    }

    fun getDayOf(date: Date): String {
        val cal = Calendar.getInstance()
        cal.time = date
        return cal.get(Calendar.DAY_OF_MONTH).toString()
    }

    fun formatDate(date: Date): String {
        return SimpleDateFormat("yyyy-MM-dd").format(date)
    }

}
