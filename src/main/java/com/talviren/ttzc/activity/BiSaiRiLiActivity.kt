/*
 * Shows a month calendar for picking a match date. Each month change fetches that month's match
 * counts and marks the days with them. Tapping a day returns the date to the caller and closes the
 * screen. The header labels follow the selected day, and selectedYear links that selection to the
 * year view opened by tapping the month/day label.
 */
package com.talviren.ttzc.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.talviren.ttzc.R
import com.trello.rxlifecycle2.android.ActivityEvent
import com.talviren.commonlib.rx.RxUtils
import com.talviren.ttzc.custview.calendarview.base.CalendarDay
import com.talviren.ttzc.custview.calendarview.base.CalendarView
import com.talviren.ttzc.storage.DateQueryStore
import com.talviren.ttzc.entity.bean.BaseBean
import com.talviren.ttzc.entity.bean.QuerryDate
import com.talviren.ttzc.network.ApiClient
import com.talviren.ttzc.network.BaseObserver
import kotlinx.android.synthetic.main.activity_bi_sai_ri_li.*
import okhttp3.ResponseBody

class BiSaiRiLiActivity:MyBaseActivity(){

    /**
     * Year of the last selected day, starting at the calendar's current year; the month/day label
     * tap scrolls to it.
     */
    private var selectedYear=0
    /**
     * Day marks for the last loaded month, keyed by the string form of a CalendarDay; it is
     * cleared before each refill and handed whole to the calendar.
     */
    private val schemeMap:MutableMap<String,CalendarDay> = mutableMapOf()
    override fun getLayoutId(): Int =R.layout.activity_bi_sai_ri_li

    override fun initViews() {
        findViewById<TextView>(R.id.tvBack).text=intent.getStringExtra("backTitle")
        showTitle("比赛日历")
        tv_month_day.setOnClickListener {
            // Switches to the year view, so the lunar and year labels are hidden and the main
            // label shows only the year.
            calendarView.scrollToYear(selectedYear)
            tv_lunar.visibility=View.GONE
            tv_year.visibility=View.GONE
            tv_month_day.text=selectedYear.toString()
        }
        fl_current.setOnClickListener {
            calendarView.scrollToCurrent()
        }
        calendarView.setOnClickDayListener(object :CalendarView.OnCalendarClickDayListener{
            override fun onClickDay(calendar: CalendarDay?) {
                val i= Intent()
                // The !! throws if the calendar reports a null day. A month or day under 10 gets a
                // leading zero, so month 3 and day 7 become "03" and "07" in the year-month-day
                // string.
                var monthStr=calendar!!.month.toString()
                var dayStr=calendar.day.toString()
                if(calendar.month<10){
                    monthStr="0${calendar.month}"
                }
                if(calendar.day<10){
                    dayStr="0${calendar.day}"
                }
                i.putExtra("date","${calendar.year}-$monthStr-$dayStr")
                // The caller receives result code 200 with a "date" extra. The same date is also
                // stored through DateQueryStore before the screen closes.
                setResult(200,i)
                DateQueryStore.saveQuerryDate(QuerryDate(dayStr,monthStr,calendar.year.toString()))
                finish()
            }

        })

        calendarView.setOnMonthChangeListener(object :CalendarView.OnMonthChangeListener{
            override fun onMonthChange(year: Int, month: Int) {
                // Each month scrolled to triggers a fresh request, whose result replaces the marks
                // of the previous month.
                loadMonthScheme(year.toString(),month.toString())
            }

        })

        calendarView.setOnYearChangeListener {
            year -> tv_month_day.text=year.toString()
        }

        calendarView.setOnCalendarSelectListener(object :CalendarView.OnCalendarSelectListener{
            override fun onCalendarOutOfRange(calendar: CalendarDay?) {
            }
            override fun onCalendarSelect(calendar: CalendarDay?, isClick: Boolean) {
                tv_lunar.visibility = View.VISIBLE
                tv_year.visibility = View.VISIBLE
                tv_month_day.text = "${calendar!!.month}月${calendar.day}"
                tv_year.text = "${calendar.year}"
                tv_lunar.text = calendar.lunar
                // Remembered so that a later tap on the month/day label opens this year's view.
                selectedYear = calendar.year
            }

        })
        // Before any selection, the header shows today's date from the calendar, labelled 今日
        // instead of a lunar date.
        tv_year.text="${calendarView.curYear}"
        selectedYear=calendarView.curYear
        tv_month_day.text="${calendarView.curMonth}月${calendarView.curDay}日"
        tv_lunar.text="今日"
        tv_current_day.text="${calendarView.curDay}"
        // The caller passes the first month to load as "year" and "month" string extras.
        val year=intent.getStringExtra("year")
        val month=intent.getStringExtra("month")
        loadMonthScheme(year,month)
    }

    /**
     * Requests the raw calendar for one year and month on an IO thread, handles it on the main
     * thread and drops it when the activity is destroyed. year and month must parse as integers,
     * since they become CalendarDay fields.
     */
    fun loadMonthScheme(year:String,month:String){
        ApiClient.mApi
                .fetchRaw("http://sportsnba.qq.com/match/calendar?appver=4.6.1&appvid=4.6.1&deviceId=YOUR_DEVICE_ID&from=app&guid=YOUR_DEVICE_ID&height=2040&network=WIFI&os=Android&osvid=8.0.0&width=1080&teamId=-1&year=$year&month=$month&needNum=1&appvid=3.7")
                .compose(RxUtils.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : BaseObserver<ResponseBody>(this@BiSaiRiLiActivity,false) {
                    override fun handleSuccess(t: ResponseBody?) {
                        val str= t!!.string()
                        val baseBean=Gson().fromJson(str,BaseBean::class.java)
                        // The response data is read as a map. Its "matchNum" entry maps
                        // day-of-month strings to match counts, so "5" to "3" marks day 5 of the
                        // requested month with "3场".
                        val data=baseBean.data as Map<String,Any>
                        if(data.isNotEmpty()) {
                            if (data["matchNum"] != null) {
                                val scheduleMap = data["matchNum"] as Map<String,String>

                                // Clearing first keeps the marks of an earlier month out of the
                                // map handed to the calendar.
                                schemeMap.clear()
                                for((key,value) in scheduleMap){
                                    // Key and value are two CalendarDay objects built with the
                                    // same fields and the same fixed color.
                                    getSchemeMap()[createSchemeCalendar(year.toInt(),month.toInt(),key.toInt(),0xff13acf0.toInt(),"${value}场").toString()] = createSchemeCalendar(year.toInt(),month.toInt(),key.toInt(),0xff13acf0.toInt(),"${value}场")
                                }
                                calendarView.setSchemeDate(getSchemeMap())
                            }
                        }

                    }

                })

    }

    private fun createSchemeCalendar(year: Int, month: Int, day: Int,color: Int, scheme: String): CalendarDay {
        val calendar=CalendarDay()
        calendar.year = year;
        calendar.month = month;
        calendar.day = day;
        calendar.schemeColor = color;
        calendar.setScheme(scheme);
        return calendar;
    }

    /**
     * Returns the field itself, so changes made through it alter schemeMap.
     */
    fun getSchemeMap():MutableMap<String,CalendarDay>{
        return schemeMap
    }

}
