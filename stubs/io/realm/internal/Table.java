/*
 * Stand-in for Realm 0.82 (its runtime is not served): one in-memory table. Its columns have a
 * name, a type and, for links, a target table; its rows keep their index for good (a removed row
 * stays in place, detached), so a stored link or row index always finds the same row.
 */
package io.realm.internal;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Table {
    final ImplicitTransaction group;
    private final String mName;
    private final List<String> mNames = new ArrayList<String>();
    private final List<ColumnType> mTypes = new ArrayList<ColumnType>();
    private final List<Table> mTargets = new ArrayList<Table>();
    private final Set<Long> mSearchIndexes = new HashSet<Long>();
    private long mPrimaryKey = -2;
    private final List<Row> mRows = new ArrayList<Row>();

    Table(ImplicitTransaction group, String name) {
        this.group = group;
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public long addColumn(ColumnType type, String name) {
        return addColumnLink(type, name, null);
    }

    public long addColumnLink(ColumnType type, String name, Table target) {
        synchronized (group) {
            mNames.add(name);
            mTypes.add(type);
            mTargets.add(target);
            return mNames.size() - 1;
        }
    }

    public long getColumnCount() {
        synchronized (group) {
            return mNames.size();
        }
    }

    public String getColumnName(long column) {
        synchronized (group) {
            return mNames.get((int) column);
        }
    }

    public ColumnType getColumnType(long column) {
        synchronized (group) {
            return mTypes.get((int) column);
        }
    }

    /** -1 when there is no such column. */
    public long getColumnIndex(String name) {
        synchronized (group) {
            return mNames.indexOf(name);
        }
    }

    public Table getLinkTarget(long column) {
        synchronized (group) {
            return mTargets.get((int) column);
        }
    }

    public boolean hasSameSchema(Table other) {
        synchronized (group) {
            return mNames.equals(other.mNames) && mTypes.equals(other.mTypes);
        }
    }

    public void addSearchIndex(long column) {
        synchronized (group) {
            mSearchIndexes.add(column);
        }
    }

    public boolean hasSearchIndex(long column) {
        synchronized (group) {
            return mSearchIndexes.contains(column);
        }
    }

    public void setPrimaryKey(String name) {
        synchronized (group) {
            mPrimaryKey = getColumnIndex(name);
        }
    }

    public long getPrimaryKey() {
        return mPrimaryKey;
    }

    /** The index of the first row holding the value in that column, -1 when none does. */
    public long findFirstString(long column, String value) {
        for (Row row : rows()) {
            if (value.equals(row.getString(column))) {
                return row.getIndex();
            }
        }
        return -1;
    }

    public Row getUncheckedRow(long index) {
        synchronized (group) {
            return mRows.get((int) index);
        }
    }

    /** Adds a row holding each type's default (an empty string, 0, false, no link, no items). */
    public long addEmptyRow() {
        synchronized (group) {
            group.checkWrite();
            Object[] values = new Object[mNames.size()];
            Row row = new Row(this, mRows.size(), values);
            for (int i = 0; i < values.length; i++) {
                switch (mTypes.get(i)) {
                case STRING: values[i] = ""; break;
                case INTEGER: values[i] = 0L; break;
                case BOOLEAN: values[i] = false; break;
                case LINK_LIST: values[i] = new LinkView(row, mTargets.get(i)); break;
                default: values[i] = null;
                }
            }
            mRows.add(row);
            return row.getIndex();
        }
    }

    /** Detaches the row: it reads as invalid, links to it read as null and link lists skip it. */
    public void remove(long index) {
        synchronized (group) {
            group.checkWrite();
            mRows.get((int) index).attached = false;
        }
    }

    /** The rows that are not removed, in index order. */
    public List<Row> rows() {
        synchronized (group) {
            List<Row> rows = new ArrayList<Row>();
            for (Row row : mRows) {
                if (row.attached) {
                    rows.add(row);
                }
            }
            return rows;
        }
    }

    List<Row> allRows() {
        return mRows;
    }
}
