/*
 * Gson holder for one name/value entry of a user detail record, with both fields as nullable
 * strings.
 */
package com.meltarex.mobiledev.employeeapp.auth.model.fulluserdetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AliasNameC {
    @Expose
  @SerializedName("name")
  var name: String? = null
    @Expose
  @SerializedName("value")
  var value: String? = null
}
