/*
 * Represents one information entry with its id and Content, where the id is never null and starts
 * empty until the data sets it.
 */
package com.meltarex.mobiledev.employeeapp.main.information.model.infoDAO

import com.google.firebase.database.IgnoreExtraProperties
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@IgnoreExtraProperties
class InformationDao {
    @SerializedName("content")
    @Expose
    var content: Content? = null

    @SerializedName("id")
    @Expose
    var id: String = ""

}
