/*
 * Gson model of a token response. SerializedName maps the snake_case keys, and any key missing
 * from the JSON leaves its field null, including the boxed expiresIn.
 */
package com.meltarex.mobiledev.employeeapp.auth.model.authen

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OauthDAO {
    @Expose
  @SerializedName("access_token")
  var accessToken: String? = null
    @Expose
  @SerializedName("expires_in")
  var expiresIn: Int? = null
    @Expose
  @SerializedName("refresh_token")
  var refreshToken: String? = null
    @Expose
  @SerializedName("scope")
  var scope: String? = null
    @Expose
  @SerializedName("token_type")
  var tokenType: String? = null
}
