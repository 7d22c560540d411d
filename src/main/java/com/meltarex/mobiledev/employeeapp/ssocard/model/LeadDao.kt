/*
 * Gson-mapped holder for a lead's salutation, names and id. Each field stays null when its JSON
 * key is absent, and @Expose applies only when Gson is built to require it.
 */
package com.meltarex.mobiledev.employeeapp.ssocard.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LeadDao {

    @SerializedName("salutation")
    @Expose
    var salutation: String? = null
    @SerializedName("first_name")
    @Expose
    var firstName: String? = null
    @SerializedName("last_name")
    @Expose
    var lastName: String? = null
    @SerializedName("id")
    @Expose
    var id: String? = null

}
