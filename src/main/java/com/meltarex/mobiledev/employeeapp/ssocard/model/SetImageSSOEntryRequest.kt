/*
 * Builds the parameters of a set_entry call that writes a photo name into the sso_img_c field of
 * the Leads record with the given id, authenticated by the session token.
 */
package com.meltarex.mobiledev.employeeapp.ssocard.model

/**
 * id and photoName are plain constructor parameters, not properties, so they exist only inside
 * rest_data.
 */
class SetImageSSOEntryRequest(val token: String, id: String, photoName: String) {
    val method: String = "set_entry"
    val input_type: String = "json"
    val response_type: String = "json"
    /**
     * The JSON is assembled by string templates, inserting token, id and photoName verbatim.
     */
    val rest_data: String = "{" +
            "  \"session\": \"$token\", "+
            " \"module_name\": \"Leads\", " +
            " \"name_value_list\": [" +
                "    {" +
                "      \"name\": \"id\"," +
                "      \"value\": \"$id\"" +
                    "    }," +
                "    {" +
                "      \"name\": \"sso_img_c\"," +
                "      \"value\": \"$photoName\"" +
                    "    }" +
                "  ]" +
                "}"
}
