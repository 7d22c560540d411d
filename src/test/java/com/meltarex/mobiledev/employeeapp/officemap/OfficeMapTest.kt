/*
 * Robolectric tests for the office map screens: the overview, the floor screen with its selector,
 * zoom and marker detail panel, and the place search. The helpers `floor` and `search` build the
 * screen under test and drive its views. Each test then runs queued main-looper work with `idle`
 * before asserting, because zooms, fragment swaps and search filtering finish in posted work. The
 * search test passes data both ways: the floor's FAB starts the search for a result with the floor
 * position, and the picked place comes back through `receiveResult`. Expected detail texts are
 * read from the `Information` singleton instead of being written into the tests.
 */
package com.meltarex.mobiledev.employeeapp.officemap

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.meltarex.mobiledev.employeeapp.R
import com.meltarex.mobiledev.employeeapp.main.information.model.infoDAO.Information
import com.meltarex.mobiledev.employeeapp.officemap.view.FloorActivity
import com.meltarex.mobiledev.employeeapp.officemap.view.FloorC5Fragment
import com.meltarex.mobiledev.employeeapp.officemap.view.FloorSearchActivity
import com.meltarex.mobiledev.employeeapp.officemap.view.OfficeMapActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OfficeMapTest {

    /**
     * Runs main-looper tasks due within the next two seconds of virtual time, enough for smooth
     * zoom animations and posted fragment work to finish before assertions run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /**
     * Builds `FloorActivity` through `setup` (create, start, resume) with the floor index in
     * "floor_position". It idles afterwards so the first floor fragment is in place before the
     * caller looks up its markers.
     */
    private fun floor(position: Int): FloorActivity {
        val intent = Intent().putExtra("floor_position", position)
        return Robolectric.buildActivity(FloorActivity::class.java, intent).setup().get().also { idle() }
    }

    /**
     * The expected detail text is entry `index` of the body of information item 7. Each `!!` makes
     * a missing level fail the test with an exception instead of comparing against null. The
     * kitchen uses 15, the library 21 and the massage room 12.
     */
    private fun benefitText(index: Int) =
            Information.getInstance().getInformationDao()!![7].content!!.full!!.body!![index].text

    @Test
    fun overviewOpensTheChosenFloor() {
        val activity = Robolectric.buildActivity(OfficeMapActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.floor_c6).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(FloorActivity::class.java.name, started.component!!.className)
        assertEquals(2, started.getIntExtra("floor_position", -1))
    }

    @Test
    fun selectorSwitchesFloorsAndZoomShowsLabelsAndCollapsesIt() {
        val activity = floor(0)
        activity.findViewById<View>(R.id.rd5c).performClick()
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.content_container) is FloorC5Fragment)

        val zoomLayout = activity.findViewById<ZoomLayout>(R.id.zoomLayout)
        zoomLayout.smoothZoomToPercent(2f, 50f, 50f)
        idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.kitchen_text).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rd7c).visibility)
        assertEquals("C5", activity.findViewById<TextView>(R.id.selected_radioButton).text.toString())

        zoomLayout.smoothZoomToPercent(1f, 50f, 50f)
        idle()
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.kitchen_text).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rd7c).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.selected_radioButton).visibility)
    }

    @Test
    fun markerOpensItsDetailAndEachWayClosesIt() {
        val activity = floor(0)
        val detail = activity.findViewById<View>(R.id.detail_layout)
        val kitchen = activity.findViewById<View>(R.id.marker_kitchen)

        kitchen.performClick()
        idle()
        assertEquals(View.VISIBLE, detail.visibility)
        assertEquals("KITCHEN", activity.findViewById<TextView>(R.id.text_title).text.toString())
        assertEquals(benefitText(15), activity.findViewById<TextView>(R.id.text_detail).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.floor_fab).visibility)
        // A second tap on the marker whose detail is open closes it.
        kitchen.performClick()
        assertEquals(View.GONE, detail.visibility)

        // The panel also closes when the blank section is tapped.
        kitchen.performClick()
        activity.findViewById<View>(R.id.blank_section).performClick()
        assertEquals(View.GONE, detail.visibility)

        activity.findViewById<View>(R.id.zoomLayout).performClick() // a tap on the bare map
        activity.findViewById<View>(R.id.marker_library).performClick()
        assertEquals(benefitText(21), activity.findViewById<TextView>(R.id.text_detail).text.toString())
        // The close image is a third way to close the panel.
        activity.findViewById<View>(R.id.img_close).performClick()
        assertEquals(View.GONE, detail.visibility)
        kitchen.performClick() // a closed detail opens again at the first tap
        assertEquals(View.VISIBLE, detail.visibility)

        // The C6 screen repeats open, close by blank tap, open, on a fresh activity. The third tap
        // must open the panel again rather than treat it as still open.
        val c6 = floor(2)
        c6.findViewById<View>(R.id.marker_hr).performClick()
        c6.findViewById<View>(R.id.blank_section).performClick()
        c6.findViewById<View>(R.id.marker_hr).performClick()
        assertEquals(View.VISIBLE, c6.findViewById<View>(R.id.detail_layout).visibility)
    }

    /**
     * `setQuery` is called with submit false, so only the text-change filtering runs. `idle` lets
     * the filtered list settle before it is returned.
     */
    private fun search(activity: FloorSearchActivity, query: String): RecyclerView {
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        (toolbar.menu.findItem(R.id.action_search).actionView as SearchView).setQuery(query, false)
        idle()
        return activity.findViewById(R.id.floor_recyclerView)
    }

    @Test
    fun placeSearchJumpsToThePickedPlace() {
        val activity = floor(2)
        activity.findViewById<View>(R.id.floor_fab).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(2, request.intent.getIntExtra("position", -1))

        val search = Robolectric.buildActivity(FloorSearchActivity::class.java, request.intent).setup().get()
        idle()
        val list = search(search, "massage")
        assertEquals(2, list.adapter!!.itemCount) // the C7 header and its massage room
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val result = shadowOf(search).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)

        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result)
        idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.detail_layout).visibility)
        assertEquals("MASSAGE ROOM", activity.findViewById<TextView>(R.id.text_title).text.toString())
        assertEquals(benefitText(12), activity.findViewById<TextView>(R.id.text_detail).text.toString())
    }

    @Test
    fun searchMatchesFloorTitlePlaceIdOrPlaceTitle() {
        val intent = Intent().putExtra("position", 1)
        val activity = Robolectric.buildActivity(FloorSearchActivity::class.java, intent).setup().get()
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.floor_recyclerView)
        assertEquals(15, (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()) // C5's header
        val all = list.adapter!!.itemCount
        assertEquals(4 + 14 + 3 + 6 + 8, all)
        assertEquals(1 + 14, search(activity, "building b").adapter!!.itemCount)
        assertEquals(1 + 3, search(activity, "c5-").adapter!!.itemCount)
        assertEquals(4 + 4, search(activity, "KITCHEN").adapter!!.itemCount - 1)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.no_result_layout).visibility)
        search(activity, "sauna")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.no_result_layout).visibility)
        assertEquals(all, search(activity, "").adapter!!.itemCount)
    }
}
