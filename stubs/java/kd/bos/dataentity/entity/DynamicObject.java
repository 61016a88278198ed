/** Stand-in of the platform's DynamicObject: one row of an entity, property name → value; the service
 *  helpers save it to and load it from the entity's tables. */
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObject {

    private final String entityName;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public Object get(String name) {
        return values.get(name);
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public String getString(String name) {
        Object v = values.get(name);
        return v == null ? null : v.toString();
    }

    public long getLong(String name) {
        Object v = values.get(name);
        return v == null ? 0L : v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString());
    }

    public int getInt(String name) {
        Object v = values.get(name);
        return v == null ? 0 : v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(v.toString());
    }

    /** A plain text becomes a LocaleString of the current language. */
    public ILocaleString getLocaleString(String name) {
        Object v = values.get(name);
        return v == null || v instanceof ILocaleString ? (ILocaleString) v : new LocaleString(v.toString());
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) values.get(name);
    }

    public Map<String, Object> getValues() {
        return values;
    }
}
