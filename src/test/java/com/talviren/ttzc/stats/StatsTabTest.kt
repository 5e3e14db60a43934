/*
 * Robolectric tests of the stats tab (the fragment tagged "2" in the activity from
 * TestSupport.main(2)) and of the ranking activities its pages open. Each test either starts
 * TestSupport.standInServer, stopped in tearDown, or scopes TestSupport.proxyServer with use,
 * which answers by a substring of the request URL. statsPage selects a page in the tab's ViewPager
 * and returns its fragment. The tests then wait with waitUntil for loaded views, read their texts,
 * click cells and compare the extras of the intent started next. rankRows finds a ranking
 * activity's current page by the pager adapter's tag, and recreating that activity must restore
 * the same rows.
 */
package com.talviren.ttzc.stats

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.sun.net.httpserver.HttpServer
import com.talviren.ttzc.R
import com.talviren.ttzc.TestSupport
import com.talviren.ttzc.TestSupport.waitUntil
import com.talviren.ttzc.activity.QiuDuiSJPMActivity
import com.talviren.ttzc.activity.QiuYuanSJPMActivity
import com.talviren.ttzc.fragment.PlayerDataFragment
import com.talviren.ttzc.fragment.StandingsFragment
import com.talviren.ttzc.fragment.StatsTabsFragment
import com.talviren.ttzc.TestSupport.extras
import com.talviren.ttzc.TestSupport.idle
import com.talviren.ttzc.TestSupport.lay
import com.talviren.ttzc.TestSupport.next
import com.talviren.ttzc.TestSupport.open
import com.talviren.ttzc.TestSupport.row
import com.talviren.ttzc.TestSupport.texts
import com.talviren.ttzc.TestSupport.tv
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The 数据 tab, against the stand-in server or bodies written here. */
@RunWith(RobolectricTestRunner::class)
class StatsTabTest {
    private var server: HttpServer? = null

    @After
    fun tearDown() {
        server?.stop(0)
        // Cleared after every test so a proxy set through TestSupport does not reach the next one.
        TestSupport.clearProxy()
    }

    /** Page [pos] of the 数据 tab. */
    private inline fun <reified F : Fragment> statsPage(pos: Int): F {
        val pager = TestSupport.main(2).supportFragmentManager.findFragmentByTag("2")!!
        // Selecting the page and idling lets the pager attach that page's fragment before the
        // lookup by type; reified F makes the is check possible.
        pager.view!!.findViewById<ViewPager>(R.id.viewPager).currentItem = pos
        idle()
        return pager.childFragmentManager.fragments.first { it is F } as F
    }

    /**
     * Follows child indices from this view: at(1, 1, 0) is child 0 of child 1 of child 1; an
     * intermediate view that is not a ViewGroup throws ClassCastException.
     */
    private fun ViewGroup.at(vararg path: Int): View = path.fold(this as View) { v, i -> (v as ViewGroup).getChildAt(i) }

    private fun rankRows(a: android.support.v4.app.FragmentActivity, page: Int): RecyclerView {
        // The support library's FragmentPagerAdapter tags each page android:switcher:<pager
        // id>:<position>.
        val tag = "android:switcher:${R.id.viewPager}:$page"
        // Also checks that the activity opened on the page its intent asked for.
        assertEquals(page, a.findViewById<ViewPager>(R.id.viewPager).currentItem)
        val rv = a.supportFragmentManager.findFragmentByTag(tag)!!.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { rv.adapter != null }
        return rv
    }

    @Test
    fun standingsLeagueAndDivisionTablesOpenTeamPages() {
        server = TestSupport.standInServer()
        val v = statsPage<StandingsFragment>(0).view!!
        val lm = v.findViewById<ViewGroup>(R.id.llRowsofLM)
        val fq = v.findViewById<ViewGroup>(R.id.llRowsofFQ)
        // Each container gets two tables: the 东部 table comes first in the league view and the
        // 太平洋赛区 table second in the division view.
        waitUntil { lm.childCount == 2 && fq.childCount == 2 }
        // Header cells come first, then per row: rank, team, wins, losses, win rate and games
        // behind.
        assertEquals(listOf("东部", "胜", "负", "胜率", "胜差", "1", "凯尔特人", "25", "7", "0.781", "0", "2", "尼克斯", "19", "14", "0.576", "6"), texts(lm.at(0)))
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(lm.visibility, fq.visibility))
        v.findViewById<View>(R.id.rbtnFQ).performClick()
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(lm.visibility, fq.visibility))
        assertEquals(listOf("太平洋赛区", "胜", "负", "胜率", "胜差", "1", "勇士", "18", "15", "0.545", "0"), texts(fq.at(1)))
        // The team cell of the first row in the second division table opens team 10.
        fq.at(1, 1, 0).performClick()
        assertEquals(listOf("10"), extras(next(), "team_id"))
    }

    @Test
    fun playerTop3PerCategoryOpenRankingAndPlayers() {
        server = TestSupport.standInServer()
        val data = statsPage<PlayerDataFragment>(1)
        fun cats(tag: String) = data.childFragmentManager.findFragmentByTag(tag)?.view?.findViewById<ViewGroup>(R.id.llParent)
        // Tag "0" is the first tab's category list, with five category blocks once loaded.
        waitUntil { cats("0")?.childCount == 5 }
        val day = cats("0")!!
        assertEquals(listOf("得分", "助攻", "篮板", "盖帽", "抢断"), (0..4).map { texts(day.at(it))[0] })
        assertEquals(listOf("得分", "库里", "勇士", "30.0", "塔图姆", "凯尔特人", "29.6", "布朗", "凯尔特人", "25.1"), texts(day.at(0)))
        day.at(0, 1, 0).performClick()
        assertEquals(listOf("5001", "数据"), extras(next(), "player_id", "backTitle"))

        // The second tab's list is tagged "2"; the first is hidden, not removed, so day still
        // holds live views further down.
        data.view!!.findViewById<View>(R.id.rbtnCGS).performClick()
        waitUntil { cats("2")?.childCount == 5 }
        assertEquals(listOf("得分", "库里", "勇士", "27.3"), texts(cats("2")!!.at(0)).take(4))
        assertTrue(data.childFragmentManager.findFragmentByTag("0")!!.isHidden)

        // The 助攻 title opens the ranking for statType assist, and that activity must land on page
        // 2, though 助攻 is block 1 in the top-3 list.
        day.at(1, 0).performClick()
        val i = next()
        assertEquals(listOf("assist", "2023", "每日", "1"), extras(i, "statType", "seasonId", "title", "tabType"))
        val rank = open<QiuYuanSJPMActivity>(i)
        assertEquals("球员数据-每日", tv(rank, R.id.tvTitle007))
        val rv = rankRows(rank, 2)
        lay(rv)
        assertEquals(listOf("1", "格林", "勇士", "6.6", "2", "库里", "勇士", "5.6", "3", "塔图姆", "凯尔特人", "5.4", "4", "布朗", "凯尔特人", "4.0"), texts(rv))
        row(rv, 0).performClick()
        assertEquals(listOf("5002"), extras(next(), "player_id"))
        // Recreated by the system (rotation), the restored pages keep their category.
        assertEquals(texts(rv), texts(rankRows(Robolectric.buildActivity(QiuYuanSJPMActivity::class.java, i).setup().recreate().get(), 2).also { lay(it) }))
    }

    @Test
    fun teamTop3PerCategoryOpenRankingAndTeams() {
        server = TestSupport.standInServer()
        val tabs = statsPage<StatsTabsFragment>(2)
        fun list(tag: String) = tabs.childFragmentManager.findFragmentByTag(tag)?.view?.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list("0")?.adapter?.itemCount == 6 }
        val rv = list("0")!!
        // On a phone-sized list the user scrolls down to 失分 and back up: 得分 keeps its three teams.
        lay(rv, 200)
        (1..40).forEach { rv.scrollBy(0, if (it <= 20) 100 else -100) }
        assertEquals(listOf("得分", "凯尔特人", "117.0", "勇士", "114.3", "尼克斯", "109.7"), texts(rv.findViewHolderForAdapterPosition(0)!!.itemView))
        assertEquals(listOf("得分", "篮板", "助攻", "盖帽", "抢断", "失分"), (0..5).map { texts(row(rv, it))[0] })
        assertEquals(listOf("失分", "凯尔特人", "105.9", "尼克斯", "106.9", "勇士", "113.4"), texts(row(rv, 5)))
        row(rv, 0).findViewById<ViewGroup>(R.id.llContent).getChildAt(0).performClick()
        assertEquals(listOf("2"), extras(next(), "team_id"))

        // Here the second tab's list is tagged "1", unlike "2" on the player page.
        tabs.view!!.findViewById<View>(R.id.rbtnCGS).performClick()
        waitUntil { list("1")?.adapter?.itemCount == 6 }
        assertEquals(listOf("得分", "凯尔特人", "120.6"), texts(row(list("1")!!, 0)).take(3))

        // This intent uses the key tableType, not tabType.
        row(rv, 5).findViewById<View>(R.id.tvTitle).performClick()
        val i = next()
        assertEquals(listOf("oppPoints", "2023", "季后赛", "2"), extras(i, "statType", "seasonId", "title", "tableType"))
        val rank = open<QiuDuiSJPMActivity>(i)
        assertEquals("球队场均数据-季后赛", tv(rank, R.id.tvTitle007))
        val ranks = rankRows(rank, 5)
        lay(ranks)
        // Each row shows the team name twice.
        assertEquals(listOf("1", "凯尔特人", "凯尔特人", "105.9", "2", "尼克斯", "尼克斯", "106.9", "3", "勇士", "勇士", "113.4"), texts(ranks))
        row(ranks, 2).performClick()
        assertEquals(listOf("10"), extras(next(), "team_id"))
        assertEquals(texts(ranks), texts(rankRows(Robolectric.buildActivity(QiuDuiSJPMActivity::class.java, i).setup().recreate().get(), 5).also { lay(it) }))
    }

    /** A row is [team map, cell, ...]; the header shows the title over the team column, then head[1..]. */
    @Test
    fun standingsRowsSplitIntoTeamCellAndValues() {
        // Only the league URL gets rows; the division URL gets data null, so the division
        // container stays empty.
        TestSupport.proxyServer { u ->
            when {
                "/team/rank?" in u -> """{"data":[{"title":"T","head":["球队","胜","负"],"rows":[[{"serial":"9","badge":"","name":"A","teamId":"7"},"3","1"]]}]}"""
                "rankByDivision" in u -> """{"data":null}"""
                else -> null
            }
        }.use {
            val v = statsPage<StandingsFragment>(0).view!!
            val lm = v.findViewById<ViewGroup>(R.id.llRowsofLM)
            waitUntil { lm.childCount == 1 }
            // The team map becomes two cells, serial then name, and the empty badge adds no text;
            // the values follow.
            assertEquals(listOf("T", "胜", "负", "9", "A", "3", "1"), texts(lm))
            assertEquals(0, v.findViewById<ViewGroup>(R.id.llRowsofFQ).childCount)
        }
    }

    /** Tabs come from the server; empty categories are left out; a team category needs three entries for its cells. */
    @Test
    fun tabsAndCategoriesFollowTheData() {
        // One player entry and one team entry, repeated below to set how many entries each
        // category has.
        val p = """{"value":"8","playerName":"P","teamName":"Q","playerIcon":"","playerId":"1"}"""
        val t = """{"value":"9","teamName":"R","teamLogo":"","teamId":"1"}"""
        // RankTabs matches both the player and team tab requests; point is empty on both pages and
        // is left out.
        TestSupport.proxyServer { u ->
            when {
                "RankTabs" in u -> """{"data":{"seasonId":"2023","tabs":[{"desc":"X","tabType":"2"},{"desc":"Y","tabType":"3"},{"desc":"Z","tabType":"1"}]}}"""
                "player/statsRank" in u -> """{"data":{"steal":[$p],"point":[]}}"""
                "team/statsRank" in u -> """{"data":{"steal":[$t,$t],"oppPoints":[$t,$t,$t],"point":[]}}"""
                else -> null
            }
        }.use {
            val tabs = statsPage<StatsTabsFragment>(2)
            val data = tabs.parentFragment!!.childFragmentManager.fragments.first { it is PlayerDataFragment }
            waitUntil { tabs.childFragmentManager.findFragmentByTag("0")?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter != null &&
                    data.childFragmentManager.findFragmentByTag("0")?.view?.findViewById<ViewGroup>(R.id.llParent)?.childCount == 1 }
            // The player page shows all three tabs, the team page only the first two.
            assertEquals(listOf("X", "Y", "Z"), texts(data.view!!.findViewById(R.id.viewGroup)))
            assertEquals(listOf("X", "Y"), texts(tabs.view!!.findViewById(R.id.viewGroup)))
            assertEquals(listOf("抢断", "P", "Q", "8"), texts(data.childFragmentManager.findFragmentByTag("0")!!.view))
            val rv = tabs.childFragmentManager.findFragmentByTag("0")!!.view!!.findViewById<RecyclerView>(R.id.recyclerView)
            assertEquals(2, rv.adapter!!.itemCount)
            assertEquals(listOf("抢断"), texts(row(rv, 0)))
            // steal has two entries, fewer than three, so its row shows only the title; oppPoints,
            // with three, fills its cells.
            assertEquals(listOf("失分", "R", "9", "R", "9", "R", "9"), texts(row(rv, 1)))
        }
        // With one tab only, the buttons of missing tabs select nothing.
        TestSupport.proxyServer { if ("RankTabs" in it) """{"data":{"seasonId":"2023","tabs":[{"desc":"X","tabType":"2"}]}}""" else null }.use {
            val tabs = statsPage<StatsTabsFragment>(2)
            val data = tabs.parentFragment!!.childFragmentManager.fragments.first { it is PlayerDataFragment }
            // With one tab, the team page's second button keeps its layout text 常规赛.
            waitUntil { texts(tabs.view!!.findViewById(R.id.viewGroup)) == listOf("X", "常规赛") && texts(data.view!!.findViewById(R.id.viewGroup))[0] == "X" }
            listOf(tabs.view!!, data.view!!).forEach { v -> listOf(R.id.rbtnCGS, R.id.rbtnJHS).forEach { v.findViewById<View>(it).performClick() } }
            idle()
            // Each child manager still holds only the fragment tagged "0", so the clicks on
            // missing tabs added no page.
            assertEquals(listOf(listOf("0"), listOf("0")), listOf(tabs, data).map { f -> f.childFragmentManager.fragments.map { it.tag } })
        }
    }
}
