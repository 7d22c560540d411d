/*
 * One contact group from JSON: an id, a Header whose title is searched, and its child Contact
 * entries.
 */
package com.meltarex.mobiledev.employeeapp.main.contact.model.contactDAO

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ContactDAO {
    @SerializedName("id")
    @Expose
    var id: String? = null
    @SerializedName("header")
    @Expose
    var header: Header? = null
    @SerializedName("contacts")
    @Expose
    var contacts: List<Contact>? = null
}
