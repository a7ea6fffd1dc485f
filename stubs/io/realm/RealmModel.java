/*
 * Stand-in for Realm (io.realm): the marker interface of every object the store keeps.
 */
package io.realm;

public interface RealmModel {
}
