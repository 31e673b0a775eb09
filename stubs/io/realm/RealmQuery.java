/*
 * Stand-in for Realm 0.82 (its runtime is not served): a query on one class's table. Conditions
 * are joined by "and" unless or() comes between them; beginGroup/endGroup bracket them.
 */
package io.realm;

import io.realm.internal.Row;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    private final Realm mRealm;
    private final Class<E> mClass;
    private final Table mTable;
    /** Each open group: its "or" branches, each a list of conditions that must all hold. */
    private final Deque<List<List<Predicate<Row>>>> mGroups = new ArrayDeque<List<List<Predicate<Row>>>>();

    RealmQuery(Realm realm, Class<E> clazz) {
        mRealm = realm;
        mClass = clazz;
        mTable = realm.getTable(clazz);
        beginGroup();
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, int value) {
        return add(fieldName, (long) value);
    }

    public RealmQuery<E> equalTo(String fieldName, long value) {
        return add(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, boolean value) {
        return add(fieldName, value);
    }

    public RealmQuery<E> beginGroup() {
        List<List<Predicate<Row>>> group = new ArrayList<List<Predicate<Row>>>();
        group.add(new ArrayList<Predicate<Row>>());
        mGroups.push(group);
        return this;
    }

    public RealmQuery<E> or() {
        mGroups.peek().add(new ArrayList<Predicate<Row>>());
        return this;
    }

    public RealmQuery<E> endGroup() {
        final List<List<Predicate<Row>>> group = mGroups.pop();
        return add(row -> matches(group, row));
    }

    /**
     * Unlike Realm, whose RealmResults update themselves as the data changes, these results are
     * the rows matched at this call, and later inserts are not picked up.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<E>(mRealm, mClass, findRows());
    }

    /** Ascending by the field's value. */
    @SuppressWarnings("unchecked")
    public RealmResults<E> findAllSorted(String fieldName) {
        final long column = column(fieldName);
        List<Row> rows;
        synchronized (mRealm.mStore) {
            rows = findRows();
            Collections.sort(rows, (a, b) -> ((Comparable<Object>) value(a, column)).compareTo(value(b, column)));
        }
        return new RealmResults<E>(mRealm, mClass, rows);
    }

    /** One consistent state: scanned under the store's lock, so no other thread removes a row mid-scan. */
    private List<Row> findRows() {
        List<Row> found = new ArrayList<Row>();
        synchronized (mRealm.mStore) {
            for (Row row : mTable.rows()) {
                if (matches(mGroups.peekLast(), row)) {
                    found.add(row);
                }
            }
        }
        return found;
    }

    private RealmQuery<E> add(String fieldName, final Object value) {
        final long column = column(fieldName);
        return add(row -> value.equals(value(row, column)));
    }

    private RealmQuery<E> add(Predicate<Row> condition) {
        List<List<Predicate<Row>>> group = mGroups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    private long column(String fieldName) {
        long column = mTable.getColumnIndex(fieldName);
        if (column < 0) {
            throw new IllegalArgumentException("Field '" + fieldName + "' does not exist.");
        }
        return column;
    }

    private static boolean matches(List<List<Predicate<Row>>> group, Row row) {
        for (List<Predicate<Row>> branch : group) {
            boolean all = true;
            for (Predicate<Row> condition : branch) {
                all &= condition.test(row);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private Object value(Row row, long column) {
        switch (mTable.getColumnType(column)) {
        case STRING: return row.getString(column);
        case BOOLEAN: return row.getBoolean(column);
        default: return row.getLong(column);
        }
    }
}
