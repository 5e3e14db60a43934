/*
 * Fetches a team ranking for one statistic, season and tab as raw JSON, parses it with Gson and
 * lists the matching entries in a vertical RecyclerView. create() saves the three values in the
 * fragment arguments, and the getters read them back when the URL is built. The success handler
 * passes the parsed data through selectPoints, refills points, and sets a new adapter whose row
 * taps open the team details screen for that entry.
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
import com.talviren.ttzc.activity.TeamDeatilsActivity
import com.talviren.ttzc.adapter.TeamRankingAdapter
import com.talviren.ttzc.entity.bean.QDSJPMDataBean
import com.talviren.ttzc.network.ApiClient
import com.talviren.ttzc.network.BaseObserver
import com.trello.rxlifecycle2.android.FragmentEvent
import okhttp3.ResponseBody
import kotlinx.android.synthetic.main.fragment_qysjpm.*

class TeamRankFragment : BaseFragment() {
    // create() keeps the three values in arguments, so a fragment that the system recreates
    // still has them.
    companion object Factory {
        fun create(statType: String, seasonId: String, tableType: String): TeamRankFragment {
            return TeamRankFragment().apply {
                arguments = Bundle().apply {
                    putString("seasonId", seasonId)
                    putString("statType", statType)
                    putString("tableType", tableType)
                }
            }
        }
    }

    // Reads from arguments on each access; a fragment made without create() throws here when
    // loadRanking runs.
    private val statType: String get() = arguments!!.getString("statType")!!
    private val seasonId: String get() = arguments!!.getString("seasonId")!!
    // Stored under the key "tableType", but sent to the server as the tabType query parameter.
    private val tableType: String get() = arguments!!.getString("tableType")!!
    // The adapter is given this same list; each successful load clears it and refills it.
    val points = mutableListOf<QDSJPMDataBean.DataBean.PointBean>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_qysjpm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs on every view creation, so a rebuilt view triggers a new request.
        loadRanking()
    }

    private fun loadRanking() {
        val url = "http://sportsnba.qq.com/team/statsRank?appver=4.6.1&appvid=4.6.1&deviceId=DEVICE_ID_PLACEHOLDER&from=app&guid=DEVICE_ID_PLACEHOLDER&height=2040&network=WIFI&os=Android&osvid=8.0.0&width=1080&statType=$statType&num=-1&tabType=$tableType&seasonId=$seasonId"
        // bindUntilEvent(DESTROY) drops the subscription once the fragment is destroyed, so no
        // result arrives after that.
        ApiClient.mApi.fetchRaw(url)
                .compose(RxUtils.ioToMain())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(object : BaseObserver<ResponseBody>(context!!, false) {
                    override fun handleSuccess(t: ResponseBody?) {
                        // string() reads and consumes the whole body, so it is called only once.
                        val json = t!!.string()
                        val qdsjpmDataBean = Gson().fromJson<QDSJPMDataBean>(json, QDSJPMDataBean::class.java)
                        // A null parse result or missing data stops here, and any rows from an
                        // earlier load are kept.
                        if (qdsjpmDataBean == null || qdsjpmDataBean.data == null) {
                            return
                        }

                        val selectPoints = selectPoints(qdsjpmDataBean.data)
                        // An unknown statType or an empty list returns before points is cleared,
                        // so the previous rows remain.
                        if (selectPoints == null || selectPoints.isEmpty()) {
                            return
                        }

                        points.clear()
                        points.addAll(selectPoints)

                        // recyclerView is null when the view is gone; points is still updated but
                        // nothing is displayed.
                        if (recyclerView == null) {
                            return
                        }

                        // 设置数据
                        recyclerView.layoutManager = LinearLayoutManager(this@TeamRankFragment.context, LinearLayoutManager.VERTICAL, false)
                        // A fresh adapter and layout manager are set on each successful load.
                        val adapter = TeamRankingAdapter(points)
                        recyclerView.adapter = adapter

                        adapter.setOnItemClickListener { adapter, view, position ->
                            val pointBean = adapter.getItem(position) as QDSJPMDataBean.DataBean.PointBean
                            // Opens team details for the tapped row's teamId.
                            TeamDeatilsActivity.start(this@TeamRankFragment.context!!, pointBean.teamId)
                        }
                    }
                })
    }

    private fun selectPoints(dataBean: QDSJPMDataBean.DataBean): MutableList<QDSJPMDataBean.DataBean.PointBean>? {
        // Same mapping as for players plus "oppPoints", e.g. "steal" returns dataBean.steal; any
        // other value returns null.
        when (statType) {
            "point" -> return dataBean.point
            "rebound" -> return dataBean.rebound
            "assist" -> return dataBean.assist
            "block" -> return dataBean.block
            "steal" -> return dataBean.steal
            "oppPoints" -> return dataBean.oppPoints
        }

        return null
    }
}
