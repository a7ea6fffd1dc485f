/*
 * Stand-in for Realm (io.realm): the realm a migration receives, reduced to its schema.
 */
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema = new RealmSchema();

    DynamicRealm() {
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
