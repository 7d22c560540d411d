package com.meltarex.mobiledev.employeeapp.main.invite.model.image

/**
 * Request of the HRM "set_entry" REST method that stores an uploaded photo name in appimg_c of a
 * lead.
 */
class SetImageEntryRequest(val token: String, id: String, photoName: String) {
    val method: String = "set_entry"
    val input_type: String = "json"
    val response_type: String = "json"
    val rest_data: String = "{" +
            "  \"session\": \"$token\", " +
            " \"module_name\": \"Leads\", " +
            " \"name_value_list\": [" +
            "    {" +
            "      \"name\": \"id\"," +
            "      \"value\": \"$id\"" +
            "    }," +
            "    {" +
            "      \"name\": \"appimg_c\"," +
            "      \"value\": \"$photoName\"" +
            "    }" +
            "  ]" +
            "}"
}
