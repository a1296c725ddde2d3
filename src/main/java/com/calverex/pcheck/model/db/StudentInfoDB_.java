/*
 * Supplies ObjectBox with what it needs about StudentInfoDB: its class, name, numeric id, one
 * Property per field, the id property, a way to read an object's id, and the factory for
 * StudentInfoDBCursor. The interface methods return these static values. The Property fields also
 * hold the ids that StudentInfoDBCursor reads.
 */
package com.calverex.pcheck.model.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class StudentInfoDB_ implements EntityInfo<StudentInfoDB> {

    public static final Class<StudentInfoDB> __ENTITY_CLASS = StudentInfoDB.class;
    public static final int __ENTITY_ID = 1;
    public static final String __ENTITY_NAME = "StudentInfoDB";
    public static final CursorFactory<StudentInfoDB> __CURSOR_FACTORY = new StudentInfoDBCursor.Factory();
    static final StudentInfoDB_.StudentInfoDBIdGetter __ID_GETTER = new StudentInfoDB_.StudentInfoDBIdGetter();
    public static final String __DB_NAME = "StudentInfoDB";
    /**
     * Must be created before the Property fields below. Each of them passes it to its constructor,
     * and static fields initialize in text order, so if it were moved below them they would
     * receive null.
     */
    public static final StudentInfoDB_ __INSTANCE = new StudentInfoDB_();
    /**
     * The two numbers are the position in __ALL_PROPERTIES and the model id from MyObjectBox; the
     * true argument marks id as the id property.
     */
    public static final Property<StudentInfoDB> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<StudentInfoDB> stuNo = new Property<>(__INSTANCE, 1, 2, String.class, "stuNo");
    public static final Property<StudentInfoDB> stuName = new Property<>(__INSTANCE, 2, 3, String.class, "stuName");
    public static final Property<StudentInfoDB> examAnswerId = new Property<>(__INSTANCE, 3, 4, String.class, "examAnswerId");
    public static final Property<StudentInfoDB> seat = new Property<>(__INSTANCE, 4, 5, String.class, "seat");
    public static final Property<StudentInfoDB> examSiteAddress = new Property<>(__INSTANCE, 5, 6, String.class, "examSiteAddress");
    public static final Property<StudentInfoDB> feature = new Property<>(__INSTANCE, 6, 7, byte[].class, "feature");
    public static final Property<StudentInfoDB> idCard = new Property<>(__INSTANCE, 7, 8, String.class, "idCard");
    /**
     * Position and id differ from here on: status is at position 8 with id 11, and fileName at 9
     * with id 10, matching MyObjectBox.
     */
    public static final Property<StudentInfoDB> status = new Property<>(__INSTANCE, 8, 11, int.class, "status");
    public static final Property<StudentInfoDB> fileName = new Property<>(__INSTANCE, 9, 10, String.class, "fileName");
    public static final Property<StudentInfoDB> imgPath = new Property<>(__INSTANCE, 10, 12, String.class, "imgPath");

    /**
     * The order here must match the position numbers given to each Property, from 0 for id through
     * 10 for imgPath.
     */
    public static final Property<StudentInfoDB>[] __ALL_PROPERTIES = new Property[]{
            id,
            stuNo,
            stuName,
            examAnswerId,
            seat,
            examSiteAddress,
            feature,
            idCard,
            status,
            fileName,
            imgPath
    };
    public static final Property<StudentInfoDB> __ID_PROPERTY = id;

    @Override
    public Class<StudentInfoDB> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Property<StudentInfoDB>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<StudentInfoDB> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<StudentInfoDB> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<StudentInfoDB> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    /**
     * Reads the id field directly; StudentInfoDBCursor uses it through getId.
     */
    static final class StudentInfoDBIdGetter implements IdGetter<StudentInfoDB> {
        @Override
        public long getId(StudentInfoDB object) {
            return object.id;
        }
    }
}
