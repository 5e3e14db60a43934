/*
 * Checks the news columns on MainActivity's second tab, and the team news tab, against a server
 * fed from a copy of news-data that serve() rewrites. The copy has 25 news ids, one report id and
 * no picture ids. pull triggers a refresh through SwipeRefreshLayout's listener, pagesThrough
 * scrolls a list to its end, and refreshes rewrites a title on disk to prove a refresh reloads.
 * newsTab and column find the fragments once their views exist. The tests cover paging, reloading
 * after a column is shown again, the detail screen, empty and failed refreshes, and team news
 * whose ids arrive late.
 */
package com.talviren.ttzc.news

import android.content.Intent
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import com.talviren.ttzc.R
import com.talviren.ttzc.TestSupport
import com.talviren.ttzc.TestSupport.settle
import com.talviren.ttzc.activity.MainActivity
import com.talviren.ttzc.activity.NewsDetailsActivity
import com.talviren.ttzc.activity.TeamDeatilsActivity
import com.talviren.ttzc.fragment.NewsListFragment
import com.talviren.ttzc.fragment.NewsTabFragment
import com.talviren.ttzc.fragment.TeamNewsFragment
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NewsTest {

    private lateinit var server: HttpServer
    /**
     * Kept so tests can edit the files the server answers from while it is running.
     */
    private lateinit var dir: File
    /** 资讯 and team 10 get 25 ids (the stubs' 20001-20003 and 22 more), 图集 none. */
    private val ids = listOf("20001", "20002", "20003") + (30001..30022).map { "$it" }

    private fun serve() {
        dir = TestSupport.sampleDataCopy("news-data").toFile()
        val items = JSONObject(File(dir, "news_item.json").readText())
        // Adds the 22 extra ids to news_item.json, each titled "新闻" plus its id with a fixed
        // publish time. The first three ids keep their stub entries.
        ids.drop(3).forEach { items.put(it, JSONObject().put("newsId", it).put("title", "新闻$it").put("pub_time_new", "2024-01-03 10:00")) }
        File(dir, "news_item.json").writeText(items.toString())
        // Index: 资讯 gets all 25 ids, 战报 the single id 20004, and 图集 an empty array.
        File(dir, "news_index.json").writeText(JSONObject().put("news", JSONArray(ids)).put("nbagamereport", JSONArray(listOf("20004"))).put("nbapic", JSONArray()).toString())
        // Team 10's news index gets the same 25 ids.
        File(dir, "news_teamsNewsIndex.json").writeText(JSONObject().put("10", JSONArray(ids)).toString())
        server = TestSupport.standInServer(dir.toPath())
    }

    @After
    fun tearDown() {
        server.stop(0)
        TestSupport.clearProxy()
    }

    private fun list(f: Fragment) = f.view!!.findViewById<RecyclerView>(R.id.rvNews)
    private fun RecyclerView.count() = adapter!!.itemCount
    private fun RecyclerView.title(i: Int): String {
        // findViewHolderForAdapterPosition returns null for rows not laid out, so the list is
        // scrolled and the looper idled first.
        scrollToPosition(i)
        shadowOf(Looper.getMainLooper()).idle()
        return findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(R.id.tvTitle).text.toString()
    }


    /** Pull to refresh: the spinner shows and the refresh listener runs. */
    private fun pull(f: Fragment): SwipeRefreshLayout {
        val swipe = f.view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipe.isRefreshing = true
        // Reads the private mListener field by reflection and calls onRefresh directly, because
        // the pull gesture is not simulated. This depends on the support library's field name.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        return swipe
    }

    /** Shows 20 rows, then 25 after scrolling to the end; no page is asked for past the last id. */
    private fun pagesThrough(rv: RecyclerView, page: () -> Int) {
        TestSupport.waitUntil { rv.count() == 20 }
        assertEquals("勇士客场挑战凯尔特人前瞻", rv.title(0))
        // Scrolling to the last row of the first page triggers the next page, which brings the
        // count to 25.
        rv.scrollToPosition(19)
        TestSupport.waitUntil { rv.count() == 25 }
        assertEquals("新闻30022", rv.title(24))
        settle()
        // The page counter stays at 2 after settling, since 25 ids fill two pages.
        assertEquals(2, page())
    }

    /** Refresh reloads page 1 with the titles the server has now. */
    private fun refreshes(f: Fragment) {
        val items = JSONObject(File(dir, "news_item.json").readText())
        // Changes 20001's title on disk; only a real reload of page 1 can show it.
        File(dir, "news_item.json").writeText(items.put("20001", items.getJSONObject("20001").put("title", "新标题")).toString())
        val swipe = pull(f)
        // Waits for both conditions, because a refresh resets to page 1 and the count drops back
        // to 20 from 25.
        TestSupport.waitUntil { !swipe.isRefreshing && list(f).count() == 20 }
        assertEquals("新标题", list(f).title(0))
    }

    private fun newsTab(): Pair<MainActivity, NewsTabFragment> {
        val main = TestSupport.main(1)
        // Tag "1" is the second bottom tab's fragment.
        return main to main.supportFragmentManager.findFragmentByTag("1") as NewsTabFragment
    }

    private fun column(tab: NewsTabFragment, title: String): NewsListFragment {
        // Every child fragment is cast to NewsListFragment, so any other child type would throw
        // here.
        TestSupport.waitUntil { tab.childFragmentManager.fragments.any { (it as NewsListFragment).title == title && it.view != null } }
        return tab.childFragmentManager.fragments.map { it as NewsListFragment }.first { it.title == title }
    }

    @Test
    fun newsColumnsPageAndOpenDetails() {
        serve()
        val (main, tab) = newsTab()
        val tabs = tab.view!!.findViewById<TabLayout>(R.id.tableLayout)
        assertEquals(listOf("资讯", "战报", "图集"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val news = column(tab, "资讯")
        // The page is passed as a lambda so pagesThrough reads it after paging, not before.
        pagesThrough(list(news)) { news.page }
        val report = list(column(tab, "战报"))
        // 战报's only id is 20004, giving one row.
        TestSupport.waitUntil { report.count() == 1 }
        assertEquals("战报：凯尔特人险胜勇士", report.title(0))
        // Scrolled back up and shown again after 图集, the column loads its ids again and starts over from page 1.
        val shownRows = list(news)
        // Scrolls the column back to its top before switching pages.
        shownRows.title(0)
        val pager = tab.view!!.findViewById<ViewPager>(R.id.viewPager)
        // Jumping to 图集 and back without animation recreates the 资讯 page's view, which is why the
        // wait compares against the old RecyclerView by identity.
        pager.setCurrentItem(2, false)
        pager.setCurrentItem(0, false)
        TestSupport.waitUntil { news.view != null && list(news) !== shownRows }
        settle()
        assertEquals(20, list(news).count())

        list(news).title(0)
        list(news).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val open = shadowOf(main).nextStartedActivity
        assertEquals("20001", open.getStringExtra("articleId"))
        val details = Robolectric.buildActivity(NewsDetailsActivity::class.java, open).setup().get()
        val body = details.findViewById<RecyclerView>(R.id.rvNewsDetails)
        // Waits for three body items, both in the adapter and laid out, so getChildAt can read
        // each one.
        TestSupport.waitUntil { body.adapter?.itemCount == 3 && body.childCount == 3 }
        val text = { id: Int -> details.findViewById<TextView>(id).text.toString() }
        assertEquals(listOf("资讯详情", "勇士客场挑战凯尔特人前瞻", "2024-01-01 20:00"), listOf(R.id.tvTitle007, R.id.tvNewsTitle, R.id.tvDateTime).map(text))
        // Each body row shows either a visible image or a text paragraph; images are recorded as
        // "img".
        val shown = (0..2).map { i ->
            body.getChildAt(i).let { row -> if (row.findViewById<View>(R.id.ivImg).visibility == View.VISIBLE) "img" else row.findViewById<TextView>(R.id.tvContent).text.toString() }
        }
        assertEquals(listOf("勇士客场挑战凯尔特人前瞻。这是示例正文，仅供测试使用。", "img", "正文第二段。"), shown)
    }

    @Test
    fun newsRefreshEmptyColumnAndFailedRefresh() {
        serve()
        val (_, tab) = newsTab()
        val news = column(tab, "资讯")
        TestSupport.waitUntil { list(news).count() == 20 }
        refreshes(news)
        tab.view!!.findViewById<TabLayout>(R.id.tableLayout).getTabAt(2)!!.select()
        val pics = column(tab, "图集")
        settle()
        // 图集 has no ids, so it stays empty.
        assertEquals(0, list(pics).count())
        // A refresh with no ids asks for them again; still none: the spinner stops.
        val empty = pull(pics)
        TestSupport.waitUntil { !empty.isRefreshing }
        // With the server gone a refresh keeps the rows, stops the spinner and says why.
        server.stop(0)
        val swipe = pull(news)
        TestSupport.waitUntil { !swipe.isRefreshing }
        assertEquals(20, list(news).count())
        assertEquals("网络连接失败，\n请稍后重试", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun teamNewsPagesAndRefreshes() {
        serve()
        val index = File(dir, "news_teamsNewsIndex.json")
        val teamIds = index.readText()
        // An empty team index means team 10's first load finds no ids.
        index.writeText("{}")
        val team = Robolectric.buildActivity(TeamDeatilsActivity::class.java, Intent().putExtra("team_id", "10")).setup().get()
        val tabs = team.findViewById<TabLayout>(R.id.tableLayout)
        TestSupport.waitUntil { tabs.tabCount == 3 }
        // Tabs are added after loading; 资讯 is the second of three.
        assertEquals("资讯", tabs.getTabAt(1)!!.text)
        tabs.getTabAt(1)!!.select()
        TestSupport.waitUntil { team.supportFragmentManager.fragments.any { it is TeamNewsFragment && it.view != null } }
        val f = team.supportFragmentManager.fragments.first { it is TeamNewsFragment } as TeamNewsFragment
        settle()
        // The team's ids come later: a refresh asks for them again.
        index.writeText(teamIds)
        val swipe = pull(f)
        TestSupport.waitUntil { !swipe.isRefreshing }
        // Once loaded, the team list pages exactly like the 资讯 column.
        pagesThrough(list(f)) { f.page }
        refreshes(f)
    }
}
