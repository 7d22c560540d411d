/*
 * Robolectric tests of FullInformationActivity, which lists the body rows of one information entry
 * chosen by the id extra. open builds the page for an entry id, idles the main looper, and returns
 * the activity with its RecyclerView. body reads the same entry from the Information singleton, so
 * the expectations follow the bundled data. Tests cover titles and templates, link and phone rows,
 * the SSO row with its new flags, and the layout used for an unknown template.
 */
package com.meltarex.mobiledev.employeeapp.information

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Paint
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.meltarex.mobiledev.employeeapp.R
import com.meltarex.mobiledev.employeeapp.information.adapter.FullInformationAdapter
import com.meltarex.mobiledev.employeeapp.information.view.activity.FullInformationActivity
import com.meltarex.mobiledev.employeeapp.main.information.model.infoDAO.Body
import com.meltarex.mobiledev.employeeapp.main.information.model.infoDAO.Information
import com.meltarex.mobiledev.employeeapp.storeUser
import com.meltarex.mobiledev.employeeapp.utils.VersionHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The 1600dp tall screen lets the RecyclerView lay out every row of an entry, so row can fetch the
 * view holder at any position.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class FullInformationTest {

    private fun open(id: Int): Pair<FullInformationActivity, RecyclerView> {
        val intent = Intent(RuntimeEnvironment.getApplication(), FullInformationActivity::class.java).putExtra("id", id)
        val activity = Robolectric.buildActivity(FullInformationActivity::class.java, intent).setup().get()
        // Idles so the adapter's rows are bound before the test reads them.
        shadowOf(Looper.getMainLooper()).idle()
        return activity to activity.findViewById(R.id.recyclerView)
    }

    /**
     * The entry's full body rows, read from the same singleton the page uses.
     */
    private fun body(id: Int) = Information.getInstance().getInformationDao()!![id].content!!.full!!.body!!

    /**
     * Only works for rows that are laid out, which the tall test screen ensures.
     */
    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun pageShowsTitleHeaderAndEveryRowInItsTemplate() {
        // Entry 2 shows one row per body item, and its header row shows the title in upper case.
        val (activity, list) = open(2)
        assertEquals("Leave Request", activity.title.toString())
        assertEquals(body(2).size, list.adapter!!.itemCount)
        assertEquals("LEAVE REQUEST", list.row(0).findViewById<TextView>(R.id.header_text).text.toString())
        assertEquals(body(2)[2].text, list.row(2).findViewById<TextView>(R.id.body_text).text.toString())
        assertTrue(list.row(3).findViewById<View>(R.id.body_img) != null) // HEADER_NEXT_STEP_CENTER
        assertEquals("HR confirms by e-mail", list.row(4).findViewById<TextView>(R.id.body_text).text.toString())
    }

    @Test
    fun linkRowOpensTheBrowser() {
        val (activity, list) = open(0)
        val link = list.row(3)
        // Link rows are underlined, and a click opens the row's text as a URL with ACTION_VIEW.
        assertTrue(link.findViewById<TextView>(R.id.body_text).paintFlags and Paint.UNDERLINE_TEXT_FLAG != 0)
        link.findViewById<View>(R.id.body_bg).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(body(0)[3].text, intent.dataString)
        // the link's row recycled for a plain row keeps no underline
        (list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).onBindViewHolder(list.findViewHolderForAdapterPosition(3)!!, 1)
        // Binding the plain row at position 1 into the link's holder removes the underline, and a
        // click then starts nothing.
        assertEquals(0, link.findViewById<TextView>(R.id.body_text).paintFlags and Paint.UNDERLINE_TEXT_FLAG)
        link.findViewById<View>(R.id.body_bg).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun phoneRowAsksForThePermissionThenCalls() {
        val (activity, list) = open(3)
        // Tapping the phone row first asks for CALL_PHONE; Robolectric records the request as a
        // started intent.
        list.row(3).findViewById<View>(R.id.body_bg).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0])
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).nextStartedActivity.action)

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        // Once the permission is granted, the page places the call with the row's number.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                intArrayOf(PackageManager.PERMISSION_GRANTED))
        val call = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:021 555 0101", call.dataString)
    }

    @Test
    fun ssoPageShowsTheStoredSsoIdAndClearsItsNewTag() {
        // The stored User's SSO id must show in row 1 of entry 5.
        storeUser { ssoid_c = "1234567890123" }
        val (activity, list) = open(5)
        assertEquals("1234567890123", list.row(1).findViewById<TextView>(R.id.body_text_sso).text.toString())
        list.adapter!!.notifyItemChanged(1) // bound again, as after scrolling away and back
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1234567890123", list.row(1).findViewById<TextView>(R.id.body_text_sso).text.toString())
        (open(2).second.adapter as FullInformationAdapter).setSSOData("1234567890123") // a page without the row
        // After the SSO page and setSSOData, entry 5's compact tag is empty and isSSONew is false.
        assertEquals("", Information.getInstance().getInformationDao()!![5].content!!.compact!!.style!!.tag)
        val prefs = activity.getSharedPreferences(VersionHelper.APP_VERSION, Context.MODE_PRIVATE)
        assertFalse(prefs.getBoolean("isSSONew", true))

        // Opening entry 12 sets isHolidayNew to false in the same preferences.
        open(12)
        assertFalse(prefs.getBoolean("isHolidayNew", true))
    }

    @Test
    fun unknownTemplateIdGetsTheSsoRowLayout() {
        // A body row with a template id that no case handles, appended to entry 1 in the shared
        // Information singleton before the page opens.
        val unknown = Body().apply { templateId = "NO_SUCH_TEMPLATE"; text = "x" }
        val entry = Information.getInstance().getInformationDao()!![1]
        entry.content!!.full!!.body = entry.content!!.full!!.body!! + unknown
        val (_, list) = open(1)
        val row = list.row(list.adapter!!.itemCount - 1)
        // That row is drawn with the SSO row's layout, including its text and progress views.
        assertTrue(row.findViewById<View>(R.id.body_text_sso) != null && row.findViewById<View>(R.id.sso_progress) != null)
    }
}
