/*
 * Top-level Gson model holding a plain string id plus one EntryList under entry_list, which in
 * turn nests the Id and AppimgC pairs.
 */
package com.meltarex.mobiledev.employeeapp.main.invite.model.image.DAO

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UpdateImageDAO {

    @SerializedName("id")
    @Expose
    var id: String? = null
    @SerializedName("entry_list")
    @Expose
    var entryList: EntryList? = null

}
