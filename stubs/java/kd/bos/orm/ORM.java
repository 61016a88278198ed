/** Stand-in of the platform's ORM: queries an entity's tables; with the multi-language hint the texts come
 *  as LocaleString of every language, else the main column's text. */
package kd.bos.orm;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.EntityTables;
import kd.bos.orm.query.QFilter;

public class ORM {

    private final ORMHint hint = new ORMHint();

    public static ORM create() {
        return new ORM();
    }

    public ORMHint hint() {
        return hint;
    }

    public DynamicObjectCollection query(String entity, String fields, QFilter[] filters) {
        return EntityTables.load(entity, fields, filters, hint.loadMultiLang);
    }

    public static class ORMHint {

        private boolean loadMultiLang;

        public void setLoadMultiLang(boolean loadMultiLang) {
            this.loadMultiLang = loadMultiLang;
        }
    }
}
