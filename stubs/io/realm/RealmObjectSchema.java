/*
 * Stand-in for Realm (io.realm): one class of a schema, kept as its field names.
 */
package io.realm;

import java.util.LinkedHashSet;
import java.util.Set;

public class RealmObjectSchema {
    private final Set<String> fieldNames = new LinkedHashSet<>();

    RealmObjectSchema() {
    }

    public boolean hasField(String fieldName) {
        return fieldNames.contains(fieldName);
    }

    /**
     * Ignores the type and accepts a duplicate name; Realm throws IllegalArgumentException on an
     * existing field.
     */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        fieldNames.add(fieldName);
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        fieldNames.remove(fieldName);
        return this;
    }
}
