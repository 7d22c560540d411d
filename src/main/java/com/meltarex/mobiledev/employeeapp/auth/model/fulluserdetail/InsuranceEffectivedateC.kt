/*
 * A name/value pair typed Any, so Gson keeps whatever JSON type arrives: a string, Double, map,
 * list or null.
 */
package com.meltarex.mobiledev.employeeapp.auth.model.fulluserdetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InsuranceEffectivedateC {
    @Expose
  @SerializedName("name")
  var name: String? = null
    @Expose
  @SerializedName("value")
  var value: Any? = null
}
