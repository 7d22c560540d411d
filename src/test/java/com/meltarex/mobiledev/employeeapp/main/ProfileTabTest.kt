/*
 * Robolectric tests for the My Profile tab, which is tab 3. The Parse server has no rows. A second
 * local server answers by path or by posted method: a recipient list under /firebase/, mail sends
 * under /mailgun/ with the status taken from mailCode, a login session, and an employee_details
 * record shaped by reportDate and lacking. profile() sets reportDate, replaces the stored User and
 * opens the activity, so the served record and the stored User share one report date; open() alone
 * relaunches without touching stored data. The tests cover the name and role, a refresh that must
 * leave the User unchanged, mail to managers, the settings sheet with logout, and the ninety-day
 * and SSO rows.
 */
package com.meltarex.mobiledev.employeeapp.main

import android.content.Context
import android.os.Looper
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.meltarex.mobiledev.employeeapp.LocalServer
import com.meltarex.mobiledev.employeeapp.LocalServer.Companion.json
import com.meltarex.mobiledev.employeeapp.R
import com.meltarex.mobiledev.employeeapp.auth.view.activity.AuthActivity
import com.meltarex.mobiledev.employeeapp.information.view.activity.FullInformationActivity
import com.meltarex.mobiledev.employeeapp.model.realm.User
import com.meltarex.mobiledev.employeeapp.parseServer
import com.meltarex.mobiledev.employeeapp.restartParse
import com.meltarex.mobiledev.employeeapp.ssocard.view.SsoCardActivity
import com.meltarex.mobiledev.employeeapp.storeUser
import com.meltarex.mobiledev.employeeapp.waitUntil
import com.parse.ParseInstallation
import com.parse.ParsePush
import io.realm.Realm
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProfileTabTest {
    private val servers = mutableListOf<LocalServer>()
    private lateinit var activity: MainActivity
    /**
     * HTTP status for mailgun answers; one test switches it to 500 partway through to reach the
     * failure dialog.
     */
    private var mailCode = 200
    /**
     * Read each time employee_details is answered; null sends date90showup_c as JSON false instead
     * of a quoted date.
     */
    private var reportDate: String? = null
    private var lacking = "" // a field the HRM answer leaves out

    @Before
    fun setUp() {
        restartParse()
        servers += parseServer(emptyMap())
        servers += LocalServer { path, form ->
            when {
                path == "/firebase/CANDO_EMAIL.json" ->
                    json("""[{"MessageToManager":[{"email":"boss@company.example"},{"email":"lead@company.example"}],"AppFeedback":[{"email":"app@company.example"}]}]""")
                path.startsWith("/mailgun/") -> json("""{"id":"<1@mg>","message":"Queued. Thank you."}""", mailCode)
                form["method"] == "login" -> json("""{"id":"session-1"}""")
                // Pairs are filtered by lacking before joining, so a test can leave one field out.
                // date90showup_c is appended last, as the quoted reportDate or false.
                form["method"] == "employee_details" -> json("""{"result_count":1,"entry_list":[{"id":"1001","name_value_list":{""" +
                        listOf("first_name" to "Anna", "last_name" to "Smith", "lead_source" to "Sales_Agent_Fr", "keycardimg_c" to "",
                                "internal_email_address_c" to "anna@company.example", "custmer_id_c" to "1001", "status" to "", "begin_work_c" to "",
                                "lang_communication_c" to "", "brand_c" to "", "date_modified" to "", "workteam_list_c" to "", "alias_name_c" to "",
                                "special_cus_training_c" to "", "lawyer_training_c" to "", "appimg_c" to "").filter { it.first != lacking }
                                .joinToString(",") { (k, v) -> "\"$k\":{\"name\":\"$k\",\"value\":\"$v\"}" } +
                        ""","end_work_c":{"value":false},"lastdaywork_c":{"value":false},"sso_hospital_name_c":{"value":""},"sso_img_c":{"value":""},"ssoid_c":{"value":""},"insurance_registdate_c":{"value":false},"insurance_effectivedate_c":{"value":false},"date90showup_c":{"value":""" + (reportDate?.let { "\"$it\"" } ?: "false") + "}}}]}")
                else -> json("{}", 404)
            }
        }.start()
    }

    @After
    fun stop() = servers.forEach { it.shutdown() }

    /**
     * daysToReport defaults to 40. The date is computed in the Asia/Bangkok zone as yyyy-MM-dd, so
     * 15 gives the date fifteen days after today there.
     */
    private fun profile(daysToReport: Int? = 40): MainActivity {
        val zone = DateTimeZone.forID("Asia/Bangkok")
        reportDate = daysToReport?.let { DateTime.now(zone).plusDays(it).toString("yyyy-MM-dd") }
        // Empties the User table before storeUser writes, so a test that calls profile twice
        // starts each call from no stored User.
        Realm.getDefaultInstance().apply { beginTransaction(); delete(User::class.java); commitTransaction() }
        storeUser {
            email = "anna@company.example"
            date90showup_c = reportDate
        }
        return open()
    }

    /**
     * setCurrentItem(3) selects My Profile, and idling the main looper runs posted work before the
     * caller reads any views.
     */
    private fun open(): MainActivity {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<AHBottomNavigation>(R.id.bottom_navigation).setCurrentItem(3)
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * The cast fails the test if the latest dialog is not a MaterialDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as MaterialDialog

    @Test
    fun dailyRefreshShowsNameAndRole() {
        profile()
        // The role text comes from the refreshed lead_source, so waiting on it shows the refresh
        // has landed.
        waitUntil { activity.findViewById<TextView>(R.id.tv_dep).text.toString() == "Sales Agent (French)" }
        assertEquals("Anna Smith", activity.findViewById<TextView>(R.id.tv_name).text.toString())
        open() // the same day: no refresh, both come from the stored User
        assertEquals("Anna Smith", activity.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("Sales Agent (French)", activity.findViewById<TextView>(R.id.tv_dep).text.toString())
    }

    @Test
    fun refreshLackingAFieldOrAReportDateInAnotherFormKeepsTheStoredUser() {
        // Leaves appimg_c out of the served record and stores a report date in a slash form
        // instead of yyyy-MM-dd.
        lacking = "appimg_c"
        storeUser { date90showup_c = "30/05/2019" }
        open()
        // Two employee_details posts must arrive; after that, the sleep and the idle let any late
        // write land before the checks.
        waitUntil { servers[1].requests.count { it.second["method"] == "employee_details" } == 2 }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        // A stored date in the slash form is shown as "-", and the name stays the one stored
        // before the refresh.
        assertEquals("-", activity.findViewById<TextView>(R.id.ninety_date).text.toString())
        assertEquals("Anna Smith", activity.findViewById<TextView>(R.id.tv_name).text.toString())
        assertNull(Realm.getDefaultInstance().where(User::class.java).findFirst()!!.lead_source) // nothing half written
    }

    /**
     * Opens the compose dialog from the message card, types into its body and taps send.
     */
    private fun sendToManager(text: String) {
        activity.findViewById<View>(R.id.card_message).performClick()
        val compose = dialog()
        compose.customView!!.findViewById<EditText>(R.id.edt_message_body).setText(text)
        compose.customView!!.findViewById<View>(R.id.btn_send).performClick()
    }

    @Test
    fun messageToTheManagerGoesThroughMailgunToTheListedRecipients() {
        profile()
        waitUntil { servers[1].requests.any { it.first == "/firebase/CANDO_EMAIL.json" } }
        sendToManager("")
        // An empty body is refused with the enter_your_message toast.
        assertEquals(activity.getString(R.string.enter_your_message), ShadowToast.getTextOfLatestToast())

        sendToManager("Can I take Friday off?")
        waitUntil { dialog().titleView.text.toString() == activity.getString(R.string.thank_you) }
        // The latest mailgun request must address both MessageToManager entries, joined by a
        // comma, and must not include the AppFeedback entry.
        val mail = servers[1].requests.last { it.first.startsWith("/mailgun/") }.second
        assertEquals("boss@company.example,lead@company.example", mail["to"])
        assertTrue(mail["subject"]!!.contains("Anna Smith"))
        assertTrue(mail["text"]!!.startsWith("Can I take Friday off?"))

        // A 500 from the mail endpoint must switch the dialog title to send_message_fail.
        mailCode = 500
        sendToManager("Again")
        waitUntil { dialog().titleView.text.toString() == activity.getString(R.string.send_message_fail) }
    }

    @Test
    fun settingsShowTheVersionAndAboutAndLogOutCleansUp() {
        profile()
        shadowOf(activity).clickMenuItem(R.id.action_setting)
        val sheet = ShadowDialog.getLatestDialog()
        val about = sheet.findViewById<TextView>(R.id.about)
        assertEquals("Version: 1.7.1", about.text.toString())
        about.performClick()
        assertEquals(activity.getString(R.string.about_app), dialog().titleView.text.toString())

        val installation = ParseInstallation.getCurrentInstallation()
        listOf("global", "employee_1001").forEach { ParsePush.subscribeInBackground(it) } // as sign-in does
        // Waits until both channels are on the installation, so the final empty check shows that
        // logout removed them.
        waitUntil { installation.getList<String>("channels")?.size == 2 }
        // Writes a lastFetchDate so the test can check that logout clears it.
        activity.getSharedPreferences("LAST_FETCH_DATE", Context.MODE_PRIVATE).edit().putString("lastFetchDate", "x").commit()
        sheet.findViewById<View>(R.id.logout).performClick()
        dialog().getActionButton(DialogAction.POSITIVE).performClick()
        // Logout finishes asynchronously: once AuthActivity is started, the User and lastFetchDate
        // must be gone, and the channels must empty soon after.
        waitUntil { shadowOf(activity).peekNextStartedActivity()?.component?.className == AuthActivity::class.java.name }
        assertNull(Realm.getDefaultInstance().where(User::class.java).findFirst())
        assertNull(activity.getSharedPreferences("LAST_FETCH_DATE", Context.MODE_PRIVATE).getString("lastFetchDate", null))
        waitUntil { installation.getList<String>("channels").isNullOrEmpty() }
    }

    @Test
    fun ninetyDayRowOpensTheReportPageOrTheReminderFromFourteenDays() {
        // At 15 days out the row opens the report page with id 3; at 14 days the same row shows
        // the ninety_reminder_title dialog instead.
        profile(daysToReport = 15)
        activity.findViewById<View>(R.id.ninety_reminder_layout).performClick()
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(FullInformationActivity::class.java.name, page.component!!.className)
        assertEquals(3, page.getIntExtra("id", -1))

        profile(daysToReport = 14)
        activity.findViewById<View>(R.id.ninety_reminder_layout).performClick()
        assertEquals(activity.getString(R.string.ninety_reminder_title), dialog().titleView.text.toString())
    }

    @Test
    fun ssoCardLinkOpensTheSsoCard() {
        // Without a report date the ninety-day row is disabled, but the SSO card row still opens
        // SsoCardActivity.
        profile(daysToReport = null)
        assertTrue(!activity.findViewById<View>(R.id.ninety_reminder_layout).isEnabled)
        activity.findViewById<View>(R.id.sso_card_layout).performClick()
        assertEquals(SsoCardActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
