/*
 * Stand-in for Realm 0.82 (its runtime is not served): the rows a query found, read as managed
 * objects. A row removed later reads as an invalid object.
 */
package io.realm;

import io.realm.internal.Row;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm mRealm;
    private final Class<E> mClass;
    private final List<Row> mRows;

    RealmResults(Realm realm, Class<E> clazz, List<Row> rows) {
        mRealm = realm;
        mClass = clazz;
        mRows = rows;
    }

    @Override
    public E get(int location) {
        return mRealm.get(mClass, mRows.get(location).getIndex());
    }

    @Override
    public int size() {
        return mRows.size();
    }
}
