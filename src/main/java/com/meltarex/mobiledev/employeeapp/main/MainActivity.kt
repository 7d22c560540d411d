/*
 * Hosts the four-tab main screen, where a bottom navigation bar drives a pager and the toolbar
 * title follows the selected tab. onCreate builds the views and opens Realm. It then tags
 * information entries as new, based on version flags in shared preferences, starts at most one
 * user-detail refresh per day, and may open a what's-new or tutorial screen. onResume and
 * onNewIntent route extras from the launching intent (a message id, a QR reference or a content
 * type) to detail screens, removing each extra once it is handled so a later resume does not
 * reopen it. The user refresh is a two-step chain: a login call yields a session id, then an entry
 * request whose answer is copied onto the stored Realm User in one transaction.
 */
package com.meltarex.mobiledev.employeeapp.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.app.AppCompatDelegate
import android.support.v7.widget.Toolbar
import com.afollestad.materialdialogs.MaterialDialog
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem
import com.aurelhubert.ahbottomnavigation.notification.AHNotification
import com.meltarex.mobiledev.employeeapp.BuildConfig
import com.meltarex.mobiledev.employeeapp.R
import com.meltarex.mobiledev.employeeapp.auth.model.fulluserdetail.FullUserDetailDao
import com.meltarex.mobiledev.employeeapp.auth.model.fulluserdetail.GetEntryRequest
import com.meltarex.mobiledev.employeeapp.auth.model.login.LoginResponseDAO
import com.meltarex.mobiledev.employeeapp.auth.model.login.LoginSugarRequest
import com.meltarex.mobiledev.employeeapp.auth.view.activity.AuthActivity
import com.meltarex.mobiledev.employeeapp.information.view.activity.FullInformationActivity
import com.meltarex.mobiledev.employeeapp.main.information.model.infoDAO.Information
import com.meltarex.mobiledev.employeeapp.main.profile.view.ProfileFragment
import com.meltarex.mobiledev.employeeapp.manager.HrmApiManager
import com.meltarex.mobiledev.employeeapp.message.view.activity.FullMessageActivity
import com.meltarex.mobiledev.employeeapp.model.realm.User
import com.meltarex.mobiledev.employeeapp.utils.NonSwipeableViewPager
import com.meltarex.mobiledev.employeeapp.utils.VersionHelper
import com.meltarex.mobiledev.employeeapp.whatnew.TutorialActivity
import com.meltarex.mobiledev.employeeapp.whatnew.WhatNewActivity
import com.google.firebase.iid.FirebaseInstanceId
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.ActivityResultBus
import com.inthecheesefactory.thecheeselibrary.fragment.support.v4.app.bus.ActivityResultEvent
import com.parse.FindCallback
import com.parse.ParseException
import com.parse.ParseFile
import com.parse.ParseInstallation
import com.parse.ParseObject
import com.parse.ParseQuery
import es.dmoral.toasty.Toasty
import io.realm.Realm
import java.util.Calendar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.google.android.gms.tasks.OnCompleteListener

class MainActivity : AppCompatActivity() {
  private var adapter: ViewPagerAdapter? = null
  private var builder: MaterialDialog.Builder? = null
  /**
   * Non-cancelable spinner built in setInstances and shared by every message query. Handlers in
   * onResume show it, so they rely on onCreate having built it first.
   */
  private var progressDialog: MaterialDialog? = null
  private var viewPager: NonSwipeableViewPager? = null
  private var bottomNavigation: AHBottomNavigation? = null
  private var toolbar: Toolbar? = null
  private var versionHelper: VersionHelper? = null
  /**
   * Opened in setInstances and reassigned in getUserDetail. The user-detail callback writes
   * through whichever instance is current and closes it.
   */
  private var realm: Realm? = null
  /**
   * Preferences file opened in fetchUserData. The detail callback later writes the fetch key
   * through it, which works because fetchUserData assigns it before the request is sent.
   */
  private var prefs: SharedPreferences? = null
  /**
   * First stored User, or null when nobody is signed in yet.
   */
  private var results: User? = null

  /**
   * Order matters here. initInstances finds the views that setInstances configures, and
   * setInstances builds the progress dialog that the intent handlers in onResume show.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_main)
    initInstances()
    setInstances(savedInstanceState)
    fetchUserData()
    // A major update opens the what's-new screen. Otherwise a minor update opens the tutorial for
    // a result, and onActivityResult matches that result by request code 1111.
    if (versionHelper!!.isMajorUpdate) {
      startActivity(Intent(this, WhatNewActivity::class.java))
    } else if (versionHelper!!.isMinorUpdate) {
      startActivityForResult(Intent(this, TutorialActivity::class.java), 1111)
    }
    // Only a launch that carries a data URI can hold a QR reference in its extras.
    if (this.intent.data != null) {
      readQrReference()
    }
  }

  override fun onResume() {
    super.onResume()
    // A signed-out user is sent to AuthActivity and this screen finishes.
    checkUserAvailable()
    getQRCodeIntent()
    getMessageIntent(this.intent)
    getNintyDayIntent(this.intent)
    getMassageIntent()
    // Badges are recomputed from preferences on every resume, so flag changes show when the user
    // returns.
    initBadgeNotification()
  }

  override fun onDestroy() {
    super.onDestroy()
    updateVersion()
  }

  /**
   * The new intent replaces the one the activity was started with, so every handler reads it.
   */
  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    // setIntent makes this.intent return the new intent, which getQRCodeIntent and
    // getMassageIntent read instead of taking a parameter.
    setIntent(intent)
    getMessageIntent(intent)
    // onResume follows with the same intent; the message query has already started.
    intent.removeExtra("contentId")
    getQRCodeIntent()
    getNintyDayIntent(intent)
    getMassageIntent()
  }

  private fun initInstances() {
    versionHelper = VersionHelper(applicationContext)
    bottomNavigation = findViewById(R.id.bottom_navigation)
    toolbar = findViewById(R.id.toolbar)
    // Tab positions 0 to 3 follow the order of the addItem calls below, and they must match both
    // the pager's page order and the position switch in the listener.
    viewPager = findViewById(R.id.viewPager)
    // Create items
    val item1 = AHBottomNavigationItem(R.string.information, R.drawable.ic_info_outline_black_48dp, R.color.COLOR_WHITE)
    val item2 = AHBottomNavigationItem(R.string.Emergency_call, R.drawable.ic_dialer_sip_black_48dp, R.color.COLOR_WHITE)
    val item3 = AHBottomNavigationItem(R.string.messages, R.drawable.ic_message_black_48dp, R.color.COLOR_WHITE)
    val item4 = AHBottomNavigationItem(R.string.my_profile, R.drawable.ic_account_box_black_48dp, R.color.COLOR_WHITE)
    // Add items
    bottomNavigation!!.addItem(item1)
    bottomNavigation!!.addItem(item2)
    bottomNavigation!!.addItem(item3)
    bottomNavigation!!.addItem(item4)
    // Configure behavior and colors
    bottomNavigation!!.setBehaviorTranslationEnabled(false)
    bottomNavigation!!.setAccentColor(Color.parseColor("#FFFFFF"))
    bottomNavigation!!.setInactiveColor(Color.parseColor("#747474"))
    bottomNavigation!!.defaultBackgroundColor = resources.getColor(R.color.colorPrimary)
    bottomNavigation!!.titleState = AHBottomNavigation.TitleState.SHOW_WHEN_ACTIVE
    bottomNavigation!!.setOnTabSelectedListener(object : AHBottomNavigation.OnTabSelectedListener {
      // Returning true accepts the selection. Example: tapping the third tab gives position 2,
      // which moves the pager to page 2 and sets the title to the messages string.
      override fun onTabSelected(position: Int, wasSelected: Boolean): Boolean {
        var title = ""
        when (position) {
          0 -> title = getString(R.string.information)
          1 -> title = getString(R.string.Emergency_call)
          2 -> title = getString(R.string.messages)
          3 -> title = getString(R.string.my_profile)
          else -> {
          }
        }
        // Passing false jumps to the page without a smooth scroll.
        viewPager!!.setCurrentItem(position, false)
        this@MainActivity.title = title
        return true
      }
    })
  }

  private fun setInstances(savedInstanceState: Bundle?) {
    // Must run after initInstances, since toolbar and viewPager are dereferenced below.
    realm = Realm.getDefaultInstance()
    results = realm!!.where(User::class.java).findFirst()
    toolbar!!.setTitleTextColor(Color.parseColor("#FFFFFF"))
    setSupportActionBar(toolbar)
    setTitle(R.string.information)
    adapter = ViewPagerAdapter(supportFragmentManager)
    // A limit equal to the page count keeps every page alive. Tab switches therefore do not
    // rebuild fragments, and onActivityResult can find the attached profile page.
    viewPager!!.offscreenPageLimit = adapter!!.count
    viewPager!!.adapter = adapter
    // Built once and reused by every getMessageIntent call. Because it cannot be cancelled, only
    // the Parse callback's dismiss closes it.
    builder = MaterialDialog.Builder(this)
      .title("Loading")
      .content("Please wait")
      .progress(true, 0)
      .cancelable(false)
    progressDialog = builder!!.build()
    val sharedPreferences: SharedPreferences = getSharedPreferences(VersionHelper.APP_VERSION, Context.MODE_PRIVATE)
    // Version name stored by VersionHelper. When it is the empty default, nothing below tags any
    // entry.
    val versionName: String? = sharedPreferences.getString(VersionHelper.VERSION_NAME, "")
    if ("1.6.11" == versionName)
      updatePushToken()
    if (versionName != "") {
      // On the current version a flag is honoured only if it is already stored as true. Other
      // versions fall back to isMinorUpdate when the flag was never stored. Each honoured flag is
      // written back as true, so the tag reappears on every create.
      if (BuildConfig.VERSION_NAME == versionName) {
        if (sharedPreferences.getBoolean(IS_SSO_NEW, false)) {
          // Sets the tag on the shared Information list at fixed positions. This needs at least
          // thirteen entries, each with a full content, compact and style chain.
          Information.getInstance().informationDao!![5].content!!.compact!!.style!!.tag = NEW
          sharedPreferences.edit().putBoolean(IS_SSO_NEW, true).apply()
        }
        if (sharedPreferences.getBoolean(IS_HOLIDAY_NEW, false)) {
          Information.getInstance().informationDao!![12].content!!.compact!!.style!!.tag = NEW
          sharedPreferences.edit().putBoolean(IS_HOLIDAY_NEW, true).apply()
        }
        if (sharedPreferences.getBoolean(IS_SSO_SECTION_NEW, false)) {
          sharedPreferences.edit().putBoolean(IS_SSO_SECTION_NEW, true).apply()
        }
      } else {
        // Read once and used as the default for all three flags below.
        val isMinorUpdate = versionHelper!!.isMinorUpdate
        if (sharedPreferences.getBoolean(IS_SSO_NEW, isMinorUpdate)) {
          Information.getInstance().informationDao!![5].content!!.compact!!.style!!.tag = NEW
          sharedPreferences.edit().putBoolean(IS_SSO_NEW, true).apply()
        }
        if (sharedPreferences.getBoolean(IS_HOLIDAY_NEW, isMinorUpdate)) {
          Information.getInstance().informationDao!![12].content!!.compact!!.style!!.tag = NEW
          sharedPreferences.edit().putBoolean(IS_HOLIDAY_NEW, true).apply()
        }
        if (sharedPreferences.getBoolean(IS_SSO_SECTION_NEW, isMinorUpdate)) {
          sharedPreferences.edit().putBoolean(IS_SSO_SECTION_NEW, true).apply()
        }
      }

    }
  }

  private fun readQrReference() {
    val uri = this.intent.data
    // Needs a data URI whose text contains "clbs_app" and a qrReference extra. getQRCodeIntent
    // applies the same URI check to the ref extra instead.
    if (uri != null && uri.toString().contains("clbs_app")) if (this.intent.extras?.getString("qrReference") != null) {
      openQrReference(this.intent.extras!!.getString("qrReference"))
    }
  }

  /**
   * Does nothing outside the clbs flavor. Otherwise it shows the scanned text in a toast, then
   * opens FullInformationActivity at the matching entry id and body index. Both callers check that
   * qrReference is non-null first.
   */
  private fun openQrReference(qrReference: String?) {
    if (BuildConfig.FLAVOR == "clbs") {
      var id = 0
      var position = 0
      Toasty.custom(
        this,
        qrReference!!,
        R.drawable.ic_scan,
        resources.getColor(R.color.COLOR_WHITE),
        400,
        true,
        false
      ).show()
      val informationDao = Information.getInstance().informationDao!!
      // Find the entry and body position carrying the scanned reference
      loop@ for (i in informationDao) {
        // position restarts at zero for each entry, so after the break it holds the index within
        // the matching entry's body. Example: a match on the third body item of entry 7 sends id 7
        // and position 2.
        position = 0
        for (item in i.content!!.full!!.body!!) {
          if (item.qrReference != null && item.qrReference == qrReference) {
            id = i.id.toInt()
            break@loop
          }
          position++
        }
      }
      val intent = Intent(this, FullInformationActivity::class.java)
      intent.putExtra("id", id)
      intent.putExtra("position", position)
      startActivity(intent)
    }
  }

  fun scrollToProfile() {
    // Selects the profile tab, which is position 3 in the bottom bar.
    bottomNavigation!!.setCurrentItem(3)
  }

  private fun fetchUserData() {
    val c2 = Calendar.getInstance()
    val currentDay = c2[Calendar.DATE]
    // Calendar.MONTH counts from zero. Example: day 5 of the third month in year Y gives the key
    // 5-2-Y.
    val currentMonth = c2[Calendar.MONTH]
    val currentYear = c2[Calendar.YEAR]
    // Kept in the prefs field because the detail callback writes the key through it later.
    prefs = getSharedPreferences(LAST_FETCH_DATE, Context.MODE_PRIVATE)
    val lastFetchDate = prefs!!.getString("lastFetchDate", "")
    // The key is day, zero-based month index and year joined with dashes. A fetch runs at most once
    // per key, and the key is written only after the user update commits.
    if (lastFetchDate != "$currentDay-$currentMonth-$currentYear") {
      updateUserDetailList()
    }
  }

  private fun getMassageIntent() {
    // Reads this.intent, so onNewIntent must call setIntent before this runs. For contentType
    // "massage" it opens the body item whose text is exactly "Massage".
    if (this.intent.getStringExtra("contentType") != null) {
      if (this.intent.getStringExtra("contentType") == "massage") {
        var id = 0
        var position = 0
        val informationDao = Information.getInstance().informationDao!!
        loop@ for (i in informationDao) {
          position = 0
          for (item in i.content!!.full!!.body!!) {
            if (item.text != null && item.text == "Massage") {
              id = i.id.toInt()
              break@loop
            }
            position++
          }
        }
        val intent = Intent(this, FullInformationActivity::class.java)
        intent.putExtra("id", id)
        intent.putExtra("position", position)
        startActivity(intent)
        // Removing the extra stops the next resume from opening the same screen again.
        this.intent.removeExtra("contentType")
      }
    }
  }

  /**
   * Uses the same lookup as getMassageIntent, but for contentType "90daysreport" and body text "90
   * DAYS REPORT". Both callers pass this.intent, so removing the extra here also clears it for
   * getMassageIntent.
   */
  private fun getNintyDayIntent(intent: Intent) {
    if (intent.getStringExtra("contentType") != null) {
      if (intent.getStringExtra("contentType")!!.isNotEmpty() && intent.getStringExtra("contentType") == "90daysreport") {
        var id = 0
        var position = 0
        val informationDao = Information.getInstance().informationDao!!
        loop@ for (i in informationDao) {
          position = 0
          for (item in i.content!!.full!!.body!!) {
            if (item.text != null && item.text == "90 DAYS REPORT") {
              id = i.id.toInt()
              break@loop
            }
            position++
          }
        }
        val intent1 = Intent(this, FullInformationActivity::class.java)
        intent1.putExtra("id", id)
        intent1.putExtra("position", position)
        startActivity(intent1)
        intent.removeExtra("contentType")
      }
    }
  }

  private fun getMessageIntent(intent: Intent) {
    // A non-empty contentId switches to the messages tab and shows the spinner before the Parse
    // query starts. queryCallback later dismisses the spinner and removes contentId.
    if (intent.getStringExtra("contentId") != null) {
      if (intent.getStringExtra("contentId")!!.isNotEmpty()) {
        bottomNavigation!!.setCurrentItem(2)
        progressDialog!!.show()
        val query = ParseQuery.getQuery<ParseObject>("Message")
        query.whereEqualTo("objectId", intent.getStringExtra("contentId"))
        // objectId identifies a single Parse object, so one result is enough.
        query.limit = 1
        query.findInBackground(queryCallback)
      }
    }
  }

  /**
   * Shared by every message query. On a hit it copies the title, preview text and full text into a
   * bundle, adding the photo URL only when a photo exists. It pins the object locally and opens
   * FullMessageActivity with that bundle under the "bundle" extra.
   */
  internal var queryCallback: FindCallback<ParseObject> = object : FindCallback<ParseObject> {
    override fun done(results: List<ParseObject>?, e: ParseException?) {
      if (e == null && results!!.isNotEmpty()) {
        val id = results[0].objectId
        val title = results[0].getString("title")
        val subtitle = results[0].getString("previewText")
        val fullText = results[0].getString("fullText")
        val image = results[0].get("photo") as ParseFile?
        val intent = Intent(this@MainActivity, FullMessageActivity::class.java)
        val bundle = Bundle()
        bundle.putString("id", id)
        bundle.putString("title", title)
        bundle.putString("subtitle", subtitle)
        bundle.putString("fullText", fullText)
        if (image != null) {
          bundle.putString("imgPath", image.url)
        }
        intent.putExtra("bundle", bundle)
        // Keeps the fetched message in Parse's local datastore without blocking this thread.
        results[0].pinInBackground()
        this@MainActivity.startActivity(intent)
        this@MainActivity.intent.removeExtra("contentId")
        // Must follow startActivity so the slide animation applies to that launch.
        this@MainActivity.overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit)
        progressDialog!!.dismiss()
      } else {
        // Errors and a message that is gone are silent apart from closing the dialog.
        progressDialog!!.dismiss()
      }
    }
  }

  private fun getQRCodeIntent() {
    // Same URI check as readQrReference, but it reads the ref extra and removes it after opening,
    // so a repeated resume does not scan twice.
    if (this.intent.extras != null) {
      val uri = this.intent.data
      if (uri != null && uri.toString().contains("clbs_app")) if (this.intent.extras!!.getString("ref") != null) {
        openQrReference(this.intent.extras!!.getString("ref"))
        this.intent.removeExtra("ref")
      }
    }
  }

  private fun checkUserAvailable() {
    // Opens its own Realm instance and closes it after the check, leaving the realm field
    // untouched.
    val realm = Realm.getDefaultInstance()
    if (realm.where(User::class.java).findFirst() == null) {
      startActivity(Intent(this, AuthActivity::class.java))
      // Finishing means that going back from sign-in does not return to this screen.
      finish()
    }
    realm.close()
  }

  private fun initBadgeNotification() {
    // One badge is reused for both tabs.
    val notification = AHNotification.Builder()
      .setText("N")
      .setBackgroundColor(ContextCompat.getColor(this, R.color.red))
      .setTextColor(ContextCompat.getColor(this, R.color.COLOR_WHITE))
      .build()
    val sharedPreferences = getSharedPreferences(VersionHelper.APP_VERSION, Context.MODE_PRIVATE)
    // Tab 0 gets the badge when either the holiday flag or the SSO flag is true, and tab 3 gets it
    // when the section flag is. Passing a count of 0 clears a tab's badge.
    if (sharedPreferences.getBoolean(IS_HOLIDAY_NEW, false) || sharedPreferences.getBoolean(IS_SSO_NEW, false)) {
      bottomNavigation!!.setNotification(notification, 0)
    } else {
      bottomNavigation!!.setNotification(0, 0)
    }
    if (sharedPreferences.getBoolean(IS_SSO_SECTION_NEW, false)) {
      bottomNavigation!!.setNotification(notification, 3)
    } else {
      bottomNavigation!!.setNotification(0, 3)
    }
  }

  private fun updateUserDetailList() {
    // First step of the refresh: a login request whose non-empty session id is passed on to
    // getUserDetail. A failure or a blank id ends the chain without writing the fetch key, so the
    // next create tries again that day.
    val request = LoginSugarRequest()
    HrmApiManager.getInstance()
      .service
      .getLogin(request.method, request.input_type, request.response_type, request.rest_data)
      .enqueue(object : Callback<LoginResponseDAO> {
        override fun onResponse(call: Call<LoginResponseDAO>, response: Response<LoginResponseDAO>) {
          if (response.isSuccessful) {
            if (response.body()!!.id.isNotEmpty()) {
              val sessId = response.body()!!.id
              getUserDetail(sessId)
            }
          }
        }

        override fun onFailure(call: Call<LoginResponseDAO>, t: Throwable) {}
      })
  }

  private fun getUserDetail(sessionID: String) {
    // Falls back to "0" when the stored user has no userID. If no user is stored, no request is
    // sent at all.
    var userId: String? = "0"
    realm = Realm.getDefaultInstance()
    results = realm!!.where(User::class.java).findFirst()
    if (results != null) {
      if (results!!.userID != null) {
        userId = results!!.userID
      }
      val request = GetEntryRequest(sessionID, "$userId")
      HrmApiManager.getInstance()
        .service.getEntryList(request.method, request.input_type, request.response_type, request.rest_data)
        .enqueue(object : Callback<FullUserDetailDao> {
          override fun onResponse(call: Call<FullUserDetailDao>, response: Response<FullUserDetailDao>) {
            if (response.isSuccessful) {
              // A null resultCount counts as a hit, and only an explicit zero skips the update.
              // Only the first entry of entryList is read.
              if (response.body()!!.resultCount == null || response.body()!!.resultCount!!.toInt() != 0) {
                val detailQueryDAO = response.body()!!.entryList!![0].nameValueList
                // Read again inside the callback, through the realm field that this method opened.
                val user = realm!!.where(User::class.java).findFirst()!!
                realm!!.beginTransaction()
                try {
                  user.userID = detailQueryDAO!!.custmerIdC!!.value
                  user.firstName = detailQueryDAO.firstName!!.value
                  user.lastName = detailQueryDAO.lastName!!.value
                  user.email = detailQueryDAO.internalEmailAddressC!!.value
                  user.status = detailQueryDAO.status!!.value
                  user.begin_work_c = detailQueryDAO.beginWorkC!!.value
                  user.lang_communication_c = detailQueryDAO.langCommunicationC!!.value
                  user.brand_c = detailQueryDAO.brandC!!.value
                  user.date_modified = detailQueryDAO.dateModified!!.value
                  user.workteam_list_c = detailQueryDAO.workteamListC!!.value
                  user.lead_source = detailQueryDAO.leadSource!!.value
                  user.alias_name_c = detailQueryDAO.aliasNameC!!.value
                  user.keycardimg_c = detailQueryDAO.keycardimgC!!.value
                  user.special_cus_training_c = detailQueryDAO.specialCusTrainingC!!.value
                  user.lawyer_training_c = detailQueryDAO.lawyerTrainingC!!.value
                  user.end_work_c = detailQueryDAO.endWorkC!!.value
                  user.lastdaywork_c = detailQueryDAO.lastdayworkC!!.value
                  user.appimg_c = detailQueryDAO.appimgC!!.value
                  user.hospital_name = detailQueryDAO.ssoHospitalNameC!!.value
                  user.sso_card_uri = detailQueryDAO.ssoImgC!!.value
                  user.ssoid_c = detailQueryDAO.ssoid_c!!.value
                  // When the answer gives a Boolean instead of a value, the 90-day date becomes
                  // null and the two insurance dates below become empty strings. Any other value
                  // is stored as its toString.
                  if (detailQueryDAO.date90showupC!!.value is Boolean) {
                    user.date90showup_c = null
                  } else {
                    user.date90showup_c = detailQueryDAO.date90showupC!!.value!!.toString()
                  }
                  if (detailQueryDAO.insurance_registdate_c!!.value is Boolean) {
                    user.insurance_registdate_c = ""
                  } else {
                    user.insurance_registdate_c = detailQueryDAO.insurance_registdate_c!!.value!!.toString()
                  }
                  if (detailQueryDAO.insurance_effectivedate_c!!.value is Boolean) {
                    user.insurance_effectivedate_c = ""
                  } else {
                    user.insurance_effectivedate_c = detailQueryDAO.insurance_effectivedate_c!!.value!!.toString()
                  }
                  realm!!.commitTransaction()
                } catch (e: NullPointerException) {
                  // A field the answer lacks changes nothing.
                  realm!!.cancelTransaction()
                  realm!!.close()
                  return
                }
                realm!!.close()
                val c = Calendar.getInstance()
                val currentDay = c[Calendar.DATE]
                val currentMonth = c[Calendar.MONTH]
                val currentYear = c[Calendar.YEAR]
                // Written only after the commit, so a rolled-back update leaves the day's fetch
                // still due.
                val editor = prefs!!.edit()
                editor.putString("lastFetchDate", "$currentDay-$currentMonth-$currentYear")
                editor.apply()
              }
            }
          }

          override fun onFailure(call: Call<FullUserDetailDao>, t: Throwable) {}
        })
    }
  }

  private fun updatePushToken() {
    // Acts only when the Parse installation has no device token. It then asks Firebase for the
    // instance token and, on success, saves it on the current installation in the background. A
    // failed task leaves the token unset, so a later create under the same stored version tries
    // again.
    val installation = ParseInstallation.getCurrentInstallation()
    val pushToken = installation.deviceToken
    if (pushToken == null) {
      FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(OnCompleteListener { task ->
        if (task.isSuccessful) {
          val token = task.result?.token
          val installation = ParseInstallation.getCurrentInstallation()
          installation.deviceToken = token
          ParseInstallation.getCurrentInstallation().saveInBackground()
        }
      })
    }
  }

  private fun updateVersion() {
    // Called from onDestroy. It records the version through VersionHelper under the same
    // stored-name condition that gates updatePushToken in setInstances.
    val sharedPreferences = getSharedPreferences(VersionHelper.APP_VERSION, Context.MODE_PRIVATE)
    val versionName = sharedPreferences.getString(VersionHelper.VERSION_NAME, "")
    if ("1.6.11" == versionName)
      versionHelper?.setVersion()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Every result is first posted to ActivityResultBus for its subscribers. Request 1111 with
    // RESULT_OK comes from the tutorial started in onCreate.
    ActivityResultBus.getInstance().postQueue(ActivityResultEvent(requestCode, resultCode, data))
    if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {
      // The profile page the pager shows; getItem would build a new, unattached one.
      val target = supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().first()
      target.onNinetyClick()
    }
  }

  /**
   * Holds the preference keys and the tag value written onto information entries.
   */
  companion object {
    private val LAST_FETCH_DATE = "LAST_FETCH_DATE"
    private val IS_SSO_NEW = "isSSONew"
    private val IS_HOLIDAY_NEW = "isHolidayNew"
    private val IS_SSO_SECTION_NEW = "isSSOSectionNew"
    private val NEW = "new"

    init {
      // Runs once when the class is initialised, before any instance inflates a layout, so vector
      // drawables can be loaded from resources.
      AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }
  }
}
