// Stand-in for io.objectbox.BoxStore of ObjectBox 2.x (io.objectbox:objectbox-java:2.9.1), whose store needs a
// native library served for x86-64 Linux and Android only. This one keeps each entity's rows (property id -> value)
// in memory and, on every commit, writes them with Java serialization to <dbName>.ser in the store's folder.
package io.objectbox;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class BoxStore {
    private final File directory;
    private final Map<Class<?>, EntityInfo<?>> entities = new HashMap<>();
    private final Map<Class<?>, Table> tables = new HashMap<>();

    BoxStore(BoxStoreBuilder builder) {
        directory = builder.directory;
        directory.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(directory, "model.txt"))) {
            out.write(builder.model);
            for (EntityInfo<?> info : builder.entities) {
                File file = file(info);
                entities.put(info.getEntityClass(), info);
                tables.put(info.getEntityClass(), file.exists() ? read(file) : new Table());
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Box<T> boxFor(Class<T> entityClass) {
        // An unregistered class gives a Box with a null EntityInfo here, which fails only when
        // used, while ObjectBox's boxFor throws.
        return new Box<>(this, (EntityInfo<T>) entities.get(entityClass));
    }

    /** Every commit is already in the folder: closing only drops the rows held in memory. */
    public synchronized void close() {
        tables.clear();
    }

    Transaction beginTx() {
        return new Transaction(this);
    }

    synchronized Table table(Class<?> entityClass) {
        return tables.get(entityClass);
    }

    synchronized void commit(Map<Class<?>, Table> changed) {
        try {
            for (Map.Entry<Class<?>, Table> entry : changed.entrySet()) {
                try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(entities.get(entry.getKey()))))) {
                    out.writeObject(entry.getValue());
                }
                tables.put(entry.getKey(), entry.getValue());
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private File file(EntityInfo<?> info) {
        return new File(directory, info.getDbName() + ".ser");
    }

    private static Table read(File file) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (Table) in.readObject();
        }
    }

    /** The rows of one entity by id; a committed Table is never changed, a transaction works on a copy. */
    static final class Table implements Serializable {
        private static final long serialVersionUID = 1L;
        long lastId;
        TreeMap<Long, HashMap<Integer, Object>> rows = new TreeMap<>();

        Table copy() {
            Table table = new Table();
            table.lastId = lastId;
            table.rows = new TreeMap<>(rows);
            return table;
        }
    }
}
