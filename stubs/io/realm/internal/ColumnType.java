/*
 * Stand-in for Realm 0.82 (its runtime is not served): the column types of the in-memory tables.
 */
package io.realm.internal;

public enum ColumnType {
    INTEGER, BOOLEAN, STRING, LINK, LINK_LIST
}
