/*
 * Holds the colors, icon and tag that style an entry's compact form, and each field stays null
 * when its JSON key is missing.
 */
package com.meltarex.mobiledev.employeeapp.main.information.model.infoDAO

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Style {

    @SerializedName("backgroundColor")
    @Expose
    var backgroundColor: String? = null

    @SerializedName("backgroundShadeColor")
    @Expose
    var backgroundShadeColor: String? = null

    @SerializedName("icon")
    @Expose
    var icon: String? = null

    @SerializedName("tag")
    @Expose
    var tag: String? = null

    @SerializedName("textColor")
    @Expose
    var textColor: String? = null

}
