/*
 * Stand-in for Realm 0.82 (its runtime and native library are not available here): an in-memory
 * Realm. Every instance opened for one files folder shares that folder's store (its tables), so
 * what a service writes is what its callers read. A model class's table is made by its proxy's
 * initTable and checked by its validateTable on first use; the proxies read and write the rows.
 */
package io.realm;

import android.content.Context;

import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.Closeable;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Realm implements Closeable {
    private static final Map<String, ImplicitTransaction> sStores = new HashMap<String, ImplicitTransaction>();
    private static final Map<ImplicitTransaction, Set<Class<?>>> sChecked = new HashMap<ImplicitTransaction, Set<Class<?>>>();

    /** Its monitor is the store's lock, which queries hold while they scan. */
    final ImplicitTransaction mStore;
    private volatile boolean mClosed;

    private Realm(ImplicitTransaction store) {
        mStore = store;
    }

    /** The default Realm of the app's files folder. */
    public static Realm getInstance(Context context) {
        String path = new File(context.getFilesDir(), "default.realm").getAbsolutePath();
        synchronized (sStores) {
            ImplicitTransaction store = sStores.get(path);
            if (store == null) {
                store = new ImplicitTransaction(path);
                sStores.put(path, store);
                sChecked.put(store, new HashSet<Class<?>>());
            }
            return new Realm(store);
        }
    }

    /** Nothing to refresh: every instance reads the shared store itself. */
    public void setAutoRefresh(boolean autoRefresh) {
        checkIfValid();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<E>(this, clazz);
    }

    /** Waits for a transaction of another thread to end; writes need one. */
    public void beginTransaction() {
        checkIfValid();
        mStore.beginWrite();
    }

    public void commitTransaction() {
        checkIfValid();
        mStore.commitWrite();
    }

    /** Ends the transaction and puts back everything it changed. */
    public void cancelTransaction() {
        checkIfValid();
        mStore.rollback();
    }

    @Override
    public void close() {
        mClosed = true;
    }

    public void checkIfValid() {
        if (mClosed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    public String getPath() {
        return mStore.getPath();
    }

    /** A standalone object (and the ones it refers to) stored through its proxy's copyOrUpdate. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealm(E object) {
        checkIfValid();
        return (E) call(proxyClass(object.getClass()), "copyOrUpdate", new Class<?>[] {Realm.class, object.getClass(), boolean.class, Map.class},
                this, object, false, new HashMap<RealmObject, RealmObjectProxy>());
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        return get(clazz, getTable(clazz).addEmptyRow());
    }

    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKey) {
        E object = createObject(clazz);
        object.row.setString(object.row.getTable().getPrimaryKey(), (String) primaryKey);
        return object;
    }

    Table getTable(Class<? extends RealmObject> clazz) {
        synchronized (sStores) {
            Set<Class<?>> checked = sChecked.get(mStore);
            if (!checked.contains(clazz)) {
                Class<?> proxy = proxyClass(clazz);
                call(proxy, "initTable", new Class<?>[] {ImplicitTransaction.class}, mStore);
                call(proxy, "validateTable", new Class<?>[] {ImplicitTransaction.class}, mStore);
                checked.add(clazz);
            }
        }
        return mStore.getTable("class_" + clazz.getSimpleName());
    }

    /** The managed object (a new proxy) of the class's row at that index. */
    <E extends RealmObject> E get(Class<E> clazz, long rowIndex) {
        Table table = getTable(clazz);
        try {
            E object = clazz.cast(proxyClass(clazz).getDeclaredConstructor().newInstance());
            object.realm = this;
            object.row = table.getUncheckedRow(rowIndex);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Class<?> proxyClass(Class<?> clazz) {
        try {
            return Class.forName("io.realm." + clazz.getSimpleName() + "RealmProxy", true, clazz.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(clazz + " is not part of the schema for this Realm");
        }
    }

    private static Object call(Class<?> proxy, String name, Class<?>[] types, Object... args) {
        try {
            return proxy.getMethod(name, types).invoke(null, args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
