/* Stand-in for Realm's RealmMigration: run when the stored schema version is older than the configuration's. */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
