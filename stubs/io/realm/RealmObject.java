/*
 * Stand-in for Realm 0.82 (its runtime is not served): the base of the model classes. A managed
 * object is a proxy whose realm and row fields point at its stored row; a standalone one has none.
 */
package io.realm;

import io.realm.internal.Row;

public abstract class RealmObject {
    protected Realm realm;
    protected Row row;

    /** False for a standalone object and for one whose row was removed. */
    public boolean isValid() {
        return row != null && row.isAttached();
    }

    /** Removes the object's row; needs a transaction. */
    public void removeFromRealm() {
        if (row == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        realm.checkIfValid();
        row.getTable().remove(row.getIndex());
    }
}
