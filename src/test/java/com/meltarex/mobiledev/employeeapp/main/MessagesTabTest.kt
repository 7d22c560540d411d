/*
 * Robolectric tests for the Messages tab, which is bottom tab 2. setUp serves twelve active
 * Message rows, dated one to twelve days old, through parseServer. It then opens MainActivity,
 * switches to tab 2 and waits until the list has items. The tests read the RecyclerView inside
 * MessageFragment to check the first page of ten newest items, the next page loaded at the end of
 * the list, badges on recent items, pull-to-refresh, and a badge cleared after its message is
 * read. The tall default screen lets titles() read every loaded row from attached child views.
 */
package com.meltarex.mobiledev.employeeapp.main

import android.os.Bundle
import android.os.Looper
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.meltarex.mobiledev.employeeapp.LocalServer
import com.meltarex.mobiledev.employeeapp.LocalServer.Companion.json
import com.meltarex.mobiledev.employeeapp.R
import com.meltarex.mobiledev.employeeapp.main.message.view.MessageFragment
import com.meltarex.mobiledev.employeeapp.message.view.activity.FullMessageActivity
import com.meltarex.mobiledev.employeeapp.parseRow
import com.meltarex.mobiledev.employeeapp.parseServer
import com.meltarex.mobiledev.employeeapp.restartParse
import com.meltarex.mobiledev.employeeapp.storeUser
import com.meltarex.mobiledev.employeeapp.waitUntil
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h3000dp")
class MessagesTabTest {
    /**
     * servers[1] answers 404 to every request.
     */
    private val servers = mutableListOf<LocalServer>()
    private lateinit var activity: MainActivity
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * A Parse pointer to one Company object, attached to every message row.
     */
    private val company = JSONObject().put("__type", "Pointer").put("className", "Company").put("objectId", "Company0001")
    /**
     * The server is built from this same list, and rows added later are expected to be served, so
     * the test locks on the list while adding to them.
     */
    private val rows = mutableListOf<JSONObject>()

    /**
     * Formats the moment daysAgo days before now as a UTC ISO-8601 timestamp with milliseconds.
     * 86_400_000 ms is one day, so 1.5 gives 36 hours back and -0.01 gives about 14 minutes ahead.
     */
    private fun iso(daysAgo: Double) = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date(System.currentTimeMillis() - (daysAgo * 86_400_000).toLong()))

    private fun message(n: Int, daysAgo: Double, active: Boolean = true) = parseRow("msg$n", "title" to "News $n",
            "previewText" to "Preview $n", "fullText" to "Text $n", "isActive" to active, "isTestMessage" to false,
            "company" to company, "createdAt" to iso(daysAgo), "updatedAt" to iso(daysAgo))

    @Before
    fun setUp() {
        restartParse()
        storeUser { }
        // msgN is N days old, so msg1 is the newest and msg12 the oldest.
        for (n in 1..12) rows += message(n, daysAgo = n.toDouble()) // msg1 is the newest
        servers += parseServer(mapOf("Message" to rows))
        servers += LocalServer { _, _ -> json("{}", 404) }.start()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        activity.findViewById<AHBottomNavigation>(R.id.bottom_navigation).setCurrentItem(2)
        waitUntil { list().adapter!!.itemCount > 0 }
    }

    @After
    fun stop() = servers.forEach { it.shutdown() }

    private fun fragment() = activity.supportFragmentManager.fragments.filterIsInstance<MessageFragment>().first()
    private fun list() = fragment().view!!.findViewById<RecyclerView>(R.id.recyclerView)
    /**
     * Reads only the attached child views in layout order, so it covers the rows currently laid
     * out.
     */
    private fun titles() = (0 until list().childCount).map { list().getChildAt(it).findViewById<TextView>(R.id.tv_title).text.toString() }
    /**
     * The !! fails the test if the row at that position is not laid out.
     */
    private fun badge(position: Int) = list().findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.badge).visibility

    @Test
    @Config(qualifiers = "w360dp-h640dp") // the list must be longer than the screen to scroll
    fun newestTenFirstWithNewBadgesAndTheNextPageAtTheEnd() {
        // Twelve rows exist but only ten arrive first, so the list loads a page of ten.
        assertEquals(10, list().adapter!!.itemCount)
        assertEquals((1..titles().size).map { "News $it" }, titles())
        assertEquals(View.VISIBLE, badge(0)) // one day old
        list().scrollToPosition(5)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.INVISIBLE, badge(5)) // six days old

        // Scrolling far past the end loads the next page, and its two remaining rows bring the
        // count to twelve.
        list().scrollBy(0, 100_000)
        waitUntil { list().adapter!!.itemCount == 12 }
        list().scrollToPosition(11)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("News 12", list().findViewHolderForAdapterPosition(11)!!.itemView.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun pullToRefreshBringsNewActiveMessagesOnly() {
        synchronized(rows) {
            // Both rows are dated slightly in the future, so they sort ahead of msg1. Only the
            // active one may appear, which makes eleven items.
            rows += message(20, daysAgo = -0.01)
            rows += message(21, daysAgo = -0.01, active = false)
        }
        // The refresh listener is private inside SwipeRefreshLayout, so it is read by reflection
        // and called directly instead of simulating a drag.
        val swipe = fragment().view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe)
                as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitUntil { list().adapter!!.itemCount == 11 }
        assertEquals("News 20", titles()[0])
        assertEquals(View.VISIBLE, badge(0))
    }

    @Test
    fun openingAMessageClearsItsBadgeOnReturn() {
        // Row 0 is msg1, the newest message, which is why the opened bundle must carry the id
        // msg1.
        list().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.layout).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(FullMessageActivity::class.java.name, opened.component!!.className)
        val bundle: Bundle = opened.getBundleExtra("bundle")!!
        assertEquals("msg1", bundle.getString("id"))
        // the message page queues its id; back on the list the read state is applied
        Robolectric.buildActivity(FullMessageActivity::class.java, opened).setup()
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.INVISIBLE, badge(0))
        // Only row 0 was opened, so row 1 keeps its badge.
        assertEquals(View.VISIBLE, badge(1))
    }
}
