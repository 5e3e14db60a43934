/*
 * Shows team per-game rankings, one tab and one TeamRankFragment per stat. The Starter writes four
 * extras that initViews reads back. "title" goes into the header, "seasonId" and "tableType" go to
 * every fragment, and "statType" picks the tab shown first.
 */
package com.talviren.ttzc.activity

import android.content.Context
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import com.talviren.ttzc.R
import com.talviren.ttzc.adapter.TabPagerAdapter
import com.talviren.ttzc.fragment.TeamRankFragment
import java.util.ArrayList

class QiuDuiSJPMActivity : MyBaseActivity() {
    companion object Starter {
        fun start(context: Context, title: String, statType: String, seasonId: String, tableType: String) {
            val intent = Intent(context, QiuDuiSJPMActivity::class.java)
            intent.putExtra("statType", statType)
            intent.putExtra("seasonId", seasonId)
            intent.putExtra("title", title)
            intent.putExtra("tableType", tableType)
            context.startActivity(intent)

        }
    }

    override fun getLayoutId(): Int {
        // The layout is the same one the player ranking screen uses, so it must provide both the
        // viewPager and tableLayout ids.
        return R.layout.activity_qiu_yuan_sjpm
    }

    override fun initViews() {
        showTitle("球队场均数据-" + intent.getStringExtra("title"))

        val seasonId = this.intent.getStringExtra("seasonId")

        // titles and statType are parallel lists, where index i of one names the same stat as
        // index i of the other. Any tab added or removed must change both lists.
        val titles = listOf("得分", "篮板", "助攻", "盖帽", "抢断", "失分")
        val statType = listOf("point", "rebound", "assist", "block", "steal", "oppPoints")
        val fragments = ArrayList<Fragment>()
        // The title itself is not used; only the index is, and it keeps the fragments in the same
        // order as titles.
        for ((index, title) in titles.withIndex()) {
            fragments.add(TeamRankFragment.create(statType[index], seasonId, intent.getStringExtra("tableType")))
        }

        val pagerAdapter = TabPagerAdapter(titles, fragments, supportFragmentManager)
        findViewById<ViewPager>(R.id.viewPager).adapter = pagerAdapter
        // Linking the TabLayout to the ViewPager makes a tab tap change the page and a swipe
        // change the selected tab.
        findViewById<TabLayout>(R.id.tableLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        findViewById<TabLayout>(R.id.tableLayout).setTabsFromPagerAdapter(pagerAdapter)
        // indexOf returns -1 for a null or unknown statType, and coerceAtLeast(0) then falls back
        // to the first tab. For example, "assist" gives 2, and "minutes" gives -1, which becomes
        // 0.
        findViewById<ViewPager>(R.id.viewPager).currentItem = statType.indexOf(intent.getStringExtra("statType")).coerceAtLeast(0)
    }
}
