package com.talviren.ttzc

import android.support.v4.app.Fragment
import com.google.gson.Gson
import com.talviren.ttzc.TestSupport.settle
import com.talviren.ttzc.activity.QdzxActivity
import com.talviren.ttzc.entity.bean.QiuYuanDataTable
import com.talviren.ttzc.entity.bean.QuerryDate
import com.talviren.ttzc.fragment.MatchPredictionFragment
import com.talviren.ttzc.fragment.MatchScheduleFragment
import com.talviren.ttzc.fragment.NewsListFragment
import com.talviren.ttzc.fragment.PlayerDataFragment
import com.talviren.ttzc.fragment.PlayerStatsFragment
import com.talviren.ttzc.fragment.StatsTabsFragment
import com.talviren.ttzc.fragment.TeamScheduleFragment
import com.talviren.ttzc.storage.DateQueryStore
import com.talviren.ttzc.util.DateUtil
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Answers that come after a fragment's view is gone (paged away, on the back stack), and a schedule reply without data. */
@RunWith(RobolectricTestRunner::class)
class LateAnswerTest {
    /** What a screen throws while handling an answer on the main thread ends here (on a device: a crash). */
    private val crashes = mutableListOf<Throwable>().also { c -> RxJavaPlugins.setErrorHandler { c += it } }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        TestSupport.clearProxy()
        DateQueryStore.saveQuerryDate(QuerryDate(DateUtil.getCurDay(), DateUtil.getCurMonth(), DateUtil.getCurYear()))
    }

    private fun add(f: Fragment) = Robolectric.buildActivity(QdzxActivity::class.java).setup().get().supportFragmentManager.also {
        it.beginTransaction().add(android.R.id.content, f).commitNow()
    }

    /** Adds [f]; once [asked] holds, its view is destroyed (the fragment lives on) before the answer is handled. */
    private fun viewGoneBeforeAnswer(f: Fragment, asked: (() -> Boolean)? = null) {
        val fm = add(f)
        asked?.let { TestSupport.waitUntil(done = it) }
        fm.beginTransaction().detach(f).commitNow()
        assertNull(f.view)
        settle()
    }

    @Test
    fun lateAnswersAreDroppedAndAScheduleWithoutDataIsIgnored() {
        val server = TestSupport.standInServer()
        DateQueryStore.saveQuerryDate(QuerryDate("02", "01", "2024"))
        val tab = Gson().fromJson("""{"desc":"每日","tabType":"1"}""", QiuYuanDataTable.DataBean.TabsBean::class.java)
        listOf(MatchScheduleFragment(), MatchPredictionFragment.newInstance("100001", 0, 0), PlayerDataFragment(),
                PlayerStatsFragment.newInstance(tab, "2023"), StatsTabsFragment(), TeamScheduleFragment.newInstance("10"))
                .forEach { viewGoneBeforeAnswer(it) }
        server.stop(0)
        // A news column whose items can't be read, answered once the view is gone.
        TestSupport.proxyServer { if ("news/index" in it) """{"data":[{"id":"1"}]}""" else "{}" }.use {
            val news = NewsListFragment.newInstance("资讯")
            viewGoneBeforeAnswer(news) { news.newsIds.isNotEmpty() }
        }
        assertEquals(emptyList<Throwable>(), crashes)
        TestSupport.proxyServer { """{"code":0}""" }.use {
            add(TeamScheduleFragment.newInstance("10"))
            settle()
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }
}
