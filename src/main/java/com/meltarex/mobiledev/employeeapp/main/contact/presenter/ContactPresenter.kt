/*
 * Filters the shared contact groups by search text and requests the call-phone permission for the
 * contact screen. Each search rereads the list from the Contacts singleton, collects matches in
 * filteredContactList and passes them to the view's setAdapter; empty text passes the full list
 * instead. Permission requests go through EasyPermissions under RC_PHONE_PERM, and its callbacks
 * run only once a result is passed into onRequestPermissionsResult.
 */
package com.meltarex.mobiledev.employeeapp.main.contact.presenter

import android.content.Context
import android.support.v4.app.Fragment

import com.meltarex.mobiledev.employeeapp.R
import com.meltarex.mobiledev.employeeapp.main.contact.ContactContract
import com.meltarex.mobiledev.employeeapp.main.contact.adapter.ContactAdapter
import com.meltarex.mobiledev.employeeapp.main.contact.model.contactDAO.Contact
import com.meltarex.mobiledev.employeeapp.main.contact.model.contactDAO.ContactDAO
import com.meltarex.mobiledev.employeeapp.main.contact.model.contactDAO.Contacts

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class ContactPresenter(private val mContext: Context, private val mView: ContactContract.ContactView, private val mFragment: Fragment) : ContactContract.ContactPresenter, EasyPermissions.PermissionCallbacks {
    /**
     * Reused across searches: the view is given this same instance, so each new search clears and
     * refills what the view holds.
     */
    private val filteredContactList: ArrayList<ContactDAO>
    private var originalContactList: List<ContactDAO>? = null

    init {
        // Read again on every search, since live content may replace the list after this.
        this.originalContactList = Contacts.instance.contact
        filteredContactList = ArrayList()
    }

    override fun requestPhonePermission() {
        RequestPhoneTask()
    }

    /**
     * EasyPermissions calls this method again once CALL_PHONE is granted for RC_PHONE_PERM; by
     * then hasPermissions is true, so nothing more is requested.
     */
    @AfterPermissionGranted(RC_PHONE_PERM)
    private fun RequestPhoneTask() {
        if (!EasyPermissions.hasPermissions(mContext, android.Manifest.permission.CALL_PHONE)) {
            EasyPermissions.requestPermissions(mFragment, mContext.getString(R.string.rationale_phone), RC_PHONE_PERM, android.Manifest.permission.CALL_PHONE)
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {}

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {}

    /**
     * Hands the result to EasyPermissions, which dispatches to the two callbacks above and to the
     * annotated RequestPhoneTask.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun searchContact(newText: String) {
        // Matching is a case-insensitive substring test: with text "ann", a group headed
        // "Planning" is kept whole, while a group headed "Sales" keeps only the children whose
        // titles contain "ann".
        if (newText.isNotEmpty()) {
            filteredContactList.clear()
            this.originalContactList = Contacts.instance.contact
            // Requires the singleton list and each group's header, header title and contacts to be
            // non-null, since !! is applied to them.
            for (contactObj in this.originalContactList!!) {
                // add contacts with filtered parent header
                if (contactObj.header!!.title!!.toLowerCase().contains(newText.toLowerCase())) {
                    filteredContactList.add(contactObj)
                } else if (contactObj.contacts!!.isNotEmpty()) {
                    // if contact has chilldren, filter children for result
                    val filteredCts = ArrayList<Contact>()
                    var shallBypassAddingContact = false
                    for (ct in contactObj.contacts!!) {
                        // A matching child of template ITEM_BODY_4 adds the original group
                        // unchanged, and the break skips the remaining children even if earlier
                        // matches of other templates were collected.
                        if (ct.templateId == ContactAdapter.ITEM_BODY_4) {
                            if (ct.title != null) {
                                if (ct.title!!.toLowerCase().contains(newText.toLowerCase())) {
                                    filteredContactList.add(contactObj)
                                    shallBypassAddingContact = true
                                    break // adding contact and bypassing the rest
                                }
                            }
                        }

                        if (ct.title != null) {
                            if (ct.title!!.toLowerCase().contains(newText.toLowerCase())) {
                                filteredCts.add(ct)
                            }
                        }
                    }
                    // Otherwise the matching children go into a new group that reuses the original
                    // id and header, so the stored groups are left unmodified.
                    if (filteredCts.size > 0 && !shallBypassAddingContact) {
                        // if any contact is found, add it to the list
                        val contactDAO = ContactDAO()
                        contactDAO.id = contactObj.id
                        contactDAO.header = contactObj.header
                        val cts = ArrayList<Contact>()
                        for (c in filteredCts) {
                            cts.add(c)
                        }
                        contactDAO.contacts = cts
                        filteredContactList.add(contactDAO)
                    }
                }
            }

            this.mView.setAdapter(filteredContactList)
        } else {
            // Empty text restores the full list straight from the singleton, without copying it.
            this.originalContactList = Contacts.instance.contact
            this.mView.setAdapter(this.originalContactList!!)
        }

    }

    companion object {
        private const val RC_PHONE_PERM = 123
    }
}
