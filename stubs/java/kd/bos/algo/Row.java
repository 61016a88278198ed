/** Stand-in of the platform's Row: one query row; column names are case-insensitive, SQL NULL gives null. */
package kd.bos.algo;

public interface Row {

    Object get(String column);

    default String getString(String column) {
        Object v = get(column);
        return v == null ? null : v.toString();
    }

    default Long getLong(String column) {
        Object v = get(column);
        return v == null ? null : v instanceof Number ? ((Number) v).longValue() : Long.valueOf(v.toString());
    }

    default Integer getInteger(String column) {
        Object v = get(column);
        return v == null ? null : v instanceof Number ? ((Number) v).intValue() : Integer.valueOf(v.toString());
    }

    default Double getDouble(String column) {
        Object v = get(column);
        return v == null ? null : v instanceof Number ? ((Number) v).doubleValue() : Double.valueOf(v.toString());
    }
}
