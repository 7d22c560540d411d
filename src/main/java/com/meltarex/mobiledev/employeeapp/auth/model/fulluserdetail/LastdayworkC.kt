/*
 * Gson reads a JSON "name" and "value" pair into these fields, with value read as a Boolean rather
 * than as text; a missing key leaves null.
 */
package com.meltarex.mobiledev.employeeapp.auth.model.fulluserdetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LastdayworkC {

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("value")
    var value: Boolean? = null

}
