/*
 * Realm-stored record of one user's profile, with every field nullable and null by default, so a
 * fresh object has nothing set. The class is open because Realm subclasses its model classes. Its
 * fields are plain properties that Realm reads and writes directly.
 */
package com.meltarex.mobiledev.employeeapp.model.realm

import io.realm.RealmObject

open class User : RealmObject(){
    var userID: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var hospital_name: String? = null
    var email: String? = null
    var status: String? = null
    var lead_source: String? = null
    var brand_c: String? = null
    var alias_name_c: String? = null
    var appimg_c: String? = null
    var date_modified: String? = null
    var keycardimg_c: String? = null
    var ssoid_c: String? = null
    var workteam_list_c: String? = null
    var date90showup_c: String? = null
    var insurance_effectivedate_c: String? = null
    var insurance_registdate_c: String? = null
    /**
     * These two flags are the only non-String fields. Because they are nullable, null stays
     * separate from false.
     */
    var end_work_c: Boolean? = null
    var lastdaywork_c: Boolean? = null
    var lawyer_training_c: String? = null
    var lang_communication_c: String? = null
    var special_cus_training_c: String? = null
    var begin_work_c: String? = null
    var sso_card_uri: String? = null

}
