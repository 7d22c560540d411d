/*
 * One record of the user detail response: its id and module name, plus the object under
 * name_value_list, parsed into NameValueList.
 */
package com.meltarex.mobiledev.employeeapp.auth.model.fulluserdetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EntryList {
    @Expose
  @SerializedName("id")
  var id: String? = null
    @Expose
  @SerializedName("module_name")
  var moduleName: String? = null
    @Expose
  @SerializedName("name_value_list")
  var nameValueList: NameValueList? = null
}
