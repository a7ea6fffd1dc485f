/*
 * Stand-in for Realm (io.realm): reflection on model fields, which the in-memory store uses in
 * place of Realm's generated proxies.
 */
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Walks a model's class chain up to RealmObject for its non-static, non-transient, non-synthetic
 * fields, made accessible; a dotted query path becomes one such field per link, each looked up in
 * the previous link's declared type, and reflective failures come back as IllegalStateException.
 */
final class ModelFields {
    private ModelFields() {
    }

    /** The stored fields of a model: every instance field below RealmObject, transient ones excepted. */
    static List<Field> fields(Class<?> type) {
        List<Field> result = new ArrayList<>();
        for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int modifiers = f.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || f.isSynthetic()) {
                    continue;
                }
                f.setAccessible(true);
                result.add(f);
            }
        }
        return result;
    }

    /** Resolves a query path such as "transactionResult.checkIn", one field per link. */
    static List<Field> path(Class<?> type, String fieldPath) {
        List<Field> chain = new ArrayList<>();
        for (String name : fieldPath.split("\\.")) {
            Field found = null;
            for (Field f : fields(type)) {
                if (f.getName().equals(name)) {
                    found = f;
                    break;
                }
            }
            if (found == null) {
                throw new IllegalArgumentException(
                        "Invalid query: field '" + name + "' not found in class '" + type.getSimpleName() + "'.");
            }
            chain.add(found);
            type = found.getType();
        }
        return chain;
    }

    /** Follows the path; a null link gives null. */
    static Object read(Object target, List<Field> chain) {
        Object value = target;
        for (Field f : chain) {
            if (value == null) {
                return null;
            }
            value = get(f, value);
        }
        return value;
    }

    static Field primaryKey(Class<?> type) {
        for (Field f : fields(type)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    static Object get(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field field, Object target, Object value) {
        try {
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static <T> T newInstance(Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("A Realm model needs a no-argument constructor: " + type.getName(), e);
        }
    }
}
