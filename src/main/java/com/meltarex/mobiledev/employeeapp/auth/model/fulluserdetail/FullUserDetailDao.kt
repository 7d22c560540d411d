/*
 * Top level of the user detail response: the EntryList records, untyped relationship entries, and
 * counts. result_count is parsed as an Int but total_count as a String, so convert before
 * comparing them.
 */
package com.meltarex.mobiledev.employeeapp.auth.model.fulluserdetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FullUserDetailDao {
    @Expose
  @SerializedName("next_offset")
  var nextOffset: Int? = null
    @Expose
  @SerializedName("entry_list")
  var entryList: List<EntryList>? = null
    @Expose
  @SerializedName("relationship_list")
  var relationshipList: List<Any>? = null
    @Expose
  @SerializedName("result_count")
  var resultCount: Int? = null
    @Expose
  @SerializedName("total_count")
  var totalCount: String? = null
}
