// Stand-in for io.objectbox.query.QueryBuilder of ObjectBox 2.x (io.objectbox:objectbox-java:2.9.1), whose store
// needs a native library not served for this machine. See io.objectbox.BoxStore.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.ArrayList;
import java.util.List;

/** Conditions are joined with AND. */
public class QueryBuilder<T> {
    private final Box<T> box;
    private final List<Property<T>> properties = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    /** Ignores case, as in ObjectBox 2.x. */
    public QueryBuilder<T> equal(Property<T> property, String value) {
        properties.add(property);
        values.add(value);
        return this;
    }

    public QueryBuilder<T> equal(Property<T> property, long value) {
        properties.add(property);
        values.add(value);
        return this;
    }

    /**
     * ObjectBox closes the builder on build(); this one copies its lists and stays usable.
     */
    public Query<T> build() {
        return new Query<>(box, new ArrayList<>(properties), new ArrayList<>(values));
    }
}
