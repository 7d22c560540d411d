/*
 * Pairs the contact view and presenter: the presenter filters contact groups by search text and
 * hands the result to setAdapter.
 */
package com.meltarex.mobiledev.employeeapp.main.contact

import com.meltarex.mobiledev.employeeapp.main.contact.model.contactDAO.ContactDAO

interface ContactContract {
    interface ContactView {
        fun setAdapter(filteredContactList: List<ContactDAO>)
        fun showNoReuslt()
        fun hideNoResult()
    }

    interface ContactPresenter {
        fun searchContact(newText: String)
        fun requestPhonePermission()
    }
}
