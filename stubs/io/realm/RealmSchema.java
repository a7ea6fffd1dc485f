/*
 * Stand-in for Realm (io.realm): the schema a migration edits, a map of class name to its
 * object schema.
 */
package io.realm;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class RealmSchema {
    private final Map<String, RealmObjectSchema> schemas = new LinkedHashMap<>();

    RealmSchema() {
    }

    /**
     * Always null here; Realm gives the object schema of a known class.
     */
    public RealmObjectSchema get(String className) {
        return schemas.get(className);
    }

    public Set<RealmObjectSchema> getAll() {
        return new LinkedHashSet<>(schemas.values());
    }
}
