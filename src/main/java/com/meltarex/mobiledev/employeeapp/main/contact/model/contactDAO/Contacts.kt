package com.meltarex.mobiledev.employeeapp.main.contact.model.contactDAO

/**
 * Single shared holder. ContactPresenter reads contact on creation and on every empty search.
 */
class Contacts private constructor() {

    var contact: List<ContactDAO>? = null

    companion object {
        val instance: Contacts by lazy { Holder.INSTANCE }
    }

    private object Holder {
        val INSTANCE = Contacts()
    }
}
