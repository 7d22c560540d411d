/*
 * Stand-in for Realm Java (io.realm), whose real library needs Android native code. The objects of
 * a configuration are kept in memory and saved with Gson to a file named after the configuration in
 * the app's files folder. An older stored schema version runs the configuration's migration, and a
 * stored schema that then still differs from a model class is refused. executeTransactionAsync runs
 * its block, then its success or error callback, on the main thread.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Gson GSON = new Gson();
    private static final Map<String, Store> STORES = new HashMap<>();
    private static Context appContext;
    private static RealmConfiguration defaultConfiguration;

    private final Store store;
    private boolean inTransaction;

    private Realm(Store store) {
        this.store = store;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (appContext == null || defaultConfiguration == null) {
            throw new IllegalStateException("No store: the app has not set up its default configuration yet");
        }
        File file = new File(appContext.getFilesDir(), defaultConfiguration.name);
        synchronized (STORES) {
            Store store = STORES.get(file.getAbsolutePath());
            if (store == null) {
                store = new Store(file, defaultConfiguration);
                STORES.put(file.getAbsolutePath(), store);
            }
            return new Realm(store);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        // The list is copied at this call, so findFirst sees only the objects that are present
        // now. A Realm query is run when its result is asked for.
        return new RealmQuery<>(new ArrayList<>(store.objectsOf(clazz)));
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkInTransaction();
        try {
            // The object is a plain instance, so setting its fields outside a write is not refused
            // as it is in Realm. A change reaches the file only when the store is next saved.
            E object = clazz.newInstance();
            store.objectsOf(clazz).add(object);
            return object;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        store.objectsOf(clazz).clear();
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("A write is already open on this store");
        }
        store.snapshot = store.toJson();
        inTransaction = true;
    }

    public void commitTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Nothing to commit: no write is open");
        }
        inTransaction = false;
        store.save();
    }

    public void cancelTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Nothing to cancel: no write is open");
        }
        inTransaction = false;
        store.restore(store.snapshot);
    }

    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        // Realm runs the block on a background thread, but in this stub the block and both
        // callbacks run on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Realm realm = new Realm(store);
                try {
                    realm.beginTransaction();
                    transaction.execute(realm);
                    realm.commitTransaction();
                } catch (Throwable e) {
                    if (realm.inTransaction) {
                        realm.cancelTransaction();
                    }
                    onError.onError(e);
                    return;
                }
                onSuccess.onSuccess();
            }
        });
    }

    /**
     * Only an open write is cancelled, and the instance stays usable afterwards, whereas Realm
     * throws on any use of a closed instance.
     */
    public void close() {
        if (inTransaction) {
            cancelTransaction();
        }
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Store data changes only between beginTransaction and commitTransaction");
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

    /** The objects, schema and version of one Realm file. */
    private static final class Store {
        final File file;
        long version;
        Map<String, List<String>> schema = new LinkedHashMap<>();
        final Map<Class<?>, List<RealmObject>> objects = new LinkedHashMap<>();
        JsonObject stored = new JsonObject();
        String snapshot;

        Store(File file, RealmConfiguration configuration) {
            this.file = file;
            version = configuration.schemaVersion;
            stored.add("objects", new JsonObject());
            if (!file.exists()) {
                return;
            }
            try (Reader reader = new FileReader(file)) {
                restore(GSON.fromJson(reader, JsonObject.class).toString());
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
            // A stored version higher than the configured one is kept and accepted here, where
            // Realm refuses it.
            if (version < configuration.schemaVersion) {
                if (configuration.migration == null) {
                    throw new IllegalStateException("Stored data is at schema " + version + " and no migration was given");
                }
                configuration.migration.migrate(new DynamicRealm(schema), version, configuration.schemaVersion);
                version = configuration.schemaVersion;
                save();
            }
        }

        @SuppressWarnings("unchecked")
        synchronized <E extends RealmObject> List<E> objectsOf(Class<E> clazz) {
            List<RealmObject> list = objects.get(clazz);
            if (list == null) {
                checkSchema(clazz);
                list = new ArrayList<>();
                JsonElement saved = stored.getAsJsonObject("objects").get(clazz.getName());
                if (saved != null) {
                    for (JsonElement element : saved.getAsJsonArray()) {
                        list.add(GSON.fromJson(element, clazz));
                    }
                }
                objects.put(clazz, list);
            }
            return (List<E>) list;
        }

        private void checkSchema(Class<?> clazz) {
            List<String> modelFields = new ArrayList<>();
            for (Field field : clazz.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    modelFields.add(field.getName());
                }
            }
            List<String> storedFields = schema.get(clazz.getSimpleName());
            if (storedFields == null) {
                schema.put(clazz.getSimpleName(), modelFields);
            } else if (!(storedFields.containsAll(modelFields) && modelFields.containsAll(storedFields))) {
                throw new IllegalStateException("Stored fields of " + clazz.getSimpleName() + " " + storedFields
                        + " differ from the model's " + modelFields + " and no migration changed them");
            }
        }

        synchronized String toJson() {
            JsonObject root = new JsonObject();
            root.addProperty("version", version);
            root.add("schema", GSON.toJsonTree(schema));
            JsonObject saved = stored.has("objects") ? stored.getAsJsonObject("objects").deepCopy() : new JsonObject();
            for (Map.Entry<Class<?>, List<RealmObject>> entry : objects.entrySet()) {
                saved.add(entry.getKey().getName(), GSON.toJsonTree(entry.getValue()));
            }
            root.add("objects", saved);
            return root.toString();
        }

        @SuppressWarnings("unchecked")
        synchronized void restore(String json) {
            stored = GSON.fromJson(json, JsonObject.class);
            version = stored.get("version").getAsLong();
            schema = GSON.fromJson(stored.get("schema"), LinkedHashMap.class);
            Map<Class<?>, List<RealmObject>> loaded = new LinkedHashMap<>(objects);
            objects.clear();
            for (Class<?> clazz : loaded.keySet()) {
                objectsOf((Class<RealmObject>) clazz);
            }
        }

        synchronized void save() {
            String json = toJson();
            stored = GSON.fromJson(json, JsonObject.class);
            try (Writer writer = new FileWriter(file)) {
                writer.write(json);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot write " + file, e);
            }
        }
    }
}
