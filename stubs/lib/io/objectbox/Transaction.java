// Stand-in for io.objectbox.Transaction of ObjectBox 2.x (io.objectbox:objectbox-java:2.9.1), whose store needs a
// native library not served for this machine. See BoxStore.
package io.objectbox;

import java.util.HashMap;
import java.util.Map;

/** A write transaction: works on copies of the tables it touches and hands them to the store on commit. */
public class Transaction {
    private final BoxStore store;
    private final Map<Class<?>, BoxStore.Table> changed = new HashMap<>();

    Transaction(BoxStore store) {
        this.store = store;
    }

    BoxStore.Table table(EntityInfo<?> info) {
        BoxStore.Table table = changed.get(info.getEntityClass());
        if (table == null) {
            table = store.table(info.getEntityClass()).copy();
            changed.put(info.getEntityClass(), table);
        }
        return table;
    }

    /** There is no native cursor behind the handle: the Cursor object itself holds the row being written. */
    <T> Cursor<T> createCursor(EntityInfo<T> info) {
        return info.getCursorFactory().createCursor(this, 0L, store);
    }

    /**
     * Unlike ObjectBox, which throws IllegalStateException on a closed transaction, commit here
     * checks no state.
     */
    public void commit() {
        store.commit(changed);
    }
}
