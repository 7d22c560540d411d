/*
 * Holds one shared, replaceable list of InformationDao entries behind a lazily created singleton
 * whose private constructor blocks other instances.
 */
package com.meltarex.mobiledev.employeeapp.main.information.model.infoDAO

class Information private constructor() {

    /**
     * JvmName frees the getter and setter signatures for the explicit methods below.
     */
    @set:JvmName("informationDaoValue")
    @get:JvmName("informationDaoValue")
    var informationDao: List<InformationDao>? = null

    fun getInformationDao() = informationDao

    fun setInformationDao(value: List<InformationDao>?) {
        informationDao = value
    }

    companion object {

        @get:JvmName("instanceValue")
        val instance: Information by lazy { Holder.INSTANCE }

        fun getInstance() = instance
    }

    private object Holder {
        val INSTANCE = Information()
    }

}
