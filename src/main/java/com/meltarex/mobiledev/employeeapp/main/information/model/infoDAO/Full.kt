/*
 * Holds the detailed form of an entry, an ordered list of Body elements and its Navigation
 * settings, both null when missing from the data.
 */
package com.meltarex.mobiledev.employeeapp.main.information.model.infoDAO

import com.google.firebase.database.IgnoreExtraProperties
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@IgnoreExtraProperties
class Full {

    @SerializedName("body")
    @Expose
    var body: List<Body>? = null

    @SerializedName("navigation")
    @Expose
    var navigation: Navigation? = null

}
