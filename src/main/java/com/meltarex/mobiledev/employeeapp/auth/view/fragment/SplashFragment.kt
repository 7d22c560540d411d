/*
 * Runs the splash screen: on each resume it checks whether the installed version may still be
 * used, then sends the user either to the auth fragment or to the main activity. The update check
 * queries Parse at most once per calendar day. It stores the support title, support text, URL and
 * comparison result in default shared preferences so that later resumes on the same day reuse
 * them. When a network is present, onResume also subscribes to two Firebase nodes that fill the
 * Contacts and Information singletons. Paths that show no update dialog end in changeScreen, which
 * posts the delayed navigation on the shared handler that onPause clears.
 */
package com.meltarex.mobiledev.employeeapp.auth.view.fragment

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.meltarex.mobiledev.employeeapp.BuildConfig
import com.meltarex.mobiledev.employeeapp.R
import com.meltarex.mobiledev.employeeapp.main.MainActivity
import com.meltarex.mobiledev.employeeapp.main.contact.model.contactDAO.ContactDAO
import com.meltarex.mobiledev.employeeapp.main.contact.model.contactDAO.Contacts
import com.meltarex.mobiledev.employeeapp.main.information.model.infoDAO.Information
import com.meltarex.mobiledev.employeeapp.main.information.model.infoDAO.InformationDao
import com.meltarex.mobiledev.employeeapp.model.realm.User
import com.github.rahatarmanahmed.cpv.CircularProgressView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.parse.FindCallback
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import io.realm.Realm
import java.util.Calendar

class SplashFragment : Fragment() {
    private var progress_view: CircularProgressView? = null
    private var forceUpdateDialog: MaterialDialog? = null
    /**
     * These strings serve both as Parse class and column names and, for SUPPORT_TITLE,
     * SUPPORT_TEXT, APP_URL and VERSION_RESULT, as shared-preference keys, so renaming one changes
     * both lookups.
     */
    val UPDATE_REMINDER_TIME_STAMP = "UpdateRemindTimestamp"
    val COMPANY = "Company"
    val CONFIGURATION = "Configuration"
    val PLATFORM = "platform"
    val ANDROID = "android"
    val SUPPORT_VERSION = "supportVersion"
    val RECOMMEDED_VERSION = "recommededVersion"
    val RECOMMENDED_TITLE = "recommendedTitle"
    val RECOMMENED_TEXT = "recommenedText"
    val SUPPORT_TEXT = "supportText"
    val SUPPORT_TITLE = "supportTitle"
    val APP_URL = "appURL"
    val VERSION_RESULT = "versionResult"
    private var supportVersion: String? = null
    private var recommendVersion: String? = null
    private var recommendedTitle: String? = null
    private var recommendedText: String? = null
    private var supportText: String? = null
    private var supportTitle: String? = null
    private var appUrl: String? = null
    /**
     * Holds the signum from versionCompare(installed, supportVersion): -1 means the installed
     * version is below the supported one and forces an update. -2 is the preference default when
     * nothing was stored.
     */
    private var versionResult: Int = 0
    private var realm: Realm? = null
    private var results: User? = null
    /**
     * Handler() binds to the looper of the thread that constructs the fragment; changeScreen posts
     * to it and onPause removes everything posted.
     */
    private val handler = Handler()
    //Firebase
    private lateinit var database: DatabaseReference
    private var TAG = "Firebase Database"

    companion object {
        /**
         * Attaches an empty arguments bundle; nothing reads arguments here.
         */
        fun newInstance(): SplashFragment {
            val args = Bundle()
            val fragment = SplashFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only versionResult comes back from the bundle; the other strings are reloaded from
        // preferences in the same-day branch.
        savedInstanceState?.let {
            onRestoreInstanceState(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // The update check runs before and regardless of connectivity; a failed Parse query still
        // reaches changeScreen.
        prepareCheckUpdateProcess()
        checkIsCanConnectedNetwork()
    }

    override fun onPause() {
        super.onPause()
        // The next resume checks again and waits anew.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_splash, container, false)
        initInstances(rootView, savedInstanceState)
        return rootView
    }

    private fun initInstances(rootView: View, savedInstanceState: Bundle?) {
        // Init Fragment level's variable(s) here
        progress_view = rootView.findViewById(R.id.progress_view)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(VERSION_RESULT, versionResult)
    }

    private fun onRestoreInstanceState(savedInstanceState: Bundle) {
        versionResult = savedInstanceState.getInt(VERSION_RESULT)
    }

    private fun checkIsCanConnectedNetwork() {
        context?.let {
            // Without a connection no listener is attached, and the Contacts and Information
            // singletons keep whatever they held before.
            if (isNetworkAvailable(it)) {
                loadDataFromFirebase()
            }
        }
    }

    private fun loadDataFromFirebase() {
        //Noi ket voi Database
        database = FirebaseDatabase.getInstance().reference
        //Load data from firebase
        loadContactJSONFromFirebase()
        loadInfoJSONFromFirebase()
    }

    private fun loadInfoJSONFromFirebase() {
        // Each flavor reads its own node; this build's flavor reads "CANDO_INFO".
        val information = when (BuildConfig.FLAVOR) {
            "dbs" -> "DBS_INFO"
            "zqs" -> "ZQS_INFO"
            "clbs" -> "CLBS_INFO"
            "cando" -> "CANDO_INFO"
            else -> ""
        }
        // The listener stays registered after the first snapshot, so later changes at the node
        // rewrite the Information singleton again.
        database.child(information).addValueEventListener(object : ValueEventListener {
            override fun onCancelled(error: DatabaseError) {
                // Failed to read value
                Log.w(TAG, error.toException())
            }

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // This method is called once with the initial value and again
                // whenever data at this location is updated.
                Log.d(TAG, dataSnapshot.toString())
                // Each child is mapped to InformationDao; children whose getValue yields null are
                // dropped, and the whole list is then replaced in one call.
                val result = dataSnapshot.children.mapNotNullTo(ArrayList<InformationDao>()) {
                    it.getValue<InformationDao>(InformationDao::class.java)
                }
                Information.getInstance().setInformationDao(result.toList())
            }
        })
    }

    private fun loadContactJSONFromFirebase() {
        // Each flavor reads its own node; this build's flavor reads "CANDO_CONTACT".
        val contact = when (BuildConfig.FLAVOR) {
            "dbs" -> "DBS_CONTACT"
            "zqs" -> "ZQS_CONTACT"
            "clbs" -> "CLBS_CONTACT"
            "cando" -> "CANDO_CONTACT"
            else -> ""
        }
        database.child(contact).addValueEventListener(object : ValueEventListener {
            override fun onCancelled(error: DatabaseError) {
                // Failed to read value
                Log.w(TAG, error.toException())
            }

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // This method is called once with the initial value and again
                // whenever data at this location is updated.
                Log.d(TAG, dataSnapshot.toString())
                // Same mapping as the information loader: null conversions are skipped, and the
                // contact list is replaced wholesale on every change.
                val result = dataSnapshot.children.mapNotNullTo(ArrayList<ContactDAO>()) {
                    it.getValue<ContactDAO>(ContactDAO::class.java)
                }
                Contacts.getInstance().setContact(result.toList())
            }
        })
    }

    private fun isNetworkAvailable(context: Context): Boolean {
        // getSystemService returns an untyped value, so the type check guards the cast; a null
        // activeNetworkInfo counts as offline.
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE)
        return if (connectivityManager is ConnectivityManager) {
            val networkInfo = connectivityManager.activeNetworkInfo
            networkInfo?.isConnected ?: false
        } else false
    }

    private fun getAppVersion(): String {
        return BuildConfig.VERSION_NAME
    }

    private fun prepareCheckUpdateProcess() {
        val c = Calendar.getInstance()
        val day = c.get(Calendar.DAY_OF_MONTH)
        val month = c.get(Calendar.MONTH)
        val year = c.get(Calendar.YEAR)
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = prefs.edit()
        // Day, zero-based Calendar month and year are joined with dashes, so the stored key
        // changes whenever the calendar day changes. Parse is queried only when the key differs
        // from the stored one.
        val timeStamp = StringBuilder().append(day.toString()).append("-").append(month.toString()).append("-").append(year.toString())
        // The empty default never equals a built key, so a fresh install always queries Parse.
        val lastRemindTimestamp = prefs.getString(UPDATE_REMINDER_TIME_STAMP, "")
        if ((lastRemindTimestamp != timeStamp.toString())) {
            // The new key sits in the editor but is applied only in the branch that found a
            // configuration row. After a Parse error or an empty result the key is not stored, and
            // the next resume queries again.
            editor.putString(UPDATE_REMINDER_TIME_STAMP, timeStamp.toString())
            // Builds a pointer to the Company row whose id comes from a string resource, without
            // fetching it, for use as the match value of the lowercase "company" column.
            val companyId = ParseObject.createWithoutData(COMPANY, resources.getString(R.string.parse_company_id))
            val query = ParseQuery.getQuery<ParseObject>(CONFIGURATION)
            query.whereEqualTo(PLATFORM, ANDROID)
            query.whereEqualTo(COMPANY.toLowerCase(), companyId)
            query.getFirstInBackground()
            // With the limit set before findInBackground, the callback's list has at most one row.
            query.setLimit(1)
            query.findInBackground(object : FindCallback<ParseObject> {
                override fun done(queryResult: MutableList<ParseObject>?, exception: ParseException?) {
                    if (exception == null) {
                        if (queryResult!!.size > 0) {
                            val currentVersion = getAppVersion()
                            val queryData = queryResult.get(0)
                            supportVersion = queryData.getString(SUPPORT_VERSION)
                            recommendVersion = queryData.getString(RECOMMEDED_VERSION)
                            recommendedTitle = queryData.getString(RECOMMENDED_TITLE)
                            recommendedText = queryData.getString(RECOMMENED_TEXT)
                            supportText = queryData.getString(SUPPORT_TEXT)
                            supportTitle = queryData.getString(SUPPORT_TITLE)
                            appUrl = queryData.getString(APP_URL)
                            // For example, installed "1.2" against supported "1.10" yields -1,
                            // because the second segments compare as the numbers 2 and 10, not as
                            // text.
                            versionResult = versionCompare(currentVersion, supportVersion!!)
                            // Only the support title, text, URL and result are cached. The
                            // recommended version and its texts are not, so the same-day branch
                            // can only force an update or move on.
                            editor.putInt(VERSION_RESULT, versionResult)
                            editor.putString(SUPPORT_TITLE, supportTitle)
                            editor.putString(SUPPORT_TEXT, supportText)
                            editor.putString(APP_URL, appUrl)
                            editor.apply()
                            checkUpdate()
                        } else {
                            changeScreen()
                        }
                    } else {
                        changeScreen()
                    }
                }
            })
        } else {
            // Don't make Parse API CALL
            supportTitle = prefs.getString(SUPPORT_TITLE, "")
            supportText = prefs.getString(SUPPORT_TEXT, "")
            appUrl = prefs.getString(APP_URL, "")
            // A missing value reads as -2, which is not -1, so the same-day path proceeds to
            // changeScreen.
            versionResult = prefs.getInt(VERSION_RESULT, -2)
            if (versionResult == -1)
                displayForceUpdate()
            else
                changeScreen()
        }
    }

    /**
     * A forced update wins. Otherwise the installed version is compared separately with
     * recommendVersion, and a -1 there offers the optional dialog instead of navigating.
     */
    private fun checkUpdate() {
        when (versionResult) {
            -1 -> displayForceUpdate()
            else -> {
                if (versionCompare(getAppVersion(), recommendVersion!!) == -1) {
                    displayRecomendVersion(recommendVersion!!)
                } else {
                    changeScreen()
                }
            }
        }
    }

    /**
     * The dialog is built once and shown again on later calls, so repeated resumes reuse one
     * instance. It cannot be cancelled, and its positive button opens appUrl through ACTION_VIEW.
     * changeScreen dismisses it when it exists.
     */
    private fun displayForceUpdate() {
        progress_view!!.visibility = View.GONE
        if (forceUpdateDialog == null)
            forceUpdateDialog = MaterialDialog.Builder(context!!)
                    .title(supportTitle!!)
                    .content(supportText!!)
                    .positiveText("UPDATE")
                    .onPositive(object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(appUrl))
                            startActivity(intent)
                        }
                    })
                    .cancelable(false)
                    .show()
        else
            forceUpdateDialog!!.show()
    }

    private fun displayRecomendVersion(recommendVersion: String) {
        // Choosing the negative button is the only way from this dialog to changeScreen; the
        // positive button just opens appUrl.
        MaterialDialog.Builder(context!!)
                .title(recommendedTitle!!)
                .content(recommendedText!!)
                .positiveText("UPDATE")
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(appUrl))
                        startActivity(intent)
                    }
                })
                .negativeText("No, thank")
                .onNegative(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        changeScreen()
                    }
                })
                .cancelable(false)
                .show()
    }

    private fun changeScreen() {
        // Navigation waits 2000 ms so the splash stays visible; leaving the screen cancels it.
        progress_view!!.visibility = View.VISIBLE
        handler.postDelayed(object : Runnable {
            override fun run() {
                //Check Realm Database
                realm = Realm.getDefaultInstance()
                results = realm!!.where(User::class.java).findFirst()
                realm!!.close()
                // Dismissing here means a force-update dialog never outlives the navigation.
                if (forceUpdateDialog != null)
                    forceUpdateDialog!!.dismiss()
                // With no stored User the auth fragment replaces the content container.
                // commitAllowingStateLoss lets the commit go through even after the activity state
                // was saved.
                if (results == null) {
                    activity!!.supportFragmentManager
                            .beginTransaction()
                            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                            .replace(R.id.content_container, AuthFragment.newInstance())
                            .commitAllowingStateLoss()
                    progress_view!!.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out))
                    progress_view!!.visibility = View.GONE
                } else {
                    // If the fragment is already detached, activity is null and nothing happens,
                    // so neither the main activity starts nor the spinner hides.
                    activity?.let {
                        it.startActivity(Intent(context, MainActivity::class.java))
                        it.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                        it.finish()
                        progress_view!!.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out))
                        progress_view!!.visibility = View.GONE
                    }
                }
            }
        }, 2000)
    }


    /**
     * Splits both strings on dots and drops trailing empty segments. It skips equal leading
     * segments, then compares the first differing pair as integers. If one string runs out first,
     * the one with more segments is greater: "1.2" against "1.2.0" gives signum(2 - 3) = -1. A
     * non-numeric differing segment makes Integer.valueOf throw NumberFormatException.
     */
    private fun versionCompare(str1: String, str2: String): Int {
        val vals1 = str1.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val vals2 = str2.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var i = 0
        while (i < vals1.size && i < vals2.size && vals1[i] == vals2[i]) {
            i++
        }
        return if (i < vals1.size && i < vals2.size) {
            Integer.signum(Integer.valueOf(vals1[i]).compareTo(Integer.valueOf(vals2[i])))
        } else {
            Integer.signum(vals1.size - vals2.size)
        }
    }

}// Required empty public constructor
