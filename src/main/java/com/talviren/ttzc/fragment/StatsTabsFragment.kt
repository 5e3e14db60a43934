/*
 * Fetches the stats tab definitions, builds one TeamStatsFragment per tab with the season id, and
 * labels two radio buttons with the first two tab descriptions. showTab switches the child
 * fragment in frameLayout. It adds a fragment the first time it is displayed, tagged with its
 * index, and hides the previously shown one, which it finds through showTag. Only indexes 0 and 1
 * can be reached from the radio group.
 */
package com.talviren.ttzc.fragment

import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup

import com.google.gson.Gson
import com.trello.rxlifecycle2.android.FragmentEvent
import com.talviren.commonlib.rx.RxUtils
import com.talviren.commonlib.base.BaseFragment
import com.talviren.ttzc.R
import com.talviren.ttzc.entity.bean.QiuYuanDataTable
import com.talviren.ttzc.network.ApiClient
import com.talviren.ttzc.network.BaseObserver

import kotlinx.android.synthetic.main.fragment_qdsj.*

import okhttp3.ResponseBody

import java.util.ArrayList

class StatsTabsFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_qdsj, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadStatsTabs()
    }

    private fun loadStatsTabs() {
        // The raw body is parsed by hand into QiuYuanDataTable. The subscription ends when the
        // view is destroyed, so bindTabs never touches the radio buttons of a destroyed view.
        ApiClient.mApi.fetchRaw("http://sportsnba.qq.com/team/statsRankTabs?appver=4.6.1&appvid=4.6.1&deviceId=YOUR_DEVICE_ID&from=app&guid=YOUR_DEVICE_ID&height=2040&network=WIFI&os=Android&osvid=8.0.0&width=1080")
                .compose(RxUtils.ioToMain())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(object : BaseObserver<ResponseBody>() {
                    override fun handleSuccess(responseBody: ResponseBody?) {
                        val json = responseBody!!.string()
                        val sjTableBean = Gson().fromJson(json, QiuYuanDataTable::class.java)
                        if (sjTableBean != null && sjTableBean.getData() != null) {
                            val dataBean: QiuYuanDataTable.DataBean? = sjTableBean.getData()

                            bindTabs(dataBean)
                        }
                    }
                })
    }

    /**
     * Position i holds the fragment for tab i in the data, and showTab uses the same i as the
     * fragment's tag.
     */
    private val fragments: MutableList<TeamStatsFragment> = ArrayList()
    /**
     * On the first showTab(0) no committed fragment carries tag "0" yet, so nothing is hidden and
     * only the new fragment is added and shown.
     */
    private var showTag:String = "0"

    private fun bindTabs(dataBean: QiuYuanDataTable.DataBean?) {
        // A null or empty tab list returns before any fragment is made, so the buttons keep their
        // layout text and the frame stays empty.
        if (dataBean!!.getTabs() == null || dataBean.getTabs()!!.isEmpty()) {
            return
        }

        // Clearing first means a second bindTabs call replaces the fragments instead of appending
        // to them.
        fragments.clear()
        for (index in dataBean.getTabs()!!.indices) {
            val bean: QiuYuanDataTable.DataBean.TabsBean = dataBean.getTabs()!![index]
            val fragment = TeamStatsFragment.create(dataBean.getSeasonId(), bean)
            fragments.add(fragment)

            // Tabs beyond index 1 still get fragments, but no button is labelled for them.
            when(index) {
                0 -> {
                    rbtnJHS.setText(bean.getDesc())
                }
                1 -> {
                    rbtnCGS.setText(bean.getDesc())
                }
            }
        }

        showTab(0)
        // The listener is registered after check(), so this initial check does not trigger a
        // second showTab(0).
        viewGroup.check(R.id.rbtnJHS)
        viewGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when(checkedId) {
                    R.id.rbtnJHS -> {  showTab(0) }
                    // With only one tab, showTab(1) hits the size guard and nothing changes.
                    R.id.rbtnCGS -> { showTab(1) }
                }
            }
        })
    }

    /**
     * An idx with no tab from the data (not below fragments.size) is ignored. A fragment is added
     * only on its first display, and after that it is shown or hidden.
     */
    fun showTab(idx:Int){
        if (idx >= fragments.size) return
        val ft: FragmentTransaction = childFragmentManager.beginTransaction()
        if (!fragments[idx].isAdded()) {
            ft.add(R.id.frameLayout, fragments[idx], idx.toString())
        }

        // Hiding is skipped when the previous tag has no fragment or that fragment is not added.
        if (childFragmentManager.findFragmentByTag(showTag) != null) {
            if (childFragmentManager.findFragmentByTag(showTag)!!.isAdded()) {
                ft.hide(childFragmentManager.findFragmentByTag(showTag)!!)
            }
        }

        ft.show(fragments[idx])
        showTag = idx.toString()
        ft.commit()
    }
}
