// Stand-in for io.objectbox.Box of ObjectBox 2.x (io.objectbox:objectbox-java:2.9.1), whose store needs a native
// library not served for this machine. See BoxStore.
package io.objectbox;

import io.objectbox.query.QueryBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class Box<T> {
    private final BoxStore store;
    private final EntityInfo<T> entityInfo;

    Box(BoxStore store, EntityInfo<T> entityInfo) {
        this.store = store;
        this.entityInfo = entityInfo;
    }

    /** Puts all in one transaction; new objects get their ids. Writes are serialized on the store. */
    public void put(Collection<T> entities) {
        // Here a null collection throws NullPointerException and an empty one still commits, while
        // ObjectBox's put returns at once for both.
        synchronized (store) {
            Transaction tx = store.beginTx();
            Cursor<T> cursor = tx.createCursor(entityInfo);
            for (T entity : entities) {
                cursor.put(entity);
            }
            tx.commit();
        }
    }

    public void removeAll() {
        synchronized (store) {
            Transaction tx = store.beginTx();
            tx.table(entityInfo).rows.clear();
            tx.commit();
        }
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    /**
     * Used by Query: the objects, in id order, whose properties equal the given values. Strings are compared
     * ignoring case, as ObjectBox 2.x's equal(Property, String) does.
     */
    public ArrayList<T> internalFind(List<Property<T>> properties, List<Object> values) {
        ArrayList<T> result = new ArrayList<>();
        rows:
        for (Map<Integer, Object> row : store.table(entityInfo.getEntityClass()).rows.values()) {
            for (int i = 0; i < properties.size(); i++) {
                Object value = values.get(i);
                Object stored = row.get(properties.get(i).id);
                if (value instanceof String ? !((String) value).equalsIgnoreCase((String) stored) : !value.equals(stored)) {
                    continue rows;
                }
            }
            result.add(read(row));
        }
        return result;
    }

    private T read(Map<Integer, Object> row) {
        try {
            T entity = entityInfo.getEntityClass().getDeclaredConstructor().newInstance();
            for (Property<T> property : entityInfo.getAllProperties()) {
                Object value = row.get(property.id);
                if (value == null) {
                    continue;
                }
                Field field = entityInfo.getEntityClass().getDeclaredField(property.name);
                field.setAccessible(true);
                if (field.getType() == int.class) {
                    field.setInt(entity, ((Long) value).intValue());
                } else {
                    field.set(entity, value);
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
