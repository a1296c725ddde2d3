/*
 * Describes the StudentInfoDB entity to the ObjectBox library as a serialized model and returns a
 * store builder carrying that model plus the entity info from StudentInfoDB_. getModel records the
 * highest entity, index and relation ids, adds the entity with its eleven properties, and turns
 * the result into bytes.
 */
package com.calverex.pcheck.model.db;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(StudentInfoDB_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        modelBuilder.lastEntityId(1, 8786182822592617127L);
        modelBuilder.lastIndexId(1, 7180956337231866603L);
        modelBuilder.lastRelationId(0, 0L);

        buildEntityStudentInfoDB(modelBuilder);

        return modelBuilder.build();
    }

    private static void buildEntityStudentInfoDB(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("StudentInfoDB");
        // lastPropertyId must name the highest property id in use, here 12 for imgPath; ids need
        // not follow field order (status is 11, fileName 10), and each must match the id in
        // StudentInfoDB_.
        entityBuilder.id(1, 8786182822592617127L).lastPropertyId(12, 292535461275435482L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 1815020104407190158L).flags(1);
        // stuNo is the only indexed property, and its index id 1 matches the lastIndexId set in
        // getModel.
        entityBuilder.property("stuNo", 9).id(2, 4312003132512799884L).flags(2048).indexId(1, 7180956337231866603L);
        entityBuilder.property("stuName", 9).id(3, 5271921208873342889L);
        entityBuilder.property("examAnswerId", 9).id(4, 7822324518923754810L);
        entityBuilder.property("seat", 9).id(5, 2536823927865130850L);
        entityBuilder.property("examSiteAddress", 9).id(6, 4110390745154672953L);
        entityBuilder.property("feature", 23).id(7, 7361370774590274174L);
        entityBuilder.property("idCard", 9).id(8, 7167787755583621692L);
        entityBuilder.property("status", 5).id(11, 5332054295430215163L).flags(4);
        entityBuilder.property("fileName", 9).id(10, 2243324432109942568L);
        entityBuilder.property("imgPath", 9).id(12, 292535461275435482L);
        entityBuilder.entityDone();
    }
}
