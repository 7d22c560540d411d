/*
 * Splits the profile screen into a view side and a presenter side, as two nested interfaces.
 * Presenter methods take no arguments and are the entry points for user actions such as the card
 * click, logout, messages and permission checks. View methods are the callbacks a presenter can
 * invoke to navigate, fill in name, role and image, switch the ninety reminder states, and show
 * toasts and dialogs.
 */
package com.meltarex.mobiledev.employeeapp.main.profile

interface ProfileContract {

    interface ProfileView {
        
        fun navigateToSsoScreen()

        fun navigateToAuthenScreen()

        fun showMessageError()

        fun setNinetyReminderDate(date: String)

        fun setNinetyReminderDefault()

        fun setNinetyReminderWarning()

        fun disableNinetyLayout()

        fun enableNinetyLayout()

        fun setUserName(userName: String)

        fun setUserRole(userRole: String)

        fun setUserImage(uri: String)

        fun initDialog(title: String)

        fun showToast(message: String)

        fun showMessageRespondDialog(message_type: String)

        fun hideDialog()

        fun showDialog()

    }

    interface ProfilePresenter{
        fun ssoCardClick()

        fun getUserDetail()

        fun updateUserDetail()

        fun logout()

        fun checkNinetyData()

        fun feedbackMessage()

        fun managerMessage()

        fun checkPermission()

        fun requestPermission()

        fun aboutApplication()


    }
}
