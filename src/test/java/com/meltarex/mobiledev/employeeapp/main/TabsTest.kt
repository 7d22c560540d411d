/*
 * Robolectric tests for the Information and Contacts tabs and for the version checks made at
 * launch. They run against a Parse server with no rows and a second server that answers 404 to
 * everything. open() stores a user, optionally writes version_name, launches MainActivity and
 * selects a tab. list() finds a fragment's RecyclerView by fragment type, search() types into the
 * toolbar SearchView, and row() scrolls a position into view and then returns its item view.
 */
package com.meltarex.mobiledev.employeeapp.main

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.view.View
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.meltarex.mobiledev.employeeapp.LocalServer
import com.meltarex.mobiledev.employeeapp.LocalServer.Companion.json
import com.meltarex.mobiledev.employeeapp.R
import com.meltarex.mobiledev.employeeapp.information.view.activity.FullInformationActivity
import com.meltarex.mobiledev.employeeapp.main.contact.model.contactDAO.Contacts
import com.meltarex.mobiledev.employeeapp.main.contact.view.ContactFragment
import com.meltarex.mobiledev.employeeapp.main.information.view.fragment.InformationFragment
import com.meltarex.mobiledev.employeeapp.officemap.view.OfficeMapActivity
import com.meltarex.mobiledev.employeeapp.parseServer
import com.meltarex.mobiledev.employeeapp.restartParse
import com.meltarex.mobiledev.employeeapp.storeUser
import com.meltarex.mobiledev.employeeapp.whatnew.TutorialActivity
import com.meltarex.mobiledev.employeeapp.whatnew.WhatNewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class TabsTest {
    private val servers = mutableListOf<LocalServer>()
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        restartParse()
        servers += parseServer(emptyMap())
        servers += LocalServer { _, _ -> json("{}", 404) }.start()
    }

    @After
    fun stop() = servers.forEach { it.shutdown() }

    /**
     * version_name is written only when one is given, so a later call without it keeps the value
     * stored earlier in the same test.
     */
    private fun open(tab: Int, version: String? = null): MainActivity {
        storeUser { date90showup_c = "2030-01-01" }
        if (version != null) {
            RuntimeEnvironment.getApplication().getSharedPreferences("app_version", Context.MODE_PRIVATE).edit()
                    .putString("version_name", version).commit()
        }
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<AHBottomNavigation>(R.id.bottom_navigation).setCurrentItem(tab)
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * reified lets the fragment type be passed as a type argument; the first fragment of that type
     * supplies the list.
     */
    private inline fun <reified T : Fragment> list() =
            activity.supportFragmentManager.fragments.filterIsInstance<T>().first().view!!.findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * setQuery with submit false only changes the text, and idling lets the filtered list be
     * applied before the caller counts items.
     */
    private fun search(query: String) {
        (activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search).actionView as SearchView).setQuery(query, false)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * findViewHolderForAdapterPosition returns a holder only for laid-out rows, so the row is
     * scrolled into view and the looper idled first.
     */
    private fun RecyclerView.row(position: Int): View {
        scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun informationCardsSearchAndOpen() {
        open(0)
        val cards = list<InformationFragment>()
        // Thirteen cards in all: row 5 must show its info tag and row 0 must not.
        assertEquals(13, cards.adapter!!.itemCount)
        assertEquals(View.VISIBLE, cards.row(5).findViewById<View>(R.id.info_tag).visibility)
        assertEquals(View.GONE, cards.row(0).findViewById<View>(R.id.info_tag).visibility)

        search("massage") // the title of entry 11 and a body text of entry 7
        // The search matches titles and body texts, so two cards remain; clearing the query
        // restores all thirteen.
        assertEquals(2, list<InformationFragment>().adapter!!.itemCount)
        search("")
        assertEquals(13, list<InformationFragment>().adapter!!.itemCount)

        // Card 3 opens FullInformationActivity with id 3, while card 8 opens OfficeMapActivity
        // directly.
        list<InformationFragment>().row(3).findViewById<View>(R.id.card_view).performClick()
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(FullInformationActivity::class.java.name, page.component!!.className)
        assertEquals(3, page.getIntExtra("id", -1))
        list<InformationFragment>().row(8).findViewById<View>(R.id.card_view).performClick() // "Office Map"
        assertEquals(OfficeMapActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun contactsSectionsSearchCallsCopiesAndMails() {
        open(1)
        val contacts = list<ContactFragment>()
        // Two section rows plus three and eight entries.
        assertEquals(2 + 3 + 8, contacts.adapter!!.itemCount)

        contacts.row(1).findViewById<View>(R.id.header_layout).performClick() // Police, no permission yet
        // Without CALL_PHONE, the tap requests that permission instead of dialing.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        contacts.row(1).findViewById<View>(R.id.header_layout).performClick()
        var call = shadowOf(activity).nextStartedActivity
        // Skips any other queued intents until the ACTION_CALL one is reached.
        while (call.action != Intent.ACTION_CALL) call = shadowOf(activity).nextStartedActivity
        assertEquals("tel:191", call.dataString)

        contacts.row(6).findViewById<View>(R.id.header_layout).performClick() // IT Helpdesk, two numbers
        // An entry with two numbers shows a dialog, and number2 dials the second number.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.number2).performClick()
        assertEquals("tel:021 555 0111", shadowOf(activity).nextStartedActivity.dataString)

        // The fax and address rows copy their text to the clipboard instead of starting an intent.
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        contacts.row(7).findViewById<View>(R.id.header_layout).performClick() // fax
        assertEquals("021 555 0190", clipboard.primaryClip!!.getItemAt(0).text.toString())
        contacts.row(9).findViewById<View>(R.id.header_layout).performClick() // address
        assertEquals("12 Harbour Road, Building C, 5th floor", clipboard.primaryClip!!.getItemAt(0).text.toString())
        contacts.row(8).findViewById<View>(R.id.header_layout).performClick() // e-mail
        // The e-mail row wraps its intent in a chooser, and the wrapped intent carries the address
        // as its scheme-specific part.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("hr@company.example", (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.data!!.schemeSpecificPart)

        search("help")
        assertEquals(2, list<ContactFragment>().adapter!!.itemCount) // the Office header and its helpdesk
        search("sauna")
        fun noResult() = activity.supportFragmentManager.fragments.filterIsInstance<ContactFragment>().first()
                .view!!.findViewById<View>(R.id.img_no_result).visibility
        // A query with no matches shows the no-result image.
        assertEquals(View.VISIBLE, noResult())
        Contacts.getInstance().setContact(Contacts.getInstance().contact!!.take(1)) // live content without the Office
        search("help")
        // After the contacts are cut to their first entry, a query that matched before must show
        // no result.
        assertEquals(View.VISIBLE, noResult())
    }

    @Test
    fun aMajorUpdateOpensWhatsNewAndAMinorOneTheTutorialWhoseRowOpensTheReportPage() {
        // A stored version of 0.9.0 leads to WhatNewActivity, while 1.6.11 leads to
        // TutorialActivity, started for a result with request code 1111.
        open(0, version = "0.9.0")
        assertEquals(WhatNewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        open(3, version = "1.6.11")
        val tutorial = shadowOf(activity).nextStartedActivityForResult
        assertEquals(TutorialActivity::class.java.name, tutorial.intent.component!!.className)
        assertEquals(1111, tutorial.requestCode)
        // A RESULT_OK from the tutorial must start the report page with id 3 and position 17, the
        // same pair a 90daysreport push opens.
        shadowOf(activity).receiveResult(tutorial.intent, Activity.RESULT_OK, Intent())
        shadowOf(Looper.getMainLooper()).idle()
        val report = shadowOf(activity).nextStartedActivity
        assertEquals(FullInformationActivity::class.java.name, report.component!!.className)
        assertEquals(3, report.getIntExtra("id", -1))
        assertEquals(17, report.getIntExtra("position", -1))
    }
}
