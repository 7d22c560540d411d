/*
 * Robolectric tests of what the application sets up when it starts: the bundled information and
 * contact lists, the default Realm, and the rewrite of a version-0 Realm file.
 */
package com.meltarex.mobiledev.employeeapp

import android.os.Looper
import com.meltarex.mobiledev.employeeapp.main.contact.model.contactDAO.Contacts
import com.meltarex.mobiledev.employeeapp.main.information.model.infoDAO.Information
import com.meltarex.mobiledev.employeeapp.model.realm.User
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import com.google.gson.Gson
import java.io.File
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Each test runs against an application that Robolectric has just created, so the singletons and
 * the Realm are filled again for every test.
 */
@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {

    @Test
    fun appStartsWithBundledInformationAndContacts() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MainApplication)
        val information = Information.getInstance().getInformationDao()!!
        // Requires at least 13 entries. The next line also requires each entry's id to equal its
        // position, so the fifth entry must have id 4.
        assertTrue(information.size >= 13)
        information.forEachIndexed { index, entry -> assertEquals(index, entry.id.toInt()) }
        // first throws when no entry has this title, which fails the test before the comparison is
        // made.
        assertEquals("Office Map", information.first { it.content!!.compact!!.title == "Office Map" }.content!!.compact!!.title)
        // The contacts list must be loaded and non-empty.
        assertTrue(Contacts.instance.contact!!.isNotEmpty())
    }

    @Test
    fun userWrittenInOneTransactionIsFoundThroughANewRealm() {
        var succeeded = false
        // Async transaction callbacks are posted to the main looper, so idle() has to run before
        // succeeded can become true.
        Realm.getDefaultInstance().executeTransactionAsync({
            it.createObject(User::class.java).userID = "42"
        }, { succeeded = true }, { throw AssertionError(it) })
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(succeeded)
        // A fresh default instance must see the committed object.
        assertEquals("42", Realm.getDefaultInstance().where(User::class.java).findFirst()!!.userID)
    }

    @Test
    fun versionZeroRealmIsMigratedToTheCurrentSchema() {
        val app = RuntimeEnvironment.getApplication()
        // The old schema is every User field except these six.
        val oldFields = User::class.java.declaredFields.map { it.name } - listOf("sso_card_uri", "hospital_name",
                "date90showup_c", "ssoid_c", "insurance_registdate_c", "insurance_effectivedate_c")
        val file = File(app.filesDir, "employee.realm")
        // Describes a version-0 file holding one User whose userID is 7.
        file.writeText(Gson().toJson(mapOf("version" to 0, "schema" to mapOf("User" to oldFields),
                "objects" to mapOf(User::class.java.name to listOf(mapOf("userID" to "7"))))))

        // Opening the default Realm must still find the old user.
        assertEquals("7", Realm.getDefaultInstance().where(User::class.java).findFirst()!!.userID)
        // After the user is read, the file must begin with version 3.
        assertTrue(file.readText().startsWith("{\"version\":3"))
    }
}
