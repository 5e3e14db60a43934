/*
 * Fetches a list of player-stat tabs when the view is created and parses the reply with Gson into
 * QiuYuanDataTable. It labels up to three radio buttons with the tab descriptions and builds one
 * PlayerStatsFragment for each tab. Those child fragments share R.id.frameLayout, and only one is
 * visible at a time. selectTab tracks the visible one through showTag, hiding it before showing
 * the next. The request is bound to DESTROY_VIEW, so a reply that arrives after the view is gone
 * is not handled.
 */
package com.talviren.ttzc.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import com.google.gson.Gson
import com.trello.rxlifecycle2.android.FragmentEvent
import com.talviren.commonlib.rx.RxUtils
import com.talviren.commonlib.base.BaseFragment
import com.talviren.ttzc.R
import com.talviren.ttzc.entity.bean.QiuYuanDataTable
import com.talviren.ttzc.network.ApiClient
import com.talviren.ttzc.network.BaseObserver
import okhttp3.ResponseBody

class PlayerDataFragment : BaseFragment() {


    /**
     * Holds one child fragment per tab, in the data's tab order, so a list index matches a radio
     * button's position. setupTabs clears and refills it on each load.
     */
    private val fragments = mutableListOf<PlayerStatsFragment>()

    /**
     * Holds the tag of the visible child fragment, which is its index as a string. selectTab reads
     * it to find the fragment to hide, then overwrites it.
     */
    private var showTag = "0"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_shuju_qysj, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadData()
    }

    private fun loadData() {
        val url = "http://sportsnba.qq.com/player/statsRankTabs?appver=4.6.1&appvid=4.6.1&deviceId=0AAA0F1600E081E142ED016B56330478&from=app&guid=0AAA0F1600E081E142ED016B56330478&height=2040&network=WIFI&os=Android&osvid=8.0.0&width=1080"

        // Runs the request off the main thread and delivers the result on it, so setupTabs can
        // touch views.
        ApiClient.mApi
                .fetchRaw(url)
                .compose(RxUtils.ioToMain())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(object : BaseObserver<ResponseBody>(context!! ,false) {
                    override fun handleSuccess(t: ResponseBody?) {
                        // The body is read once into a string here, and only that string is
                        // parsed.
                        val str = t!!.string()

                        val gson = Gson()
                        val bean = gson.fromJson(str, QiuYuanDataTable::class.java)
                        // If the reply or its data is null, no tabs or fragments are set up and
                        // the buttons keep their layout text.
                        if (null != bean && null != bean.data) {
                            setupTabs(bean.data)
                        }
                    }
                })
    }

    private fun setupTabs(bean: QiuYuanDataTable.DataBean) {
        fragments.clear()
        // i counts tabs in order, and only the first three label a button. Later tabs still get a
        // fragment, but no button leads to it.
        var i = 0
        bean.tabs.forEach {
            when (i++) {
                0 -> {
                    getView()!!.findViewById<RadioButton>(R.id.rbtnMR).text = it.desc
                }
                1 -> {
                    getView()!!.findViewById<RadioButton>(R.id.rbtnJHS).text = it.desc
                }
                2 -> {
                    getView()!!.findViewById<RadioButton>(R.id.rbtnCGS).text = it.desc
                }
            }
            // Each tab is built with the shared seasonId from the same reply.
            fragments.add(PlayerStatsFragment.newInstance(it, bean.seasonId))
        }
        // With no tabs, selectTab(0) selects nothing.
        selectTab(0)

        // Checking the first button before the listener is attached keeps this check from calling
        // selectTab again.
        view!!.findViewById<RadioGroup>(R.id.viewGroup).check(R.id.rbtnMR)
        view!!.findViewById<RadioGroup>(R.id.viewGroup).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbtnMR -> {
                    selectTab(0)
                }
                R.id.rbtnJHS -> {
                    selectTab(1)
                }
                R.id.rbtnCGS -> {
                    selectTab(2)
                }
            }
        }
    }

    fun selectTab(i: Int) {
        // A button with no tab from the data selects nothing.
        if (i >= fragments.size) return
        val fragmentTransaction = childFragmentManager.beginTransaction()

        // Adding happens once per fragment, tagged with its index so findFragmentByTag(showTag)
        // can find it later.
        if (!fragments[i].isAdded)
            fragmentTransaction.add(R.id.frameLayout, fragments[i], Integer.toString(i))

        // Example: going from tab 0 to tab 2, showTag "0" finds fragment 0 and hides it. Fragment
        // 2 is then added under tag "2" and shown, and showTag becomes "2".
        if (childFragmentManager.findFragmentByTag(showTag) != null && childFragmentManager.findFragmentByTag(showTag)!!.isAdded) {
            fragmentTransaction.hide(childFragmentManager.findFragmentByTag(showTag)!!)
        }


        fragmentTransaction.show(fragments[i])

        showTag = Integer.toString(i)
        fragmentTransaction.commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
