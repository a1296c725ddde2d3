// Stand-in for io.objectbox.query.Query of ObjectBox 2.x (io.objectbox:objectbox-java:2.9.1), whose store needs a
// native library not served for this machine. See io.objectbox.BoxStore.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.List;

public class Query<T> {
    private final Box<T> box;
    private final List<Property<T>> properties;
    private final List<Object> values;

    Query(Box<T> box, List<Property<T>> properties, List<Object> values) {
        this.box = box;
        this.properties = properties;
        this.values = values;
    }

    /** An ArrayList, in id order. */
    public List<T> find() {
        return box.internalFind(properties, values);
    }
}
