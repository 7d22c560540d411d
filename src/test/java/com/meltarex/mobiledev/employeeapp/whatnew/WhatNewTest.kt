/*
 * Robolectric tests for the what's-new pager and the tutorial screen. Finishing either screen
 * stores the app version "1.7.1" under "version_name" in the "app_version" preferences and sets
 * RESULT_OK. The what's-new test pages through with the single button, and back is ignored along
 * the way. The tutorial tests seed the stored user's report date with `storeUser`. They check how
 * the date is shown and which icon it gets, warning from 14 days ahead and plain at 15.
 */
package com.meltarex.mobiledev.employeeapp.whatnew

import android.app.Activity
import android.content.Context
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.meltarex.mobiledev.employeeapp.R
import com.meltarex.mobiledev.employeeapp.storeUser
import io.realm.Realm
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WhatNewTest {

    /**
     * Gives null while no version has been stored.
     */
    private fun Activity.storedVersion() =
            getSharedPreferences("app_version", Context.MODE_PRIVATE).getString("version_name", null)

    @Test
    fun whatsNewPagesThroughToOkWhichStoresTheVersion() {
        val activity = Robolectric.buildActivity(WhatNewActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.viewpager)
        val button = activity.findViewById<TextView>(R.id.btn)
        assertEquals(3, pager.adapter!!.count)
        // Back on the first page must not finish the screen.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)

        // Each NEXT tap moves one page on, to 1 and then 2. On page 2, the last of 3, the button
        // reads "OK, I SEE" and closes the screen.
        for (page in 1..2) {
            assertEquals("NEXT", button.text.toString())
            button.performClick()
            assertEquals(page, pager.currentItem)
        }
        assertEquals("OK, I SEE", button.text.toString())
        button.performClick()
        assertEquals("1.7.1", activity.storedVersion())
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    /**
     * The report date is today in the Asia/Bangkok zone plus `days`, stored as yyyy-MM-dd. For
     * example, 14 gives the warning icon and 15 the plain one.
     */
    private fun tutorialWithReportIn(days: Int): TutorialActivity {
        val zone = DateTimeZone.forID("Asia/Bangkok")
        storeUser { date90showup_c = DateTime.now(zone).plusDays(days).toString("yyyy-MM-dd") }
        return Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
    }

    /**
     * `createdFromResId` tells which drawable resource the ninety icon was set from.
     */
    private fun TutorialActivity.iconRes() = shadowOf(findViewById<ImageView>(R.id.ninety_icon).drawable).createdFromResId

    @Test
    fun tutorialShowsTheReportDateAndItsRowReturnsOk() {
        // A stored yyyy-MM-dd date is shown as dd MMM yyyy, and this past date still gets the
        // warning icon. Tapping the reminder row finishes like OK: it stores the version and
        // returns RESULT_OK.
        storeUser { date90showup_c = "2019-05-30" }
        val activity = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
        assertEquals("30 May 2019", activity.findViewById<TextView>(R.id.ninety_date).text.toString())
        assertEquals(R.drawable.ninety_icon_warning, activity.iconRes())

        activity.findViewById<View>(R.id.ninety_reminder_layout).performClick()
        assertEquals("1.7.1", activity.storedVersion())
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun reportDateInAnotherFormShowsADash() {
        // The stored user is managed by Realm, so each new value is written inside a transaction.
        // A new activity is built for each value. Both the slash form and a date with a time must
        // show "-".
        val user = storeUser { }
        val realm = Realm.getDefaultInstance()
        for (stored in listOf("30/05/2019", "2019-05-30 08:00")) {
            realm.beginTransaction()
            user.date90showup_c = stored
            realm.commitTransaction()
            val activity = Robolectric.buildActivity(TutorialActivity::class.java).setup().get()
            assertEquals("-", activity.findViewById<TextView>(R.id.ninety_date).text.toString())
        }
    }

    @Test
    fun reminderWarnsFromFourteenDaysAhead() {
        assertEquals(R.drawable.ninety_icon_warning, tutorialWithReportIn(14).iconRes())
    }

    @Test
    fun reminderIsCalmFifteenDaysAhead() {
        assertEquals(R.drawable.ninety_icon, tutorialWithReportIn(15).iconRes())
    }
}
