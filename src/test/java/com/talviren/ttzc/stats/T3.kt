package com.talviren.ttzc.stats

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.TextView
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.sun.net.httpserver.HttpServer
import com.talviren.ttzc.R
import com.talviren.ttzc.TestSupport
import com.talviren.ttzc.activity.MainActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.file.Path

/** Plumbing shared by the stats and pages tests. */
object T3 {
    val app get() = RuntimeEnvironment.getApplication()

    fun stub(): HttpServer = stubs.server.StubServer.start(Path.of("stubs/data"), 0).also { TestSupport.useProxy(it.address.port) }


    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    inline fun <reified A : Activity> open(i: Intent): A {
        assertEquals(A::class.java.name, i.component!!.className)
        return Robolectric.buildActivity(A::class.java, i).setup().get()
    }

    fun next(): Intent = shadowOf(app).nextStartedActivity

    fun extras(i: Intent, vararg keys: String) = keys.map { i.getStringExtra(it) }

    /** Non-empty texts under [v], in layout order. */
    fun texts(v: View?): List<String> = when (v) {
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        is TextView -> listOf(v.text.toString()).filter { it.isNotEmpty() }
        else -> emptyList()
    }

    fun tv(v: Any, id: Int) = (if (v is Activity) v.findViewById<TextView>(id) else (v as View).findViewById<TextView>(id)).text.toString()

    fun lay(v: View, h: Int = 20000) {
        v.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, h)
    }

    /** The bound item view at [pos]. */
    fun row(rv: RecyclerView, pos: Int): View {
        rv.scrollToPosition(pos)
        lay(rv)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    fun main(tab: Int): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
        it.findViewById<BottomNavigationBar>(R.id.bottomNavigationBar).selectTab(tab)
        idle()
    }

    /** Page [pos] of the 数据 tab. */
    inline fun <reified F : Fragment> statsPage(pos: Int): F {
        val pager = main(2).supportFragmentManager.findFragmentByTag("2")!!
        pager.view!!.findViewById<ViewPager>(R.id.viewPager).currentItem = pos
        idle()
        return pager.childFragmentManager.fragments.first { it is F } as F
    }
}
