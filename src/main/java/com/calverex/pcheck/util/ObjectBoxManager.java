/*
 * Lazily created singleton that holds the app's ObjectBox BoxStore and runs StudentInfoDB queries
 * scoped by fileName. init must run before any other method, because until then the store is null
 * and every box access fails.
 */
package com.calverex.pcheck.util;

import android.content.Context;

import com.calverex.pcheck.model.db.MyObjectBox;
import com.calverex.pcheck.model.db.StudentInfoDB;
import com.calverex.pcheck.model.db.StudentInfoDB_;

import io.objectbox.BoxStore;
import io.objectbox.Property;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class ObjectBoxManager {

    private BoxStore boxStore;
    private static ObjectBoxManager instance = null;

    private ObjectBoxManager() {
    }

    public static ObjectBoxManager getInstance() {
        if (instance == null) {
            instance = new ObjectBoxManager();
        }
        return instance;
    }

    public void init(Context context) {
        // Uses the application context so the store does not keep an Activity alive.
        boxStore = MyObjectBox.builder().androidContext(context.getApplicationContext()).build();
    }

    public BoxStore get() {
        return boxStore;
    }

    public void removeAll() {
        getInstance().get().boxFor(StudentInfoDB.class).removeAll();
    }

    public List<StudentInfoDB> queryBy(String fileName, Property<StudentInfoDB> property, Object value) {
        QueryBuilder<StudentInfoDB> builder = getInstance().get().boxFor(StudentInfoDB.class)
                .query().equal(StudentInfoDB_.fileName, fileName);

        // Only String and Integer values add the second equality condition. Any other type returns
        // null without running the query.
        if (value instanceof String) {
            return builder.equal(property, (String) value).build().find();
        } else if (value instanceof Integer) {
            return builder.equal(property, (int) value).build().find();
        }
        return null;
    }

    public List<StudentInfoDB>  queryByFileName(String fileName) {
        return getInstance().get().boxFor(StudentInfoDB.class).query().equal(StudentInfoDB_.fileName, fileName).build().find();

    }

    /**
     * This is a bulk put: ObjectBox inserts entities that have no id yet and updates those that
     * already have one.
     */
    public void put(ArrayList<StudentInfoDB> list) {
        getInstance().get().boxFor(StudentInfoDB.class).put(list);
    }
}
