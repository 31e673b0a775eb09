/*
 * Stand-in for Realm 0.82 (its runtime is not served): the marker of the generated proxy classes.
 */
package io.realm.internal;

public interface RealmObjectProxy {
}
