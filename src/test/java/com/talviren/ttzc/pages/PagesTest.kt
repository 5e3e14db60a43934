/*
 * Covers the 更多 tab's links and the team and player screens they lead to, starting activities from
 * intents and checking the intents they start in turn through TestSupport helpers. Players are
 * saved to the PlayerBeanManager store under nanoTime-based ids, so assertions pick out this run's
 * rows among whatever else the store lists. Team tests store 2024-01-02 in DateQueryStore and
 * write today back at the end, because the stored date outlives a test. server is nullable because
 * searchRules starts none; tearDown stops it when set and clears the proxy.
 */
package com.talviren.ttzc.pages

import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quatebex.gen.PlayerBeanManager
import com.sun.net.httpserver.HttpServer
import com.talviren.ttzc.R
import com.talviren.ttzc.TestSupport
import com.talviren.ttzc.TestSupport.waitUntil
import com.talviren.ttzc.activity.DaShiJianActivity
import com.talviren.ttzc.activity.MainActivity
import com.talviren.ttzc.activity.PlayerActivity
import com.talviren.ttzc.activity.QdzxActivity
import com.talviren.ttzc.activity.QiuDuiActivity
import com.talviren.ttzc.activity.QiuYuanActivity
import com.talviren.ttzc.activity.SearchPlayerActivity
import com.talviren.ttzc.activity.TeamDeatilsActivity
import com.talviren.ttzc.custview.calendarview.base.CalendarView
import com.talviren.ttzc.entity.bean.PlayerBean
import com.talviren.ttzc.entity.bean.QuerryDate
import com.talviren.ttzc.fragment.TeamDataFragment
import com.talviren.ttzc.fragment.TeamNewsFragment
import com.talviren.ttzc.fragment.TeamScheduleFragment
import com.talviren.ttzc.TestSupport.app
import com.talviren.ttzc.TestSupport.extras
import com.talviren.ttzc.TestSupport.idle
import com.talviren.ttzc.TestSupport.lay
import com.talviren.ttzc.TestSupport.next
import com.talviren.ttzc.TestSupport.open
import com.talviren.ttzc.TestSupport.player
import com.talviren.ttzc.TestSupport.row
import com.talviren.ttzc.TestSupport.texts
import com.talviren.ttzc.TestSupport.tv
import com.talviren.ttzc.storage.DateQueryStore
import com.talviren.ttzc.util.DateUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** The 更多 tab, team pages and player pages. */
@RunWith(RobolectricTestRunner::class)
class PagesTest {
    private var server: HttpServer? = null

    @After
    fun tearDown() {
        server?.stop(0)
        TestSupport.clearProxy()
    }

    /**
     * Starts the server, opens MainActivity on tab 3, clicks the view with the given id and
     * returns the intent that click started.
     */
    private fun more(id: Int): Intent {
        server = TestSupport.standInServer()
        TestSupport.main(3).findViewById<View>(id).performClick()
        return next()
    }

    /**
     * Maps the adapter's items to PlayerBean ids; any item that is not a PlayerBean would fail the
     * cast.
     */
    private fun ids(rv: RecyclerView) = (rv.adapter as BaseQuickAdapter<*, *>).let { a -> (0 until a.itemCount).map { (a.getItem(it) as PlayerBean).id } }

    @Test
    fun teamsGroupedByConferenceOpenTeamPage() {
        val a = open<QiuDuiActivity>(more(R.id.tvQiuDui))
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { rv.adapter != null }
        lay(rv)
        // Expected texts: back label, title, then each conference header followed by its teams.
        assertEquals(listOf("更多", "球队", "东部联盟", "凯尔特人-Celtics", "尼克斯-Knicks", "西部联盟", "勇士-Warriors"), texts(a.window.decorView))
        // Row 1 is the western group; its nested list's first child is 勇士, whose id is 10.
        row(rv, 1).findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).performClick()
        assertEquals(listOf("10"), extras(next(), "team_id"))
    }

    @Test
    fun storedPlayersListedOpenedAndSearched() {
        val k = System.nanoTime().toString()
        PlayerBeanManager(app).savePlayer(player(k, "测$k", "Test $k", "10"))
        val a = open<QiuYuanActivity>(more(R.id.tvQiuYuan))
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        // The list shows every stored player in the store's loadAll order.
        assertEquals(PlayerBeanManager(a).loadAll().map { it.id }, ids(rv))
        val r = row(rv, ids(rv).indexOf(k))
        assertEquals(listOf("测$k", "Test $k", "G·#7", "team10"), texts(r))
        r.performClick()
        // Opening from this list passes an empty backTitle.
        assertEquals(listOf(k, ""), extras(next(), "player_id", "backTitle"))

        a.findViewById<View>(R.id.ivSearch).performClick()
        val s = open<SearchPlayerActivity>(next())
        // The search is run through the editor action, not a button.
        s.findViewById<EditText>(R.id.etSearch).run { setText("测$k"); onEditorAction(4) }
        val found = s.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf(k), ids(found))
        row(found, 0).performClick()
        assertEquals(listOf(k), extras(next(), "player_id"))
    }

    /** cn or en name, substring, each player once; blank input and no match toast and keep the list. */
    @Test
    fun searchRules() {
        val k = System.nanoTime().toString()
        val m = PlayerBeanManager(app)
        m.savePlayer(player("$k-1", "甲$k", "Ann $k", "1"))
        m.savePlayer(player("$k-2", "乙", "Bob ${k}x", "1"))
        m.savePlayer(player("$k-3", "丙", "Cy", "1"))
        val s = open<SearchPlayerActivity>(Intent(app, SearchPlayerActivity::class.java))
        val rv = s.findViewById<RecyclerView>(R.id.recyclerView)
        fun search(q: String) = s.findViewById<EditText>(R.id.etSearch).run { setText(q); onEditorAction(4) }
        // The query k.substring(2) is in 甲$k and Ann $k, so player 1 is listed once though both
        // names match. It is also in Bob ${k}x, so player 2 matches, but not in 丙 or Cy, so player
        // 3 does not.
        search(k.substring(2))
        assertEquals(listOf("$k-1", "$k-2"), ids(rv))
        // A query of only spaces counts as blank.
        search("  ")
        assertEquals("请输入想要搜索的球员名信息", ShadowToast.getTextOfLatestToast())
        search("无$k")
        assertEquals("没有找到相关球员", ShadowToast.getTextOfLatestToast())
        // Neither the blank nor the failed query replaced the earlier results.
        assertEquals(listOf("$k-1", "$k-2"), ids(rv))
    }

    @Test
    fun eventAndTeamNewsScreensShowBackLabel() {
        val d = open<DaShiJianActivity>(more(R.id.tvDaShiJian))
        assertEquals("更多", tv(d, R.id.tvBack))
        // Started with two team ids and a back label of 赛程.
        QdzxActivity.start(d, "10,2", "赛程")
        val q = open<QdzxActivity>(next())
        assertEquals("赛程", tv(q, R.id.tvBack))
        q.findViewById<View>(R.id.llBack).performClick()
        assertTrue(q.isFinishing)
        // Without a back label extra the screen falls back to 返回.
        assertEquals("返回", tv(open<QdzxActivity>(Intent(app, QdzxActivity::class.java)), R.id.tvBack))
    }

    @Test
    fun teamPageHeaderDataAndSchedule() {
        server = TestSupport.standInServer()
        val k = System.nanoTime().toString()
        PlayerBeanManager(app).savePlayer(player(k, "队$k", "Mate $k", "10"))
        // This player belongs to team 2 and must not appear in team 10's roster.
        PlayerBeanManager(app).savePlayer(player("$k-2", "客$k", "Guest", "2"))
        // The only player given an icon URL; its row is the one that shows a picture.
        PlayerBeanManager(app).savePlayer(player("$k-3", "图$k", "Pic", "10").apply { icon = "http://sportsnba.qq.com/img/player_5001.png" })
        DateQueryStore.saveQuerryDate(QuerryDate("02", "01", "2024"))
        val a = open<TeamDeatilsActivity>(Intent(app, TeamDeatilsActivity::class.java).putExtra("team_id", "10"))
        val pager = a.findViewById<ViewPager>(R.id.viewpager)
        waitUntil { pager.adapter != null }
        idle()
        assertEquals(listOf("勇士", "18", "15", "排名：1", "教练：史蒂夫·科尔", "连续战绩：2连胜", "金州勇士"),
                listOf(R.id.tvTeamName, R.id.tvWin, R.id.tvLoose, R.id.tvPaiMing, R.id.tvCoach, R.id.tvStreak, R.id.tvTitle007).map { tv(a, it) })
        val tabs = a.findViewById<TabLayout>(R.id.tableLayout)
        assertEquals(listOf("资料", "资讯", "赛程"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        // instantiateItem returns the pager's fragment for position 0 so its view can be read.
        val data = pager.adapter!!.instantiateItem(pager, 0) as android.support.v4.app.Fragment
        assertEquals(listOf("117.8", "联盟第2", "116.9", "联盟第3", "金州勇士（Warriors）是一支示例球队，数据仅供测试。"),
                listOf(R.id.tvDeFen, R.id.tvDeFenPM, R.id.tvShiFen, R.id.tvShiFenPM, R.id.tvJieShao).map { tv(data.view!!, it) })
        val roster = data.view!!.findViewById<RecyclerView>(R.id.rvPlayer)
        // The roster holds team 10's player and excludes team 2's.
        assertTrue(ids(roster).contains(k) && !ids(roster).contains("$k-2"))
        val r = row(roster, ids(roster).indexOf(k))
        assertEquals(listOf("队$k", "Mate $k", "G", "7"), texts(r))
        r.performClick()
        assertEquals(listOf(k, "资料"), extras(next(), "player_id", "backTitle"))
        // A row showing a picture, recycled for a player without one, drops the picture.
        val pic = roster.getChildViewHolder(row(roster, ids(roster).indexOf("$k-3")))
        assertTrue(pic.itemView.findViewById<ImageView>(R.id.ivIcon).drawable != null)
        (roster.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).onBindViewHolder(pic, ids(roster).indexOf(k))
        assertEquals(null, pic.itemView.findViewById<ImageView>(R.id.ivIcon).drawable)

        pager.currentItem = 2
        idle()
        val sch = pager.adapter!!.instantiateItem(pager, 2) as TeamScheduleFragment
        // The schedule marks load asynchronously; January 2 carries the opponent's name.
        waitUntil { sch.schemeDates.isNotEmpty() }
        assertEquals(listOf("2024-1-2 凯尔特人"), sch.schemeDates.values.map { "${it.year}-${it.month}-${it.day} ${it.scheme}" })
        // A tap on row 3, column 4 of the month shown (the current one).
        val cal = sch.view!!.findViewById<CalendarView>(R.id.calendarView)
        lay(cal)
        val head = 32 * a.resources.displayMetrics.density
        // y = head plus 2.5 sixths of (20000 − head), the middle of the third of six week rows; x
        // = 3.5 sevenths of 1080, the middle of the fourth column.
        val y = head + (20000 - head) / 6 * 2.5f
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { cal.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 1080 / 7f * 3.5f, y, 0)) }
        val now = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) }
        // The 1st sits in column DAY_OF_WEEK − 1 of week one, and row 3, column 4 is cell 17 from
        // zero, so the day is 18 minus that offset. For a month starting on Wednesday (DAY_OF_WEEK
        // 4), the offset is 3 and the day is 15.
        val day = 18 - (now.get(Calendar.DAY_OF_WEEK) - 1)
        val month = now.get(Calendar.MONTH) + 1
        // The tapped day is stored unpadded here, while the month is zero-padded to two digits.
        assertEquals(QuerryDate("$day", "%02d".format(month), "${now.get(Calendar.YEAR)}"), DateQueryStore.getQuerryDate())
        // The tap also opens MainActivity.
        assertEquals(MainActivity::class.java.name, next().component!!.className)
        // Paging to the current month reloads its marks (none there).
        sch.view!!.findViewById<View>(R.id.fl_current).performClick()
        // Jumping to the current month reloads its marks, which are empty.
        waitUntil { sch.schemeDates.isEmpty() }
        // DateQueryStore outlives the test: put back the default (today).
        DateQueryStore.saveQuerryDate(QuerryDate(DateUtil.getCurDay(), DateUtil.getCurMonth(), DateUtil.getCurYear()))
    }

    /** Rotation or process restore: the restored tabs keep the team they were made for. */
    @Test
    fun teamPageTabsSurviveRecreation() {
        server = TestSupport.standInServer()
        DateQueryStore.saveQuerryDate(QuerryDate("02", "01", "2024"))
        // The controller is kept so the activity can be recreated below.
        val c = Robolectric.buildActivity(TeamDeatilsActivity::class.java, Intent(app, TeamDeatilsActivity::class.java).putExtra("team_id", "10")).setup()
        val pager = c.get().findViewById<ViewPager>(R.id.viewpager)
        waitUntil { pager.adapter != null }
        // The news tab is selected before recreation, so restored tabs are in play.
        pager.currentItem = 1
        idle()
        // Reads the fragments restored after recreate().
        val tabs = c.recreate().get().supportFragmentManager.fragments
        // single() requires exactly one restored news tab and one schedule tab, each of which must
        // load data for team 10.
        waitUntil { tabs.filterIsInstance<TeamNewsFragment>().single().newsList.isNotEmpty() && tabs.filterIsInstance<TeamScheduleFragment>().single().schemeDates.isNotEmpty() }
        assertEquals("117.8", tv(tabs.filterIsInstance<TeamDataFragment>().single().view!!, R.id.tvDeFen))
        DateQueryStore.saveQuerryDate(QuerryDate(DateUtil.getCurDay(), DateUtil.getCurMonth(), DateUtil.getCurYear()))
    }

    @Test
    fun playerPageHeaderAndTablesSwitch() {
        server = TestSupport.standInServer()
        val a = open<PlayerActivity>(Intent(app, PlayerActivity::class.java).putExtra("player_id", "5001").putExtra("backTitle", "数据"))
        fun part(id: Int) = a.findViewById<ViewGroup>(id)
        // Waits for the header points and for two children each in the playoff and recent-games
        // tables.
        waitUntil { tv(a, R.id.tvPoints).isNotEmpty() && part(R.id.llJiHou).childCount == 2 && part(R.id.llZuiJin).childCount == 2 }
        assertEquals(listOf("数据", "库里", "#30", "勇士--后卫--1.88米--84公斤", "生日：1988-03-14  选秀：2009", "27.3", "5.1", "0.8", "4.5", "0.4"),
                listOf(R.id.tvBack, R.id.tvTitle007, R.id.tvPlayerNum, R.id.tvBaseInfo1, R.id.tvBaseInfo2, R.id.tvPoints, R.id.tvAssists, R.id.tvSteals, R.id.tvRebounds, R.id.tvBlocks).map { tv(a, it) })
        val head = listOf("赛季", "场次", "得分", "篮板", "助攻", "盖帽", "抢断")
        assertEquals(head + listOf("2023-24", "33", "27.3", "4.5", "5.1", "0.4", "0.8"), texts(part(R.id.llSJ)))
        assertEquals(listOf("日期", "对手", "得分", "篮板", "助攻", "01-02", "凯尔特人", "27", "4", "5"), texts(part(R.id.llZuiJin)))
        // Cells 7 and 8 are the first row's season and games, just after the seven header cells.
        assertEquals(listOf("2022-23", "56"), texts(part(R.id.llChangGui)).subList(7, 9))
        // Header plus two season rows, compared with llJiHou's header plus one.
        assertEquals(3, part(R.id.llChangGui).childCount)
        assertEquals(head + listOf("2022-23", "13", "27.3", "4.5", "5.1", "0.4", "0.8"), texts(part(R.id.llJiHou)))
        fun shown() = listOf(part(R.id.saiJiPart).visibility, part(R.id.shengYaPart).visibility)
        // The season part shows first; the two radio buttons switch which part is visible.
        assertEquals(listOf(View.VISIBLE, View.GONE), shown())
        a.findViewById<View>(R.id.rbtnSY).performClick()
        assertEquals(listOf(View.GONE, View.VISIBLE), shown())
        a.findViewById<View>(R.id.rbtnSJ).performClick()
        assertEquals(listOf(View.VISIBLE, View.GONE), shown())
    }
}
