/*
 * Presenter behind the profile screen: it reads the stored User from Realm to fill the view, opens
 * dialogs that send a message to managers or app feedback through MailGunManager, shows the about
 * box and the ninety-day reminder, asks for camera and storage permissions, and clears local and
 * Parse push state on logout. The Realm instance and the User held in results are shared state:
 * getUserDetail or checkNinetyData loads them, and the send handlers and findUserDetail read them
 * later. Recipient addresses start as string resources and are replaced from Firebase by a
 * listener started in the constructor. At most once per day key, updateUserDetail chains hrmLogin
 * into findUserDetail, which writes fresh HRM fields into the stored User and pushes them to the
 * view and the Parse installation.
 */
package com.meltarex.mobiledev.employeeapp.main.profile.presenter

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.preference.PreferenceManager
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.AppCompatImageView
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Toast

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.meltarex.mobiledev.employeeapp.BuildConfig
import com.meltarex.mobiledev.employeeapp.R
import com.meltarex.mobiledev.employeeapp.auth.model.fulluserdetail.FullUserDetailDao
import com.meltarex.mobiledev.employeeapp.auth.model.fulluserdetail.GetEntryRequest
import com.meltarex.mobiledev.employeeapp.auth.model.login.LoginResponseDAO
import com.meltarex.mobiledev.employeeapp.auth.model.login.LoginSugarRequest
import com.meltarex.mobiledev.employeeapp.main.profile.ProfileContract
import com.meltarex.mobiledev.employeeapp.main.profile.model.MailGunResponse
import com.meltarex.mobiledev.employeeapp.main.profile.model.UserRole
import com.meltarex.mobiledev.employeeapp.manager.HrmApiManager
import com.meltarex.mobiledev.employeeapp.manager.MailGunManager
import com.meltarex.mobiledev.employeeapp.model.realm.User
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.parse.DeleteCallback
import com.parse.ParseInstallation
import com.parse.ParseObject
import com.parse.ParsePush

import es.dmoral.toasty.Toasty

import io.realm.Realm

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements EasyPermissions.PermissionCallbacks so that permission results forwarded from the
 * host come back to onPermissionsGranted and onPermissionsDenied; mFragment is the host used to
 * request permissions, show the settings dialog and read display metrics.
 */
class ProfilePresenter(private val mView: ProfileContract.ProfileView, private val mContext: Context, private val mFragment: Fragment) : ProfileContract.ProfilePresenter, EasyPermissions.PermissionCallbacks {

    /**
     * Both message dialogs share these view fields; each call to managerMessage or feedbackMessage
     * overwrites them with the views of the dialog it builds, and the click and text handlers read
     * them through the fields.
     */
    private var btn_send: Button? = null
    private var edt_message_body: EditText? = null
    private var btn_close: AppCompatImageView? = null
    private var idea: CheckBox? = null
    private var problem: CheckBox? = null
    private var question: CheckBox? = null
    private var praise: CheckBox? = null
    private var dialog: MaterialDialog? = null
    private var positiveAction: View? = null
    /**
     * The first stored User and the Realm it came from, set by getUserDetail or checkNinetyData.
     * The send handlers and findUserDetail dereference both, so one of those methods has to run
     * first. findUserDetail writes to this object inside a transaction on that same realm.
     */
    private var results: User? = null
    private var realm: Realm? = null
    /**
     * Set by hrmLogin when the login reply carries a non-empty id, then sent with the entry
     * request in findUserDetail.
     */
    private var sessionID : String? = null
    private lateinit var database: DatabaseReference

    /**
     * Start as the resource addresses and are replaced by comma-joined Firebase lists once data
     * arrives, so a message sent before then goes to the resource address.
     */
    private var managerEmail: String
    private var feedbackEmail: String
    private var message_type: String? = null

    /**
     * Captured once at construction. month is Calendar's zero-based value. updateUserDetail builds
     * its day key from these, so a presenter kept past midnight still uses the day it was created.
     */
    private val year: Int
    private val month: Int
    private val day: Int

    init {
        managerEmail = mContext.resources.getString(R.string.manager_email)
        feedbackEmail = mContext.resources.getString(R.string.feedback_email)

        val c = Calendar.getInstance()
        day = c.get(Calendar.DAY_OF_MONTH)
        month = c.get(Calendar.MONTH)
        year = c.get(Calendar.YEAR)

        // database is lateinit and fetchManagerEmail reads it, so it has to be assigned before
        // that call; otherwise the access throws.
        database = FirebaseDatabase.getInstance().reference

        fetchManagerEmail()
    }

    /**
     * If the model already begins with the manufacturer, only the model is used. For example,
     * manufacturer "foo" with model "Bar 1" gives "Foo Bar 1", and model "foo X" gives "Foo X".
     */
    fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        return if (model.startsWith(manufacturer)) {
            capitalize(model)
        } else {
            capitalize(manufacturer) + " " + model
        }
    }

    /**
     * Returns "" for null or empty input and uppercases only the first character, leaving the rest
     * as is.
     */
    private fun capitalize(s: String?): String {
        if (s == null || s.isEmpty()) {
            return ""
        }
        val first = s[0]
        return if (Character.isUpperCase(first)) {
            s
        } else {
            Character.toUpperCase(first) + s.substring(1)
        }
    }

    private fun getAppVersion(): String {
        return BuildConfig.VERSION_NAME
    }

    /**
     * For example, SDK 28 with release "9" gives "Android SDK: 28 (9)".
     */
    fun getAndroidVersion(): String {
        val release = Build.VERSION.RELEASE
        val sdkVersion = Build.VERSION.SDK_INT
        return "Android SDK: $sdkVersion ($release)"
    }

    /**
     * Opens the default Realm into the shared field and keeps it open for later transactions. If
     * no User is stored, the view is left untouched. A null lead_source is passed to UserRole as
     * "".
     */
    override fun getUserDetail() {
        realm = Realm.getDefaultInstance()
        results = realm!!.where(User::class.java).findFirst()
        if (results != null) {
            mView.setUserName(results!!.firstName + " " + results!!.lastName)
            mView.setUserRole(UserRole(results!!.lead_source ?: "").userRole)
        }
    }

    // Loads the recipient addresses from Firebase and joins them into comma-separated lists
    private fun fetchManagerEmail() {
        var database_id = ""

        // Each flavor reads its own node; this build's flavor reads "CANDO_EMAIL".
        when(BuildConfig.FLAVOR) {
            "dbs" -> database_id = "DBS_EMAIL"
            "zqs" -> database_id = "ZQS_EMAIL"
            "clbs" -> database_id = "CLBS_EMAIL"
            "cando" -> database_id = "CANDO_EMAIL"
        }
        val managerMailList = ArrayList<String>()
        val feedbackMailList = ArrayList<String>()
        // addValueEventListener stays attached, so every later change to the node runs
        // onDataChange again and rebuilds both strings. A cancelled read does nothing, and the
        // current addresses stay in place.
        database.child(database_id).addValueEventListener(object: ValueEventListener {
            override fun onCancelled(error: DatabaseError) {}

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Cleared on each callback so that a changed node does not duplicate earlier
                // entries.
                managerMailList.clear()
                feedbackMailList.clear()

                for (snapshot in dataSnapshot.children) {
                    // Each child has to be a map from key to a list of maps holding an "email"
                    // string; a child of another shape makes these casts throw.
                    val data = snapshot.getValue(Any::class.java) as HashMap<*, List<*>>
                    for ((key, value) in data) {
                        if(key == MANAGER_EMAIL_KEY) {
                            for(obj in value) {
                                val email = obj as HashMap<*, *>
                                managerMailList.add(email["email"] as String)
                            }
                        }
                        if(key == FEEDBACK_EMAIL_KEY) {
                            for(obj in value) {
                                val email = obj as HashMap<*, *>
                                feedbackMailList.add(email["email"] as String)
                            }
                        }
                    }
                    // The join restarts at index 0, so the field is rebuilt from the whole list
                    // instead of appended to; for example, a list of "a" and "b" gives "a,b". It
                    // runs after each child, over entries gathered so far. An empty list leaves
                    // the previous value.
                    if (managerMailList.size > 0)
                        for ((i, email) in managerMailList.withIndex())
                            if (i == 0) managerEmail = email else managerEmail += ",$email"
                    if (feedbackMailList.size > 0)
                        for ((i, email) in feedbackMailList.withIndex())
                            if (i == 0) feedbackEmail = email else feedbackEmail += ",$email"
                }
            }
        })
    }

    /**
     * Builds a new dialog on every call and stores its views in the shared fields, so the handlers
     * below always act on this dialog.
     */
    override fun managerMessage() {
        dialog = MaterialDialog.Builder(mContext)
                .customView(R.layout.dialog_message_manager, false)
                .build()
        positiveAction = dialog!!.getActionButton(DialogAction.POSITIVE)

        edt_message_body = dialog!!.customView!!.findViewById(R.id.edt_message_body)
        btn_send = dialog!!.customView!!.findViewById(R.id.btn_send)
        btn_close = dialog!!.customView!!.findViewById(R.id.btn_close)

        btn_close!!.setColorFilter(ContextCompat.getColor(mContext, R.color.close_filter_color))

        btn_close!!.setOnClickListener {
            dialog!!.dismiss()
        }
        edt_message_body!!.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString().isNotEmpty()) {
                    btn_send!!.isEnabled = true
                } else {
                    btn_send!!.isEnabled = false
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        // Send starts enabled even with an empty body; the click handler checks again and shows a
        // warning instead of sending.
        btn_send!!.isEnabled = true
        btn_send!!.setOnClickListener {
            message_type = MANAGER
            if (edt_message_body!!.text.toString().isNotEmpty()) {

                val from = mContext.resources.getString(R.string.app_name) + " <postmaster@mailer.example>"
                // The message_from string is followed directly by the first name, with no
                // separator added here.
                val subject = "${mContext.resources.getString(R.string.message_from)}${results!!.firstName} ${results!!.lastName} via ${mContext.resources.getString(R.string.app_name)}"
                val text = "${edt_message_body!!.text}\n" +
                        "\nEmployee:" +
                        "\nName\t${results!!.firstName} ${results!!.lastName}" +
                        "\nEmail\t${results!!.email}"

                // managerEmail can hold several comma-separated addresses from Firebase and is
                // passed as a single recipient string.
                sendMail(message_type, from, subject, managerEmail, text)
            } else {
                Toasty.warning(mContext, mContext.resources.getString(R.string.enter_your_message), Toast.LENGTH_SHORT).show()
            }

        }

        dialog!!.show()
    }

    override fun feedbackMessage() {
        dialog = MaterialDialog.Builder(mContext)
                .customView(R.layout.dialog_message_feedback, false)
                .build()
        positiveAction = dialog!!.getActionButton(DialogAction.POSITIVE)

        edt_message_body = dialog!!.customView!!.findViewById(R.id.edt_message_body)
        btn_send = dialog!!.customView!!.findViewById(R.id.btn_send)
        idea = dialog!!.customView!!.findViewById(R.id.idea)
        problem = dialog!!.customView!!.findViewById(R.id.problem)
        question = dialog!!.customView!!.findViewById(R.id.question)
        praise = dialog!!.customView!!.findViewById(R.id.praise)
        btn_close = dialog!!.customView!!.findViewById(R.id.btn_close)

        btn_close!!.setColorFilter(ContextCompat.getColor(mContext, R.color.close_filter_color))

        btn_close!!.setOnClickListener {
            dialog!!.dismiss()
        }
        edt_message_body!!.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString().isNotEmpty()) {
                    btn_send!!.isEnabled = true
                } else {
                    btn_send!!.isEnabled = false
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        btn_send!!.isEnabled = true
        // Unlike the manager dialog, message_type is set only when the body is not empty.
        btn_send!!.setOnClickListener {
            if (edt_message_body!!.text.toString().isNotEmpty()) {

                message_type = FEEDBACK
                val subject = "App feedback from ${results!!.firstName} ${results!!.lastName} via ${mContext.resources.getString(R.string.app_name)}"
                val deviceDetail = getDeviceName()
                val tag = StringBuilder()
                if (idea!!.isChecked)
                    tag.append("Idea, ")
                if (problem!!.isChecked)
                    tag.append("Problem, ")
                if (question!!.isChecked)
                    tag.append("Question, ")
                if (praise!!.isChecked)
                    tag.append("Praise, ")

                // Each checked tag adds its name plus ", ", and the last two characters are cut.
                // For example, Idea and Praise give "Idea, Praise, ", which becomes "Idea,
                // Praise". With no tags the builder stays empty.
                if (tag.toString().isNotEmpty())
                    tag.delete(tag.length - 2, tag.length)

                val displayMetrics = DisplayMetrics()
                // Screen size comes from the host activity, so the fragment has to be attached
                // when Send is pressed.
                mFragment.activity!!.windowManager.defaultDisplay.getMetrics(displayMetrics)
                val screenHeight = displayMetrics.heightPixels
                val screenWidth = displayMetrics.widthPixels

                val from = mContext.resources.getString(R.string.app_name) + " <postmaster@mailer.example>"
                // Height is written before width, for example "1920x1080(xxhdpi)".
                val text = "Message: \n" +
                        "${edt_message_body!!.text}\n" +
                        "\nTags: $tag" +
                        "\nDevice details: " +
                        "\n\t$deviceDetail" +
                        "\n\t${screenHeight}x$screenWidth(${getDensityName(mContext)})" +
                        "\nAndroid version: ${getAndroidVersion()}" +
                        "\nApplication version: ${getAppVersion()}" +
                        "\nEmployee ID: ${results!!.userID}"

                sendMail(message_type, from, subject, feedbackEmail, text)
            } else {
                Toasty.warning(mContext, mContext.resources.getString(R.string.enter_your_message), Toast.LENGTH_SHORT).show()
            }
        }

        dialog!!.show()
    }

    override fun aboutApplication() {
        MaterialDialog.Builder(mContext)
                .icon(ResourcesCompat.getDrawable(mContext.resources, R.mipmap.ic_launcher_round, null)!!)
                .title(R.string.about_app)
                .content("${mContext.getString(R.string.app_name)}\n" +
                        "Version: ${getAppVersion()}")
                .positiveText("OK")
                .cancelable(true)
                .show()
    }

    override fun updateUserDetail() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(mContext)
        val UpdateRemindTimestamp = prefs.getString("UpdateDetailTimestamp", "")
        Log.d("UpdateDetailTimestamp", "SHARE :" + UpdateRemindTimestamp!!)
        Log.d("UpdateDetailTimestamp", "DATE " + day+month+year)
        // The key is day, zero-based month and year joined with no separator. For example, day 5
        // and month 2 give a key starting "52", followed by the year. When the stored key differs,
        // the new key is saved and the HRM refresh starts.
        if (UpdateRemindTimestamp != day.toString()+month+year) {
            val editor = prefs.edit()
            // The key is saved before the login runs, so a failed request is not retried until the
            // key changes.
            editor.putString("UpdateDetailTimestamp",  day.toString()+month+year)
            editor.apply()
            hrmLogin()
        }
    }

    override fun requestPermission() {
        // Permission requests go through the annotated method, so EasyPermissions can run it again
        // once all three permissions are granted.
        RequestCameraTask()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Forwards the platform result so EasyPermissions can call back into this class and into
        // any method annotated with the matching request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this@ProfilePresenter)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {

    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // If the user chose never to be asked again for any of these, only the system settings
        // screen can grant them, so the settings dialog is shown.
        if (EasyPermissions.somePermissionPermanentlyDenied(mFragment, perms)) {
            AppSettingsDialog.Builder(mFragment).build().show()
        }
    }

    /**
     * EasyPermissions calls this again after every permission for request code 1100 is granted; at
     * that point the check passes and nothing more is asked.
     */
    @AfterPermissionGranted(RC_CAMERA_PERM)
    private fun RequestCameraTask() {
        // If any of the three is missing, all three are requested together with the camera
        // rationale.
        if (!EasyPermissions.hasPermissions(mContext, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            EasyPermissions.requestPermissions(mFragment, mContext.getString(R.string.rationale_camera), RC_CAMERA_PERM, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    override fun ssoCardClick() {
        // The SSO card goes through checkPermission, which goes straight to navigateToSsoScreen.
        checkPermission()
    }

    override fun checkPermission() {
        mView.navigateToSsoScreen()
    }

    /**
     * The date is stored as "yyyy-MM-dd" and shown as "dd MMM yyyy". If parsing fails, "-" is
     * shown and the reminder style is left as it is, but the layout is still enabled.
     */
    override fun checkNinetyData() {
        // Opens a new default Realm and replaces the shared realm and results fields.
        realm = Realm.getDefaultInstance()
        results = realm!!.where(User::class.java).findFirst()
        if (results != null && results!!.date90showup_c != null) {
            val stringDate = results!!.date90showup_c
            val resultDateFormat = SimpleDateFormat("yyyy-MM-dd")
            val newDateFormat = SimpleDateFormat("dd MMM yyyy")
            try {
                val date = resultDateFormat.parse(stringDate)
                val newDate = newDateFormat.format(date)
                mView.setNinetyReminderDate(newDate)
                // Runs only after SimpleDateFormat has parsed the date. Joda parses the same
                // string strictly, so a value that SimpleDateFormat rolls over, such as a month
                // field of 13, makes Joda throw.
                checkNinetyTimeDiffer(stringDate!!)
            } catch (e: ParseException) {
                mView.setNinetyReminderDate("-")
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                mView.setNinetyReminderDate("-")
            }

            mView.enableNinetyLayout()
        } else {
            mView.disableNinetyLayout()
        }
    }

    /**
     * Both sides are taken at the start of the day in Asia/Bangkok, so the difference counts whole
     * days and ignores the device's own time zone.
     */
    private fun checkNinetyTimeDiffer(date: String) {
        val TIMEZONE = DateTimeZone.forID("Asia/Bangkok")
        val dateFormatter = DateTimeFormat.forPattern("yyyy-MM-dd").withZone(TIMEZONE)
        val today = DateTime.now().withZone(TIMEZONE).withTimeAtStartOfDay()
        val end = DateTime.parse(date, dateFormatter)
        val diff = end.millis - today.millis
        // 1000*60*60*24 is 86,400,000 ms per day, and the Long division truncates. A date 20 days
        // ahead gives 20 and the default style. 14 days or fewer, including past dates with
        // negative values, give the warning.
        val days = diff / (1000 * 60 * 60 * 24)
        Log.d("LOCALDATE", "END "+end.toString())
        Log.d("LOCALDATE", "TODAY "+today.toString())
        Log.d("LOCALDATE", "Diff "+days)

        if (days > 14) {
            mView.setNinetyReminderDefault()
        } else {
            mView.setNinetyReminderWarning()
        }

    }

    override fun logout() {
        // Unsubscribes from every Parse push channel stored on this installation; if the list is
        // null, there is nothing to leave.
        val subscribedChannels = ParseInstallation.getCurrentInstallation().getList<String>("channels")
        if (subscribedChannels != null) {
            for (channel in subscribedChannels) {
                ParsePush.unsubscribeInBackground(channel)
            }
        }

        // Resets the oldest-message flag and empties the reminder and last-fetch preference files,
        // so the next login starts without them.
        mContext.getSharedPreferences("EMPLOYEE_APP_PREFERENCE", Context.MODE_PRIVATE).edit()
                .putBoolean("GOT_OLDEST_MESSAGE", false).apply()
        mContext.getSharedPreferences("MassageReminder",Context.MODE_PRIVATE).edit().clear().apply()
        mContext.getSharedPreferences("LAST_FETCH_DATE",Context.MODE_PRIVATE).edit().clear().apply()

        // Deletes every User row in its own transaction and closes that instance. An exception is
        // only printed, and logout carries on.
        try {
            realm = Realm.getDefaultInstance()
            realm!!.beginTransaction()
            realm!!.delete(User::class.java)
            realm!!.commitTransaction()
            realm!!.close()
            Log.d("logout", "realm has been deleted")
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // Navigation to the auth screen happens only in this callback, whether or not e is set.
        // The installation update and notification cancel below are started before the callback
        // runs.
        ParseObject.unpinAllInBackground(object : DeleteCallback {
            override fun done(e: com.parse.ParseException?) {
                Log.d("delete_message", "REMOVE MESSAGE")
                mView.navigateToAuthenScreen()
            }

        })

        val mInstall = ParseInstallation.getCurrentInstallation()
        // Clears the reminder registration flag on the Parse installation and saves it in the
        // background.
        mInstall.put("registeredForMassageReminder", false)
        mInstall.saveInBackground()

        val notificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()

    }

    /**
     * The message_type parameter shadows the field of the same name. The dialog stored in the
     * shared field is dismissed before the progress dialog is shown.
     */
    private fun sendMail(message_type: String?, from: String, subject: String, to: String, text: String) {
        dialog!!.dismiss()

        mView.initDialog(mContext.resources.getString(R.string.sending_message))
        mView.showDialog()

        val call = MailGunManager.getInstance().service.sendMail(from, subject, to, text)
        // Retrofit delivers these callbacks on the Android main thread, which lets them touch the
        // view directly.
        call.enqueue(object : Callback<MailGunResponse> {
            override fun onFailure(call: Call<MailGunResponse>, t: Throwable) {

                    mView.hideDialog()
                    mView.showMessageError()

                Log.d("sssssss",t.message)

            }

            override fun onResponse(call: Call<MailGunResponse>, response: Response<MailGunResponse>) {
                if (response.isSuccessful) {

                        mView.hideDialog()

                        // The confirmation dialog appears only when the reply has an id. A
                        // successful reply without one just hides the progress dialog.
                        if (response.body()!!.id != null) {
                            Log.d("sssssss",response.body()!!.message)
                            mView.showMessageRespondDialog(message_type!!)
                        }

                } else {
                    mView.hideDialog()
                    mView.showMessageError()
                }
            }


        })

    }


    /**
     * Both HRM calls use Retrofit's enqueue. If the login reply is not successful or carries an
     * empty id, the chain stops without any message. Only a network failure shows a toast.
     */
    fun hrmLogin() {
        val mloginRequest = LoginSugarRequest()

        val call = HrmApiManager.getInstance().service.getLogin(mloginRequest.method,mloginRequest.input_type,mloginRequest.response_type,mloginRequest.rest_data)
        call.enqueue(object: Callback<LoginResponseDAO> {
            override fun onResponse(call: Call<LoginResponseDAO>, response: Response<LoginResponseDAO>) {
                if (response.isSuccessful){
                    if (response.body()!!.id.isNotEmpty()) {
                        sessionID = response.body()!!.id
                        findUserDetail()
                    }
                }
            }

            override fun onFailure(call: Call<LoginResponseDAO>, t: Throwable) {
                Toasty.error(mContext, "Can't connect to hem service", Toast.LENGTH_SHORT).show()
            }

        })

    }

    /**
     * Sends the session id from hrmLogin with the stored user's ID, so both sessionID and results
     * have to be set first.
     */
    fun findUserDetail() {
        val mGetEntryRequest = GetEntryRequest( sessionID,  "${results!!.userID}")

        val call = HrmApiManager.getInstance().service.getEntryList(mGetEntryRequest.method,mGetEntryRequest.input_type,mGetEntryRequest.response_type,mGetEntryRequest.rest_data)
        call.enqueue(object: Callback<FullUserDetailDao> {
            override fun onResponse(call: Call<FullUserDetailDao>, response: Response<FullUserDetailDao>) {
                if (response.isSuccessful){
                    // A null resultCount is treated as having results. Only the first entry of the
                    // list is used.
                    if(response.body()!!.resultCount == null || response.body()!!.resultCount != 0) {
                        val EntryDetail = response.body()!!.entryList!![0].nameValueList

                        // The User fields are written inside a transaction on the same realm
                        // instance results came from. A missing field throws partway through, and the
                        // transaction is then cancelled, so nothing is half written.
                        realm!!.beginTransaction()
                        try {
                            results!!.firstName = EntryDetail!!.firstName!!.value
                            results!!.lastName = EntryDetail.lastName!!.value
                            results!!.email = EntryDetail.internalEmailAddressC!!.value
                            results!!.status = EntryDetail.status!!.value
                            results!!.begin_work_c = EntryDetail.beginWorkC!!.value
                            results!!.lang_communication_c = EntryDetail.langCommunicationC!!.value
                            results!!.brand_c = EntryDetail.brandC!!.value
                            results!!.date_modified = EntryDetail.dateModified!!.value
                            results!!.workteam_list_c = EntryDetail.workteamListC!!.value
                            results!!.lead_source = EntryDetail.leadSource!!.value
                            results!!.alias_name_c = EntryDetail.aliasNameC!!.value
                            results!!.keycardimg_c = EntryDetail.keycardimgC!!.value
                            results!!.special_cus_training_c = EntryDetail.specialCusTrainingC!!.value
                            results!!.lawyer_training_c = EntryDetail.lawyerTrainingC!!.value
                            results!!.end_work_c = EntryDetail.endWorkC!!.value
                            results!!.lastdaywork_c = EntryDetail.lastdayworkC!!.value
                            results!!.appimg_c = EntryDetail.appimgC!!.value
                            realm!!.commitTransaction()
                        } catch (e: NullPointerException) {
                            realm!!.cancelTransaction()
                            return
                        }

                        // Runs only after the commit succeeded. It copies the name, employee ID
                        // and device summary onto the Parse installation and saves it in the
                        // background.
                        val displayMetrics = DisplayMetrics()
                        mFragment.activity!!.windowManager.defaultDisplay.getMetrics(displayMetrics)
                        val screenHeight = displayMetrics.heightPixels
                        val screenWidth = displayMetrics.widthPixels
                        val mInstall = ParseInstallation.getCurrentInstallation()
                        mInstall.put("Name", EntryDetail.firstName?.value!!)
                        mInstall.put("EmployeeId", EntryDetail.custmerIdC?.value!!)
                        // For example, "Foo Bar 1 Android SDK: 28 (9) 1920x1080 (xxhdpi)", with
                        // the height first.
                        mInstall.put("DeviceDetail", getDeviceName() + " " +
                                getAndroidVersion()+ " " +
                                screenHeight + "x"+ screenWidth + " (" +
                                getDensityName(mContext) + ")")
                        mInstall.saveInBackground()
                        // The view is filled from the fresh reply rather than re-read from Realm.
                        mView.setUserImage(EntryDetail.keycardimgC!!.value!!)
                        mView.setUserName(EntryDetail.firstName!!.value +" "+ EntryDetail.lastName!!.value)
                        mView.setUserRole(UserRole(EntryDetail.leadSource!!.value!!).userRole)

                    }
                }
            }

            override fun onFailure(call: Call<FullUserDetailDao>, t: Throwable) {
                Toasty.error(mContext, t.message!!, Toast.LENGTH_SHORT).show()

            }

        })

    }


    companion object {
        private const val RC_CAMERA_PERM = 1100
        /**
         * FEEDBACK and MANAGER are the message types passed through sendMail to
         * showMessageRespondDialog. The two keys are the Firebase child keys whose lists supply
         * the recipients.
         */
        private var FEEDBACK = "FEEDBACK"
        private var MANAGER = "MANAGER"
        private var MANAGER_EMAIL_KEY = "MessageToManager"
        private var FEEDBACK_EMAIL_KEY = "AppFeedback"

        /**
         * Checks density from the highest bucket down, so each value lands in the highest bucket
         * it reaches. For example, 2.625 gives "xhdpi", 1.0 gives "mdpi" and 0.75 gives "ldpi".
         */
        private fun getDensityName(context: Context): String {
            val density = context.resources.displayMetrics.density
            if (density >= 4.0) {
                return "xxxhdpi"
            }
            if (density >= 3.0) {
                return "xxhdpi"
            }
            if (density >= 2.0) {
                return "xhdpi"
            }
            if (density >= 1.5) {
                return "hdpi"
            }
            return if (density >= 1.0) {
                "mdpi"
            } else "ldpi"
        }
    }

}
