/*
 * Exercises the schedule tab and the screens reached from it, with requests answered from files
 * under a data directory by the HttpServer that serve() starts. schedule() stores a query date in
 * DateQueryStore before MainActivity starts, so the tab opens on that day. The helpers firstRow,
 * touch, fling and drawn read list rows, feed raw touch sequences, swipe the calendar and capture
 * the text a view draws. The tests cover day paging, the calendar activity and its result, the
 * match page header and collapsing bar, the preview sections and the links from a schedule row.
 * tearDown stops the server, clears the proxy and resets any RxJava error handler a test
 * installed.
 */
package com.talviren.ttzc.main

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import com.talviren.ttzc.R
import com.talviren.ttzc.TestSupport
import com.talviren.ttzc.activity.*
import com.talviren.ttzc.custview.calendarview.base.CalendarView
import com.talviren.ttzc.entity.bean.QuerryDate
import com.talviren.ttzc.fragment.MatchPredictionFragment
import com.talviren.ttzc.storage.DateQueryStore
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import io.reactivex.plugins.RxJavaPlugins
import java.nio.file.Path

@RunWith(RobolectricTestRunner::class)
class MatchScreensTest {

    /**
     * Every test calls serve() first. tearDown reads this field unconditionally, and an
     * uninitialized lateinit would throw there.
     */
    private lateinit var server: HttpServer

    /**
     * The default directory is the shared stub data; previewShowsOnlySectionsWithRows passes an
     * edited copy instead.
     */
    private fun serve(dir: Path = Path.of("stubs/data")) {
        server = TestSupport.standInServer(dir)
    }

    @After
    fun tearDown() {
        server.stop(0)
        TestSupport.clearProxy()
        // Undoes the error handler installed by previewShowsOnlySectionsWithRows so it does not
        // leak into later tests.
        RxJavaPlugins.reset()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** MainActivity on the 比赛 tab, with the query date 2024-01-[day] stored as the calendar stores it. */
    private fun schedule(day: String): Pair<MainActivity, View> {
        // QuerryDate takes day, month, year in that order. The date must be saved before the
        // activity is built, because the tab reads it while starting.
        DateQueryStore.saveQuerryDate(QuerryDate(day, "01", "2024"))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Tag "0" is the first tab's fragment; its root view is what the tests search for ids.
        return main to main.supportFragmentManager.findFragmentByTag("0")!!.view!!
    }

    private fun firstRow(v: View): View {
        val rv = v.findViewById<RecyclerView>(R.id.recyclerViewOfSc)
        // Waits for exactly one laid-out row, since the list fills asynchronously. Callers use
        // 2024-01-02, which lists one match.
        TestSupport.waitUntil { rv.childCount == 1 }
        return rv.getChildAt(0)
    }

    /**
     * The first x is sent as DOWN, the last as UP and any in between as MOVE, all at the same y
     * with event times 10 ms apart. Passing the same x twice therefore makes a tap (DOWN then UP),
     * while a single x would send only DOWN.
     */
    private fun touch(v: View, vararg xs: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        xs.forEachIndexed { i, x ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == xs.size - 1) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10L, action, x, y, 0))
        }
    }

    /**
     * Drags between 20% and 80% of the width through the midpoint; a width of 1000 gives 200, 500,
     * 800. With back=true the drag runs left to right, which the tests use to reach the earlier
     * page; back=false runs right to left.
     */
    private fun fling(v: View, back: Boolean) = (v.width * 0.2f to v.width * 0.8f).let { (a, b) ->
        if (back) touch(v, a, (a + b) / 2, b, y = v.height / 2f) else touch(v, b, (a + b) / 2, a, y = v.height / 2f)
    }

    /**
     * The Canvas subclass records every string passed to drawText(String, Float, Float, Paint)
     * instead of drawing it. Text drawn through other drawText overloads is not captured.
     */
    private fun drawn(v: View) = mutableListOf<String>().also { out ->
        v.draw(object : Canvas() {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) { out += text }
        })
    }

    @Test
    fun scheduleListsStoredDateAndPagesDays() {
        serve()
        val (_, v) = schedule("02")
        val row = firstRow(v)
        // The header reads month/day and weekday, then the match count and type in brackets.
        assertEquals("1/2 星期二（1场-常规赛）", v.text(R.id.tvBSTime))
        assertEquals(listOf("勇士", "凯尔特人", "08:30"), listOf(R.id.tvLeftTeam, R.id.tvRightTeam, R.id.tvBSTime).map { row.text(it) })
        val rv = v.findViewById<RecyclerView>(R.id.recyclerViewOfSc)
        v.findViewById<View>(R.id.rightNext).performClick()
        // The next day has no matches, so the header shows 0场 and the adapter empties. The wait
        // covers the asynchronous reload.
        TestSupport.waitUntil { v.text(R.id.tvBSTime) == "1/3 星期三（0场）" && rv.adapter!!.itemCount == 0 }
        v.findViewById<View>(R.id.leftBack).performClick()
        TestSupport.waitUntil { v.text(R.id.tvBSTime) == "1/2 星期二（1场-常规赛）" && rv.adapter!!.itemCount == 1 }
    }

    @Test
    fun calendarMarksMonthsAndReturnsTappedDay() {
        serve()
        val (main, v) = schedule("03")
        TestSupport.waitUntil { v.text(R.id.tvBSTime) == "1/3 星期三（0场）" }
        v.findViewById<View>(R.id.tvBSTime).performClick()
        // The header click starts the calendar for a result. Building the calendar from that
        // request's intent gives it the same extras the schedule sent.
        val request = shadowOf(main).nextStartedActivityForResult
        val cal = Robolectric.buildActivity(BiSaiRiLiActivity::class.java, request.intent).setup().get()
        val view = cal.findViewById<CalendarView>(R.id.calendarView)
        assertEquals("赛程", cal.window.decorView.text(R.id.tvBack))
        // Year view, back to 2024, then its first month.
        cal.findViewById<View>(R.id.tv_month_day).performClick()
        // After the month-day label is clicked, the year label is gone, which marks the year view.
        assertEquals(View.GONE, cal.findViewById<View>(R.id.tv_year).visibility)
        // Flings back once per year between now and 2024, so the count depends on the clock; if
        // the current year is 2024, nothing is flung.
        repeat(view.curYear - 2024) { fling(view, back = true) }
        assertEquals("2024", cal.window.decorView.text(R.id.tv_month_day))
        // A tap at one sixth of the width and one eighth of the height lands in the top-left cell
        // of the year grid.
        touch(view, view.width / 6f, view.width / 6f, y = view.height / 8f)
        TestSupport.waitUntil { "1场" in drawn(view) }
        // The string drawn just before "1场" is "2": each day number is drawn before its mark, so
        // the mark sits on January 2.
        assertEquals("2", drawn(view).let { it[it.indexOf("1场") - 1] })
        // Paging to February (no matches) reloads its marks, back to January reloads them again.
        // January is asked for twice (the start month, then the tapped month); both answers come first.
        TestSupport.settle()
        fling(view, back = false)
        // February has no matches, so its reload leaves the calendar's scheme map empty.
        TestSupport.waitUntil { cal.getSchemeMap().isEmpty() }
        fling(view, back = true)
        TestSupport.waitUntil { "1场" in drawn(view) }
        // Tap the 2nd (Tuesday, third column of the first week).
        val header = 32 * view.resources.displayMetrics.density
        // x = 2.5/7 of the width is the centre of the third column. y = header plus one twelfth of
        // the rest is the centre of the first of six week rows.
        touch(view, view.width * 2.5f / 7, view.width * 2.5f / 7, y = header + (view.height - header) / 12)
        assertEquals("1月2", cal.window.decorView.text(R.id.tv_month_day))
        assertTrue(cal.isFinishing)
        // The calendar reports 200 as its result code, not Activity.RESULT_OK.
        assertEquals(200, shadowOf(cal).resultCode)
        val result = shadowOf(cal).resultIntent
        assertEquals("2024-01-02", result.getStringExtra("date"))
        // The tapped day is also written to DateQueryStore with zero-padded day and month.
        assertEquals(QuerryDate("02", "01", "2024"), DateQueryStore.getQuerryDate())
        // Feeds the calendar's result back to MainActivity, which should then reload January 2.
        shadowOf(main).receiveResult(request.intent, 200, result)
        TestSupport.waitUntil { v.text(R.id.tvBSTime) == "1/2 星期二（1场-常规赛）" }
    }

    @Test
    fun matchPageHeaderCollapsingBarAndTabs() {
        serve()
        val (main, v) = schedule("02")
        // Clicking the row's tvBsqz starts SaiChengActivity; the started intent is used to build
        // it.
        firstRow(v).findViewById<View>(R.id.tvBsqz).performClick()
        val sc = Robolectric.buildActivity(SaiChengActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val tabs = sc.findViewById<TabLayout>(R.id.tableLayout)
        // The tabs are added after the match data arrives, hence the wait for two.
        TestSupport.waitUntil { tabs.tabCount == 2 }
        assertEquals(listOf("前瞻", "资讯"), (0..1).map { tabs.getTabAt(it)!!.text.toString() })
        val root = sc.window.decorView
        assertEquals(listOf("勇士vs凯尔特人", "18-15", "25-7", "2024-01-02 08:30 大通中心", "赛程"),
                listOf(R.id.tvTitle007, R.id.tvLeftBiFen, R.id.tvRightBiFen, R.id.tvDateDress, R.id.tvBack).map { root.text(it) })
        val bar = sc.findViewById<AppBarLayout>(R.id.appBarlayout)
        val behavior = (bar.layoutParams as CoordinatorLayout.LayoutParams).behavior as AppBarLayout.Behavior
        // Re-reads the title bar's background alpha on each call, so it reflects the latest
        // scroll.
        val alpha = { Color.alpha((sc.findViewById<View>(R.id.rlTitle).background as ColorDrawable).color) }
        val range = bar.totalScrollRange
        assertTrue(range > 0)
        // Pre-scrolls half the range. The expected alpha uses integer arithmetic: with range 301,
        // the scroll is 150 and the alpha is 255*150/301 = 127.
        behavior.onNestedPreScroll(bar.parent as CoordinatorLayout, bar, bar, 0, range / 2, IntArray(2), 0)
        assertEquals(255 * (range / 2) / range, alpha())
        // Scrolling a further full range fully collapses the bar, leaving the title background
        // opaque.
        behavior.onNestedPreScroll(bar.parent as CoordinatorLayout, bar, bar, 0, range, IntArray(2), 0)
        assertEquals(255, alpha())
    }

    @Test
    fun matchPreviewSectionsInBadgeColours() {
        serve()
        // Built directly from mid and backTitle extras, without going through the schedule.
        val sc = Robolectric.buildActivity(SaiChengActivity::class.java,
                android.content.Intent().putExtra("mid", "100001").putExtra("backTitle", "赛程")).setup().get()
        val sections = previewSections(sc)
        assertEquals(listOf("球队概况", "球队历史对阵", "球队场均数据对比", "球员场均数据对比"), sections.map { it.text(R.id.tvItemTitle) })
        assertEquals(listOf("勇士", "凯尔特人"), listOf(R.id.tvLeftName, R.id.tvRightName).map { sections[0].text(it) })
        val rows = sections.map { s -> s.findViewById<LinearLayout>(R.id.llDetails).let { l -> (0 until l.childCount).map { l.getChildAt(it) } } }
        // Rows per section, in section order: profile 3, history 2, team averages 4, players 2.
        assertEquals(listOf(3, 2, 4, 2), rows.map { it.size })
        assertEquals(listOf("18胜15负", "战绩", "25胜7负"), listOf(R.id.tvLeftData, R.id.tvTitleText, R.id.tvRightData).map { rows[0][0].text(it) })
        assertEquals(listOf("负", "126-132", "胜"), listOf(R.id.tvLeftData, R.id.tvBiFen, R.id.tvRightData).map { rows[1][0].text(it) })
        assertEquals(listOf("胜", "负"), listOf(R.id.tvLeftData, R.id.tvRightData).map { rows[1][1].text(it) })
        assertEquals(listOf("得分", "篮板", "助攻", "失分"), rows[2].map { it.text(R.id.tvTitleText) })
        assertEquals(listOf("库里\n后卫#30", "27.3", "得分", "26.9"), listOf(R.id.tvLeftInfo, R.id.tvLeftVal, R.id.tvText, R.id.tvRightVal).map { rows[3][0].text(it) })
        // Values are drawn in each badge's vibrant colour.
        for ((img, value) in listOf(R.id.ivLeftImg to R.id.tvLeftData, R.id.ivRightImg to R.id.tvRightData)) {
            // The pixel at (8, 8) of the badge bitmap is taken as the badge colour.
            val badge = (sc.findViewById<ImageView>(img).drawable as BitmapDrawable).bitmap.getPixel(8, 8)
            val colour = rows[0][0].findViewById<TextView>(value).currentTextColor
            assertNotEquals(0, colour)
            // Compares the blue, green and red bytes (shifts 0, 8, 16) within 8 each; alpha is not
            // compared. For example, 0xFF204080 against 0xFF234685 differs by 3, 6 and 5, and
            // passes.
            for (shift in listOf(0, 8, 16)) assertEquals((badge shr shift and 255).toDouble(), (colour shr shift and 255).toDouble(), 8.0)
        }
        sections[0].findViewById<View>(R.id.ivRightTeam).performClick()
        assertEquals("2", shadowOf(sc).nextStartedActivity.getStringExtra("team_id"))
    }

    private fun previewSections(sc: SaiChengActivity): List<View> {
        // Waits first for the fragment to have a view, then for llRoot to gain children, since the
        // sections are added after the data loads.
        TestSupport.waitUntil { sc.supportFragmentManager.fragments.any { it is MatchPredictionFragment && it.view != null } }
        val root = sc.supportFragmentManager.fragments.first { it is MatchPredictionFragment }.view!!.findViewById<LinearLayout>(R.id.llRoot)
        TestSupport.waitUntil { root.childCount > 0 }
        return (0 until root.childCount).map { root.getChildAt(it) }
    }

    @Test
    fun previewShowsOnlySectionsWithRows() {
        // Works on a copy so the file edits below do not touch the shared sample data.
        val dir = TestSupport.sampleDataCopy("match-data")
        // Builds one team's JSON with the given id and name and a logo URL built from that id.
        val team = { id: String, name: String -> """{"id":"$id","name":"$name","simpleLogo":"http://sportsnba.qq.com/img/team_$id.png"}""" }
        // No profile rows, no player rows; team averages with top rows only.
        dir.resolve("match_stat2.json").toFile().writeText("""{"100001":{"teamInfo":{"left":${team("10", "勇士")},"right":${team("2", "凯尔特人")}},
            "teamProfile":[],"teamStat":{"top":[{"left":"117.8","text":"得分","right":"120.6"}]}}}""")
        serve(dir)
        val errors = mutableListOf<Throwable>()
        // Collects errors that RxJava would otherwise route to its default handler; the last
        // assertion requires none.
        RxJavaPlugins.setErrorHandler { errors += it }
        val sc = Robolectric.buildActivity(SaiChengActivity::class.java, android.content.Intent().putExtra("mid", "100001")).setup().get()
        val sections = previewSections(sc)
        // Only the team averages section appears, because it is the only one with rows; the empty
        // profile and the missing history and player data add no section.
        assertEquals(listOf("球队场均数据对比"), sections.map { it.text(R.id.tvItemTitle) })
        // The single top entry gives exactly one detail row.
        assertEquals(1, sections[0].findViewById<LinearLayout>(R.id.llDetails).childCount)
        assertEquals(listOf<Throwable>(), errors)
    }

    @Test
    fun rowLinksOpenTeamPagesAndTeamNews() {
        serve()
        val (main, v) = schedule("02")
        val row = firstRow(v)
        // Each click is followed at once by reading the started intent, so `opened` keeps click
        // order.
        val opened = listOf(R.id.llLeftTeam, R.id.llRightTeam, R.id.tvQdzx).map {
            row.findViewById<View>(it).performClick()
            shadowOf(main).nextStartedActivity
        }
        assertEquals(listOf(TeamDeatilsActivity::class.java.name, TeamDeatilsActivity::class.java.name, QdzxActivity::class.java.name),
                opened.map { it.component!!.className })
        assertEquals(listOf("10", "2"), opened.take(2).map { it.getStringExtra("team_id") })
        // The team news link passes both team ids joined by a comma, left first.
        assertEquals("10,2", opened[2].getStringExtra("ids"))
        val qdzx = Robolectric.buildActivity(QdzxActivity::class.java, opened[2]).setup().get()
        assertEquals("赛程", qdzx.window.decorView.text(R.id.tvBack))
    }
}
