/*
 * Stand-in for Realm (io.realm): a query over the in-memory store. Each condition reads the
 * named field (or link path) of the stored objects by reflection; all conditions must hold.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each condition beside its field path, resolved when the condition is added; evaluate tests
 * them in order on a snapshot of the class's stored objects, stopping at the first failure and at
 * limit matches.
 */
public class RealmQuery<E> {
    private interface Condition {
        boolean matches(Object fieldValue);
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final List<List<Field>> paths = new ArrayList<>();
    private final List<Condition> conditions = new ArrayList<>();
    private long limit = -1;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /**
     * The field's type is not checked: a String tested against a non-String field never matches,
     * where Realm throws IllegalArgumentException for the type mismatch.
     */
    public RealmQuery<E> equalTo(String fieldName, final String value) {
        return add(fieldName, new Condition() {
            @Override
            public boolean matches(Object fieldValue) {
                return value == null ? fieldValue == null : value.equals(fieldValue);
            }
        });
    }

    public RealmQuery<E> equalTo(String fieldName, final Boolean value) {
        return add(fieldName, new Condition() {
            @Override
            public boolean matches(Object fieldValue) {
                return value == null ? fieldValue == null : value.equals(fieldValue);
            }
        });
    }

    /** Integer fields of any width compare by value, as in Realm. */
    public RealmQuery<E> equalTo(String fieldName, final Long value) {
        return add(fieldName, new Condition() {
            @Override
            public boolean matches(Object fieldValue) {
                if (value == null) {
                    return fieldValue == null;
                }
                return fieldValue instanceof Number && ((Number) fieldValue).longValue() == value;
            }
        });
    }

    public RealmQuery<E> contains(String fieldName, final String value) {
        return add(fieldName, new Condition() {
            @Override
            public boolean matches(Object fieldValue) {
                return fieldValue instanceof String && ((String) fieldValue).contains(value);
            }
        });
    }

    public RealmQuery<E> limit(long limit) {
        this.limit = limit;
        return this;
    }

    public E findFirst() {
        List<E> found = evaluate();
        return found.isEmpty() ? null : found.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, this);
    }

    /** The stored objects that match now, in insertion order. */
    @SuppressWarnings("unchecked")
    List<E> evaluate() {
        List<E> found = new ArrayList<>();
        for (RealmModel object : realm.snapshot(clazz)) {
            if (limit >= 0 && found.size() >= limit) {
                break;
            }
            boolean matches = true;
            for (int i = 0; i < conditions.size() && matches; i++) {
                matches = conditions.get(i).matches(ModelFields.read(object, paths.get(i)));
            }
            if (matches) {
                found.add((E) object);
            }
        }
        return found;
    }

    private RealmQuery<E> add(String fieldName, Condition condition) {
        paths.add(ModelFields.path(clazz, fieldName));
        conditions.add(condition);
        return this;
    }
}
