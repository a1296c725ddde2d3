/*
 * Writes StudentInfoDB objects into the ObjectBox store. Property ids are read once from
 * StudentInfoDB_ into static fields. put spreads the ten non-id fields over three collect calls
 * sized for their types, and the last call takes the entity's id and returns the id the store
 * assigned. The nested Factory lets the store make a cursor for each transaction.
 */
package com.calverex.pcheck.model.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * 考生信息数据库 Cursor
 */
public final class StudentInfoDBCursor extends Cursor<StudentInfoDB> {
    private static final StudentInfoDB_.StudentInfoDBIdGetter ID_GETTER = StudentInfoDB_.__ID_GETTER;


    /**
     * Each holds a model id from StudentInfoDB_; for example __ID_status is 11 because status has
     * id 11 there.
     */
    private final static int __ID_stuNo = StudentInfoDB_.stuNo.id;
    private final static int __ID_stuName = StudentInfoDB_.stuName.id;
    private final static int __ID_examAnswerId = StudentInfoDB_.examAnswerId.id;
    private final static int __ID_seat =  StudentInfoDB_.seat.id;
    private final static int __ID_examSiteAddress =  StudentInfoDB_.examSiteAddress.id;
    private final static int __ID_feature =  StudentInfoDB_.feature.id;
    private final static int __ID_idCard =  StudentInfoDB_.idCard.id;
    private final static int __ID_status =  StudentInfoDB_.status.id;
    private final static int __ID_fileName =  StudentInfoDB_.fileName.id;
    private final static int __ID_imgPath =  StudentInfoDB_.imgPath.id;

    public StudentInfoDBCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, StudentInfoDB_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(StudentInfoDB entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(StudentInfoDB entity) {
        String stuNo = entity.stuNo;
        // A null field passes property id 0 in place of its real id, so its slot carries no value;
        // a non-null stuNo passes its id, 2.
        int __id1 = stuNo != null ? __ID_stuNo : 0;
        String stuName = entity.stuName;
        int __id2 = stuName != null ? __ID_stuName : 0;
        String examAnswerId = entity.examAnswerId;
        int __id3 = examAnswerId != null ? __ID_examAnswerId : 0;
        String seat = entity.seat;
        int __id4 = seat != null ? __ID_seat : 0;
        byte[] feature = entity.feature;
        int __id5 = feature != null ? __ID_feature : 0;

        // First of three calls: four strings and the feature bytes, with the two trailing 0/null
        // pairs unused.
        collect430000(cursor, 0L, 1, __id1, stuNo, __id2, stuName, __id3, examAnswerId, __id4, seat, __id5, feature, 0, null, 0, null);

        String examSiteAddress = entity.examSiteAddress;
        int __id6 = examSiteAddress != null ? __ID_examSiteAddress : 0;
        String idCard = entity.idCard;
        int __id7 = idCard != null ? __ID_idCard : 0;
        String fileName = entity.fileName;
        int __id8 = fileName != null ? __ID_fileName : 0;
        String imgPath = entity.imgPath;
        int __id9 = imgPath != null ? __ID_imgPath : 0;

        long entity_id = entity.id;
        collect400000(cursor, 0L, 0,
                __id6, examSiteAddress, __id7, idCard, __id8, fileName, __id9, imgPath);

        int status = entity.status;
        // status is an int and cannot be null, so its id is always passed.
        int __id11 = __ID_status;
        // Only this last call gets the entity's id, and only its result is used, so it has to stay
        // after the other two.
        long __assignedId = collect004000(cursor, entity_id, 2,
                __id11, status, 0, 0L, 0, 0L,
                0, 0L);

        // The returned id is stored on the entity as well as returned, so the caller's object and
        // the store agree on it.
        entity.id = __assignedId;
        return __assignedId;
    }

    static final class Factory implements CursorFactory<StudentInfoDB> {
        @Override
        public Cursor<StudentInfoDB> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new StudentInfoDBCursor(tx, cursor, boxStore);
        }
    }
}
