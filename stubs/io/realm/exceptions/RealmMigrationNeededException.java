/*
 * Stand-in for Realm 0.82 (its runtime is not served): thrown when a stored table does not match
 * its model class.
 */
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {
    public RealmMigrationNeededException(String canonicalRealmPath, String detailMessage) {
        super(canonicalRealmPath + ": " + detailMessage);
    }
}
