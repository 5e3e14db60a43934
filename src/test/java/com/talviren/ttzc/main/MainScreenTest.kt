/*
 * Drives MainActivity under Robolectric through three start-up paths. In the first, a player list
 * fetched through a local server is saved to the PlayerBeanManager store and the bottom bar
 * switches among four tab fragments. In the second, a failed player fetch raises a toast while the
 * tabs keep working. In the third, there is no active network, so the activity toasts and
 * finishes. Each test that starts a server keeps it in `server`, so tearDown can shut it down and
 * call TestSupport.clearProxy before the next test.
 */
package com.talviren.ttzc.main

import android.net.ConnectivityManager
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.quatebex.gen.PlayerBeanManager
import com.talviren.ttzc.R
import com.talviren.ttzc.TestSupport
import com.talviren.ttzc.activity.MainActivity
import com.talviren.ttzc.fragment.*
import okhttp3.mockwebserver.*
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    /**
     * Nullable because the offline test starts no server; tearDown uses a safe call for that case.
     */
    private var server: okhttp3.mockwebserver.MockWebServer? = null

    @After
    fun tearDown() {
        server?.shutdown()
        TestSupport.clearProxy()
    }

    @Test
    fun playerListIsStoredAndFourTabsSwitch() {
        // A nanoTime-based id means the lookup below can only succeed for the row this run's
        // response creates.
        val id = "player-${System.nanoTime()}"
        // The handler returns a one-player JSON body only for request lines containing
        // /player/list, and null for every other line.
        server = TestSupport.proxyServer { line ->
            if ("/player/list" in line) """{"code":0,"data":[{"id":"$id","cnName":"杜兰特","enName":"Kevin Durant","teamId":"21","teamName":"太阳","teamLogo":"","icon":""}]}""" else null
        }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val db = PlayerBeanManager(main)
        // The download finishes asynchronously, so the test polls until the row exists before
        // reading cnName.
        TestSupport.waitUntil { db.loadById(id) != null }
        assertEquals("杜兰特", db.loadById(id).cnName)

        val bar = main.findViewById<BottomNavigationBar>(R.id.bottomNavigationBar)
        val fm = main.supportFragmentManager
        val kinds = listOf(MatchScheduleFragment::class, NewsTabFragment::class, StatsPagerFragment::class, MoreFragment::class)
        // The order 1, 2, 3, 0, 2 adds each fragment for the first time and then revisits tab 2.
        // This checks both adding and re-showing, with each fragment tagged by its tab index as a
        // string.
        for (tab in listOf(1, 2, 3, 0, 2)) {
            bar.selectTab(tab)
            // Idling the main looper lets the pending fragment transaction commit before the tag
            // lookup.
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertTrue(kinds[tab].isInstance(fm.findFragmentByTag("$tab")))
            // The chosen tab's fragment is shown, every other one added so far is hidden.
            assertEquals(listOf("$tab"), fm.fragments.filter { !it.isHidden }.map { it.tag })
        }
        // Still four after the revisit: showing tab 2 again reused its tagged fragment instead of
        // adding a second one.
        assertEquals(4, fm.fragments.size)
    }

    @Test
    fun failedPlayerDownloadToastsAndTabsStayUsable() {
        // Every request gets null, which the test expects to surface as the player-download
        // failure toast.
        server = TestSupport.proxyServer { null }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestSupport.waitUntil { ShadowToast.showedToast("获取球员信息失败") }
        main.findViewById<BottomNavigationBar>(R.id.bottomNavigationBar).selectTab(1)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(main.supportFragmentManager.findFragmentByTag("1")!!.isHidden)
    }

    @Test
    fun offlineScreenToastsAndFinishes() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // Clearing the active network info is what sends onCreate down the offline path.
        shadowOf(cm).setActiveNetworkInfo(null)
        // Only create() is run, because the toast and finish are expected from onCreate itself.
        val main = Robolectric.buildActivity(MainActivity::class.java).create().get()
        assertEquals("当前网络不可用，请检查网络情况", ShadowToast.getTextOfLatestToast())
        assertTrue(main.isFinishing)
        // No view with this id exists, so the offline path stops before the main layout is in
        // place.
        assertNull(main.findViewById(R.id.bottomNavigationBar))
    }
}
