/*
 * Upgrades an existing Realm file's User table one version at a time up to version 3, adding the
 * string columns each version introduced.
 */
package com.meltarex.mobiledev.employeeapp

import io.realm.DynamicRealm
import io.realm.RealmMigration

class MyMigration : RealmMigration {
    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        val schema = realm.schema
        var currentVersion = oldVersion

        // Each block moves one version forward and increments currentVersion, so the later blocks
        // also run. For example, a file at version 1 gets date90showup_c and then the three
        // version-2 fields.
        if (currentVersion == 0L) {
            schema.get("User")
                    .addField("sso_card_uri", String::class.java)
                    .addField("hospital_name", String::class.java)
            currentVersion++
        }

        if (currentVersion == 1L) {
            schema.get("User")
                    .addField("date90showup_c", String::class.java)
            currentVersion++
        }

        if (currentVersion == 2L) {
            schema.get("User")
                    .addField("ssoid_c", String::class.java)
                    .addField("insurance_registdate_c", String::class.java)
                    .addField("insurance_effectivedate_c", String::class.java)
            currentVersion++
        }

    }
}
