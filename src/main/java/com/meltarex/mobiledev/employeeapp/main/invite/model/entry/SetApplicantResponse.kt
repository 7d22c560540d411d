package com.meltarex.mobiledev.employeeapp.main.invite.model.entry

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Answer of the HRM "set_applicant" REST method: the id of the new application.
 */
class SetApplicantResponse {
    @Expose
    @SerializedName("application_id")
    var applicationId: String = ""
}
