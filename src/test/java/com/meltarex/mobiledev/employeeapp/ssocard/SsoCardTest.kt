/*
 * Robolectric tests for the SSO card screen. They cover showing the stored user's SSO fields from
 * Realm, opening the photo preview, picking, cropping and uploading a card photo, a failed upload,
 * refreshing from the HRM service, and the two information buttons. `serve` starts a local HTTP
 * server that answers by path and form "method" and keeps it in `hrm` so `stop` can shut it after
 * each test. Each test seeds Realm with `storeUser` before `open` builds the activity. Upload and
 * refresh run off the main thread, so those tests poll with `waitUntil` for the stored user or the
 * screen to change.
 */
package com.meltarex.mobiledev.employeeapp.ssocard

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.meltarex.mobiledev.employeeapp.LocalServer
import com.meltarex.mobiledev.employeeapp.LocalServer.Companion.json
import com.meltarex.mobiledev.employeeapp.R
import com.meltarex.mobiledev.employeeapp.information.view.activity.FullInformationActivity
import com.meltarex.mobiledev.employeeapp.model.realm.User
import com.meltarex.mobiledev.employeeapp.ssocard.view.SSOPreviewActivity
import com.meltarex.mobiledev.employeeapp.ssocard.view.SsoCardActivity
import com.meltarex.mobiledev.employeeapp.storeUser
import com.meltarex.mobiledev.employeeapp.waitUntil
import com.theartofdev.edmodo.cropper.CropImageActivity
import io.realm.Realm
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
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
class SsoCardTest {
    /**
     * Nullable because only the tests that call `serve` start a server. `stop` shuts it down only
     * when one was started.
     */
    private var hrm: LocalServer? = null
    private lateinit var activity: SsoCardActivity

    @After
    fun stop() {
        hrm?.shutdown()
    }

    private val photoUrl = "http://127.0.0.1:8090/hrm/imagefiles/4f2a_card.jpg"

    /**
     * Routes: upload.php answers with an HTML img tag whose src is `photoUrl`, using `uploadCode`
     * as the status so a test can make the upload fail with 500. login gives session "session-9".
     * set_entry echoes the new photo field. employee_details returns one employee whose effective
     * date is the JSON boolean false, not a string. Any other request gets 404.
     */
    private fun serve(uploadCode: Int = 200) = LocalServer { path, form ->
        when {
            path.endsWith("upload.php") -> json("<img src='$photoUrl' class='preview'>", uploadCode)
            form["method"] == "login" -> json("""{"id":"session-9"}""")
            form["method"] == "set_entry" -> json("""{"id":"1001","entry_list":{"sso_img_c":{"name":"sso_img_c","value":"$photoUrl"}}}""")
            form["method"] == "employee_details" -> json("""{"result_count":1,"entry_list":[{"id":"1001","name_value_list":{
                "sso_hospital_name_c":{"name":"sso_hospital_name_c","value":"River Hospital"},
                "sso_img_c":{"name":"sso_img_c","value":""},"ssoid_c":{"name":"ssoid_c","value":"3100600123456"},
                "insurance_registdate_c":{"name":"insurance_registdate_c","value":"2019-07-01"},
                "insurance_effectivedate_c":{"name":"insurance_effectivedate_c","value":false}}}]}""")
            else -> json("{}", 404)
        }
    }.start().also { hrm = it }

    /**
     * Idling the main looper once after `setup` lets work the activity posted while starting
     * update the views before assertions.
     */
    private fun open(): SsoCardActivity {
        activity = Robolectric.buildActivity(SsoCardActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * The `!!` fails the test if no user was stored first.
     */
    private fun storedUser() = Realm.getDefaultInstance().where(User::class.java).findFirst()!!

    @Test
    fun cardShowsTheStoredSsoDetailsOrDashes() {
        storeUser {
            hospital_name = "City Hospital"; ssoid_c = "1234567890123"
            insurance_registdate_c = "2019-03-05"; insurance_effectivedate_c = "2019-04-01"
        }
        open()
        assertEquals("City Hospital", text(R.id.hospital_name))
        assertEquals("SSO ID: 1234567890123", text(R.id.sso_id))
        assertEquals("Registered date: 05 Mar 2019", text(R.id.sso_register))
        assertEquals("Effective date: 01 Apr 2019", text(R.id.sso_effective))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.sso_card_img).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.no_img_layout).visibility)
    }

    @Test
    fun cardWithAPhotoOpensItsPreview() {
        storeUser { sso_card_uri = photoUrl }
        open()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.sso_card_img).visibility)
        activity.findViewById<View>(R.id.cardView).performClick()
        val preview = shadowOf(activity).nextStartedActivity
        assertEquals(SSOPreviewActivity::class.java.name, preview.component!!.className)
        assertEquals(photoUrl, preview.getStringExtra("photoPath"))
    }

    /**
     * Grants camera and storage permissions, then taps the card and takes the chooser request it
     * started. It answers with a 200x100 PNG written to the cache directory. The activity must
     * then start `CropImageActivity`. The test builds that activity from the same intent and taps
     * the first child of the first child of its content view. It passes the cropper's result code
     * and intent back. That tap is found by position only, so a change in the cropper's layout
     * would make it miss.
     */
    private fun pickCroppedPhoto() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity.findViewById<View>(R.id.cardView).performClick()
        val chooser = shadowOf(activity).nextStartedActivityForResult
        val picked = File(activity.cacheDir, "picked.png")
        FileOutputStream(picked).use { Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))

        val crop = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CropImageActivity::class.java.name, crop.intent.component!!.className)
        val cropper = Robolectric.buildActivity(CropImageActivity::class.java, crop.intent).setup().get()
        ((cropper.window.decorView.findViewById<ViewGroup>(android.R.id.content)).getChildAt(0) as ViewGroup)
                .getChildAt(0).performClick()
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
    }

    @Test
    fun pickedAndCroppedPhotoIsUploadedAndShown() {
        // The stored URI becomes `photoUrl` only once the img src has been taken from the upload's
        // HTML reply. The upload body must carry a "photoimg" form field. set_entry must use the
        // login session and send id and sso_img_c. The first two name/value pairs are read into a
        // map, so their order does not matter. The no-image layout ends INVISIBLE, not GONE.
        val server = serve()
        storeUser { }
        open()
        pickCroppedPhoto()
        waitUntil { storedUser().sso_card_uri == photoUrl }
        val upload = server.requests.first { it.first.endsWith("upload.php") }.second["body"]!!
        assertTrue(upload.contains("name=\"photoimg\""))
        val entry = server.restData("set_entry")
        assertEquals("session-9", entry.getString("session"))
        val values = (0 until 2).associate { entry.getJSONArray("name_value_list").getJSONObject(it).let { p -> p.getString("name") to p.getString("value") } }
        assertEquals(mapOf("id" to "1001", "sso_img_c" to photoUrl), values)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.sso_card_img).visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.no_img_layout).visibility)
    }

    @Test
    fun failedUploadSaysSoAndCancelledPickDoesNothing() {
        serve(uploadCode = 500)
        storeUser { }
        open()
        pickCroppedPhoto()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Can not connect to the server" }
        assertNull(storedUser().sso_card_uri)

        activity.findViewById<View>(R.id.cardView).performClick()
        val chooser = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null)
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun refreshTakesTheSsoFieldsFromHrm() {
        serve()
        storeUser { }
        open()
        shadowOf(activity).clickMenuItem(R.id.action_refresh)
        waitUntil { text(R.id.hospital_name) == "River Hospital" }
        assertEquals("3100600123456", storedUser().ssoid_c)
        assertEquals("Registered date: 01 Jul 2019", text(R.id.sso_register))
        assertEquals("Effective date: -", text(R.id.sso_effective))
    }

    @Test
    fun infoButtonsOpenTheSsoInformationPages() {
        storeUser { }
        open()
        for ((button, id) in listOf(R.id.btn_more_info to 4, R.id.btn_open_info to 5)) {
            activity.findViewById<Button>(button).performClick()
            val page = shadowOf(activity).nextStartedActivity
            assertEquals(FullInformationActivity::class.java.name, page.component!!.className)
            assertEquals(id, page.getIntExtra("id", -1))
        }
    }
}
