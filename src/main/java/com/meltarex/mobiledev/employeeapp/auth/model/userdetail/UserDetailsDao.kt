/*
 * Holds one user's details as read by Gson: each nullable field is filled from the JSON key named
 * in its @SerializedName and stays null when that key is absent.
 */
package com.meltarex.mobiledev.employeeapp.auth.model.userdetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Model detail user
 */

class UserDetailsDao{
    @SerializedName("userId")
    @Expose
    var id: Int? = null
    @SerializedName("firstname")
    @Expose
    var firstName: String? = null
    @SerializedName("lastname")
    @Expose
    var lastName: String? = null
    @SerializedName("email")
    @Expose
    var email: String? = null
    @SerializedName("roles")
    @Expose
    var roles: List<String>? = null

}
