/*
 * Robolectric tests of the guest invitation form in GuestActivity: field checks, spinners that
 * show or hide other fields, restored state, the interview date picker, photo capture, and sending
 * a valid form to a local HRM server. serve starts that server, which answers login, set_applicant
 * and applicant_image by the form's method field, and stop shuts it down after each test. guest
 * builds the activity and drains the main looper. choose, fill and send drive the form as a user
 * would, and the tests then read errors, visibility, toasts or the requests the server recorded.
 */
package com.meltarex.mobiledev.employeeapp.guest

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.meltarex.mobiledev.employeeapp.LocalServer
import com.meltarex.mobiledev.employeeapp.LocalServer.Companion.json
import com.meltarex.mobiledev.employeeapp.R
import com.meltarex.mobiledev.employeeapp.main.invite.View.InviteFragment
import com.meltarex.mobiledev.employeeapp.waitUntil
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import fr.ganfra.materialspinner.MaterialSpinner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class GuestInviteTest {
    /**
     * Kept so stop can shut down the server of a test that started one; it stays null in tests
     * without a server.
     */
    private var hrm: LocalServer? = null

    @After
    fun stop() {
        hrm?.shutdown()
    }

    /**
     * loginCode lets a test make the login call fail while the other methods still answer.
     * set_applicant returns the application_id that the applicant_image request must carry later.
     */
    private fun serve(loginCode: Int = 200) = LocalServer { path, form ->
        when (form["method"]) {
            "login" -> json("""{"id":"session-1"}""", loginCode)
            "set_applicant" -> json("""{"application_id":"app-7"}""")
            "applicant_image" -> json("{}")
            else -> json("{}", 404)
        }
    }.start().also { hrm = it }

    private lateinit var activity: GuestActivity

    private fun guest(): GuestActivity {
        activity = Robolectric.buildActivity(GuestActivity::class.java).setup().get()
        // Drains posted work, so the form is fully set up before the test touches it.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Typed lookup on the current activity; the caller picks the view type.
     */
    private fun <T : View> v(id: Int) = activity.findViewById<T>(id)

    /** Selects the spinner's item (0 = the array's first item, after the spinner's hint). */
    private fun choose(spinner: Int, item: Int) {
        // The hint takes adapter position 0, so item 2 selects position 3, and item -1 selects the
        // hint itself, which clears the choice.
        v<MaterialSpinner>(spinner).setSelection(item + 1)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The defaults give a valid name and e-mail and leave the phone empty.
     */
    private fun fill(name: String = "Carl Otto Meyer", email: String = "carl@example.org", phone: String = "") {
        v<EditText>(R.id.edtName).setText(name)
        v<EditText>(R.id.edtEmail).setText(email)
        v<EditText>(R.id.edtPhone).setText(phone)
    }

    private fun send() {
        // Clicking and then idling lets the checks and any posted work finish before the
        // assertions run.
        v<View>(R.id.sendButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun eachFormMistakeShowsItsErrorAndSendsNothing() {
        // Started only to prove that no request reaches it.
        val server = serve()
        guest()
        fill()
        send() // no position
        assertEquals(View.VISIBLE, v<View>(R.id.position_error).visibility)
        choose(R.id.spinnerLanguage, 2)
        send() // a language, no position
        choose(R.id.spinnerPosition, 0) // the list's own "Select a position"
        send()
        assertEquals(View.VISIBLE, v<View>(R.id.position_error).visibility)
        choose(R.id.spinnerPosition, 3) // Sales, no language
        // Back to the hint, so the language is unset while a position is chosen.
        choose(R.id.spinnerLanguage, -1)
        send()
        assertEquals(View.INVISIBLE, v<View>(R.id.position_error).visibility)
        assertEquals(View.VISIBLE, v<View>(R.id.language_error).visibility)
        choose(R.id.spinnerLanguage, 1)
        fill(name = "")
        send()
        assertEquals(activity.getString(R.string.name_err), v<EditText>(R.id.edtName).error.toString())
        // An e-mail without a domain, together with an empty phone, gets errors on both fields in
        // one send.
        fill(email = "carl@", phone = "")
        send()
        assertEquals(activity.getString(R.string.email_err), v<EditText>(R.id.edtEmail).error.toString())
        assertEquals(activity.getString(R.string.phone_err), v<EditText>(R.id.edtPhone).error.toString())
        choose(R.id.spinnerPosition, 4) // others, no text
        fill()
        send()
        assertEquals(activity.getString(R.string.please_specify), v<EditText>(R.id.edtOther).error.toString())
        // Gives any background request time to arrive before the count is read.
        Thread.sleep(300)
        // Zero requests: none of the invalid sends reached the server, not even a login.
        assertEquals(0, server.server.requestCount)
    }

    @Test
    fun othersHidesTheLanguageAndARealPositionShowsIt() {
        guest()
        // Item 4 is the others entry: the language spinner hides and the free text field shows.
        choose(R.id.spinnerPosition, 4)
        assertEquals(View.GONE, v<View>(R.id.spinnerLanguage).visibility)
        assertEquals(View.VISIBLE, v<View>(R.id.input_other).visibility)
        choose(R.id.spinnerPosition, 1)
        assertEquals(View.VISIBLE, v<View>(R.id.spinnerLanguage).visibility)
        assertEquals(View.GONE, v<View>(R.id.input_other).visibility)
    }

    @Test
    fun formComesBackAfterTheAppProcessEnded() {
        val state = Bundle()
        // Saves the first activity's state into the bundle that the second activity is restored
        // from.
        Robolectric.buildActivity(GuestActivity::class.java).setup().saveInstanceState(state)
        InviteFragment::class.java.getDeclaredField("isReffers").apply { isAccessible = true }.set(null, null) // a new process
        activity = Robolectric.buildActivity(GuestActivity::class.java).setup(state).get()
        // After the restore, the reference field must still be hidden, even with the static field
        // cleared.
        assertEquals(View.GONE, v<View>(R.id.edtRef).visibility)
    }

    /**
     * The date picker is a framework Fragment added under the tag "tag".
     */
    private fun dateDialog() = activity.fragmentManager.findFragmentByTag("tag") as DatePickerDialog

    @Test
    fun interviewDatePickerStartsTodayAndCancellingSwitchesOff() {
        guest()
        val interview = v<SwitchCompat>(R.id.switchInterview)
        interview.isChecked = true
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = dateDialog()
        // The earliest date the picker allows is today.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), dialog.minDate.get(Calendar.DAY_OF_YEAR))
        // The callback's month is zero based, so month 2 shows as 03, with the day first.
        dialog.onDateSetListener.onDateSet(dialog, 2030, 2, 5)
        assertEquals("05-03-2030", v<TextView>(R.id.tv_time).text.toString())

        // Switching off and on again opens a new picker, and cancelling that picker turns the
        // switch back off.
        interview.isChecked = false
        interview.isChecked = true
        shadowOf(Looper.getMainLooper()).idle()
        dateDialog().onCancel(dateDialog().dialog)
        assertTrue(!interview.isChecked)
    }

    private fun takePhoto() {
        // Opens the photo sheet, grants the camera, and picks the camera entry, which must start
        // an image capture for a result.
        v<View>(R.id.photoLayout).performClick()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        sheet.findViewById<View>(R.id.llPhoto)!!.performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.action)

        val photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888)
        // A 60 by 40 bitmap comes back under the data extra; the form has taken it once its image
        // is 60 wide.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("data", photo))
        waitUntil { (v<ImageView>(R.id.img_photo).drawable as? BitmapDrawable)?.bitmap?.width == 60 }
    }

    @Test
    fun photoComesFromThePickerAndADeniedPermissionSaysSo() {
        guest()
        takePhoto()

        // Storage is denied and its PermissionUtil entry is set to false, and then the gallery
        // entry must show the not-granted toast.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        activity.getSharedPreferences("PermissionUtil", 0).edit().putBoolean(Manifest.permission.READ_EXTERNAL_STORAGE, false).commit()
        v<View>(R.id.photoLayout).performClick()
        (ShadowDialog.getLatestDialog() as BottomSheetDialog).findViewById<View>(R.id.llGallery)!!.performClick()
        assertEquals(activity.getString(R.string.storage_permission_not_granted), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun validFormIsSentToHrmAndTheFormIsCleared() {
        val server = serve()
        guest()
        takePhoto()
        choose(R.id.spinnerPosition, 3)
        choose(R.id.spinnerLanguage, 2) // French
        fill(phone = "0812345678")
        send()
        // Done when the result dialog shows, three requests (login, set_applicant,
        // applicant_image) have arrived, and the name field is cleared.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true && server.requests.size == 3 &&
                v<EditText>(R.id.edtName).text.isEmpty() }
        val applicant = server.restData("set_applicant")
        assertEquals("session-1", applicant.getString("session"))
        val fields = applicant.getJSONObject("applicant")
        // The name's last word becomes the last name, and the words before it form the first name.
        assertEquals("Carl Otto", fields.getString("first_name"))
        assertEquals("Meyer", fields.getString("last_name"))
        assertEquals("carl@example.org", fields.getString("email"))
        assertEquals("0812345678", fields.getString("phone"))
        // Position item 3 with language item 2 gives the code Sales_Agent_Fr.
        assertEquals("Sales_Agent_Fr", fields.getString("position"))
        // 0 because the interview switch was never turned on.
        assertEquals(0, fields.getInt("interview"))
        val image = server.restData("applicant_image")
        // applicant_image carries the application_id returned by set_applicant.
        assertEquals("app-7", image.getString("application"))
        assertEquals("applicant_photo.jpg", image.getJSONObject("file").getString("name"))
        assertTrue(image.getJSONObject("file").getString("content").startsWith("/9j/")) // a JPEG
    }

    @Test
    fun positionCodesFollowPositionAndLanguage() {
        val server = serve()
        guest()
        // Each triple holds the position item, the language item and the expected code. The
        // recorded requests are cleared after every round, so restData reads only that round's
        // set_applicant.
        for ((position, language, code) in listOf(Triple(1, 1, "CC_Agent_En"), Triple(2, 8, "CC_Agent_Th"), Triple(3, 5, "Sales_Agent_Jap"))) {
            choose(R.id.spinnerPosition, position)
            choose(R.id.spinnerLanguage, language)
            fill()
            send()
            waitUntil { server.requests.count { it.second["method"] == "set_applicant" } == 1 }
            assertEquals(code, server.restData("set_applicant").getJSONObject("applicant").getString("position"))
            server.requests.clear()
            // Waits for the form to clear before the next round fills it.
            waitUntil { v<EditText>(R.id.edtName).text.isEmpty() }
        }
        choose(R.id.spinnerPosition, 4)
        fill()
        v<EditText>(R.id.edtOther).setText("Designer")
        send()
        waitUntil { server.requests.count { it.second["method"] == "set_applicant" } == 1 }
        val others = server.restData("set_applicant").getJSONObject("applicant")
        // Others sends the position "interessent", with the typed text as interest.
        assertEquals("interessent", others.getString("position"))
        assertEquals("Designer", others.getString("interest"))
    }

    @Test
    fun failedHrmLoginClosesTheSendingDialogAndSaysSo() {
        // Only the login call fails; the sending dialog must close, and the network failure toast
        // must show.
        serve(loginCode = 500)
        guest()
        choose(R.id.spinnerPosition, 1)
        choose(R.id.spinnerLanguage, 1)
        fill()
        send()
        waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.network_fail) }
        assertTrue(!ShadowDialog.getLatestDialog().isShowing)
    }
}
