/*
 * Stand-in for Realm (io.realm:realm-android-library), whose native engine cannot load on the JVM
 * that Robolectric runs. An in-memory object store with only the members the app calls: one
 * store per configuration name, living as long as the process and its app data directory. Stored ("managed") objects are
 * copies of what the app hands in; queries return them, so edits inside a transaction persist.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Map<String, Map<Class<?>, List<RealmModel>>> STORES = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;
    private static String filesDir = "";

    /** Class to its stored objects, in insertion order. Every access locks on this map. */
    private final Map<Class<?>, List<RealmModel>> tables;

    private Realm(Map<Class<?>, List<RealmModel>> tables) {
        this.tables = tables;
    }

    /** Nothing to load: the store lives in memory. Realm keeps its files in the app's files dir, so a new one starts empty. */
    public static synchronized void init(Context context) {
        String dir = context.getFilesDir().getPath();
        if (!dir.equals(filesDir)) STORES.clear();
        filesDir = dir;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` and `Realm.setDefaultConfiguration()` first.");
        }
        Map<Class<?>, List<RealmModel>> tables = STORES.get(defaultConfiguration.getRealmFileName());
        if (tables == null) {
            tables = new HashMap<>();
            STORES.put(defaultConfiguration.getRealmFileName(), tables);
        }
        return new Realm(tables);
    }

    /** The data stays in the store after close. */
    public void close() {
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /** Runs the transaction at once; if it throws, the stored objects of each class are put back. */
    public void executeTransaction(Transaction transaction) {
        synchronized (tables) {
            Map<Class<?>, List<RealmModel>> before = new HashMap<>();
            for (Map.Entry<Class<?>, List<RealmModel>> entry : tables.entrySet()) {
                before.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
            try {
                transaction.execute(this);
            } catch (Throwable e) {
                tables.clear();
                tables.putAll(before);
                throw e;
            }
        }
    }

    /**
     * Posts the transaction to the main looper, so the caller's next lines run first, as with
     * Realm's background write; the callbacks run right after it on the main thread.
     */
    public void executeTransactionAsync(final Transaction transaction,
                                        final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    executeTransaction(transaction);
                } catch (Throwable e) {
                    onError.onError(e);
                    return;
                }
                onSuccess.onSuccess();
            }
        });
    }

    /** Inserts, or replaces the stored object with the same primary key. */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        // No transaction is required here, unlike Realm, which throws IllegalStateException on a
        // write outside one; a null object gives NullPointerException, where Realm throws
        // IllegalArgumentException.
        checkHasPrimaryKey(object.getClass());
        synchronized (tables) {
            return (E) copy(object, new IdentityHashMap<RealmModel, RealmModel>());
        }
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> managed = new ArrayList<>();
        synchronized (tables) {
            IdentityHashMap<RealmModel, RealmModel> copies = new IdentityHashMap<>();
            for (E object : objects) {
                checkHasPrimaryKey(object.getClass());
                managed.add((E) copy(object, copies));
            }
        }
        return managed;
    }

    /** Like copyToRealmOrUpdate; a class without a primary key is simply inserted. */
    public void insertOrUpdate(RealmModel object) {
        synchronized (tables) {
            copy(object, new IdentityHashMap<RealmModel, RealmModel>());
        }
    }

    public void delete(Class<? extends RealmModel> clazz) {
        synchronized (tables) {
            tables.remove(clazz);
        }
    }

    void deleteObject(Object object) {
        synchronized (tables) {
            List<RealmModel> table = tables.get(object.getClass());
            if (table != null) {
                removeSame(table, object);
            }
        }
    }

    /** A copy of the stored objects of the class, taken under the lock. */
    List<RealmModel> snapshot(Class<?> clazz) {
        synchronized (tables) {
            List<RealmModel> table = tables.get(clazz);
            return table == null ? new ArrayList<RealmModel>() : new ArrayList<>(table);
        }
    }

    /**
     * Copies an unmanaged object into the store, with the objects and lists it links to. An
     * object already stored is returned as it is.
     */
    private RealmModel copy(RealmModel object, IdentityHashMap<RealmModel, RealmModel> copies) {
        Class<?> type = object.getClass();
        List<RealmModel> table = tables.get(type);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(type, table);
        }
        if (indexOfSame(table, object) >= 0) {
            return object;
        }
        RealmModel done = copies.get(object);
        if (done != null) {
            return done;
        }
        RealmModel target = null;
        Field primaryKey = ModelFields.primaryKey(type);
        if (primaryKey != null) {
            Object key = ModelFields.get(primaryKey, object);
            for (RealmModel stored : table) {
                Object storedKey = ModelFields.get(primaryKey, stored);
                if (key == null ? storedKey == null : key.equals(storedKey)) {
                    target = stored;
                    break;
                }
            }
        }
        if (target == null) {
            target = (RealmModel) ModelFields.newInstance(type);
            table.add(target);
        }
        copies.put(object, target);
        for (Field field : ModelFields.fields(type)) {
            Object value = ModelFields.get(field, object);
            if (value instanceof RealmModel) {
                value = copy((RealmModel) value, copies);
            } else if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                list.realm = this;
                for (Object element : (RealmList<?>) value) {
                    list.add(element instanceof RealmModel ? copy((RealmModel) element, copies) : element);
                }
                value = list;
            }
            ModelFields.set(field, target, value);
        }
        return target;
    }

    private static void checkHasPrimaryKey(Class<?> clazz) {
        if (ModelFields.primaryKey(clazz) == null) {
            throw new IllegalArgumentException(
                    "A RealmObject with no @PrimaryKey cannot be updated: " + clazz.getName());
        }
    }

    private static int indexOfSame(List<RealmModel> table, Object object) {
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i) == object) {
                return i;
            }
        }
        return -1;
    }

    private static void removeSame(List<RealmModel> table, Object object) {
        int index = indexOfSame(table, object);
        if (index >= 0) {
            table.remove(index);
        }
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}
