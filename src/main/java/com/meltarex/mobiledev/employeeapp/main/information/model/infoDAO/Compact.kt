/*
 * Carries the short form of an information entry, meaning its title, short description and Style,
 * each left null when its key is absent.
 */
package com.meltarex.mobiledev.employeeapp.main.information.model.infoDAO

import com.google.firebase.database.IgnoreExtraProperties
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@IgnoreExtraProperties
class Compact {
    @SerializedName("shortDescription")
    @Expose
    var shortDescription: String? = null

    @SerializedName("style")
    @Expose
    var style: Style? = null

    @SerializedName("title")
    @Expose
    var title: String? = null
}
