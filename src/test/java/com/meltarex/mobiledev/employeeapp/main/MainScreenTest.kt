/*
 * Robolectric tests for MainActivity, run against two local servers. servers[0] is built by
 * parseServer from the Message rows. servers[1] answers form posts by their method field with a
 * login session, one employee record, or a 404. Each test launches a fresh activity through
 * main(), optionally with an intent carrying contentId or contentType extras as a tapped push
 * would. The tests check tab and title switching, new tags and badges, the once-a-day refresh into
 * the stored Realm User, and which page each pushed item opens. setUp resets Parse and stores a
 * user before either server starts, and stop shuts all of them down.
 */
package com.meltarex.mobiledev.employeeapp.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.view.ViewPager
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.notification.AHNotification
import com.meltarex.mobiledev.employeeapp.LocalServer
import com.meltarex.mobiledev.employeeapp.LocalServer.Companion.json
import com.meltarex.mobiledev.employeeapp.R
import com.meltarex.mobiledev.employeeapp.information.view.activity.FullInformationActivity
import com.meltarex.mobiledev.employeeapp.main.information.model.infoDAO.Information
import com.meltarex.mobiledev.employeeapp.message.view.activity.FullMessageActivity
import com.meltarex.mobiledev.employeeapp.model.realm.User
import com.meltarex.mobiledev.employeeapp.parseRow
import com.meltarex.mobiledev.employeeapp.parseServer
import com.meltarex.mobiledev.employeeapp.restartParse
import com.meltarex.mobiledev.employeeapp.storeUser
import com.meltarex.mobiledev.employeeapp.waitUntil
import io.realm.Realm
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * Kept in start order, because tests read servers[0] for Parse requests and servers[1] for
     * form requests by index.
     */
    private val servers = mutableListOf<LocalServer>()
    /**
     * A getter, so each use reads the application of the test that is currently running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * msgPhoto carries a File-type photo whose url must come through as imgPath in the opened
     * message, while msgPlain has no photo, so its bundle has no imgPath.
     */
    private val messages = listOf(
            parseRow("msgPhoto", "title" to "Summer party", "previewText" to "Friday", "fullText" to "Friday at six.",
                    "isActive" to true, "isTestMessage" to false,
                    "photo" to JSONObject().put("__type", "File").put("name", "party.png").put("url", "http://127.0.0.1:1337/files/party.png")),
            parseRow("msgPlain", "title" to "New canteen menu", "previewText" to "Soup", "fullText" to "Soup every day.",
                    "isActive" to true, "isTestMessage" to false))

    @Before
    fun setUp() {
        restartParse()
        storeUser { }
        servers += parseServer(mapOf("Message" to messages))
        // Dispatches on the posted method field only and ignores the path. employee_details
        // returns one entry whose pairs become name/value objects joined by commas, followed by a
        // fixed tail of value-only fields.
        servers += LocalServer { _, form ->
            when (form["method"]) {
                "login" -> json("""{"id":"session-1"}""")
                "employee_details" -> json("""{"result_count":1,"entry_list":[{"id":"1001","name_value_list":{""" +
                        listOf("custmer_id_c" to "1001", "first_name" to "Anna", "last_name" to "Smith", "sso_hospital_name_c" to "City Hospital",
                                "ssoid_c" to "1234567890123", "date90showup_c" to "2019-05-30", "insurance_registdate_c" to "2019-03-05",
                                "insurance_effectivedate_c" to "2019-04-01").joinToString(",") { (k, v) -> "\"$k\":{\"name\":\"$k\",\"value\":\"$v\"}" } +
                        ""","internal_email_address_c":{"value":"anna@company.example"},"status":{"value":"Employed"},"begin_work_c":{"value":"2019-03-01"},
                        "lang_communication_c":{"value":"English"},"brand_c":{"value":"Northwind"},"date_modified":{"value":"x"},"workteam_list_c":{"value":"CC"},
                        "lead_source":{"value":"Web Site"},"alias_name_c":{"value":""},"keycardimg_c":{"value":""},"special_cus_training_c":{"value":""},
                        "lawyer_training_c":{"value":""},"end_work_c":{"value":false},"lastdaywork_c":{"value":false},"appimg_c":{"value":""},
                        "sso_img_c":{"value":""}}}]}""")
                else -> json("{}", 404)
            }
        }.start()
    }

    @After
    fun stop() = servers.forEach { it.shutdown() }

    /**
     * setup() drives create, start and resume, so the returned activity is already resumed; the
     * default intent carries no extras.
     */
    private fun main(intent: Intent = Intent(app, MainActivity::class.java)) =
            Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    /**
     * Returns the first User in the default Realm; the !! makes a missing user fail the test at
     * once.
     */
    private fun storedUser() = Realm.getDefaultInstance().where(User::class.java).findFirst()!!

    @Test
    fun tabsSwitchPageAndTitle() {
        val activity = main()
        val tabs = activity.findViewById<AHBottomNavigation>(R.id.bottom_navigation)
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        // Tabs are visited out of order, so each check proves the pager and the title followed
        // that tab and not the previous state.
        for ((tab, title) in listOf(2 to "Messages", 1 to "Contacts", 3 to "My Profile", 0 to "Information")) {
            tabs.setCurrentItem(tab)
            assertEquals(tab, pager.currentItem)
            assertEquals(title, activity.title.toString())
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun badges(tabs: AHBottomNavigation) = (AHBottomNavigation::class.java.getDeclaredField("notifications")
            .apply { isAccessible = true }.get(tabs) as List<AHNotification>).map { it.text ?: "" }

    @Test
    fun newTagsAndBadgesFollowTheStoredFlags() {
        // commit() writes synchronously, so the flags are already stored when main() creates the
        // activity.
        app.getSharedPreferences("app_version", Context.MODE_PRIVATE).edit().putString("version_name", "1.7.1")
                .putBoolean("isSSONew", true).putBoolean("isHolidayNew", false).putBoolean("isSSOSectionNew", true).commit()
        // Entry 12's tag is cleared before launch, so after launch entry 5 must come back tagged
        // new from the stored flags while entry 12 stays empty.
        Information.getInstance().getInformationDao()!![12].content!!.compact!!.style!!.tag = ""
        val activity = main()
        val info = Information.getInstance().getInformationDao()!!
        assertEquals("new", info[5].content!!.compact!!.style!!.tag)
        assertEquals("", info[12].content!!.compact!!.style!!.tag)
        // Only the first four tabs are compared; by the tab order in tabsSwitchPageAndTitle, the
        // two N badges sit on Information and My Profile.
        assertEquals(listOf("N", "", "", "N"), badges(activity.findViewById(R.id.bottom_navigation)).take(4))
    }

    @Test
    fun dailyRefreshFillsTheStoredUserOncePerDay() {
        main()
        // The refresh completes asynchronously, so the test polls until the employee_details
        // values reach the stored User.
        waitUntil { storedUser().ssoid_c == "1234567890123" }
        assertEquals("City Hospital", storedUser().hospital_name)
        assertEquals("2019-05-30", storedUser().date90showup_c)
        // Counts requests to servers[1] whose path starts with /hrm/; each recorded request is a
        // pair of path and form.
        fun hrmCalls() = servers[1].requests.count { it.first.startsWith("/hrm/") }
        val calls = hrmCalls()
        // A second launch on the same day must not refresh again; the 300 ms sleep gives any stray
        // request time to arrive before the count is compared.
        main()
        Thread.sleep(300)
        assertEquals(calls, hrmCalls())
    }

    /**
     * Launches with a contentId extra as a push would, then waits until FullMessageActivity has
     * been started, because the page opens only after the message is fetched.
     */
    private fun openedMessage(contentId: String): Intent {
        val activity = main(Intent(app, MainActivity::class.java).putExtra("contentId", contentId))
        // peekNextStartedActivity leaves the intent queued, so nextStartedActivity below still
        // returns it.
        waitUntil { shadowOf(activity).peekNextStartedActivity()?.component?.className == FullMessageActivity::class.java.name }
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun pushedMessageOpensWithOrWithoutPhoto() {
        val withPhoto = openedMessage("msgPhoto").getBundleExtra("bundle")!!
        assertEquals("Summer party", withPhoto.getString("title"))
        assertEquals("http://127.0.0.1:1337/files/party.png", withPhoto.getString("imgPath"))
        // Drops the Parse requests recorded during the first launch before the second one begins.
        servers[0].requests.clear()
        val plain = openedMessage("msgPlain").getBundleExtra("bundle")!!
        assertEquals("msgPlain", plain.getString("id"))
        assertNull(plain.getString("imgPath"))
    }

    @Test
    fun pushedMessageThatIsGoneOnlyClosesTheDialog() {
        val activity = main(Intent(app, MainActivity::class.java).putExtra("contentId", "msgDeleted"))
        // msgDeleted is not among the served rows, so the test waits for the latest dialog to be
        // dismissed and then expects no page to have been started.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == false }
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun deepLinkWithoutExtrasOpensTheMainScreen() {
        // A VIEW intent carrying only a URI and no extras must land on the default Information
        // tab.
        val activity = main(Intent(Intent.ACTION_VIEW, Uri.parse("clbs_app://open")).setClass(app, MainActivity::class.java))
        assertEquals("Information", activity.title.toString())
    }

    @Test
    fun pushedMassageAndReportOpenTheirInformationPages() {
        // Each triple is a contentType, the expected id extra and the expected position extra; the
        // started page is read right after setup, without waiting.
        for ((type, id, position) in listOf(Triple("massage", 7, 11), Triple("90daysreport", 3, 17))) {
            val activity = main(Intent(app, MainActivity::class.java).putExtra("contentType", type))
            val page = shadowOf(activity).nextStartedActivity
            assertEquals(FullInformationActivity::class.java.name, page.component!!.className)
            assertEquals(id, page.getIntExtra("id", -1))
            assertEquals(position, page.getIntExtra("position", -1))
        }
        // tapped while the main screen is already open
        val running = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        // pause, newIntent and resume replay a push arriving while the activity is in front, and
        // the null check after it shows that exactly one page was started.
        running.pause().newIntent(Intent(app, MainActivity::class.java).putExtra("contentType", "massage")).resume()
        assertEquals(11, shadowOf(running.get()).nextStartedActivity.getIntExtra("position", -1))
        assertNull(shadowOf(running.get()).nextStartedActivity)
    }
}
