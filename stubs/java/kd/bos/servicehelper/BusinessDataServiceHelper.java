/** Stand-in of the platform's BusinessDataServiceHelper: new rows and rows loaded from the entity's tables. */
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.EntityTables;
import kd.bos.orm.query.QFilter;

public final class BusinessDataServiceHelper {

    private BusinessDataServiceHelper() {
    }

    public static DynamicObject newDynamicObject(String entity) {
        return new DynamicObject(entity);
    }

    /** Multi-language properties come as LocaleString with every language; "id" is always loaded. */
    public static DynamicObject[] load(String entity, String fields, QFilter[] filters) {
        return EntityTables.load(entity, fields, filters, true).toArray(new DynamicObject[0]);
    }
}
