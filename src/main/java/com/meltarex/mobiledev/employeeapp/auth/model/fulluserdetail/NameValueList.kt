/*
 * Gives Gson the shape of one employee's name_value_list: each JSON key maps to its own wrapper
 * object, so a reader reaches a value as, for example, firstName?.value. With a default Gson, as
 * GsonConverterFactory.create() builds, @Expose has no effect and every field here is read. Gson
 * matches on the SerializedName string, so a Kotlin property can be renamed freely but the string
 * must equal the server's key.
 */
package com.meltarex.mobiledev.employeeapp.auth.model.fulluserdetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The name_value_list of an employee entry: each field is a name/value pair, null when absent.
 */
class NameValueList {

    @Expose
    @SerializedName("id")
    var id: Id? = null

    /**
     * The key is spelled custmer_id_c on the wire, and the string must keep that spelling for the
     * value to be filled.
     */
    @Expose
    @SerializedName("custmer_id_c")
    var custmerIdC: CustmerIdC? = null

    @Expose
    @SerializedName("first_name")
    var firstName: FirstName? = null

    @Expose
    @SerializedName("last_name")
    var lastName: LastName? = null

    @Expose
    @SerializedName("internal_email_address_c")
    var internalEmailAddressC: InternalEmailAddressC? = null

    @Expose
    @SerializedName("status")
    var status: Status? = null

    @Expose
    @SerializedName("begin_work_c")
    var beginWorkC: BeginWorkC? = null

    @Expose
    @SerializedName("lang_communication_c")
    var langCommunicationC: LangCommunicationC? = null

    @Expose
    @SerializedName("brand_c")
    var brandC: BrandC? = null

    @Expose
    @SerializedName("date_modified")
    var dateModified: DateModified? = null

    @Expose
    @SerializedName("workteam_list_c")
    var workteamListC: WorkteamListC? = null

    @Expose
    @SerializedName("lead_source")
    var leadSource: LeadSource? = null

    @Expose
    @SerializedName("alias_name_c")
    var aliasNameC: AliasNameC? = null

    @Expose
    @SerializedName("keycardimg_c")
    var keycardimgC: KeycardimgC? = null

    @Expose
    @SerializedName("special_cus_training_c")
    var specialCusTrainingC: SpecialCusTrainingC? = null

    @Expose
    @SerializedName("lawyer_training_c")
    var lawyerTrainingC: LawyerTrainingC? = null

    @Expose
    @SerializedName("end_work_c")
    var endWorkC: EndWorkC? = null

    /**
     * Its wrapper holds a Boolean value rather than the text that most other wrappers here hold,
     * so this key is read as true or false.
     */
    @Expose
    @SerializedName("lastdaywork_c")
    var lastdayworkC: LastdayworkC? = null

    @Expose
    @SerializedName("appimg_c")
    var appimgC: AppimgC? = null

    @Expose
    @SerializedName("sso_hospital_name_c")
    var ssoHospitalNameC: SsoHospitalNameC? = null

    @Expose
    @SerializedName("sso_img_c")
    var ssoImgC: SsoImgC? = null

    /**
     * The property keeps the snake_case key as its Kotlin name, as do the two insurance fields
     * below. Gson goes by the SerializedName, so the property name matters only to Kotlin callers.
     */
    @Expose
    @SerializedName("ssoid_c")
    var ssoid_c: SsoidC? = null

    @Expose
    @SerializedName("date90showup_c")
    var date90showupC: Date90showupC? = null

    @Expose
    @SerializedName("insurance_registdate_c")
    var insurance_registdate_c: InsuranceRegistdateC? = null

    @Expose
    @SerializedName("insurance_effectivedate_c")
    var insurance_effectivedate_c: InsuranceEffectivedateC? = null

}
