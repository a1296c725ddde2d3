// Stand-in for io.objectbox.EntityInfo of ObjectBox 2.x (io.objectbox:objectbox-java:2.9.1), whose store needs a
// native library not served for this machine. See BoxStore.
package io.objectbox;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public interface EntityInfo<T> {
    String getEntityName();

    String getDbName();

    Class<T> getEntityClass();

    int getEntityId();

    Property<T>[] getAllProperties();

    Property<T> getIdProperty();

    IdGetter<T> getIdGetter();

    CursorFactory<T> getCursorFactory();
}
