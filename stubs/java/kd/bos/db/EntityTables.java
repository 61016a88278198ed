/** Stand-in internals of the data layer (no platform type): entity a_b is table T_A_B, property x column FX,
 *  multi-language texts also in T_A_B_L (FPKID, FID, FLOCALEID + texts), one row per language. */
package kd.bos.db;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.orm.query.QFilter;

public final class EntityTables {

    private static final Map<String, List<String>> COLUMNS = new ConcurrentHashMap<>();
    private static final List<String> LANG_KEYS = List.of("FPKID", "FID", "FLOCALEID");

    private EntityTables() {
    }

    public static String table(String entity) {
        return "T_" + entity.toUpperCase(Locale.ROOT);
    }

    public static String column(String property) {
        return "F" + property.trim().toUpperCase(Locale.ROOT);
    }

    /** The table's columns from INFORMATION_SCHEMA (empty if no such table). */
    public static List<String> columns(String table) {
        return COLUMNS.computeIfAbsent(table, t -> {
            List<String> cols = new ArrayList<>();
            try (DataSet ds = DB.queryDataSet("entity.columns", DBRoute.workflow, "SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS"
                    + " WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? ORDER BY ORDINAL_POSITION", new Object[] { "PUBLIC", t })) {
                ds.forEach(row -> cols.add(row.getString("COLUMN_NAME")));
            }
            return cols;
        });
    }

    static void clearColumns() {
        COLUMNS.clear();
    }

    public static boolean isMultiLang(String table, String column) {
        return !LANG_KEYS.contains(column) && columns(table + "_L").contains(column);
    }

    /** The value as a list when it is a collection or an array, else null. */
    public static List<Object> values(Object value) {
        List<Object> list = null;
        if (value instanceof Collection) {
            list = new ArrayList<>((Collection<?>) value);
        } else if (value != null && value.getClass().isArray()) {
            list = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) {
                list.add(Array.get(value, i));
            }
        }
        return list;
    }

    /** " WHERE c1 AND c2 ..." over the entity's columns, values as parameters; "" without filters. */
    private static String where(QFilter[] filters, List<Object> params) {
        StringJoiner where = new StringJoiner(" AND ", " WHERE ", "").setEmptyValue("");
        for (QFilter filter : filters == null ? new QFilter[0] : filters) {
            if (filter != null) {
                where.add(condition(filter, params));
            }
        }
        return where.toString();
    }

    private static String condition(QFilter filter, List<Object> params) {
        String column = column(filter.getProperty());
        String cp = filter.getCP().trim().toLowerCase(Locale.ROOT);
        if (!cp.matches("=|!=|<>|>|<|>=|<=|(not )?like|(not )?in|is (not )?null")) {
            throw new IllegalArgumentException("unknown compare: " + cp);
        }
        List<Object> list = values(filter.getValue());
        StringBuilder sql = new StringBuilder();
        if (cp.endsWith("null")) {
            sql.append(column).append(' ').append(cp);
        } else if (list != null && list.isEmpty()) {
            sql.append(cp.startsWith("not") ? "1=1" : "1=0");
        } else if (list != null) {
            sql.append(column).append(' ').append(cp).append(" (").append("?,".repeat(list.size() - 1)).append("?)");
            params.addAll(list);
        } else {
            sql.append(column).append(' ').append(cp).append(" ?");
            params.add(filter.getValue());
        }
        List<QFilter.QFilterNest> nests = filter.getNests(false);
        if (nests.isEmpty()) {
            return sql.toString();
        }
        sql.insert(0, '(');
        for (QFilter.QFilterNest nest : nests) {
            sql.append(' ').append(nest.getOp()).append(' ').append(condition(nest.getFilter(), params));
        }
        return sql.append(')').toString();
    }

    /** Rows of the entity; "id" always loaded; fields null, blank or "*" load every column. With multiLang the
     *  multi-language properties come as LocaleString of every language, else as the main column's text. */
    public static DynamicObjectCollection load(String entity, String fields, QFilter[] filters, boolean multiLang) {
        String table = table(entity);
        List<String> cols = columns(table);
        List<String> props = new ArrayList<>(List.of("id"));
        boolean all = fields == null || fields.isBlank() || "*".equals(fields.trim());
        for (String p : all ? cols.toArray(new String[0]) : fields.split(",")) {
            p = all ? p.substring(1).toLowerCase(Locale.ROOT) : p.trim().toLowerCase(Locale.ROOT);
            if (!p.isEmpty() && !props.contains(p)) {
                props.add(p);
            }
        }
        StringJoiner select = new StringJoiner(",");
        StringJoiner langSelect = new StringJoiner(",", "FID,FLOCALEID,", "").setEmptyValue("");
        List<String> langProps = new ArrayList<>();
        for (String p : props) {
            if (!cols.contains(column(p))) {
                throw new IllegalArgumentException("no column " + column(p) + " in " + table);
            }
            select.add(column(p));
            if (multiLang && isMultiLang(table, column(p))) {
                langProps.add(p);
                langSelect.add(column(p));
            }
        }
        List<Object> params = new ArrayList<>();
        String where = where(filters, params);
        DynamicObjectCollection result = new DynamicObjectCollection();
        try (DataSet ds = DB.queryDataSet("entity.load", DBRoute.workflow, "SELECT " + select + " FROM " + table + where,
                params.toArray())) {
            for (Row row : ds) {
                DynamicObject o = new DynamicObject(entity);
                props.forEach(p -> o.set(p, row.get(column(p))));
                result.add(o);
            }
        }
        if (langProps.isEmpty() || result.isEmpty()) {
            return result;
        }
        Map<Object, Map<String, LocaleString>> texts = new HashMap<>();
        try (DataSet ds = DB.queryDataSet("entity.loadLang", DBRoute.workflow, "SELECT " + langSelect + " FROM " + table
                + "_L WHERE FID IN (SELECT FID FROM " + table + where + ")", params.toArray())) {
            for (Row row : ds) {
                Map<String, LocaleString> byProp = texts.computeIfAbsent(row.get("FID"), k -> new HashMap<>());
                for (String p : langProps) {
                    String text = row.getString(column(p));
                    if (text != null) {
                        byProp.computeIfAbsent(p, k -> new LocaleString()).put(row.getString("FLOCALEID"), text);
                    }
                }
            }
        }
        for (DynamicObject o : result) {
            for (String p : langProps) {
                LocaleString text = texts.getOrDefault(o.get("id"), Map.of()).get(p);
                // without _L rows the main column's text counts as the current language's
                o.set(p, text != null ? text : o.getLocaleString(p));
            }
        }
        return result;
    }

    /** Saves each row (a row with id replaces the stored one); returns the ids. */
    public static Object[] save(DynamicObject[] objects) {
        Object[] ids = new Object[objects.length];
        for (int i = 0; i < objects.length; i++) {
            ids[i] = save(objects[i]);
        }
        return ids;
    }

    private static Object save(DynamicObject o) {
        String table = table(o.getEntityName());
        List<String> cols = columns(table);
        Object id = o.get("id");
        // A stored id is replaced here by deleting the row and its _L rows and inserting again, so
        // any column the object does not set falls back to the table's default; the platform's
        // save updates the stored row instead.
        if (id instanceof Number && ((Number) id).longValue() != 0) {
            deleteWhere(table, " WHERE FID = ?", List.of(id));
        } else {
            id = nextId();
            o.set("id", id);
        }
        StringJoiner names = new StringJoiner(",");
        List<Object> values = new ArrayList<>();
        Map<String, ILocaleString> texts = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : o.getValues().entrySet()) {
            String column = column(e.getKey());
            if (!cols.contains(column)) {
                throw new IllegalArgumentException("no column " + column + " in " + table);
            }
            Object v = e.getValue();
            if (v != null && isMultiLang(table, column)) {
                texts.put(column, o.getLocaleString(e.getKey()));
            }
            names.add(column);
            values.add(v instanceof ILocaleString ? ((ILocaleString) v).getLocaleValue() : v);
        }
        DB.execute(DBRoute.workflow, "INSERT INTO " + table + " (" + names + ") VALUES (" + "?,".repeat(values.size() - 1)
                + "?)", values.toArray());
        Set<String> langs = new LinkedHashSet<>();
        texts.values().forEach(t -> langs.addAll(t.keySet()));
        for (String lang : langs) {
            List<Object> row = new ArrayList<>(List.of(nextId(), id, lang));
            StringJoiner langNames = new StringJoiner(",", "FPKID,FID,FLOCALEID,", "");
            texts.forEach((column, t) -> {
                langNames.add(column);
                row.add(t.get(lang));
            });
            DB.execute(DBRoute.workflow, "INSERT INTO " + table + "_L (" + langNames + ") VALUES (" + "?,".repeat(row.size() - 1)
                    + "?)", row.toArray());
        }
        return id;
    }

    /** Deletes the matching rows and their _L rows; returns the number of main rows deleted. */
    public static int delete(String entity, QFilter[] filters) {
        List<Object> params = new ArrayList<>();
        String where = where(filters, params);
        return deleteWhere(table(entity), where, params);
    }

    private static int deleteWhere(String table, String where, List<Object> params) {
        if (!columns(table + "_L").isEmpty()) {
            DB.execute(DBRoute.workflow, "DELETE FROM " + table + "_L WHERE FID IN (SELECT FID FROM " + table + where + ")",
                    params.toArray());
        }
        return DB.execute(DBRoute.workflow, "DELETE FROM " + table + where, params.toArray());
    }

    private static Long nextId() {
        try (DataSet ds = DB.queryDataSet("entity.nextId", DBRoute.workflow, "SELECT NEXT VALUE FOR SEQ_ID ID", null)) {
            return ds.iterator().next().getLong("ID");
        }
    }
}
