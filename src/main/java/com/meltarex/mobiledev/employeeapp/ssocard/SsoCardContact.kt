/*
 * Defines the contract between the SSO card screen and its presenter. The view side holds display
 * operations that the presenter calls back. The presenter side holds the click, lifecycle and
 * image handlers that FragmentSsoCardView calls.
 */
package com.meltarex.mobiledev.employeeapp.ssocard

import android.app.Activity
import android.content.Intent

import java.io.File

interface SsoCardContact {
    interface SsoCardView {
        fun showToast(msg: String)
        fun showLoadingDialog()
        fun hideLoadingDialog()
        fun setImagePath(path: String)
        fun setHospitalName(name: String)
        fun updateSSOID(id: String)
        fun updateRegistered(register: String)
        fun updateEffective(effective: String)
        fun showNetWorkError()
        fun hideNoImgLayout()
        fun showPreview(imgPath: String)
    }
    interface  SsoCardPresenter {

        fun cardViewClick()
        fun editClick()
        fun start()
        fun editImage()
        fun addImage()
        fun requestPermission()
        /**
         * The host Activity is passed with the result because the fragment forwards every
         * onActivityResult here before it does its own crop handling.
         */
        fun cameraResult(requestCode: Int, resultCode: Int, data: Intent?, activity: Activity)
        fun resize(file: File)
        fun uploadImage(imageFile: File)
        fun refresh()

    }
}
