/** Stand-in of the platform's MainEntityType: the properties of an entity are the columns of its table
 *  (multi-language when the _L table has the column too). */
package kd.bos.entity;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.db.EntityTables;
import kd.bos.entity.property.MuliLangTextProp;

public class MainEntityType {

    private final String entity;

    public MainEntityType(String entity) {
        this.entity = entity;
    }

    /** null when the entity's table has no column for the property. */
    public DynamicProperty getProperty(String name) {
        String column = EntityTables.column(name);
        String table = EntityTables.table(entity);
        if (!EntityTables.columns(table).contains(column)) {
            return null;
        }
        return EntityTables.isMultiLang(table, column) ? new MuliLangTextProp(name) : new DynamicProperty(name);
    }
}
