/*
 * Holds the background color and template id for an entry's full form, read by Gson from the
 * matching JSON keys.
 */
package com.meltarex.mobiledev.employeeapp.main.information.model.infoDAO

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Navigation {

    @SerializedName("backgroundColor")
    @Expose
    var backgroundColor: String? = null

    @SerializedName("templateId")
    @Expose
    var templateId: String? = null

}
