/*
 * Tests helper code against Robolectric's Android. It covers the stored query date and day
 * stepping of DateQueryStore and DateUtil, the colour and bitmap helpers of ImageUtils, and
 * commonlib's screen height, dp, keyboard and meta-data extensions. ActiveInputMethod is
 * registered only for the third test, through its Config.
 */
package com.talviren.ttzc.lib

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.NinePatchDrawable
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import com.talviren.commonlib.util.dpToPx
import com.talviren.commonlib.util.getMetaData
import com.talviren.commonlib.util.getScreenHeight
import com.talviren.commonlib.util.hideKeyboard
import com.talviren.ttzc.R
import com.talviren.ttzc.entity.bean.QuerryDate
import com.talviren.ttzc.storage.DateQueryStore
import com.talviren.ttzc.util.DateUtil
import com.talviren.ttzc.util.ImageUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInputMethodManager
import java.util.Calendar

/** As on a device with a focused editor: the input method is active (Robolectric's answers false). */
@Implements(InputMethodManager::class)
class ActiveInputMethod : ShadowInputMethodManager() {
    /**
     * Overrides only the no-argument isActive, leaving the rest of the shadow as it is.
     */
    @Implementation
    override fun isActive() = true
}

@RunWith(RobolectricTestRunner::class)
class UtilsTest {

    /**
     * A plain Activity taken through setup(), with no app layout set.
     */
    private fun activity() = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun storedQueryDateElseTodayAndDateSteps() {
        // DateQueryStore keeps the preferences of the first context that used it: start with none stored.
        (DateQueryStore::class.java.getDeclaredField("prefs").apply { isAccessible = true }.get(null)
                as SharedPreferences).edit().clear().commit()
        // Calendar.MONTH counts from 0, hence the +1. The parts are unpadded, so the default date
        // must match that form, e.g. "9" rather than "09".
        val now = Calendar.getInstance()
        val today = QuerryDate("${now.get(Calendar.DAY_OF_MONTH)}", "${now.get(Calendar.MONTH) + 1}", "${now.get(Calendar.YEAR)}")
        assertEquals(today, DateQueryStore.getQuerryDate())
        // A saved date replaces the default and comes back as stored.
        DateQueryStore.saveQuerryDate(QuerryDate("9", "3", "2024"))
        assertEquals(QuerryDate("9", "3", "2024"), DateQueryStore.getQuerryDate())

        // Two steps from 2024-02-28 pass the leap day, 29 February, and land on 1 March.
        val mar1 = DateUtil.getNextDay(DateUtil.getNextDay(DateUtil.parseDate("2024-02-28", "yyyy-MM-dd")))
        assertEquals("2024-03-01", DateUtil.formatDate(mar1))
        // Month and day come back unpadded, and 1 March 2024 is a Friday.
        assertEquals(listOf("3", "1", "星期五"), listOf(DateUtil.getMonthOf(mar1), DateUtil.getDayOf(mar1), DateUtil.getWeekday(mar1)))
        // Stepping back from 1 January crosses into the previous year, 2023-12-31, a Sunday.
        val dec31 = DateUtil.getPrevDay(DateUtil.parseDate("2024-01-01", "yyyy-MM-dd"))
        assertEquals("2023-12-31 星期日", DateUtil.formatDate(dec31) + " " + DateUtil.getWeekday(dec31))
    }

    @Test
    fun vibrantColourBitmapsAndDefaultHead() {
        val bitmap = { c: Int -> Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(c) } }
        // A saturated red comes back unchanged, while plain grey has no vibrant colour and yields
        // 0.
        assertEquals(Color.rgb(200, 40, 40), ImageUtils.getVibrantColor(bitmap(Color.rgb(200, 40, 40))))
        assertEquals(0, ImageUtils.getVibrantColor(bitmap(Color.GRAY)))

        val activity = activity()
        val red = bitmap(Color.RED)
        // A BitmapDrawable yields its own bitmap object, not a copy.
        assertSame(red, ImageUtils.drawableToBitmap(BitmapDrawable(activity.resources, red)))
        // A nine-patch is turned into a bitmap with the source's 8 by 8 size, while a
        // ColorDrawable yields null.
        val patch = ImageUtils.drawableToBitmap(NinePatchDrawable(activity.resources, red, null, Rect(), null))!!
        assertEquals(listOf(8, 8), listOf(patch.width, patch.height))
        assertNull(ImageUtils.drawableToBitmap(ColorDrawable(Color.RED)))

        val view = ImageView(activity)
        ImageUtils.loadImage(activity, "http://127.0.0.1:1/head.png", view)
        val head = BitmapFactory.decodeResource(activity.resources, R.drawable.uc_def_head)
        assertTrue((view.drawable as BitmapDrawable).bitmap.sameAs(head))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi", shadows = [ActiveInputMethod::class])
    fun screenHeightDpKeyboardAndMetaData() {
        val activity = activity()
        // h640dp at hdpi, a scale of 1.5, gives 640 × 1.5 = 960 pixels.
        assertEquals(960, activity.getScreenHeight())
        // At scale 1.5, 10dp is 15 px, and 3f dp is 4.5, which comes back as 4.
        assertEquals(listOf(15, 4), listOf(dpToPx(10), dpToPx(3f)))

        val edit = EditText(activity)
        activity.setContentView(edit)
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is shown through the input method manager first, so hideKeyboard has
        // something to hide.
        imm.showSoftInput(edit, 0)
        assertTrue(shadowOf(imm).isSoftInputVisible)
        activity.hideKeyboard(edit)
        assertFalse(shadowOf(imm).isSoftInputVisible)

        // A key absent from the meta-data gives "" rather than null.
        assertEquals("", activity.getMetaData("CHANNEL"))
        // Puts a meta-data Bundle on the package info held by the shadow package manager, where
        // getMetaData then finds CHANNEL.
        shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName)
                .applicationInfo!!.metaData = Bundle().apply { putString("CHANNEL", "ttzc") }
        // An empty key and an unknown key both give "".
        assertEquals(listOf("ttzc", "", ""), listOf("CHANNEL", "", "MISSING").map { activity.getMetaData(it) })
    }
}
