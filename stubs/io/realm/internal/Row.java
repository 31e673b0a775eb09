/*
 * Stand-in for Realm 0.82 (its runtime is not served): one row of an in-memory table, read and
 * written by column index. Writes need the store's transaction; a removed row can't be used.
 */
package io.realm.internal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Row {
    private final Table mTable;
    private final long mIndex;
    private final Object[] mValues;
    boolean attached = true;

    Row(Table table, long index, Object[] values) {
        mTable = table;
        mIndex = index;
        mValues = values;
    }

    public Table getTable() {
        return mTable;
    }

    public long getIndex() {
        return mIndex;
    }

    public boolean isAttached() {
        synchronized (mTable.group) {
            return attached;
        }
    }

    public String getString(long column) {
        return (String) get(column);
    }

    public void setString(long column, String value) {
        set(column, value);
    }

    public long getLong(long column) {
        return (Long) get(column);
    }

    public void setLong(long column, long value) {
        set(column, value);
    }

    public boolean getBoolean(long column) {
        return (Boolean) get(column);
    }

    public void setBoolean(long column, boolean value) {
        set(column, value);
    }

    /** True when no row is linked or the linked row was removed. */
    public boolean isNullLink(long column) {
        Row target = (Row) get(column);
        return target == null || !target.isAttached();
    }

    public long getLink(long column) {
        return ((Row) get(column)).getIndex();
    }

    public void setLink(long column, long index) {
        set(column, mTable.getLinkTarget(column).getUncheckedRow(index));
    }

    public void nullifyLink(long column) {
        set(column, null);
    }

    public LinkView getLinkList(long column) {
        return (LinkView) get(column);
    }

    private Object get(long column) {
        synchronized (mTable.group) {
            checkAttached();
            return mValues[(int) column];
        }
    }

    private void set(long column, Object value) {
        synchronized (mTable.group) {
            mTable.group.checkWrite();
            checkAttached();
            mValues[(int) column] = value;
        }
    }

    void checkAttached() {
        if (!attached) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted?");
        }
    }

    /** The values (link lists as copies of their items) and, last, whether the row is attached. */
    Object[] save() {
        Object[] saved = Arrays.copyOf(mValues, mValues.length + 1);
        for (int i = 0; i < mValues.length; i++) {
            if (mValues[i] instanceof LinkView) {
                saved[i] = new ArrayList<Row>(((LinkView) mValues[i]).items);
            }
        }
        saved[mValues.length] = attached;
        return saved;
    }

    /** Puts saved values back; a row with none (made after they were saved) is removed. */
    @SuppressWarnings("unchecked")
    void restore(Object[] saved) {
        if (saved == null) {
            attached = false;
            return;
        }
        for (int i = 0; i < mValues.length; i++) {
            if (mValues[i] instanceof LinkView) {
                List<Row> items = ((LinkView) mValues[i]).items;
                items.clear();
                items.addAll((List<Row>) saved[i]);
            } else {
                mValues[i] = saved[i];
            }
        }
        attached = (Boolean) saved[mValues.length];
    }
}
