/*
 * Logs an employee in through asynchronous Retrofit calls whose callbacks each start the next
 * call, so the steps run strictly one after another. The steps pass data through the presenter's
 * mutable fields. The OAuth reply sets detailHeader before getUserID runs. The profile reply sets
 * userID before createUser and getUserDetail read it. The HRM login sets sessionID before the
 * employee lookup. Every failure path hides the progress dialog and shows an error toast, which
 * ends the chain; only the last step, parseSubscribe, hides the dialog and navigates on success.
 */
package com.meltarex.mobiledev.employeeapp.auth.presenter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.util.DisplayMetrics
import android.util.Log
import android.widget.Toast
import com.meltarex.mobiledev.employeeapp.BuildConfig
import com.meltarex.mobiledev.employeeapp.R
import com.meltarex.mobiledev.employeeapp.auth.AuthContract
import com.meltarex.mobiledev.employeeapp.auth.model.authen.OauthDAO
import com.meltarex.mobiledev.employeeapp.auth.model.fulluserdetail.EmployeeDetail
import com.meltarex.mobiledev.employeeapp.auth.model.fulluserdetail.GetEntryRequest
import com.meltarex.mobiledev.employeeapp.auth.model.login.LoginResponseDAO
import com.meltarex.mobiledev.employeeapp.auth.model.login.LoginSugarRequest
import com.meltarex.mobiledev.employeeapp.auth.model.userdetail.UserDetailsDao
import com.meltarex.mobiledev.employeeapp.guest.GuestActivity
import com.meltarex.mobiledev.employeeapp.main.profile.model.MailGunResponse
import com.meltarex.mobiledev.employeeapp.manager.HrmApiManager
import com.meltarex.mobiledev.employeeapp.manager.MailGunManager
import com.meltarex.mobiledev.employeeapp.manager.OauthManager
import com.meltarex.mobiledev.employeeapp.model.realm.User
import com.meltarex.mobiledev.employeeapp.utils.DeviceUtils
import com.parse.ParseInstallation
import com.parse.ParseObject
import com.parse.ParsePush
import es.dmoral.toasty.Toasty
import io.realm.Realm
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Drives the login chain: OAuth token, then user details, then a local Realm user; then hrmLogin,
 * getUserDetail and parseSubscribe, which needs userID from the first part, fill the Parse
 * installation and open the main page.
 */
class AuthPresenter @SuppressLint("HardwareIds")
/**
 * mFragment is used only to reach its activity's window manager for screen metrics in
 * parseSubscribe.
 */
constructor(internal val view: AuthContract.AuthView, internal val mContext: Context, private val mFragment: Fragment) : AuthContract.AuthPresenter {
    /**
     * Opened by realmInit or by the profile callback, and createUser dereferences it with !!, so
     * one of these must have run before a user is written.
     */
    private var realm: Realm? = null
    /**
     * Null until the profile response arrives; createUser and getUserDetail use !! on it, so they
     * must not run earlier.
     */
    private var userID: Int? = null

    private var accessToken: String? = null
    private var refreshToken: String? = null
    private var sessionID: String? = null
    private var tokenType: String? = null
    /**
     * Authorization header for the profile request, built as token type, a space, then the access
     * token, e.g. "Bearer abc123".
     */
    private var detailHeader: String? = null
    private var username: String? = null

    /**
     * OAuth resource-owner password grant, sent with the raw username and password.
     */
    private val GRANT_TYPE = "password"
    private val CHANNELS = "channels"
    private val GLOBAL = "global"
    /**
     * Prefix for the per-employee push channel, e.g. userId 42 gives the channel "employee_42".
     */
    private val EMPLOYEE = "employee_"
    private val DEVX = "DEVX"
    private val NAME = "Name"
    private val EMPLOYEE_ID = "EmployeeId"
    private val DEVICE_DETAIL = "DeviceDetail"
    private val UNIQUE_DEVICE_ID = "uniqueDeviceId"
    private val COMPANY_ = "company"
    private val REGISTERED_FOR_MASSAGE_REMINDER = "registeredForMassageReminder"

    /**
     * Handles the token reply. A successful response is expected to carry a body with a non-null
     * access token. A non-empty token moves the chain on to the profile request, and an empty one
     * ends it with a network-failure toast.
     */
    internal var oauthDAOCallback: Callback<OauthDAO> = object : Callback<OauthDAO> {
        override fun onResponse(call: Call<OauthDAO>, response: Response<OauthDAO>) {
            if (response.isSuccessful) {
                if (response.body()!!.accessToken!!.isNotEmpty()) {
                    accessToken = response.body()!!.accessToken
                    tokenType = response.body()!!.tokenType
                    refreshToken = response.body()!!.refreshToken
                    detailHeader = "$tokenType $accessToken"
                    getUserID()
                } else {
                    view.hideProgressDialog()
                    Toasty.error(mContext, mContext.getString(R.string.login_fail_network), Toast.LENGTH_SHORT).show()
                }

            } else {
                view.hideProgressDialog()
                view.showErrorToast(mContext.getString(R.string.login_fail))
            }
        }

        override fun onFailure(call: Call<OauthDAO>, t: Throwable) {
            view.hideProgressDialog()
            Toasty.error(mContext, mContext.getString(R.string.login_fail_network), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Handles the profile reply by storing the numeric id, then writing the local Realm user; only
     * a successful write continues to hrmLogin.
     */
    internal var detailsDaoCallback: Callback<UserDetailsDao> = object : Callback<UserDetailsDao> {
        override fun onResponse(call: Call<UserDetailsDao>, response: Response<UserDetailsDao>) {
            if (response.isSuccessful) {
                response.body()?.let { user ->
                    userID = user.id
                    // Realm's async transaction delivers its callbacks on a looper thread, and
                    // Retrofit on Android calls back on the main thread, so the instance is opened
                    // here.
                    realm = Realm.getDefaultInstance()
                    createUser(user.firstName, user.lastName, user.email) { stored ->
                        if (stored) {
                            hrmLogin()
                        } else {
                            view.hideProgressDialog()
                            view.showErrorToast(mContext.getString(R.string.login_fail_network))
                        }
                    }
                }
            } else {
                view.hideProgressDialog()
                view.showErrorToast(mContext.getString(R.string.login_fail))
            }
        }

        override fun onFailure(call: Call<UserDetailsDao>, t: Throwable) {
            view.hideProgressDialog()
            view.showErrorToast(mContext.getString(R.string.login_fail_network))
        }
    }

    /**
     * A non-empty id in the HRM login reply is the session id that the employee lookup needs; an
     * empty id is treated like a failed request.
     */
    private var loginResponseDAOCallback: Callback<LoginResponseDAO> = object : Callback<LoginResponseDAO> {
        override fun onResponse(call: Call<LoginResponseDAO>, response: Response<LoginResponseDAO>) {
            if (response.isSuccessful) {
                if (response.body()!!.id.isNotEmpty()) {
                    sessionID = response.body()!!.id
                    getUserDetail()
                } else {
                    view.showErrorToast(mContext.resources.getString(R.string.login_fail_network))
                    view.hideProgressDialog()
                }
            } else {
                view.showErrorToast(mContext.resources.getString(R.string.login_fail_network))
                view.hideProgressDialog()
            }
        }

        override fun onFailure(call: Call<LoginResponseDAO>, t: Throwable) {
            view.showErrorToast(mContext.resources.getString(R.string.login_fail_network))
            view.hideProgressDialog()
        }
    }

    /**
     * The employee id sent to Parse comes from the stored userID, not from the response body,
     * which supplies only the name.
     */
    private var getEmployeeDetailCallback: Callback<EmployeeDetail> = object : Callback<EmployeeDetail> {
        override fun onResponse(call: Call<EmployeeDetail>, response: Response<EmployeeDetail>) {
            val body = response.body()
            if (response.isSuccessful && body != null) {
                parseSubscribe(userID.toString(), body)
            } else {
                view.hideProgressDialog()
                view.showErrorToast(mContext.resources.getString(R.string.login_fail_network))
            }
        }

        override fun onFailure(call: Call<EmployeeDetail>, t: Throwable) {
            view.hideProgressDialog()
            view.showErrorToast(mContext.resources.getString(R.string.login_fail_network))
        }
    }

    /**
     * The username is checked first, so when both fields are empty only the username warning
     * appears.
     */
    override fun submit(userName: String, password: String) {
        when {
            userName.isEmpty() -> view.showWariningToast(mContext.getString(R.string.enter_username))
            password.isEmpty() -> view.showWariningToast(mContext.getString(R.string.enter_password))
            userName.isNotEmpty() && password.isNotEmpty() -> authorization(userName, password)
        }
    }

    override fun guestAccount() {
        mContext.startActivity(Intent(mContext, GuestActivity::class.java))
    }

    override fun realmInit() {
        realm = Realm.getDefaultInstance()
    }

    override fun authorization(username: String, password: String) {
        view.showProgressDialog()
        this.username = username
        // The username is kept in a field before the request, while the password is passed
        // straight to the call and not stored.
        val callAuthen = OauthManager.getInstance().service.getAuth(GRANT_TYPE, username, password)
        callAuthen.enqueue(oauthDAOCallback)
    }

    override fun getUserID() {
        val callUserDetail = OauthManager.getInstance().service.getUserDetail(detailHeader)
        callUserDetail.enqueue(detailsDaoCallback)
    }

    override fun hrmLogin() {
        val body = LoginSugarRequest()
        // The request object supplies default values, and its four fields are sent as separate
        // arguments rather than as one body.
        val callSugarLogin = HrmApiManager.getInstance().service.getLogin(body.method, body.input_type, body.response_type, body.rest_data)
        callSugarLogin.enqueue(loginResponseDAOCallback)
    }

    override fun getUserDetail() {
        // Combines the session id from hrmLogin with the user id from the profile reply, so it
        // must follow both.
        val body = GetEntryRequest(sessionID, userID!!.toString())
        val callUserDetail = HrmApiManager.getInstance().service.getEmployee(body.method, body.input_type, body.response_type, body.rest_data)
        callUserDetail.enqueue(getEmployeeDetailCallback)
    }

    /**
     * Subscribes to the global, per-employee and company channels when the installation's channel
     * list is null or empty. A non-empty list leaves the subscriptions unchanged.
     */
    override fun parseRegister(userId: String?) {
        val mInstall = ParseInstallation.getCurrentInstallation()
        // Save GCM Sender id
        mInstall.put(mContext.getString(R.string.GCMSenderId), mContext.getString(R.string.GCMSenderId_value))
        mInstall.saveInBackground()

        // Read after the save is started in the background, so the list reflects the locally
        // cached installation.
        val mList = mInstall.getList<Any>(CHANNELS)
        if (mList == null) {
            ParsePush.subscribeInBackground(GLOBAL)
            ParsePush.subscribeInBackground(EMPLOYEE + userId!!)
            ParsePush.subscribeInBackground(mContext.resources.getString(R.string.parse_company_id))
        } else {
            if (mList.isEmpty()) {
                ParsePush.subscribeInBackground(GLOBAL)
                if (!mList.contains(EMPLOYEE + userId!!)) {
                    ParsePush.subscribeInBackground(EMPLOYEE + userId)
                }
                if (!mList.contains(mContext.resources.getString(R.string.parse_company_id))) {
                    ParsePush.subscribeInBackground(mContext.resources.getString(R.string.parse_company_id))
                }
            }
        }
    }

    private fun sendMail(from: String, subject: String, to: String, text: String) {
        val callSendMail = MailGunManager.getInstance().service.sendMail(from, subject, to, text)
        callSendMail.enqueue(object : Callback<MailGunResponse> {
            override fun onResponse(call: Call<MailGunResponse>, response: Response<MailGunResponse>) {
            }

            override fun onFailure(call: Call<MailGunResponse>, t: Throwable) {
            }
        })
    }

    /**
     * Inserts a new Realm User on a background thread. Name and email come from the profile, and
     * every other field is set to an empty string, false or null. The success and error lambdas
     * run back on the calling thread and report the outcome through callback.
     */
    internal fun createUser(mFirstname: String?, mLastname: String?, mEmail: String?, callback: (Boolean) -> Unit) {
        realm!!.executeTransactionAsync({
            val user = it.createObject(User::class.java)
            // Runs inside the transaction, so userID must already be set by the profile callback.
            user.userID = userID!!.toString()
            user.firstName = mFirstname
            user.lastName = mLastname
            user.email = mEmail
            user.status = ""
            user.begin_work_c = ""
            user.lang_communication_c = ""
            user.brand_c = ""
            user.date_modified = ""
            user.workteam_list_c = ""
            user.lead_source = ""
            user.alias_name_c = ""
            user.keycardimg_c = ""
            user.special_cus_training_c = ""
            user.lawyer_training_c = ""
            user.end_work_c = false
            user.lastdaywork_c = false
            user.appimg_c = ""
            user.hospital_name = ""
            user.sso_card_uri = ""
            user.ssoid_c = ""
            user.date90showup_c = null
            user.insurance_registdate_c = null
            user.insurance_effectivedate_c = null
        }, {
            Log.d("realm", "insert success")
            // Parse registration starts before the callback goes on with the HRM login.
            parseRegister(userID!!.toString())
            callback.invoke(true)
        }, {
            Log.d("realm", "insert fails " + it.message)
            callback.invoke(false)
        })
    }

    /**
     * Finishes the login by registering channels again, filling the Parse installation with the
     * employee's name, id, device description, device id and company, then opening the main page.
     */
    internal fun parseSubscribe(employeeId: String?, response: EmployeeDetail) {
        parseRegister(userID.toString())

        val dm = DisplayMetrics()
        // Needs the fragment to be attached to an activity, since activity is dereferenced with
        // !!.
        val windowmanager = mFragment.activity!!.windowManager
        windowmanager.defaultDisplay.getMetrics(dm)

        val height = dm.heightPixels
        val width = dm.widthPixels

        // Builds a pointer to the Company row by id without fetching it, so no network call
        // happens here.
        val company = ParseObject.createWithoutData("Company", mContext.resources.getString(R.string.parse_company_id))
        val mInstall = ParseInstallation.getCurrentInstallation()
        mInstall.put(NAME, response.firstName + " " + response.lastName)
        mInstall.put(EMPLOYEE_ID, employeeId)
        // The size part is height then width, so a screen 1920 pixels high and 1080 wide gives
        // "1920x1080" between the device name/version and the density in parentheses.
        mInstall.put(DEVICE_DETAIL, DeviceUtils.getInstance().deviceName + " " +
                DeviceUtils.getInstance().androidVersion + " " + height.toString() + "x" + width.toString() + " (" + DeviceUtils.getInstance().densityName + ")")
        mInstall.put(UNIQUE_DEVICE_ID, DeviceUtils.getInstance().androidId)
        mInstall.put(COMPANY_, company)
        // Only the "clbs" flavor registers for massage reminders
        if (BuildConfig.FLAVOR == "clbs") {
            mInstall.put(REGISTERED_FOR_MASSAGE_REMINDER, true)
        }
        // The save is not awaited: the dialog closes and navigation happens while the installation
        // may still be uploading.
        mInstall.saveInBackground()
        view.hideProgressDialog()
        view.navigateToMainPage()
    }
}
