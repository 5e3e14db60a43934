/*
 * Shows one team's schedule on a calendar, taking the team ids from the fragment arguments. When
 * the view is created it wires the calendar listeners, fills the header with today's date and
 * loads the month stored in DateQueryStore. Each month change loads that month again. Days listed
 * in the reply's matchVs map get scheme marks that carry the opponent's name. Clicking a day saves
 * it, zero-padded, to DateQueryStore and opens MainActivity. selectedYear is shared: the select
 * listener writes it, and the header click reads it to jump to a year view.
 */
package com.talviren.ttzc.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.google.gson.Gson
import com.trello.rxlifecycle2.android.FragmentEvent
import com.talviren.commonlib.rx.RxUtils
import com.talviren.commonlib.base.BaseFragment
import com.talviren.ttzc.R
import com.talviren.ttzc.activity.MainActivity
import com.talviren.ttzc.custview.calendarview.base.CalendarDay
import com.talviren.ttzc.custview.calendarview.base.CalendarView
import com.talviren.ttzc.entity.bean.BaseBean
import com.talviren.ttzc.entity.bean.QuerryDate
import com.talviren.ttzc.network.ApiClient
import com.talviren.ttzc.network.BaseObserver
import com.talviren.ttzc.storage.DateQueryStore
import okhttp3.ResponseBody

class TeamScheduleFragment : BaseFragment() {


    /**
     * Kept in arguments by newInstance, so a fragment that the system recreates still builds
     * loadSchedule's URL with it.
     */
    val teamids : String get() = arguments!!.getString("teamids")!!

    /**
     * Maps CalendarDay.toString() to the marked day. Each successful load clears it, so it only
     * holds the most recent month's matches.
     */
    val schemeDates = mutableMapOf<String ,CalendarDay >()
    /**
     * Starts as the calendar's current year once the view is set up, then follows each selected
     * day.
     */
    var selectedYear = 0
    companion object {
        /**
         * The ids go into the argument Bundle rather than a field, so teamids can read them back
         * after the system recreates the fragment.
         */
        fun newInstance( teamids : String ): TeamScheduleFragment {
            val fragment: TeamScheduleFragment = TeamScheduleFragment()
            fragment.arguments = Bundle().apply { putString("teamids", teamids) }
            return fragment
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_team_saicheng, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tapping the header switches the calendar to selectedYear's year view. It hides the lunar
        // and year lines and shows the bare year in the header.
        view.findViewById<TextView>(R.id.tv_month_day).setOnClickListener {
            view.findViewById<CalendarView>(R.id.calendarView).scrollToYear(selectedYear)
            view.findViewById<TextView>(R.id.tv_lunar).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_year).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_month_day).text = selectedYear.toString()
        }
        view.findViewById<FrameLayout>(R.id.fl_current).setOnClickListener {
            view.findViewById<CalendarView>(R.id.calendarView).scrollToCurrent()
        }

        view.findViewById<CalendarView>(R.id.calendarView).setOnClickDayListener(object : CalendarView.OnCalendarClickDayListener{

            override fun onClickDay(calendarDay: CalendarDay?) {

                val month = calendarDay!!.month.toString()

                val day = calendarDay.day.toString()

                // month and day are zero-padded to two digits
                val paddedMonth =  if (calendarDay.month < 10) "0"+calendarDay.month else month
                val paddedDay = if (calendarDay.day < 10) "0"+calendarDay.day else day
                // Example: month 3, day 7 is stored as "03" and "07", with the year as its plain
                // digits.
                DateQueryStore.saveQuerryDate(QuerryDate(paddedDay, paddedMonth, calendarDay.year.toString()))

                startActivity(Intent(context , MainActivity::class.java))
            }


        })
        // The month arrives unpadded here, e.g. 3 gives "3", while the first load may pass a
        // stored "03". Both parse the same in month.toInt().
        view.findViewById<CalendarView>(R.id.calendarView).setOnMonthChangeListener(object : CalendarView.OnMonthChangeListener{
            override fun onMonthChange(year: Int, month: Int) {

                loadSchedule(year.toString() , month.toString())
            }

        })
        view.findViewById<CalendarView>(R.id.calendarView).setOnYearChangeListener(object : CalendarView.OnYearChangeListener{
            override fun onYearChange(year: Int) {

                // Only the header text changes, because the lunar and year lines stay hidden while
                // the year view is shown.
                view.findViewById<TextView>(R.id.tv_month_day).text = year.toString()
            }
        })
        view.findViewById<CalendarView>(R.id.calendarView).setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener{
            override fun onCalendarOutOfRange(calendarDay: CalendarDay?) {
            }

            override fun onCalendarSelect(calendarDay: CalendarDay?, isClick: Boolean) {
                // Selecting a day makes visible again the lines that the header click hid.
                view.findViewById<TextView>(R.id.tv_lunar).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tv_year).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tv_month_day).text = "${calendarDay!!.month}月${calendarDay.day}"
                view.findViewById<TextView>(R.id.tv_year).text = calendarDay.year.toString()
                view.findViewById<TextView>(R.id.tv_lunar).text = calendarDay.lunar
                selectedYear = calendarDay.year
            }
        })
        val calendarView = view.findViewById<CalendarView>(R.id.calendarView)
        view.findViewById<TextView>(R.id.tv_year).text = calendarView.curYear.toString()

        // selectedYear starts at the calendar's current year, so an early header tap opens the
        // current year.
        selectedYear = view.findViewById<CalendarView>(R.id.calendarView).curYear
        val month = view.findViewById<CalendarView>(R.id.calendarView).curMonth

        view.findViewById<TextView>(R.id.tv_month_day).text = month.toString() + "月" + view.findViewById<CalendarView>(R.id.calendarView).curDay + "日"
        // The lunar line shows a fixed label until a day is selected.
        view.findViewById<TextView>(R.id.tv_lunar).text = "今日"

        view.findViewById<TextView>(R.id.tv_current_day).text = view.findViewById<CalendarView>(R.id.calendarView).curDay.toString()

        // The first load uses the stored query date rather than the calendar's current month, so
        // it reflects the last clicked day.
        loadSchedule(DateQueryStore.getQuerryDate().year , DateQueryStore.getQuerryDate().month)

    }

    /**
     * Builds the URL from teamids and the given year and month, fetches it off the main thread,
     * and turns the reply's matchVs entries into calendar marks. Delivery stops at DESTROY_VIEW.
     */
    fun loadSchedule(year : String , month: String) {
        val url = "http://sportsnba.qq.com/match/calendar?teamId=$teamids&year=$year&month=${month}" +
                "&needNum=0&appver=4.6.1&appvid=4.6.1&deviceId=0AAA0F1600E081E142ED016B56330478&from=app&guid=0AAA0F1600E081E142ED016B56330478&height=2040&network=WIFI&os=Android&osvid=8.0.0&width=1080"

        ApiClient.mApi
                .fetchRaw(url)
                .compose(RxUtils.ioToMain())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(object : BaseObserver<ResponseBody>(context!! ,false) {
                    override fun handleSuccess(t: ResponseBody?) {
                        val str = t!!.string()
                        val gson = Gson()
                        val bean = gson.fromJson(str, BaseBean::class.java)
                        // If data is null, empty or has no matchVs, the existing marks are left as
                        // they were.
                        val map = bean.data as Map<String, Any>?

                        if (null != map && !map.isEmpty() && map["matchVs"] != null) {
                            // Keys are day-of-month strings and values hold vsTeamName. Example:
                            // key "12" becomes day 12 of the given year and month, with the
                            // opponent's name as its scheme text. A missing name becomes the text
                            // "null" through toString.
                            val matchVs = map["matchVs"] as Map<String, Map<String, String>>
                            schemeDates.clear()
                            matchVs.forEach() {
                                // The constant passed in is used as the scheme color of every
                                // mark.
                                schemeDates.put(buildSchemeDate(year.toInt(), month.toInt(), it.key.toInt(), -15487760, it.value["vsTeamName"].toString()).toString(), buildSchemeDate(year.toInt(), month.toInt(), it.key.toInt(), -15487760, it.value["vsTeamName"].toString()))
                            }
                            // view!! is reached only while the view exists, because the
                            // subscription ends at DESTROY_VIEW.
                            view!!.findViewById<CalendarView>(R.id.calendarView).setSchemeDate(schemeDates)
                        }
                    }
                })
    }

    /**
     * Builds a bare CalendarDay that carries only a date, a scheme color and a scheme text, for
     * use as a calendar mark.
     */
    private fun buildSchemeDate(year: Int, month: Int, day: Int, color: Int, text: String): CalendarDay {
        var calendarDay = CalendarDay()

        calendarDay.setYear(year)

        calendarDay.setMonth(month)

        calendarDay.setDay(day)

        calendarDay.setSchemeColor(color)

        calendarDay.setScheme(text)

        return calendarDay
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
