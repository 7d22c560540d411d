/*
 * Gson-mapped name/value pair; EntryList nests it under the JSON key appimg_c, and either field
 * may be null.
 */
package com.meltarex.mobiledev.employeeapp.main.invite.model.image.DAO

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AppimgC {
    @SerializedName("name")
    @Expose
    var name: String? = null
    @SerializedName("value")
    @Expose
    var value: String? = null
}
