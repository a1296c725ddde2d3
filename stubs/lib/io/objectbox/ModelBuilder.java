// Stand-in for io.objectbox.ModelBuilder of ObjectBox 2.x (io.objectbox:objectbox-java:2.9.1), whose store needs a
// native library not served for this machine. See BoxStore.
package io.objectbox;

import java.nio.charset.StandardCharsets;

/** Writes the model as readable text (one line per entity and property); BoxStore keeps it as model.txt. */
public class ModelBuilder {
    private final StringBuilder text = new StringBuilder("model");

    private void append(String key, long id, long uid) {
        text.append(' ').append(key).append(' ').append(id).append(':').append(uid);
    }

    public void lastEntityId(int id, long uid) {
        append("lastEntityId", id, uid);
    }

    public void lastIndexId(int id, long uid) {
        append("lastIndexId", id, uid);
    }

    public void lastRelationId(int id, long uid) {
        append("lastRelationId", id, uid);
    }

    public EntityBuilder entity(String name) {
        text.append("\nentity ").append(name);
        return new EntityBuilder();
    }

    /**
     * The public ObjectBox ModelBuilder returns a FlatBuffers binary model here; this stub returns
     * plain UTF-8 text, ending with a newline.
     */
    public byte[] build() {
        return text.append('\n').toString().getBytes(StandardCharsets.UTF_8);
    }

    public class EntityBuilder {
        public EntityBuilder id(int id, long uid) {
            append("id", id, uid);
            return this;
        }

        public EntityBuilder lastPropertyId(int id, long uid) {
            append("lastPropertyId", id, uid);
            return this;
        }

        public EntityBuilder flags(int flags) {
            text.append(" flags ").append(flags);
            return this;
        }

        public PropertyBuilder property(String name, int type) {
            text.append("\n  property ").append(name).append(" type ").append(type);
            return new PropertyBuilder();
        }

        /**
         * Unlike the library, which finishes the entity's model entry at this call, this stub only
         * returns the outer builder.
         */
        public ModelBuilder entityDone() {
            return ModelBuilder.this;
        }
    }

    public class PropertyBuilder {
        public PropertyBuilder id(int id, long uid) {
            append("id", id, uid);
            return this;
        }

        public PropertyBuilder flags(int flags) {
            text.append(" flags ").append(flags);
            return this;
        }

        public PropertyBuilder indexId(int id, long uid) {
            append("indexId", id, uid);
            return this;
        }
    }
}
