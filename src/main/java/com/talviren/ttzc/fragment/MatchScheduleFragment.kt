/*
 * Shows one day's match list and lets the user move between days. onViewCreated builds the list,
 * seeds curDate from the date held in DateQueryStore and loads it. The previous and next arrows,
 * and a date chosen in the calendar activity, each replace curDate and call loadMatches again.
 * loadMatches fetches the raw JSON through ApiClient.mApi.fetchRaw on an IO thread and hands the
 * parsed SaiChengBean to renderSchedule on the main thread. renderSchedule rewrites the header
 * text and refills the list that the adapter reads.
 */
package com.talviren.ttzc.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.trello.rxlifecycle2.android.FragmentEvent
import com.talviren.commonlib.base.BaseFragment
import com.talviren.commonlib.rx.RxUtils
import com.talviren.ttzc.R
import com.talviren.ttzc.activity.BiSaiRiLiActivity
import com.talviren.ttzc.adapter.MatchListAdapter
import com.talviren.ttzc.entity.bean.SaiChengBean
import com.talviren.ttzc.network.ApiClient
import com.talviren.ttzc.network.BaseObserver
import com.talviren.ttzc.storage.DateQueryStore
import com.talviren.ttzc.util.DateUtil
import okhttp3.ResponseBody
import java.util.ArrayList
import java.util.Date

class MatchScheduleFragment : BaseFragment() {
    /**
     * Set in onViewCreated before any click listener can fire; each day change and reload goes
     * through this field.
     */
    lateinit var curDate: Date
    /**
     * The adapter keeps this same list, so renderSchedule changes it in place rather than
     * replacing it.
     */
    private val matches = ArrayList<SaiChengBean.DataBean.MatchesBean>()
    lateinit var adapter: MatchListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bisai, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Opens the calendar with request code 200, passing the year and month of the stored query
        // date.
        requireView().findViewById<TextView>(R.id.tvBSTime).setOnClickListener {
            val intent = Intent(context, BiSaiRiLiActivity::class.java)
            intent.putExtra("backTitle", "赛程")
            intent.putExtra("month", DateQueryStore.getQuerryDate().month)
            intent.putExtra("year", DateQueryStore.getQuerryDate().year)
            startActivityForResult(intent, 200)
        }
        requireView().findViewById<ImageView>(R.id.leftBack).setOnClickListener {
            curDate = DateUtil.getPrevDay(curDate)
            loadMatches(curDate)
        }
        requireView().findViewById<ImageView>(R.id.rightNext).setOnClickListener {
            curDate = DateUtil.getNextDay(curDate)
            loadMatches(curDate)
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerViewOfSc).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = MatchListAdapter(matches)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewOfSc).adapter = adapter

        // The stored month and day are strings, and numbers below 10 get a leading zero, so month
        // "3" and day "7" with year 2019 become "2019-03-07" for the yyyy-MM-dd pattern.
        var month = DateQueryStore.getQuerryDate().month
        var day = DateQueryStore.getQuerryDate().day
        if (month.toInt() < 10) {
            month = "0$month"
        }
        if (day.toInt() < 10) {
            day = "0$day"
        }
        val dateText = String.format("%s-%s-%s", DateQueryStore.getQuerryDate().year, month, day)
        curDate = DateUtil.parseDate(dateText, "yyyy-MM-dd")
        loadMatches(curDate)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The calendar's choice is applied only when its result code equals the request code,
        // which here must be 200.
        if (requestCode == resultCode) {
            when (resultCode) {
                200 -> {
                    val date = data?.getStringExtra("date")
                    // The "date" extra must be present in yyyy-MM-dd form; if it is missing, the
                    // !! throws.
                    curDate = DateUtil.parseDate(date!!, "yyyy-MM-dd")
                    loadMatches(curDate)
                }
                else -> {
                }
            }
        }
    }

    fun loadMatches(date: Date) {
        val url =
            "http://sportsnba.qq.com/match/listByDate?appver=4.6.1&appvid=4.6.1&deviceId=0AAA0F1600E081E142ED016B56330478&from=app&guid=0AAA0F1600E081E142ED016B56330478&height=2040&network=WIFI&os=Android&osvid=8.0.0&width=1080&teamId=-1&date=" + DateUtil.formatDate(date)
        // The request is bound to DESTROY_VIEW, so a response that arrives after the view is gone
        // is dropped before renderSchedule can call requireView.
        ApiClient.mApi.fetchRaw(url)
            .compose(RxUtils.ioToMain())
            .compose(bindUntilEvent<ResponseBody>(FragmentEvent.DESTROY_VIEW))
            .subscribe(object : BaseObserver<ResponseBody>(context!!, false) {
                override fun handleSuccess(body: ResponseBody?) {
                    // string() reads the whole body into memory and consumes it, so it can be read
                    // only once.
                    val json = body!!.string()
                    val schedule = Gson().fromJson(json, SaiChengBean::class.java)
                    renderSchedule(schedule)
                }
            })
    }

    private fun renderSchedule(bean: SaiChengBean?) {
        val tvBSTime = requireView().findViewById<TextView>(R.id.tvBSTime)
        // The header first shows curDate with a count of 0, which is the text left when no matches
        // come back.
        tvBSTime!!.text =
                (DateUtil.getMonthOf(curDate) + "/" + DateUtil.getDayOf(curDate)
                        + " " + DateUtil.getWeekday(curDate) + "（" + 0 + "场）")
        val matches = bean?.data?.matches
        if (matches != null && matches.isNotEmpty()) {
            val startDate = DateUtil.parseDate(
                matches[0].matchInfo.startTime,
                "yyyy-MM-dd HH:mm:ss"
            )
            // The header then uses the first match's start time and description, so a five-match
            // day reads like "month/day weekday（5场-description）".
            val matchDesc = matches[0].matchInfo.matchDesc
            val number = matches.size
            tvBSTime.text = DateUtil.getMonthOf(startDate) + "/" +
                    DateUtil.getDayOf(startDate) + " " + DateUtil.getWeekday(startDate) + "（" + number + "场-" + matchDesc +
                    "）"

            this.matches.clear()
            this.matches.addAll(matches)
            adapter.notifyDataSetChanged()
        } else {
            // A null or empty result still clears the list, so the previous day's matches do not
            // stay on screen.
            this.matches.clear()
            adapter.notifyDataSetChanged()
        }

    }
}
