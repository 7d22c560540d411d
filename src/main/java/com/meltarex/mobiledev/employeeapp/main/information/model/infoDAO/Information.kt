package com.meltarex.mobiledev.employeeapp.main.information.model.infoDAO

class Information private constructor() {

    var informationDao: List<InformationDao>? = null

    companion object {

        /**
         * One shared instance. informationDao stays null until something assigns it.
         */
        val instance: Information by lazy { Holder.INSTANCE }
    }

    private object Holder {
        val INSTANCE = Information()
    }

}
