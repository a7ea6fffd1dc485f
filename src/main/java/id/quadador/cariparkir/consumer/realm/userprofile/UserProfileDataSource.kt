/*
 * Empty marker interface; UserProfileRepository implements it, and it declares no members.
 */
package id.quadador.cariparkir.consumer.realm.userprofile

interface UserProfileDataSource
