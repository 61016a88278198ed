/** Stand-in of the platform's EntityMetadataCache: an entity's type, read from its tables' column lists. */
package kd.bos.entity;

public final class EntityMetadataCache {

    private EntityMetadataCache() {
    }

    public static MainEntityType getDataEntityType(String entity) {
        return new MainEntityType(entity);
    }
}
