/*
 * Gson-mapped name/value pair that EntryList places under the JSON key id; absent fields stay
 * null.
 */
package com.meltarex.mobiledev.employeeapp.main.invite.model.image.DAO

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Id {
    @SerializedName("name")
    @Expose
    var name: String? = null
    @SerializedName("value")
    @Expose
    var value: String? = null

}
