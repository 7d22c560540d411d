/*
 * Gson model for a response carrying an id and a message; either stays null when the JSON omits
 * it.
 */
package com.meltarex.mobiledev.employeeapp.main.profile.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MailGunResponse {
    @SerializedName("id")
    @Expose
    var id: String? = null
    @SerializedName("message")
    @Expose
    var message: String? = null
}
