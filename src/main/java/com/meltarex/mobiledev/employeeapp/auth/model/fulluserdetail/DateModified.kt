/*
 * Gson model of one name/value entry; the value arrives as a plain string, not a parsed date.
 */
package com.meltarex.mobiledev.employeeapp.auth.model.fulluserdetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DateModified {
    @Expose
  @SerializedName("name")
  var name: String? = null
    @Expose
  @SerializedName("value")
  var value: String? = null
}
