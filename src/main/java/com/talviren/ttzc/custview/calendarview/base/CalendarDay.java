package com.talviren.ttzc.custview.calendarview.base;

import java.util.Locale;

/**
 * One day of {@link CalendarView}: the date (month is 1-12), an optional scheme text drawn below
 * the day number in schemeColor, and a short label (lunar) shown by the callers' header.
 */
public class CalendarDay {

    private int year;
    private int month;
    private int day;
    private int schemeColor;
    private String scheme;
    private String lunar;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getLunar() {
        return lunar;
    }

    public void setLunar(String lunar) {
        this.lunar = lunar;
    }

    /**
     * The date as "yyyyMMdd". CalendarView looks up each shown day in the scheme map by this key.
     */
    @Override
    public String toString() {
        return String.format(Locale.US, "%04d%02d%02d", year, month, day);
    }
}
