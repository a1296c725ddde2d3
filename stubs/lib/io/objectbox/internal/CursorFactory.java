// Stand-in for io.objectbox.internal.CursorFactory of ObjectBox 2.x (io.objectbox:objectbox-java:2.9.1), whose store
// needs a native library not served for this machine. See io.objectbox.BoxStore.
package io.objectbox.internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public interface CursorFactory<T> {
    Cursor<T> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore);
}
