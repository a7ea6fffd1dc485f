/*
 * Stand-in for Realm (io.realm): the live result of a query. Every read runs the query again, so
 * the result follows later writes.
 */
package io.realm;

import java.util.AbstractList;

public class RealmResults<E> extends AbstractList<E> {
    private final Realm realm;
    private final RealmQuery<E> query;

    RealmResults(Realm realm, RealmQuery<E> query) {
        this.realm = realm;
        this.query = query;
    }

    @Override
    public E get(int location) {
        return query.evaluate().get(location);
    }

    @Override
    public int size() {
        return query.evaluate().size();
    }

    /** Deletes every matching object from the store; true when there was any. */
    public boolean deleteAllFromRealm() {
        boolean any = false;
        for (E object : query.evaluate()) {
            realm.deleteObject(object);
            any = true;
        }
        return any;
    }
}
