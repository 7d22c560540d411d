/*
 * Holds one entry inside a contact group as Gson maps it from JSON, with each property bound to
 * the key named in its SerializedName and left null when that key is absent.
 */
package com.meltarex.mobiledev.employeeapp.main.contact.model.contactDAO

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Contact {
    @SerializedName("contactNumberColor")
    @Expose
    var contactNumberColor: String? = null
    @SerializedName("backgroundColor")
    @Expose
    var backgroundColor: String? = null
    @SerializedName("hasMutipleNumber")
    @Expose
    var hasMutipleNumber: Boolean? = null
    @SerializedName("subTitle")
    @Expose
    var subTitle: String? = null
    @SerializedName("contactNumber")
    @Expose
    var contactNumber: String? = null
    /**
     * The presenter compares templateId against ContactAdapter.ITEM_BODY_4 to decide whether a
     * title match pulls in the whole group.
     */
    @SerializedName("templateId")
    @Expose
    var templateId: String? = null
    @SerializedName("title")
    @Expose
    var title: String? = null
    @SerializedName("titleColor")
    @Expose
    var titleColor: String? = null
    @SerializedName("subTitleColor")
    @Expose
    var subTitleColor: String? = null
    @SerializedName("contactNumberTwo")
    @Expose
    var contactNumberTwo: String? = null

}
