/*
 * A name/value pair whose value Gson reads as a nullable Boolean rather than a string.
 */
package com.meltarex.mobiledev.employeeapp.auth.model.fulluserdetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EndWorkC {
    @Expose
  @SerializedName("name")
  var name: String? = null
    @Expose
  @SerializedName("value")
  var value: Boolean? = null
}
