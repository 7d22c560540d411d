/*
 * Robolectric tests of the app's launch: the splash screen's version check against a local Parse
 * server, the choice between sign-in and the main screen, the loading of live lists from a local
 * server, and the sign-in form. Before each test the Choreographer is paused and Parse is rebuilt
 * for this test's application. Servers started during a test are collected in a list and shut down
 * afterwards. launch starts the Parse server at most once per test, then waits until a dialog, the
 * sign-in fragment or a started activity appears. The helpers read the fragment manager, the
 * latest dialog and the shadowed intents.
 */
package com.meltarex.mobiledev.employeeapp.auth

import android.os.Looper
import android.preference.PreferenceManager
import android.provider.Settings
import android.view.View
import android.widget.EditText
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.meltarex.mobiledev.employeeapp.LocalServer
import com.meltarex.mobiledev.employeeapp.LocalServer.Companion.json
import com.meltarex.mobiledev.employeeapp.R
import com.meltarex.mobiledev.employeeapp.auth.view.activity.AuthActivity
import com.meltarex.mobiledev.employeeapp.auth.view.fragment.AuthFragment
import com.meltarex.mobiledev.employeeapp.main.MainActivity
import com.meltarex.mobiledev.employeeapp.main.contact.model.contactDAO.Contacts
import com.meltarex.mobiledev.employeeapp.main.information.model.infoDAO.Information
import com.meltarex.mobiledev.employeeapp.model.realm.User
import com.meltarex.mobiledev.employeeapp.parseRow
import com.meltarex.mobiledev.employeeapp.parseServer
import com.meltarex.mobiledev.employeeapp.restartParse
import com.meltarex.mobiledev.employeeapp.storeUser
import com.meltarex.mobiledev.employeeapp.waitUntil
import com.parse.ParseInstallation
import io.realm.Realm
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * Every LocalServer started in a test, so stop can shut them all down, including the Parse
     * server added by launch.
     */
    private val servers = mutableListOf<LocalServer>()
    /**
     * Set by launch and read by the helpers, so it is only valid after a test's first launch.
     */
    private lateinit var activity: AuthActivity

    @After
    fun stop() = servers.forEach { it.shutdown() }

    // The splash's progress view animates without end: frames come only as the clock moves on
    @Before
    fun setUp() {
        ShadowChoreographer.setPaused(true)
        // Rebuilds Parse for this test's application before any screen uses it.
        restartParse()
    }

    /**
     * Builds one Configuration entry whose company field is a Parse Pointer, so the server's
     * pointer matching applies. Callers choose only the support and recommended versions, and the
     * distinct titles let tests tell the two dialogs apart.
     */
    private fun configuration(support: String, recommended: String) = mapOf("Configuration" to listOf(parseRow("config1",
            "platform" to "android", "company" to JSONObject().put("__type", "Pointer").put("className", "Company")
            .put("objectId", "Company0001"), "supportVersion" to support, "recommededVersion" to recommended,
            "supportTitle" to "Update required", "supportText" to "Please update", "recommendedTitle" to "New version",
            "recommenedText" to "An update is ready", "appURL" to "http://127.0.0.1:1337/app")))

    /** Starts the launcher and waits past the splash's update check and its 2 s delay. */
    private fun launch(rows: Map<String, List<JSONObject>>): AuthActivity {
        // Only one server on port 1337 per test, so a second launch reuses the first server and
        // its rows; the second launch in splashGoesToSignInWithoutUserAndToMainWithOne still sees
        // versions of 1.0.0.
        if (servers.none { it.port == 1337 }) servers += parseServer(rows)
        activity = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        // Waits for whichever end the splash reaches: a version dialog, the sign-in fragment, or a
        // started activity such as the main screen.
        waitUntil { dialog()?.isShowing == true || onSignIn() || shadowOf(activity).peekNextStartedActivity() != null }
        return activity
    }

    /**
     * True once the sign-in fragment fills the content container.
     */
    private fun onSignIn() = activity.supportFragmentManager.findFragmentById(R.id.content_container) is AuthFragment

    /**
     * The latest dialog Robolectric saw, or null when none was shown.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as MaterialDialog?

    @Test
    fun splashGoesToSignInWithoutUserAndToMainWithOne() {
        // Equal, low support and recommended versions raise no dialog, so with no stored user the
        // splash shows sign-in.
        launch(configuration("1.0.0", "1.0.0"))
        assertTrue(onSignIn())

        // With a stored user, the splash starts MainActivity instead.
        storeUser { }
        PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().commit() // a new day
        launch(configuration("1.7.1", "1.7.1"))
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun newerSupportVersionKeepsTheForceUpdateDialog() {
        launch(configuration("1.10.0", "1.0.0")) // 10 > 7, compared as numbers
        assertEquals("Update required", dialog()!!.titleView.text.toString())
        assertTrue(dialog()!!.isShowing)
        // Five seconds later the forced update dialog still stands, and sign-in never appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue(!onSignIn())
    }

    @Test
    fun newerRecommendedVersionOffersNoThankWhichGoesOn() {
        // The support version does not exceed the app's version but the recommended one does, so
        // only the recommended dialog appears; its negative button lets the splash go on to
        // sign-in after its delay.
        launch(configuration("1.7.1", "1.8"))
        val recommended = dialog()!!
        assertEquals("New version", recommended.titleView.text.toString())
        recommended.getActionButton(DialogAction.NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(onSignIn())
    }

    @Test
    fun missingConfigurationRowGoesOn() {
        // With no Configuration rows, the splash shows no dialog and still reaches sign-in.
        launch(emptyMap())
        assertTrue(onSignIn())
        assertNull(dialog())
    }

    @Test
    fun leavingTheSplashWithinItsDelayGoesNowhere() {
        launch(configuration("1.0.0", "1.0.0")) // today's check is stored, so the next splash waits at once
        val splash = Robolectric.buildActivity(AuthActivity::class.java).setup()
        // Destroying the splash before its delay ends must cancel the pending navigation, so no
        // activity is started three seconds later.
        splash.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(shadowOf(splash.get()).peekNextStartedActivity())
    }

    @Test
    fun liveContentReplacesTheBundledLists() {
        // Starts from the bundled information asset and changes one title, so the live copy can be
        // told apart from the bundled one.
        val info = JSONArray(activityAssets("information.json"))
        info.getJSONObject(0).getJSONObject("content").getJSONObject("compact").put("title", "Live welcome")
        val contacts = JSONArray().put(JSONObject().put("id", "0").put("header", JSONObject().put("title", "Live desk")
                .put("templateId", "CONTACT_HEADER").put("titleColor", "COLOR_WHITE").put("backgroundColor", "COLOR_THEME"))
                .put("contacts", JSONArray()))
        // Serves the two live lists by path; every other path answers JSON null.
        servers += LocalServer { path, _ ->
            when (path) {
                "/firebase/CANDO_INFO.json" -> json(info.toString())
                "/firebase/CANDO_CONTACT.json" -> json(contacts.toString())
                else -> json("null")
            }
        }.start()
        launch(emptyMap())
        // The bundled contacts are replaced once the single live contact group arrives.
        waitUntil { Contacts.getInstance().contact!!.size == 1 }
        assertEquals("Live desk", Contacts.getInstance().contact!![0].header!!.title)
        assertEquals("Live welcome", Information.getInstance().getInformationDao()!![0].content!!.compact!!.title)
    }

    private fun activityAssets(name: String) = RuntimeEnvironment.getApplication().assets.open(name).reader().readText()

    /**
     * Types into both fields and taps sign-in, so each call is a separate attempt with the given
     * texts.
     */
    private fun signIn(user: String, password: String) {
        activity.findViewById<EditText>(R.id.edtUsername).setText(user)
        activity.findViewById<EditText>(R.id.edtPassword).setText(password)
        activity.findViewById<View>(R.id.btnSignIn).performClick()
    }

    @Test
    fun signInStoresTheUserFillsTheInstallationAndOpensTheMainScreen() {
        var userInfo = """{"firstname":"Anna","lastname":"Smith"}""" // no userId: the user can't be stored
        servers += LocalServer { path, form ->
            when {
                // Only this password gets a token; any other gets a 401 invalid_grant, which the
                // app reports as a login failure.
                path.endsWith("/oauth/token") && form["password"] == "Anna-2019" ->
                    json("""{"access_token":"tok","token_type":"Bearer","refresh_token":"ref"}""")
                path.endsWith("/oauth/token") -> json("""{"error":"invalid_grant"}""", 401)
                path.endsWith("/oauth/userinfo") -> json(userInfo)
                // Requests carrying a method form field get the session and employee details
                // answers.
                form["method"] == "login" -> json("""{"id":"session-1"}""")
                form["method"] == "employee_details" -> json("""{"application_id":"1001","first_name":"Anna","last_name":"Smith"}""")
                else -> json("{}", 404)
            }
        }.start()
        launch(emptyMap())
        Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4")

        // An empty username or an empty password each shows its own toast.
        signIn("", "x")
        assertEquals(activity.getString(R.string.enter_username), ShadowToast.getTextOfLatestToast())
        signIn("anna.smith", "")
        assertEquals(activity.getString(R.string.enter_password), ShadowToast.getTextOfLatestToast())
        // A wrong password ends in the login failure toast.
        signIn("anna.smith", "wrong")
        waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.login_fail) }
        // The right password, but userinfo without a userId, ends in the network failure toast,
        // and no screen opens.
        signIn("anna.smith", "Anna-2019")
        waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.login_fail_network) }
        assertNull(shadowOf(activity).nextStartedActivity)

        // userinfo now carries a numeric userId, which the stored User keeps as the text "1001".
        userInfo = """{"userId":1001,"firstname":"Anna","lastname":"Smith","email":"anna@company.example"}"""
        // The server here checks only the password, so this username text still gets a token.
        signIn("anna .smith", "Anna-2019")
        waitUntil { shadowOf(activity).nextStartedActivity?.component?.className == MainActivity::class.java.name }
        val user = Realm.getDefaultInstance().where(User::class.java).findFirst()!!
        assertEquals("1001", user.userID)
        assertEquals("Smith", user.lastName)
        val installation = ParseInstallation.getCurrentInstallation()
        assertEquals("Anna Smith", installation.getString("Name"))
        assertEquals("1001", installation.getString("EmployeeId"))
        // The channels are filled in later than the sign-in itself, so the test waits until three
        // are set before comparing them.
        waitUntil { installation.getList<String>("channels")?.size == 3 }
        assertEquals(setOf("global", "employee_1001", "Company0001"), installation.getList<String>("channels")!!.toSet())
    }
}
