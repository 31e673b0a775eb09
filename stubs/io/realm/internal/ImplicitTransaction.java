/*
 * Stand-in for Realm 0.82 (its runtime is not served): the in-memory store of one Realm file,
 * that is its tables by name, the write lock a transaction holds (writes need it) and the copy of
 * every row taken when a transaction begins, which a cancel puts back.
 */
package io.realm.internal;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class ImplicitTransaction {
    private final String mPath;
    private final Map<String, Table> mTables = new LinkedHashMap<String, Table>();
    private final ReentrantLock mWriteLock = new ReentrantLock();
    private Map<Row, Object[]> mSaved;

    public ImplicitTransaction(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    public synchronized boolean hasTable(String name) {
        return mTables.containsKey(name);
    }

    /** The table of that name, made empty when it does not exist yet. */
    public synchronized Table getTable(String name) {
        Table table = mTables.get(name);
        if (table == null) {
            table = new Table(this, name);
            mTables.put(name, table);
        }
        return table;
    }

    /** Waits for other threads' transactions, then keeps a copy of every row. */
    public void beginWrite() {
        mWriteLock.lock();
        synchronized (this) {
            mSaved = new HashMap<Row, Object[]>();
            for (Table table : mTables.values()) {
                for (Row row : table.allRows()) {
                    mSaved.put(row, row.save());
                }
            }
        }
    }

    public synchronized void commitWrite() {
        mSaved = null;
        mWriteLock.unlock();
    }

    /** Puts every row back as it was at beginWrite; rows made since then are removed. */
    public synchronized void rollback() {
        for (Table table : mTables.values()) {
            for (Row row : table.allRows()) {
                row.restore(mSaved.get(row));
            }
        }
        mSaved = null;
        mWriteLock.unlock();
    }

    void checkWrite() {
        if (!mWriteLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }
}
