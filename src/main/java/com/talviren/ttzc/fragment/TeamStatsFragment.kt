/*
 * Loads one request covering six team statistics for a season and tab, then shows one list entry
 * per statistic that has data. create() sets seasonId and tabsBean directly on the new instance,
 * and onViewCreated uses them to build the URL. The parsed response goes to buildStatList. That
 * method wraps each non-empty category with a label, its entries, its statType key and the season,
 * and passes the items to TeamStatsAdapter along with the tab's desc and tabType.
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
import com.talviren.ttzc.adapter.TeamStatsAdapter
import com.talviren.ttzc.entity.bean.QiuYuanDataTable
import com.talviren.ttzc.entity.bean.ShuJuQDSJBean
import com.talviren.ttzc.entity.bean.ShuJuQDSJItemBean
import com.talviren.ttzc.network.ApiClient
import com.talviren.ttzc.network.BaseObserver
import com.trello.rxlifecycle2.android.FragmentEvent
import okhttp3.ResponseBody
import kotlinx.android.synthetic.main.fragment_sj_qdsj.*

class TeamStatsFragment : BaseFragment() {
    companion object Factory {
        fun create(seasonId: String, tabsBean: QiuYuanDataTable.DataBean.TabsBean): TeamStatsFragment {
            return TeamStatsFragment().apply {
                this.seasonId = seasonId
                this.tabsBean = tabsBean
            }
        }
    }

    // Only create() assigns this; reading it before that throws
    // UninitializedPropertyAccessException.
    private lateinit var seasonId: String
    private var tabsBean: QiuYuanDataTable.DataBean.TabsBean? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sj_qdsj, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a tab no request is made and the list stays empty.
        if (tabsBean == null) {
            return
        }
        // statType lists all six keys comma-separated, so one request returns every category that
        // buildStatList reads.
        val url = "http://sportsnba.qq.com/team/statsRank?appver=4.6.1&appvid=4.6.1&deviceId=DEVICE_ID_PLACEHOLDER&from=app&guid=DEVICE_ID_PLACEHOLDER&height=2040&network=WIFI&os=Android&osvid=8.0.0&width=1080&statType=point,rebound,assist,block,steal,oppPoints&num=3&tabType=${tabsBean!!.tabType}&seasonId=$seasonId"
        // bindUntilEvent(DESTROY) disposes the request when the fragment is destroyed.
        ApiClient.mApi.fetchRaw(url)
                .compose(RxUtils.ioToMain())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(object : BaseObserver<ResponseBody>(context!!, false) {
                    override fun handleSuccess(t: ResponseBody?) {
                        // string() consumes the body, so it is read only once.
                        val json = t!!.string()
                        val shuJuQDSJBean = Gson().fromJson<ShuJuQDSJBean>(json, ShuJuQDSJBean::class.java)
                        // A null parse result or missing data ends here, and no adapter is set.
                        if (shuJuQDSJBean?.data == null) {
                            return
                        }

                        buildStatList(shuJuQDSJBean.data)
                    }
                })
    }

    private fun buildStatList(dataBean: ShuJuQDSJBean.DataBean) {
        // Items follow a fixed order: point, rebound, assist, block, steal, oppPoints. Null or
        // empty categories are skipped, so if only rebound is empty the list holds five items.
        val list = mutableListOf<ShuJuQDSJItemBean>()
        if (dataBean.point != null && dataBean.point.isNotEmpty()) {
            // Each item carries its statType key and seasonId, besides the label and entries.
            list.add(ShuJuQDSJItemBean("得分", dataBean.point, "point", seasonId))
        }
        if (dataBean.rebound != null && dataBean.rebound.isNotEmpty()) {
            list.add(ShuJuQDSJItemBean("篮板", dataBean.rebound, "rebound", seasonId))
        }
        if (dataBean.assist != null && dataBean.assist.isNotEmpty()) {
            list.add(ShuJuQDSJItemBean("助攻", dataBean.assist, "assist", seasonId))
        }
        if (dataBean.block != null && dataBean.block.isNotEmpty()) {
            list.add(ShuJuQDSJItemBean("盖帽", dataBean.block, "block", seasonId))
        }
        if (dataBean.steal != null && dataBean.steal.isNotEmpty()) {
            list.add(ShuJuQDSJItemBean("抢断", dataBean.steal, "steal", seasonId))
        }
        if (dataBean.oppPoints != null && dataBean.oppPoints.isNotEmpty()) {
            list.add(ShuJuQDSJItemBean("失分", dataBean.oppPoints, "oppPoints", seasonId))
        }
        // The list is built even with no view, and it is dropped here if recyclerView is null.
        if (recyclerView == null) {
            return
        }

        // 设置数据
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // tabsBean was checked for null in onViewCreated, and the code here never reassigns it.
        recyclerView.adapter = TeamStatsAdapter(list, tabsBean!!.desc, tabsBean!!.tabType)
    }
}
