package com.talviren.ttzc

import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.talviren.ttzc.activity.MainActivity
import com.talviren.ttzc.activity.SplashActivity
import com.talviren.ttzc.entity.bean.QuerryDate
import com.talviren.ttzc.storage.DateQueryStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.nio.file.Path

/**
 * The README's start command: `mvn -q test -Dtest=StartApp [-Dttzc.data=<data folder>]`.
 * Starts the stand-in server on the data folder (stubs/data by default) as the JVM's HTTP proxy, launches
 * SplashActivity as Android does, follows it to MainActivity, runs the main looper until the schedule of
 * the data's first date shows, prints the screen and its rows, and saves target/main-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val data = Path.of(System.getProperty("ttzc.data", "stubs/data")).toAbsolutePath()
        val server = TestSupport.standInServer(data)
        try {
            // The day to show: the first date the data folder has matches for, stored as the calendar stores it.
            val dates = Regex("\"(\\d{4})-(\\d{2})-(\\d{2})\"\\s*:").find(data.resolve("match_listByDate.json").toFile().readText())
            if (dates != null) {
                val (year, month, day) = dates.destructured
                DateQueryStore.saveQuerryDate(QuerryDate(day, month, year))
            }
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            val next = shadowOf(splash).nextStartedActivity
            println("SplashActivity -> ${next.component!!.shortClassName}")
            assertEquals(MainActivity::class.java.name, next.component!!.className)

            val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().visible().get()
            val list = main.findViewById<RecyclerView>(R.id.recyclerViewOfSc)
            TestSupport.waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
            println("Screen: MainActivity, tab 比赛 — " + main.findViewById<TextView>(R.id.tvBSTime).text)
            val root = main.window.decorView
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            for (i in 0 until list.childCount) {
                val row = list.getChildAt(i)
                println("  " + listOf(R.id.tvLeftTeam, R.id.tvBSTime, R.id.tvRightTeam)
                        .joinToString("  ") { row.findViewById<TextView>(it).text })
            }
            val picture = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(picture))
            File("target/main-screen.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Picture: target/main-screen.png")
        } finally {
            TestSupport.clearProxy()
            server.stop(0)
        }
    }
}
