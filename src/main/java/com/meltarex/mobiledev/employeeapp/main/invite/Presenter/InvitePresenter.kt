/*
 * Runs the invite form for new applicants: it checks the fragment's inputs, turns the position and
 * language spinners into a position code, splits the full name, then logs in to the HRM service
 * and submits the applicant. The work is a chain of Retrofit callbacks: loginCallback stores the
 * session token, submitApplicantCallback stores the application id, and when a photo was picked
 * the bitmap is sent base64-encoded before the thank-you dialog and clearInput. All state sits in
 * mutable presenter fields that sendInformation fills before the first request and later callbacks
 * read. Photo picking goes through EasyPermissions, EasyImage, a downsampled EXIF-rotated preview
 * and a separate Luban compression. The date picker writes interviewDate as year-month-day.
 */
package com.meltarex.mobiledev.employeeapp.main.invite.Presenter

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.support.v4.app.Fragment
import android.util.Base64
import android.util.Log
import android.util.Patterns
import android.widget.Spinner
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.meltarex.mobiledev.employeeapp.R
import com.meltarex.mobiledev.employeeapp.auth.model.login.LoginResponseDAO
import com.meltarex.mobiledev.employeeapp.auth.model.login.LoginSugarRequest
import com.meltarex.mobiledev.employeeapp.main.invite.InviteTaskContract
import com.meltarex.mobiledev.employeeapp.main.invite.View.InviteFragment
import com.meltarex.mobiledev.employeeapp.main.invite.model.entry.SetApplicantImageRequest
import com.meltarex.mobiledev.employeeapp.main.invite.model.entry.SetApplicantImageResponse
import com.meltarex.mobiledev.employeeapp.main.invite.model.entry.SetApplicantResponse
import com.meltarex.mobiledev.employeeapp.main.invite.model.entry.SetEntryRequest
import com.meltarex.mobiledev.employeeapp.main.invite.model.image.DAO.UpdateImageDAO
import com.meltarex.mobiledev.employeeapp.main.invite.model.image.SetImageEntryRequest
import com.meltarex.mobiledev.employeeapp.manager.HrmApiManager
import com.meltarex.mobiledev.employeeapp.model.realm.User
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import es.dmoral.toasty.Toasty

import fr.ganfra.materialspinner.MaterialSpinner

import io.realm.Realm

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.text.DecimalFormat
import java.util.Calendar

import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Besides the contract, the presenter is its own permission and date-set listener, so
 * EasyPermissions and DatePickerDialog are handed `this` and report back into the fields below.
 */
class InvitePresenter(
    private val view: InviteFragment,
    private val mContext: Context,
    private val mFragment: Fragment
) :
    InviteTaskContract.InvitePresenter, EasyPermissions.PermissionCallbacks,
    DatePickerDialog.OnDateSetListener {
    /**
     * positionConcat builds position from these two parts, e.g. "CC_Agent_" plus "En"; the
     * "others" path sets position to "interessent" directly instead.
     */
    private var prePosition: String? = null
    private var postPosition: String? = null
    private var position: String? = null
    private var interest: String? = null
    /**
     * Sent as-is in SetEntryRequest: 1 when an interview was requested, 0 otherwise.
     */
    private var interView: Int = 0
    /**
     * Session id from the login response; submitApplicant, uploadApplicantImage and
     * setPhotoToAccount all read it, so each needs a successful login first.
     */
    private var loginToken: String? = null
    private var interviewDate: String? = null
    private var isSpinnerSelected: Boolean? = null
    private var firstname: String? = null
    private var lastName: String? = null
    private var email: String? = null
    private var phone: String? = null
    private var reffer: String? = null
    /**
     * Application id returned by submitApplicant; setPhotoToAccount dereferences it with !!, so it
     * must be set before that call.
     */
    private var id: String? = null
    /**
     * Copied from sendInformation; clearInput dereferences it with !!, so clearInput only works
     * after sendInformation has run at least once.
     */
    private var isReffer: Boolean? = null
    private var photoBody: String? = null
    private var photoPath: String? = null
    /**
     * Preview bitmap from onPhotosReturned; a non-null value is what makes submitApplicantCallback
     * upload a photo before finishing.
     */
    private var imgBitmap: Bitmap? = null
    /**
     * First stored User, loaded by getUserDetail; clearInput reads its names when isReffer is
     * true, so getUserDetail has to run before that.
     */
    private var results: User? = null
    //dateTIme
    private var year: String? = null
    private var month: String? = null
    private var day: String? = null

    /**
     * Output file of the Luban compression started in onPhotosReturned; it is written
     * asynchronously in onSuccess, some time after the preview bitmap is set.
     */
    private var compressedImage: File? = null

    /**
     * Only shows or hides field errors on the view and returns nothing; sendInformation repeats
     * the relevant checks to decide whether to submit.
     */
    private fun displayViewError(
        fullname: String, email: String, phone: String,
        spinnerPosition: MaterialSpinner, spinnerLanguage: MaterialSpinner,
        isInterview: Boolean?, reffered: String, interest: String,
        isReffers: Boolean?
    ) {
        val posi = spinnerPosition.selectedItemPosition
        val language = spinnerLanguage.selectedItemPosition
        if (posi == 0) {
            view.displayPositionError()
        } else {
            view.hidePositionError()
        }

        // Language is required only for a real position that is neither the spinner's hint nor the
        // last item of the adapter ("others"), which sits at adapter.count after the hint.
        if (posi != 0 && posi != spinnerPosition.adapter.count && language == 0) {
            view.displayLanguageError()
        } else {
            view.hideLanguageError()
        }

        if (fullname.isEmpty()) {
            view.displayNameError()
        }

        // isReffers must be non-null here; a referred entry needs the referrer name filled.
        if (isReffers!! && reffered.isEmpty()) {
            view.displayRefferError()
        }

        if (spinnerPosition.selectedItem == mContext.getString(R.string.others) && interest.isEmpty()) {
            view.displayInterestError()
        }

        // Email and phone are alternatives: both errors appear only when the email fails the
        // pattern and the phone is also empty.
        if (!isEmailValid(email) && phone.isEmpty()) {
            view.displayEmailError()
            view.displayNumberError()
        }
    }



    /**
     * Maps the spinners' display texts to the code stored in position, e.g. "Sales" with "Italian"
     * gives "Sales_Agent_IT" while "Customer Care" with "Italian" gives "CC_Agent_It"; the two
     * groups use different language suffixes.
     */
    private fun positionConcat(spinnerPosition: Spinner, spinnerLanguage: Spinner) {
        if (spinnerPosition.selectedItem.toString().isNotEmpty()) {
            when {
                spinnerPosition.selectedItem.toString() == "Customer Care" || spinnerPosition.selectedItem.toString() == "Call-Center-Agent" -> {
                    prePosition = "CC_Agent_"
                    if (spinnerLanguage.selectedItem.toString().isNotEmpty()) {
                        when {
                            spinnerLanguage.selectedItem.toString() == "English" -> postPosition = "En"
                            spinnerLanguage.selectedItem.toString() == "French" -> postPosition = "Fr"
                            spinnerLanguage.selectedItem.toString() == "German" -> postPosition = "De"
                            spinnerLanguage.selectedItem.toString() == "Italian" -> postPosition = "It"
                            spinnerLanguage.selectedItem.toString() == "Japanese" -> postPosition = "Jp"
                            spinnerLanguage.selectedItem.toString() == "Spanish" -> postPosition = "Es"
                            spinnerLanguage.selectedItem.toString() == "Swiss" -> postPosition = "Sw"
                            spinnerLanguage.selectedItem.toString() == "Thai" -> postPosition = "Th"
                            else -> postPosition = ""
                        }
                    }
                }
                spinnerPosition.selectedItem.toString() == "Sales" -> {
                    prePosition = "Sales_Agent_"
                    if (spinnerLanguage.selectedItem.toString().isNotEmpty()) {
                        when {
                            spinnerLanguage.selectedItem.toString() == "English" -> postPosition = "En"
                            spinnerLanguage.selectedItem.toString() == "French" -> postPosition = "Fr"
                            spinnerLanguage.selectedItem.toString() == "German" -> postPosition = "De"
                            spinnerLanguage.selectedItem.toString() == "Italian" -> postPosition = "IT"
                            spinnerLanguage.selectedItem.toString() == "Japanese" -> postPosition = "Jap"
                            spinnerLanguage.selectedItem.toString() == "Spanish" -> postPosition = "Sp"
                            spinnerLanguage.selectedItem.toString() == "Swiss" -> postPosition = "Ch"
                            spinnerLanguage.selectedItem.toString() == "Thai" -> postPosition = "Th"
                            else -> postPosition = ""
                        }
                    }

                }
                else -> prePosition = ""
            }
        }
        // The code is the plain concatenation of both parts; both must be non-null at this point
        // or the !! throws.
        position = prePosition!!+postPosition!!

    }

    /**
     * Entry point from the form: validates, fills the presenter fields and, when everything
     * passes, starts the login request that leads to the applicant submission.
     */
    override fun sendInformation(
        fullname: String, email: String, phone: String,
        spinnerPosition: MaterialSpinner, spinnerLanguage: MaterialSpinner,
        isInterview: Boolean?, reffered: String, interest: String,
        isReffers: Boolean?
    ) {
        // A local var shadows the parameter so the non-"others" branch can clear the interest
        // before it is stored.
        var interest = interest
        isReffer = isReffers
        val positionSelected = spinnerPosition.selectedItemPosition
        val languageSelected = spinnerLanguage.selectedItemPosition
        displayViewError(
            fullname,
            email,
            phone,
            spinnerPosition,
            spinnerLanguage,
            isInterview,
            reffered,
            interest,
            isReffers
        )
        // Neither the spinner's hint nor the list's own "Select a position" entry is a position.
        if (positionSelected == 0 || spinnerPosition.selectedItem == mContext.getString(R.string.select_position)) {
            view.displayPositionError()
            return
        }

        // Because of the early return above, positionSelected is non-zero here, so this always
        // sets isSpinnerSelected to true.
        if (positionSelected == 0 && languageSelected == 0) {
            isSpinnerSelected = false
        } else {
            isSpinnerSelected = true
        }

        // "Others" needs a typed interest and uses the fixed position "interessent"; any other
        // position needs a language and drops the interest.
        if (spinnerPosition.selectedItem == mContext.getString(R.string.others)) {
            if (interest.isEmpty()) {
                return
            } else {
                position = "interessent"
                this.interest = interest
            }
        } else if (languageSelected != 0) {
            interest = ""
            positionConcat(spinnerPosition, spinnerLanguage)
        } else {
            // A position needs its language; the language error is shown and nothing is sent.
            return
        }

        // Submits only with a non-empty name and either a valid email or any phone text, matching
        // the errors shown by displayViewError.
        if (!fullname.isEmpty() && (isEmailValid(email) || !phone.isEmpty())) {
            if (isSpinnerSelected!!) {
                this.interest = interest
                this.email = email
                this.phone = phone
                this.reffer = reffered
                // isInterview must be non-null; without an interview the stored date is blanked so
                // an earlier pick is not sent, while with one interviewDate keeps whatever
                // onDateSet last wrote.
                if (isInterview!!) {
                    interView = 1
                } else {
                    interView = 0
                    interviewDate = ""
                }
                // All fields are stored before loginHrmApi because the request chain reads them
                // only later, from its asynchronous callbacks.
                nameSplit(fullname)
                loginHrmApi()
            }
        }
    }

    private var easyImage: EasyImage? = null

    /**
     * Receives EasyImage results forwarded by cameraResult; a picked file goes to
     * onPhotosReturned.
     */
    private val easyImageCallback = object : DefaultCallback() {
        override fun onImagePicked(imageFile: File, source: EasyImage.ImageSource, type: Int) {

            onPhotosReturned(imageFile)
        }

        override fun onImagePickerError(
            e: Exception?,
            source: EasyImage.ImageSource?,
            type: Int
        ) {
            super.onImagePickerError(e, source, type)
            view.displayErrorToast(e!!.message ?: "")
        }

        override fun onCanceled(source: EasyImage.ImageSource?, type: Int) {
            super.onCanceled(source, type)
            // A camera capture that was cancelled still leaves a file on disk, so it is looked up
            // and deleted; gallery cancels leave nothing behind.
            if (source == EasyImage.ImageSource.CAMERA) {
                val photoFile = EasyImage.lastlyTakenButCanceledPhoto(mContext)
                photoFile?.delete()
            }
        }
    }

    /**
     * Shows the progress dialog that the callbacks of this request chain hide on each of their
     * outcomes, successful or not.
     */
    fun loginHrmApi() {
        view.showProgressDialog()
        val request = LoginSugarRequest()
        val call = HrmApiManager.getInstance().service.getLogin(
            request.method,
            request.input_type,
            request.response_type,
            request.rest_data
        )
        call.enqueue(loginCallback)
    }

    /**
     * A successful response counts as a login only when it carries an id; that id becomes
     * loginToken and the applicant is submitted straight away.
     */
    private val loginCallback = object : Callback<LoginResponseDAO> {
        override fun onResponse(call: Call<LoginResponseDAO>, response: Response<LoginResponseDAO>) {
            if (response.isSuccessful) {
                val userLogin = response.body()!!
                if (userLogin.id != null) {
                    loginToken = userLogin.id
                    submitApplicant()
                } else {
                    view.displayErrorToast("Login hrm Fail")
                    view.hideProgressDialog()
                }
            } else {
                view.hideProgressDialog()
                Toasty.error(mContext, mContext.resources.getString(R.string.network_fail), Toast.LENGTH_SHORT).show()
            }
        }

        override fun onFailure(call: Call<LoginResponseDAO>, t: Throwable) {
            view.hideProgressDialog()
            Toasty.error(mContext, mContext.resources.getString(R.string.network_fail), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Null fields are sent as empty strings, so the request never carries nulls.
     */
    private fun submitApplicant() {
        val request = SetEntryRequest(
            loginToken ?: "",
            firstname ?: "",
            lastName ?: "",
            email ?: "",
            phone ?: "",
            position ?: "",
            interest ?: "",
            interView,
            interviewDate ?: "",
            reffer ?: ""
        )
        val call = HrmApiManager.getInstance().service.submitApplicant(
            request.method,
            request.input_type,
            request.response_type,
            request.rest_data
        )
        call.enqueue(submitApplicantCallback)
    }

    /**
     * A non-empty applicationId means the entry was created; it is stored in id and, if a photo
     * was picked, the photo upload runs before the form is cleared.
     */
    private val submitApplicantCallback = object : Callback<SetApplicantResponse> {
        override fun onResponse(call: Call<SetApplicantResponse>, response: Response<SetApplicantResponse>) {
            if (response.isSuccessful) {
                if (response.body() != null) {
                    response.body()?.let {
                        if (it.applicationId.isNotEmpty()) {
                            this@InvitePresenter.id = it.applicationId
                            if (imgBitmap != null) {
                                uploadApplicantImage(id!!, imgBitmap!!)
                            } else {
                                clearInput()
                                view.hideProgressDialog()
                                MaterialDialog.Builder(mContext)
                                    .title(mContext.resources.getString(R.string.awesome))
                                    .content(R.string.thank_invite_dialog)
                                    .positiveText(mContext.resources.getString(R.string.OK))
                                    .show()
                            }
                        } else {
                            Toasty.error(
                                mContext,
                                mContext.resources.getString(R.string.cant_send_invite),
                                Toast.LENGTH_SHORT
                            ).show()
                            view.hideProgressDialog()
                        }
                    }
                } else {
                    view.hideProgressDialog()
                }

            } else {
                view.hideProgressDialog()
            }
        }

        override fun onFailure(call: Call<SetApplicantResponse>, t: Throwable) {
            Toasty.error(mContext, t.message ?: "", Toast.LENGTH_SHORT).show()
            view.hideProgressDialog()
        }
    }

    /**
     * The applicant entry already exists when this runs, so an unsuccessful image response still
     * shows the thank-you dialog and adds only an image error toast.
     */
    private var uploadApplicantImageCallback = object : Callback<SetApplicantImageResponse> {
        override fun onResponse(call: Call<SetApplicantImageResponse>, response: Response<SetApplicantImageResponse>) {
            if (response.isSuccessful) {
                clearInput()
                view.hideProgressDialog()
                MaterialDialog.Builder(mContext)
                    .title(mContext.resources.getString(R.string.awesome))
                    .content(R.string.thank_invite_dialog)
                    .positiveText(mContext.resources.getString(R.string.OK))
                    .show()
            } else {
                MaterialDialog.Builder(mContext)
                    .title(mContext.resources.getString(R.string.awesome))
                    .content(R.string.thank_invite_dialog)
                    .positiveText(mContext.resources.getString(R.string.OK))
                    .show()
                Toasty.error(mContext, mContext.resources.getString(R.string.cant_upload_image), Toast.LENGTH_SHORT).show()
                clearInput()
                view.hideProgressDialog()
            }
        }

        override fun onFailure(call: Call<SetApplicantImageResponse>, t: Throwable) {
            clearInput()
            view.hideProgressDialog()
            view.displayErrorToast(mContext.resources.getString(R.string.upload_image_fail))
        }
    }

    /**
     * Handles uploads from uploadPhoto; a body mentioning "jpg" is cut down to the bare file name
     * and then linked to the application by setPhotoToAccount.
     */
    private var photoUploadCallback: Callback<String> = object : Callback<String> {
        override fun onResponse(call: Call<String>, response: Response<String>) {
            if (response.body()!!.contains("jpg")) {
                photoBody = response.body()
                // Example: the body "src='imagefiles/p1.jpg'" loses everything up to
                // "imagefiles/", giving "p1.jpg'", and splitting on the apostrophe leaves
                // "p1.jpg".
                photoBody = photoBody!!.replace(".*imagefiles/".toRegex(), "")
                photoBody = photoBody!!.split("'".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                setPhotoToAccount()
            } else {
                showCompleteDialog()
                Toasty.error(mContext, mContext.resources.getString(R.string.cant_upload_image), Toast.LENGTH_SHORT).show()
                clearInput()
                view.hideProgressDialog()
            }

        }

        override fun onFailure(call: Call<String>, t: Throwable) {
            clearInput()
            view.hideProgressDialog()
            view.displayErrorToast(mContext.resources.getString(R.string.upload_image_fail))
        }
    }

    /**
     * The last space-separated word becomes lastName and all earlier words firstname: "Ab Cd Ef"
     * gives firstname "Ab Cd" and lastName "Ef", while a single word "Ab" gives firstname "Ab" and
     * an empty lastName.
     */
    fun nameSplit(name: String) {
        // Splitting on single spaces keeps empty pieces between consecutive spaces, so "Ab  Ef"
        // gives firstname "Ab " with a trailing space.
        val result = name.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        var fn = ""
        var ln = ""
        for (i in result.indices) {
            if (i == 0) {
                fn = result[i]
            } else if (i != result.size - 1) {
                fn += " "
                fn += result[i]
            } else {
                ln += result[i]
            }
        }

        firstname = fn
        lastName = ln
        Log.d("name_split", " 1 $firstname")
        Log.d("name_split", " 2 $lastName")
    }


    override fun displayDateDialog() {
        val now = Calendar.getInstance()
        val dpd = DatePickerDialog.newInstance(
            this,
            now.get(Calendar.YEAR),
            now.get(Calendar.MONTH),
            now.get(Calendar.DAY_OF_MONTH)
        )
        // Setting minDate to today keeps past days from being picked.
        dpd.minDate = now

        dpd.dismissOnPause(true)
        dpd.setOnCancelListener(object : DialogInterface.OnCancelListener{
            override fun onCancel(dialog: DialogInterface?) {
                try {
                    // Cancelling without any stored date resets the parts and unchecks the
                    // interview switch so the switch does not claim a date that was never set.
                    if (year == "" || year == null){
                        year = ""
                        month = ""
                        day = ""
                        view.uncheckedSwitch()
                    }
                } catch (e: NullPointerException){
                    view.uncheckedSwitch()
                }
            }
        })

        // The dialog is shown through the host activity's fragment manager, so the fragment must
        // be attached when this is called.
        dpd.show(mFragment.activity!!.fragmentManager, "tag")
    }

    /**
     * Reads the first User stored in the default Realm and, when it has a first name, pre-fills
     * the referrer field with "first last".
     */
    override fun getUserDetail() {
        val realm: Realm = Realm.getDefaultInstance()
        results = realm.where(User::class.java).findFirst()
        if (results!!.firstName!!.isNotEmpty()) {
            view.setRefferName(results!!.firstName + " " + results!!.lastName)
        }
    }

    override fun resetDate() {
        year = ""
        month = ""
        day = ""
    }

    private fun showCompleteDialog(){
        MaterialDialog.Builder(mContext)
            .title(mContext.resources.getString(R.string.awesome))
            .content(R.string.thank_invite_dialog)
            .positiveText(mContext.resources.getString(R.string.OK))
            .show()
    }

    /**
     * monthOfYear is zero-based, so one is added and both month and day are padded to two digits:
     * monthOfYear 2 and dayOfMonth 5 give month "03" and day "05".
     */
    override fun onDateSet(
        view: DatePickerDialog,
        year: Int,
        monthOfYear: Int,
        dayOfMonth: Int
    ) {
        this@InvitePresenter.year = year.toString()
        if (monthOfYear + 1 < 10) {
            this@InvitePresenter.month = "0" + (monthOfYear + 1)
        } else {
            this@InvitePresenter.month = (monthOfYear + 1).toString()
        }
        if (dayOfMonth < 10) {
            this@InvitePresenter.day = "0$dayOfMonth"
        } else {
            this@InvitePresenter.day = dayOfMonth.toString()
        }

        // The stored date has the form year-MM-dd and is what submitApplicant sends when an
        // interview is requested.
        interviewDate =
            this@InvitePresenter.year + "-" + this@InvitePresenter.month + "-" + this@InvitePresenter.day
        this@InvitePresenter.view.setDateView(
            this@InvitePresenter.year ?: "",
            this@InvitePresenter.month ?: "",
            this@InvitePresenter.day ?: ""
        )
    }

    /**
     * Links the uploaded file name in photoBody to the application id; loginToken, id and
     * photoBody must all be set or the !! throws.
     */
    private fun setPhotoToAccount() {
        val request =
            SetImageEntryRequest(loginToken!!, id!!, photoBody!!)
        val call = HrmApiManager.getInstance().service.setImageEntry(
            request.method,
            request.input_type,
            request.response_type,
            request.rest_data
        )
        call.enqueue(object : Callback<UpdateImageDAO> {
            override fun onResponse(call: Call<UpdateImageDAO>, response: Response<UpdateImageDAO>) {
                // The form is cleared and the dialog hidden before the body is read, so the UI is
                // reset even if the response has no entry list.
                clearInput()
                view.hideProgressDialog()
                val update = response.body()!!
                val entryList = update.entryList
                val appimgC = entryList!!.appimgC
                Log.d("rest", appimgC!!.value)
                showCompleteDialog()

            }

            override fun onFailure(call: Call<UpdateImageDAO>, t: Throwable) {
                clearInput()
                view.hideProgressDialog()
                showCompleteDialog()
                view.displayErrorToast("Update Profile Fail")
            }
        })
    }

    /**
     * Resets the view fields and the date and photo state after every finished submission so the
     * next invite starts empty.
     */
    private fun clearInput() {
        view.clearName()
        view.clearEmail()
        view.clearPhoneNumber()
        view.clearPositionSpinner()
        view.clearPositionLanguage()
        view.clearProfilePhoto()
        view.clearDateSelected()
        year = ""
        month = ""
        day = ""
        photoPath = ""
        imgBitmap = null
        // In referral mode the referrer field is refilled with the stored user's name from
        // results.
        if (isReffer!!) {
            view.setRefferName(results!!.firstName + " " + results!!.lastName)
        }
    }

    override fun configEasyCamera(){
        EasyImage.configuration(mContext)
                .setImagesFolderName("Employee_")
                .saveInRootPicturesDirectory()
    }

    override fun clearEasyCameraConfig(){
        easyImage = null
    }

    /**
     * Asks for camera and storage permissions when they are missing; the picker itself is opened
     * separately by callCamera.
     */
    override fun requestPermission(){
        RequestCameraTask()
    }

    /**
     * The fragment has to forward its permission result here so EasyPermissions can call the
     * listener methods and rerun the annotated method.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }

    /**
     * After the permissions are granted for RC_CAMERA_PERM, EasyPermissions calls this method
     * again; with all three already held it does nothing more.
     */
    @AfterPermissionGranted(RC_CAMERA_PERM)
    private fun RequestCameraTask() {
        if (!EasyPermissions.hasPermissions(
                mContext, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            EasyPermissions.requestPermissions(mFragment, mContext.getString(R.string.rationale_camera),
                RC_CAMERA_PERM, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    override fun callCamera(){
        // The last argument is the type value that EasyImage passes back to the callbacks.
        EasyImage.openChooserWithGallery(mFragment, mContext.resources.getString(R.string.pick_photo), 0)
    }

    override fun cameraResult(requestCode: Int, resultCode: Int, data: Intent?, activity: Activity) {
        // The hosting component forwards its activity result here; EasyImage decides whether the
        // result is its own and calls easyImageCallback.
        EasyImage.handleActivityResult(requestCode, resultCode, data, activity, easyImageCallback)
    }


    /**
     * Builds the preview bitmap and, independently, starts a Luban compression of the same file;
     * the two results land in different fields.
     */
    private fun onPhotosReturned(imageFile: File) {
        photoPath = imageFile.path
        val uri = Uri.fromFile(imageFile)
        // If decoding throws IOException, imgBitmap keeps its previous value and the preview is
        // not updated.
        try {
            imgBitmap = InvitePresenter.handleSamplingAndRotationBitmap(mContext, uri)
            view.updateImageView(imgBitmap!!)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // Compression runs asynchronously with a 1080 by 1920 bound; its result only reaches
        // compressedImage through onSuccess.
        Luban.compress(mContext, imageFile)
                .setMaxSize(1000)
                .setMaxHeight(1920)
                .setMaxWidth(1080)
                .putGear(Luban.CUSTOM_GEAR)
                .launch(object : OnCompressListener {
                    override fun onStart() {

                    }

                    override fun onSuccess(file: File) {
                        compressedImage = file
                        val comp = String.format(
                                "Size : %s",
                                getReadableFileSize(imageFile.length()))
                        Log.d("IMGSIZE", "DEFAULT" + comp)
                        val com = String.format(
                                "Size : %s",
                                getReadableFileSize(file.length()))
                        Log.d("IMGSIZE", "COMPRESSED" + com)
                    }

                    override fun onError(e: Throwable) {
                        Log.d("IMGSIZE", e.message)
                    }
                })
    }

    /**
     * Sends the file as a multipart part named "photoimg" to the image service; the reply is
     * parsed by photoUploadCallback.
     */
    private fun uploadPhoto(imageFile: File?) {
        val type = MediaType.parse("multipart/form-data")
        val requestFile = RequestBody.create(type, imageFile!!)
        val body = MultipartBody.Part.createFormData("photoimg", imageFile.name, requestFile)
        val call = HrmApiManager.getInstance().serviceImage.uploadImg(body)
        call.enqueue(photoUploadCallback)
    }


    /**
     * Picks the 1024-based unit from the base-1024 logarithm: 1536 bytes gives log ratio 1.06, so
     * digit group 1, and 1536 / 1024 prints as "1.5 KB"; zero or negative sizes return "0".
     */
    private fun getReadableFileSize(size: Long): String {
        if (size <= 0) {
            return "0"
        }
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        val digitGroups = (Math.log10(size.toDouble()) / Math.log10(1024.0)).toInt()
        return DecimalFormat("#,##0.#").format(size / Math.pow(1024.0, digitGroups.toDouble())) + " " + units[digitGroups]
    }


    /**
     * The photo travels inside the REST payload as base64 text under the fixed name
     * applicant_photo.jpg rather than as a multipart file.
     */
    private fun uploadApplicantImage(applicantId: String, image: Bitmap) {
        val fileName = "applicant_photo.jpg"
        val base64EncodingString = getEncoded64ImageStringFromBitmap(image)
        val request = SetApplicantImageRequest(loginToken, applicantId, fileName, base64EncodingString)
        val call = HrmApiManager.getInstance().service.uploadApplicantImage(request.method, request.input_type, request.response_type, request.rest_data)
        call.enqueue(uploadApplicantImageCallback)
    }

    private fun getEncoded64ImageStringFromBitmap(bitmap: Bitmap): String {
        val stream = ByteArrayOutputStream()
        // JPEG at quality 70; NO_WRAP keeps the base64 text on a single line without line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream)
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)
    }

    companion object {

        private const val RC_CAMERA_PERM = 123

        /**
         * An empty string fails the pattern, which is why a blank email only passes when a phone
         * is given.
         */
        fun isEmailValid(email: String): Boolean {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches()
        }

        @Throws(IOException::class)
        fun handleSamplingAndRotationBitmap(context: Context, selectedImage: Uri): Bitmap {
            val MAX_HEIGHT = 1024
            val MAX_WIDTH = 1024

            // First decode with inJustDecodeBounds=true to check dimensions
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            var imageStream: InputStream? = context.contentResolver.openInputStream(selectedImage)
            BitmapFactory.decodeStream(imageStream, null, options)
            imageStream!!.close()

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT)

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false
            // The first pass consumed the stream, so a new one is opened for the real decode.
            imageStream = context.contentResolver.openInputStream(selectedImage)
            var img: Bitmap? = BitmapFactory.decodeStream(imageStream, null, options)
            imageStream!!.close()
            img = rotateImageIfRequired(img!!, selectedImage, context)
            return img
        }

        /**
         * Example: a 4000x3000 image against 1024x1024 gives height ratio round(2.93)=3 and width
         * ratio round(3.91)=4, so 3 is chosen; 12,000,000 / 9 pixels is below the 2,097,152 cap,
         * so the result stays 3. Images within both limits return 1.
         */
        private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
            // Raw height and width of image
            val height = options.outHeight
            val width = options.outWidth
            var inSampleSize = 1

            // Determine how much to scale down the image
            if (height > reqHeight || width > reqWidth) {

                val heightRatio = Math.round(height.toFloat() / reqHeight.toFloat())
                val widthRatio = Math.round(width.toFloat() / reqWidth.toFloat())

                // Choose the smallest ratio as inSampleSize value
                inSampleSize = if (heightRatio < widthRatio) {
                    heightRatio
                } else {
                    widthRatio
                }

                val totalPixels = width * height.toFloat()
                val totalReqPixelsCap = (reqWidth * reqHeight * 2).toFloat()

                // Anything more than 2x the requested pixels we'll sample down further
                while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                    inSampleSize++
                }
            }
            return inSampleSize
        }

        /**
         * Rotates only for the 90, 180 and 270 EXIF orientations; flipped or unknown orientations
         * return the bitmap unchanged.
         */
        @Throws(IOException::class)
        private fun rotateImageIfRequired(img: Bitmap, selectedImage: Uri, context: Context): Bitmap {
            val input = context.contentResolver.openInputStream(selectedImage)
            val ei: ExifInterface = when {
                // Newer APIs read EXIF from the content stream; older ones need a file path, which
                // works here because onPhotosReturned passes a file URI.
                Build.VERSION.SDK_INT > Build.VERSION_CODES.M -> ExifInterface(input)
                else -> ExifInterface(selectedImage.path)
            }
            val orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            input?.close()

            return when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> rotateImage(img, 90)
                ExifInterface.ORIENTATION_ROTATE_180 -> rotateImage(img, 180)
                ExifInterface.ORIENTATION_ROTATE_270 -> rotateImage(img, 270)
                else -> img
            }
        }

        /**
         * The source bitmap is recycled once the rotated copy exists, so callers must use only the
         * returned bitmap; a 90-degree turn swaps width and height.
         */
        private fun rotateImage(img: Bitmap, degree: Int): Bitmap {
            val matrix = Matrix()
            matrix.postRotate(degree.toFloat())
            val rotatedImg = Bitmap.createBitmap(img, 0, 0, img.width, img.height, matrix, true)
            img.recycle()
            return rotatedImg
        }
    }
}
