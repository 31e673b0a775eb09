/*
 * Stand-in for Realm 0.82 (its runtime is not served): the list of linked rows that a list column
 * holds in one row. Removed rows are skipped, so a list drops an item when its row is removed.
 */
package io.realm.internal;

import java.util.ArrayList;
import java.util.List;

public class LinkView {
    private final Row mOwner;
    private final Table mTarget;
    final List<Row> items = new ArrayList<Row>();

    LinkView(Row owner, Table target) {
        mOwner = owner;
        mTarget = target;
    }

    public void add(long index) {
        synchronized (mTarget.group) {
            check();
            items.add(mTarget.getUncheckedRow(index));
        }
    }

    public void clear() {
        synchronized (mTarget.group) {
            check();
            items.clear();
        }
    }

    public long size() {
        return attachedItems().size();
    }

    /** The row index of the item at that position. */
    public long getTargetRowIndex(long position) {
        return attachedItems().get((int) position).getIndex();
    }

    private void check() {
        mTarget.group.checkWrite();
        mOwner.checkAttached();
    }

    private List<Row> attachedItems() {
        synchronized (mTarget.group) {
            mOwner.checkAttached();
            List<Row> attached = new ArrayList<Row>();
            for (Row row : items) {
                if (row.attached) {
                    attached.add(row);
                }
            }
            return attached;
        }
    }
}
