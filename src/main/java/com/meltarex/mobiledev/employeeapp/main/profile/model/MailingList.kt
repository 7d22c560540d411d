/*
 * Holds email strings in a list that starts empty and is never null.
 */
package com.meltarex.mobiledev.employeeapp.main.profile.model

class MailingList {
    var emails: List<String> = ArrayList()
}
