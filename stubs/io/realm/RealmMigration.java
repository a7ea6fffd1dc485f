/*
 * Stand-in for Realm (io.realm): a schema migration. The in-memory store never finds an older
 * schema on disk, so it never calls one.
 */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
