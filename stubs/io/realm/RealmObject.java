/*
 * Stand-in for Realm (io.realm): base class of the app's models. It holds no state, so Gson and
 * Java serialization see only the model's own fields.
 */
package io.realm;

public abstract class RealmObject implements RealmModel {
}
