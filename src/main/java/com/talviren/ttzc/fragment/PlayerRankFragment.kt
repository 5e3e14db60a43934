/*
 * Fetches a player ranking for one statistic, season and tab as raw JSON, parses it with Gson and
 * shows the chosen list in a vertical RecyclerView. create() stores the three values in the
 * fragment arguments, and the getters read them back on every access. onViewCreated starts the
 * request. The success handler picks one list with selectPoints, copies it into points, and builds
 * a new adapter whose row taps open the player screen.
 */
package com.talviren.ttzc.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.talviren.commonlib.base.BaseFragment
import com.talviren.commonlib.rx.RxUtils
import com.talviren.ttzc.R
import com.talviren.ttzc.activity.PlayerActivity
import com.talviren.ttzc.adapter.PlayerRankingAdapter
import com.talviren.ttzc.entity.bean.QYSJPMDataBean
import com.talviren.ttzc.network.ApiClient
import com.talviren.ttzc.network.BaseObserver
import com.trello.rxlifecycle2.android.FragmentEvent
import okhttp3.ResponseBody
import kotlinx.android.synthetic.main.fragment_qysjpm.*

class PlayerRankFragment : BaseFragment() {
    // create() keeps the three values in arguments, so a fragment that the system recreates
    // still has them.
    companion object Factory {
        fun create(statType: String, seasonId: String, tabType: String): PlayerRankFragment {
            return PlayerRankFragment().apply {
                arguments = Bundle().apply {
                    putString("seasonId", seasonId)
                    putString("statType", statType)
                    putString("tabType", tabType)
                }
            }
        }
    }

    // Each read goes through arguments, so a fragment made without create() throws here once
    // loadRanking builds the URL.
    private val statType: String get() = arguments!!.getString("statType")!!
    private val seasonId: String get() = arguments!!.getString("seasonId")!!
    private val tabType: String get() = arguments!!.getString("tabType")!!
    // Holds the rows on screen; the adapter is given this same list, and each successful load
    // clears and refills it.
    val points = mutableListOf<QYSJPMDataBean.DataBean.PointBean>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_qysjpm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This runs on every view creation, so a fragment whose view is rebuilt fetches the
        // ranking again.
        loadRanking()
    }

    private fun loadRanking() {
        // statType, tabType and seasonId go into the query string as they are, without URL
        // encoding.
        val url = "http://sportsnba.qq.com/player/statsRank?appver=4.6.1&appvid=4.6.1&deviceId=DEVICE_ID_PLACEHOLDER&from=app&guid=DEVICE_ID_PLACEHOLDER&height=2040&network=WIFI&os=Android&osvid=8.0.0&width=1080&statType=$statType&num=-1&tabType=$tabType&seasonId=$seasonId"
        // bindUntilEvent(DESTROY) disposes the subscription when the fragment is destroyed, so
        // handleSuccess is not called after that.
        ApiClient.mApi.fetchRaw(url)
                .compose(RxUtils.ioToMain())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(object : BaseObserver<ResponseBody>(context!!, false) {
                    override fun handleSuccess(t: ResponseBody?) {
                        // string() consumes the body, so it can be read only once here.
                        val json = t!!.string()
                        val qysjpmDataBean = Gson().fromJson<QYSJPMDataBean>(json, QYSJPMDataBean::class.java)
                        // A null parse result or a missing data object ends the load here and
                        // leaves any earlier list untouched.
                        if (qysjpmDataBean == null || qysjpmDataBean.data == null) {
                            return
                        }

                        val selectPoints = selectPoints(qysjpmDataBean.data)
                        // An unmatched statType or an empty list returns before points is cleared,
                        // so rows from an earlier load stay in place.
                        if (selectPoints == null || selectPoints.isEmpty()) {
                            return
                        }

                        points.clear()
                        points.addAll(selectPoints)

                        // The synthetic recyclerView is null when the fragment has no view; the
                        // new data is then kept in points but not shown.
                        if (recyclerView == null) {
                            return
                        }

                        // 设置数据
                        recyclerView.layoutManager = LinearLayoutManager(this@PlayerRankFragment.context, LinearLayoutManager.VERTICAL, false)
                        // Every successful load sets a new layout manager and a new adapter rather
                        // than updating the old ones.
                        val adapter = PlayerRankingAdapter(points)
                        recyclerView.adapter = adapter

                        adapter.setOnItemClickListener { adapter, view, position ->
                            val pointBean = adapter.getItem(position) as QYSJPMDataBean.DataBean.PointBean
                            // Opens the player screen for the tapped row's playerId.
                            PlayerActivity.start(this@PlayerRankFragment.context!!, pointBean.playerId, "")
                        }
                    }
                })
    }

    private fun selectPoints(dataBean: QYSJPMDataBean.DataBean): MutableList<QYSJPMDataBean.DataBean.PointBean>? {
        // Maps statType to one list, e.g. "rebound" returns dataBean.rebound; any other value,
        // such as "point,rebound", falls through to null.
        when (statType) {
            "point" -> return dataBean.point
            "rebound" -> return dataBean.rebound
            "assist" -> return dataBean.assist
            "block" -> return dataBean.block
            "steal" -> return dataBean.steal
        }

        return null
    }
}
