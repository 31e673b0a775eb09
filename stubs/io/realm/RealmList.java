/*
 * Stand-in for Realm 0.82 (its runtime is not served): a list of model objects. Made by a caller
 * it is a plain list (standalone); read from a managed object it is that row's stored link list.
 */
package io.realm;

import io.realm.internal.LinkView;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmList<E extends RealmObject> extends AbstractList<E> {
    private final List<E> mStandalone;
    private final Class<E> mClass;
    private final LinkView mView;
    private final Realm mRealm;

    public RealmList() {
        mStandalone = new ArrayList<E>();
        mClass = null;
        mView = null;
        mRealm = null;
    }

    RealmList(Class<E> clazz, LinkView view, Realm realm) {
        mStandalone = null;
        mClass = clazz;
        mView = view;
        mRealm = realm;
    }

    /** A managed list takes managed objects of the same Realm; it needs a transaction. */
    @Override
    public boolean add(E object) {
        if (mView == null) {
            return mStandalone.add(object);
        }
        mView.add(object.row.getIndex());
        return true;
    }

    @Override
    public E get(int location) {
        if (mView == null) {
            return mStandalone.get(location);
        }
        mRealm.checkIfValid();
        return mRealm.get(mClass, mView.getTargetRowIndex(location));
    }

    @Override
    public int size() {
        return mView == null ? mStandalone.size() : (int) mView.size();
    }

    @Override
    public void clear() {
        if (mView == null) {
            mStandalone.clear();
        } else {
            mView.clear();
        }
    }
}
