/*
 * Drives the SSO card screen through a chain of calls. requestPermission opens the picker,
 * cameraResult starts the crop, and resize compresses a file and passes it to uploadImage.
 * uploadImage runs hrmLogin, then the upload, then setSsoImage, whose success writes the link into
 * Realm and updates the view. refresh follows the same login step, copies HRM's fields into the
 * stored User and redraws through start. One Realm instance and the loading dialog are shared by
 * all these steps: the dialog opens in hrmLogin and closes either in failed or at the end of a
 * success branch.
 */
package com.meltarex.mobiledev.employeeapp.ssocard.presenter

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.app.Fragment
import com.meltarex.mobiledev.employeeapp.R
import com.meltarex.mobiledev.employeeapp.auth.model.fulluserdetail.FullUserDetailDao
import com.meltarex.mobiledev.employeeapp.auth.model.fulluserdetail.GetEntryRequest
import com.meltarex.mobiledev.employeeapp.auth.model.login.LoginResponseDAO
import com.meltarex.mobiledev.employeeapp.auth.model.login.LoginSugarRequest
import com.meltarex.mobiledev.employeeapp.main.invite.model.image.DAO.UpdateImageDAO
import com.meltarex.mobiledev.employeeapp.manager.HrmApiManager
import com.meltarex.mobiledev.employeeapp.model.realm.User
import com.meltarex.mobiledev.employeeapp.ssocard.SsoCardContact
import com.meltarex.mobiledev.employeeapp.ssocard.model.SetImageSSOEntryRequest
import com.meltarex.mobiledev.employeeapp.utils.VersionHelper
import com.theartofdev.edmodo.cropper.CropImage
import io.realm.Realm
import me.shaohui.advancedluban.Luban
import me.shaohui.advancedluban.OnCompressListener
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import pub.devrel.easypermissions.EasyPermissions
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File

/**
 * Shows the stored User's SSO card, and keeps its photo and details in step with HRM: a picked and
 * cropped photo is resized, uploaded and set on the user's lead; refresh takes the SSO fields from
 * HRM into the stored User.
 */
class SsoCardPresenter(private val view: SsoCardContact.SsoCardView, private val mContext: Context,
                       private val mFragment: Fragment) : SsoCardContact.SsoCardPresenter {

    /**
     * Opened once for each presenter. Every read and write of the User in this class goes through
     * this instance from Retrofit's main-thread callbacks.
     */
    private val realm: Realm = Realm.getDefaultInstance()

    /**
     * Looked up again on every call instead of being cached, so it reflects what setSsoImage and
     * refresh have written. It returns null when no User is stored, and callers use ?. so that
     * case gives empty fields or skipped writes.
     */
    private fun user(): User? = realm.where(User::class.java).findFirst()

    override fun start() {
        // Clears the new-section flag each time the screen starts, which includes the start call
        // at the end of refresh.
        mContext.getSharedPreferences(VersionHelper.APP_VERSION, Context.MODE_PRIVATE).edit()
                .putBoolean("isSSOSectionNew", false).apply()
        val user = user()
        val uri = user?.sso_card_uri ?: ""
        view.setImagePath(uri)
        // Only a non-empty stored uri hides the no-image placeholder. start never shows the
        // placeholder again.
        if (uri.isNotEmpty()) {
            view.hideNoImgLayout()
        }
        view.setHospitalName(user?.hospital_name ?: "")
        view.updateSSOID(user?.ssoid_c ?: "")
        view.updateRegistered(user?.insurance_registdate_c ?: "")
        view.updateEffective(user?.insurance_effectivedate_c ?: "")
    }

    override fun cardViewClick() {
        val uri = user()?.sso_card_uri ?: ""
        // An existing photo opens the preview; with no photo, the tap goes straight to picking
        // one.
        if (uri.isNotEmpty()) {
            view.showPreview(uri)
        } else {
            addImage()
        }
    }

    override fun editClick() {
        editImage()
    }

    override fun editImage() {
        requestPermission()
    }

    override fun addImage() {
        requestPermission()
    }

    override fun requestPermission() {
        // All three permissions must be held. If any is missing, EasyPermissions asks for the
        // whole set under RC_CAMERA_PERM, and this call does not open the chooser.
        if (EasyPermissions.hasPermissions(mContext, *PERMISSIONS)) {
            EasyImage.openChooserWithGallery(mFragment, mContext.getString(R.string.pick_photo), 0)
        } else {
            EasyPermissions.requestPermissions(mFragment, mContext.getString(R.string.rationale_camera), RC_CAMERA_PERM, *PERMISSIONS)
        }
    }

    override fun cameraResult(requestCode: Int, resultCode: Int, data: Intent?, activity: Activity) {
        // Handles only EasyImage's pick result; this method does not receive the crop's result.
        // resize takes the next step once it is given a file.
        EasyImage.handleActivityResult(requestCode, resultCode, data, activity, object : DefaultCallback() {
            override fun onImagePicked(imageFile: File, source: EasyImage.ImageSource, type: Int) {
                CropImage.activity(Uri.fromFile(imageFile)).start(mContext, mFragment)
            }

            override fun onImagePickerError(e: Exception?, source: EasyImage.ImageSource?, type: Int) {
                // A null exception or message shows an empty toast.
                view.showToast(e?.message ?: "")
            }
        })
    }

    override fun resize(file: File) {
        // CUSTOM_GEAR makes Luban apply the size, width and height caps set above. onStart is
        // empty, so no dialog appears until hrmLogin opens one after compression, and a
        // compression error shows a toast instead of the network error.
        Luban.compress(mContext, file)
                .setMaxSize(500)
                .setMaxWidth(1080)
                .setMaxHeight(1920)
                .putGear(Luban.CUSTOM_GEAR)
                .launch(object : OnCompressListener {
                    override fun onStart() {}

                    override fun onSuccess(file: File) {
                        uploadImage(file)
                    }

                    override fun onError(e: Throwable) {
                        view.showToast(e.message ?: "")
                    }
                })
    }

    /**
     * The shared end of every failed network step. It closes the dialog that hrmLogin opened, and
     * later steps are skipped because each caller either returns or never calls next.
     */
    private fun failed() {
        view.hideLoadingDialog()
        view.showNetWorkError()
    }

    /**
     * Logs in to HRM, then hands the session to next; a failed login ends as a network error.
     */
    private fun hrmLogin(next: (session: String) -> Unit) {
        // Each chain that starts here must finish in failed or in a success branch that hides this
        // dialog.
        view.showLoadingDialog()
        val login = LoginSugarRequest()
        HrmApiManager.getInstance().service.getLogin(login.method, login.input_type, login.response_type, login.rest_data)
                .enqueue(object : Callback<LoginResponseDAO> {
                    override fun onResponse(call: Call<LoginResponseDAO>, response: Response<LoginResponseDAO>) {
                        val session = response.body()?.id
                        // Both an HTTP success and a non-empty id are required, so a 200 response
                        // whose body lacks an id counts as a failure. The isNullOrEmpty check also
                        // smart-casts session to String for next.
                        if (response.isSuccessful && !session.isNullOrEmpty()) next(session) else failed()
                    }

                    override fun onFailure(call: Call<LoginResponseDAO>, t: Throwable) = failed()
                })
    }

    override fun uploadImage(imageFile: File) {
        // The form part is built inside the callback, so the file is read only after login
        // succeeds. It is sent under the field name photoimg together with the file's own name.
        hrmLogin { session ->
            val part = MultipartBody.Part.createFormData("photoimg", imageFile.name,
                    RequestBody.create(MediaType.parse("multipart/form-data"), imageFile))
            HrmApiManager.getInstance().serviceImage.uploadImg(part).enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: Response<String>) {
                    // The answer names the stored picture: <img src='<url of .../imagefiles/name.jpg>'>
                    val url = Regex("'(http[^']*jpg)'").find(response.body() ?: "")?.groupValues?.get(1)
                    if (response.isSuccessful && url != null) setSsoImage(session, url) else failed()
                }

                override fun onFailure(call: Call<String>, t: Throwable) = failed()
            })
        }
    }

    private fun setSsoImage(session: String, url: String) {
        // Reuses the session from the same hrmLogin call. With no stored User, an empty id is
        // sent.
        val request = SetImageSSOEntryRequest(session, user()?.userID ?: "", url)
        HrmApiManager.getInstance().service.setImageEntry(request.method, request.input_type, request.response_type, request.rest_data)
                .enqueue(object : Callback<UpdateImageDAO> {
                    override fun onResponse(call: Call<UpdateImageDAO>, response: Response<UpdateImageDAO>) {
                        // Only the HTTP status is checked here; the UpdateImageDAO body is not
                        // read.
                        if (!response.isSuccessful) {
                            failed()
                            return
                        }
                        // Realm objects change only inside a transaction. The link is stored only
                        // after HRM has accepted it, so the local uri matches what was set on the
                        // server.
                        realm.beginTransaction()
                        user()?.sso_card_uri = url
                        realm.commitTransaction()
                        view.hideLoadingDialog()
                        view.setImagePath(url)
                        view.hideNoImgLayout()
                    }

                    override fun onFailure(call: Call<UpdateImageDAO>, t: Throwable) = failed()
                })
    }

    override fun refresh() {
        hrmLogin { session ->
            val request = GetEntryRequest(session, user()?.userID ?: "")
            HrmApiManager.getInstance().service.getEntryList(request.method, request.input_type, request.response_type, request.rest_data)
                    .enqueue(object : Callback<FullUserDetailDao> {
                        override fun onResponse(call: Call<FullUserDetailDao>, response: Response<FullUserDetailDao>) {
                            // Takes the fields of the first entry only. An empty entry list is
                            // handled like a failed call.
                            val details = response.body()?.entryList?.firstOrNull()?.nameValueList
                            if (!response.isSuccessful || details == null) {
                                failed()
                                return
                            }
                            realm.beginTransaction()
                            // Every field is overwritten, so a value that HRM leaves out becomes
                            // null in Realm instead of keeping the old value.
                            user()?.apply {
                                hospital_name = details.ssoHospitalNameC?.value
                                sso_card_uri = details.ssoImgC?.value
                                ssoid_c = details.ssoid_c?.value
                                // HRM sends false for a date it does not have
                                insurance_registdate_c = details.insurance_registdate_c?.value.let { if (it is String) it else "" }
                                // The value is untyped here, so the is check both filters and
                                // casts. A String is kept as sent, while false, null or any other
                                // type becomes an empty string.
                                insurance_effectivedate_c = details.insurance_effectivedate_c?.value.let { if (it is String) it else "" }
                            }
                            realm.commitTransaction()
                            view.hideLoadingDialog()
                            // start re-reads the User just written and redraws every field. It
                            // also resets the preferences flag again.
                            start()
                        }

                        override fun onFailure(call: Call<FullUserDetailDao>, t: Throwable) = failed()
                    })
        }
    }

    companion object {
        /**
         * The request code attached to the permission request made in requestPermission.
         */
        private const val RC_CAMERA_PERM = 1100
        /**
         * requestPermission checks this whole set, and asks for the whole set again when any one
         * is missing.
         */
        private val PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }
}
