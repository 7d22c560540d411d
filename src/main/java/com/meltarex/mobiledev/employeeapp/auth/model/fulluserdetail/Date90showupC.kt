/*
 * The value is typed Any, so Gson yields a String, Double, Boolean, map, list or null to match the
 * JSON.
 */
package com.meltarex.mobiledev.employeeapp.auth.model.fulluserdetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Date90showupC {
    @Expose
  @SerializedName("name")
  var name: String? = null
    @Expose
  @SerializedName("value")
  var value: Any? = null
}
