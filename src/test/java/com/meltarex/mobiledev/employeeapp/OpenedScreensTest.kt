/*
 * Robolectric tests of three screens opened from elsewhere: the message page, the scanner and the
 * photo preview. Each test builds its activity from an Intent carrying the extras that screen
 * reads, runs it through setup, and then checks views, started intents, results, notifications or
 * shared preferences. The message test posts a notification first, so it can show that opening the
 * page leaves none, and it checks that the message id is queued in the preferences. The scanner
 * helper hands a QR result straight to the fragment. The preview test polls the main looper until
 * the decoded image arrives.
 */
package com.meltarex.mobiledev.employeeapp

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import com.alexvasilkov.gestures.views.GestureImageView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.meltarex.mobiledev.employeeapp.information.view.activity.FullInformationActivity
import com.meltarex.mobiledev.employeeapp.message.view.activity.FullMessageActivity
import com.meltarex.mobiledev.employeeapp.scanner.view.ScanActivity
import com.meltarex.mobiledev.employeeapp.scanner.view.ScanFragment
import com.meltarex.mobiledev.employeeapp.ssocard.view.SSOPreviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
class OpenedScreensTest {

    /**
     * A getter, so every use asks RuntimeEnvironment for the current application instead of
     * holding one value.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun messagePageShowsTheMessageAndQueuesItsReadState() {
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Posted before the page opens, so the later count of zero shows the page leaves no
        // notification behind.
        notifications.notify(1, Notification.Builder(app).setSmallIcon(R.drawable.ic_bullet).build())
        val bundle = Bundle().apply {
            // The page reads id, title and fullText from a nested Bundle under the "bundle" extra.
            putString("id", "msg42"); putString("title", "Summer party"); putString("fullText", "Friday at six.")
        }
        val intent = Intent(app, FullMessageActivity::class.java).putExtra("bundle", bundle)
        val page = Robolectric.buildActivity(FullMessageActivity::class.java, intent).setup()
        val activity = page.get()

        assertEquals("Summer party", activity.title.toString())
        assertEquals("Summer party", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("Friday at six.", activity.findViewById<TextView>(R.id.tv_fulltext).text.toString())
        assertEquals(0, shadowOf(notifications).allNotifications.size)
        // The read state is queued in the app's preferences as a string set of message ids, so
        // opening one message gives exactly the set with msg42.
        val queued = app.getSharedPreferences("EMPLOYEE_APP_PREFERENCE", Context.MODE_PRIVATE)
                .getStringSet(app.getString(R.string.TO_UPDATE_NEW_FLAG), null)
        assertEquals(setOf("msg42"), queued)

        // recreated (after a rotation or the process's end) while another message page was opened since
        val other = Bundle().apply { putString("id", "msg43"); putString("title", "Canteen closed") }
        // A second page, built from a copy of the intent with other extras, is opened first; the
        // recreated first page must still show its own title and not that of the page opened last.
        Robolectric.buildActivity(FullMessageActivity::class.java, Intent(intent).putExtra("bundle", other)).setup()
        val again = page.recreate().get()
        assertEquals("Summer party", again.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    /**
     * Builds a fresh scanner, finds its ScanFragment in the content container and hands it a QR
     * result directly, with no camera involved; the activity is returned so callers can read its
     * started intent, result or finishing state.
     */
    private fun scan(text: String): ScanActivity {
        val activity = Robolectric.buildActivity(ScanActivity::class.java, Intent(app, ScanActivity::class.java)).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.content_container) as ScanFragment
        fragment.handleResult(Result(text, null, null, BarcodeFormat.QR_CODE))
        return activity
    }

    @Test
    fun scannedReferenceOpensItsInformationPageAndOtherTextsReturn() {
        // A ref naming a known page opens FullInformationActivity with that page's id and list
        // position, and the scanner finishes itself.
        val opened = scan("https://company.example/app?ref=facilities")
        val intent = shadowOf(opened).nextStartedActivity
        assertEquals(FullInformationActivity::class.java.name, intent.component!!.className)
        assertEquals(7, intent.getIntExtra("id", -1))
        assertEquals(1, intent.getIntExtra("position", -1))
        assertTrue(opened.isFinishing)

        // The mini game text goes back to the caller as RESULT_OK, with minigame set to true.
        val game = scan("clbs_mini_game")
        assertEquals(Activity.RESULT_OK, shadowOf(game).resultCode)
        assertTrue(shadowOf(game).resultIntent.getBooleanExtra("minigame", false))
        val unknown = scan("https://company.example/app?ref=nowhere") // reported by the caller, as other texts
        assertEquals(null, shadowOf(unknown).nextStartedActivity)
        assertEquals(Activity.RESULT_OK, shadowOf(unknown).resultCode)
        // Plain text also returns RESULT_OK, but without the minigame extra.
        val other = scan("hello")
        assertEquals(Activity.RESULT_OK, shadowOf(other).resultCode)
        assertTrue(!shadowOf(other).resultIntent.hasExtra("minigame"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun ssoPreviewShowsThePhotoZoomable() {
        val photo = File(app.cacheDir, "card.png")
        // A 40 by 25 PNG written to the cache, so a drawable width of 40 identifies this photo.
        FileOutputStream(photo).use { Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The path is passed as a file URI text under photoPath.
        val intent = Intent(app, SSOPreviewActivity::class.java).putExtra("photoPath", "file://" + photo.path)
        val activity = Robolectric.buildActivity(SSOPreviewActivity::class.java, intent).setup().get()
        val view = activity.findViewById<GestureImageView>(R.id.image_view)
        // The preview allows zooming up to four times.
        assertEquals(4f, view.controller.settings.maxZoom)
        for (i in 0 until 50) { // Picasso decodes on its threads and delivers in batches after 200 ms
            // Each round moves the main looper clock 250 ms so delivery can run, then sleeps so
            // background decoding can progress; 50 rounds cap the wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            if (view.drawable != null && view.drawable.intrinsicWidth == 40) break
            Thread.sleep(100)
        }
        // Fails here if the photo never arrived within the rounds.
        assertEquals(40, view.drawable.intrinsicWidth)
    }
}
