/** Stand-in of the platform's SaveServiceHelper: writes rows into the entity's tables (and _L rows per language). */
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.EntityTables;

public final class SaveServiceHelper {

    private SaveServiceHelper() {
    }

    /** The ids of the saved rows; a row without id gets a new one. */
    public static Object[] save(DynamicObject[] objects) {
        return EntityTables.save(objects);
    }
}
