/*
 * Lazily created process-wide holder of the contact groups that the presenter reads on each
 * search.
 */
package com.meltarex.mobiledev.employeeapp.main.contact.model.contactDAO

class Contacts private constructor() {

    /**
     * JvmName avoids a JVM signature clash between this property's setter and setContact.
     */
    @set:JvmName("contactValue")
    var contact: List<ContactDAO>? = null

    fun setContact(value: List<ContactDAO>?) {
        contact = value
    }

    companion object {
        @get:JvmName("instanceValue")
        val instance: Contacts by lazy { Holder.INSTANCE }

        fun getInstance() = instance
    }

    private object Holder {
        val INSTANCE = Contacts()
    }
}
