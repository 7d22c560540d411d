package com.meltarex.mobiledev.employeeapp.main.invite.model.entry

import org.json.JSONObject

/**
 * Request of the HRM "set_applicant" REST method: one applicant of the guest invite. Values are
 * quoted so that they cannot alter the JSON structure.
 */
class SetEntryRequest(token: String, firstName: String, lastName: String, email: String, phone: String,
                      position: String, interest: String, interview: Int, interviewDate: String, referrer: String) {
    val method: String = "set_applicant"
    val input_type: String = "json"
    val response_type: String = "json"
    val rest_data: String = "{\"session\": " + JSONObject.quote(token) +
            ", \"applicant\": {" +
            "\"first_name\": " + JSONObject.quote(firstName) +
            ", \"last_name\": " + JSONObject.quote(lastName) +
            ", \"email\": " + JSONObject.quote(email) +
            ", \"phone\": " + JSONObject.quote(phone) +
            ", \"position\": " + JSONObject.quote(position) +
            ", \"interest\": " + JSONObject.quote(interest) +
            ", \"interview\": " + interview +
            ", \"interview_date\": " + JSONObject.quote(interviewDate) +
            ", \"referrer\": " + JSONObject.quote(referrer) + "}}"
}
