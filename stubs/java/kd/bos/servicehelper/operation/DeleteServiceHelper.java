/** Stand-in of the platform's DeleteServiceHelper: deletes the matching rows of an entity and their _L rows. */
package kd.bos.servicehelper.operation;

import kd.bos.db.EntityTables;
import kd.bos.orm.query.QFilter;

public final class DeleteServiceHelper {

    private DeleteServiceHelper() {
    }

    public static int delete(String entity, QFilter[] filters) {
        return EntityTables.delete(entity, filters);
    }
}
