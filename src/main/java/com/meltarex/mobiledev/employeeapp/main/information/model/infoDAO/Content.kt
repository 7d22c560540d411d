/*
 * Pairs the compact and full forms of one information entry, and either may stay null when its key
 * is absent from the source data.
 */
package com.meltarex.mobiledev.employeeapp.main.information.model.infoDAO

import com.google.firebase.database.IgnoreExtraProperties
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@IgnoreExtraProperties
class Content {
    @SerializedName("compact")
    @Expose
    var compact: Compact? = null

    @SerializedName("full")
    @Expose
    var full: Full? = null

}
