/*
 * Stand-in for Realm (io.realm): a list field of a model. Lists of stored objects know their
 * realm, so deleteFromRealm also removes the object from the store.
 */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    transient Realm realm;

    public RealmList() {
    }

    /**
     * Works on unmanaged lists here; Realm throws IllegalStateException.
     */
    public void deleteFromRealm(int location) {
        E removed = remove(location);
        if (realm != null) {
            realm.deleteObject(removed);
        }
    }
}
