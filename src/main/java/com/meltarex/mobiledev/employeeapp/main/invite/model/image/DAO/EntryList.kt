/*
 * Groups an Id pair and an AppimgC pair under the JSON keys id and appimg_c; a missing key leaves
 * its field null.
 */
package com.meltarex.mobiledev.employeeapp.main.invite.model.image.DAO

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EntryList {
    @SerializedName("id")
    @Expose
    var id: Id? = null
    @SerializedName("appimg_c")
    @Expose
    var appimgC: AppimgC? = null

}
