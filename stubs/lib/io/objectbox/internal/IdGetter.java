// Stand-in for io.objectbox.internal.IdGetter of ObjectBox 2.x (io.objectbox:objectbox-java:2.9.1), whose store
// needs a native library not served for this machine. See io.objectbox.BoxStore.
package io.objectbox.internal;

public interface IdGetter<T> {
    long getId(T object);
}
