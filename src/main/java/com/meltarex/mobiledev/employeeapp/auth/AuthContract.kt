/*
 * Pairs the login screen's two sides: AuthView is what the presenter can ask the UI to show, and
 * AuthPresenter holds the actions the UI can trigger, from login through user lookup to
 * parseRegister.
 */
package com.meltarex.mobiledev.employeeapp.auth

interface AuthContract {

    interface AuthView {
        fun navigateToMainPage()
        fun showProgressDialog()
        fun hideProgressDialog()
        fun showErrorToast(msg: String)
        fun showSuccessToast(msg: String)
        fun showWariningToast(msg: String)
    }
    interface AuthPresenter {
        fun realmInit()
        fun hrmLogin()
        fun guestAccount()
        fun authorization(username : String, password: String)
        fun submit(userName: String, password: String)
        fun getUserID()
        fun getUserDetail()
        fun parseRegister(userId: String?)
    }

}
