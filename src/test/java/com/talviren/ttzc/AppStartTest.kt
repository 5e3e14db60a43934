package com.talviren.ttzc

import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.talviren.ttzc.activity.MainActivity
import com.talviren.ttzc.activity.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @After
    fun tearDown() = TestSupport.clearProxy()

    @Test
    fun splashWithProxyOpensMainWithFourTabs() {
        val server = TestSupport.proxyServer { url -> if (url.contains("/player/list")) """{"code":0,"data":[]}""" else null }
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val bar = main.findViewById<BottomNavigationBar>(R.id.bottomNavigationBar)
        assertEquals(4, countTabs(bar))
        server.shutdown()
    }

    private fun countTabs(bar: BottomNavigationBar): Int {
        val field = BottomNavigationBar::class.java.getDeclaredField("mBottomNavigationItems")
        field.isAccessible = true
        return (field.get(bar) as List<*>).size
    }
}
