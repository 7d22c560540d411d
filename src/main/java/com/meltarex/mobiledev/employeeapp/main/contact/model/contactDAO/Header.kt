/*
 * Heading of a contact group as mapped by Gson; its title is what the presenter matches first,
 * lowercased, so it must be non-null for every group searched.
 */
package com.meltarex.mobiledev.employeeapp.main.contact.model.contactDAO

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Header {
    @SerializedName("titleColor")
    @Expose
    var titleColor: String? = null
    @SerializedName("templateId")
    @Expose
    var templateId: String? = null
    @SerializedName("title")
    @Expose
    var title: String? = null
    @SerializedName("backgroundColor")
    @Expose
    var backgroundColor: String? = null

}
