/** Stand-in of the platform's QFilter: a condition "property cp value" with nested OR conditions;
 *  toString gives its SQL text with the values inlined. */
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import kd.bos.db.EntityTables;

public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilterNest> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter or(QFilter filter) {
        nests.add(new QFilterNest("OR", filter));
        return this;
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    /** The nests of this filter (its callers ask for the direct ones only). */
    public List<QFilterNest> getNests(boolean deep) {
        // The deep flag is ignored here: this stub always gives only the direct nests, in a new
        // list, while the platform's QFilter with deep set to true also returns the nests of
        // nested filters.
        return new ArrayList<>(nests);
    }

    @Override
    public String toString() {
        StringBuilder sql = new StringBuilder(property).append(' ').append(cp);
        List<Object> list = EntityTables.values(value);
        if (list != null) {
            StringJoiner in = new StringJoiner(",", " (", ")");
            list.forEach(v -> in.add(literal(v)));
            in.setEmptyValue(" (null)");
            sql.append(in);
        } else if (!cp.trim().toLowerCase().endsWith("null")) {
            sql.append(' ').append(literal(value));
        }
        if (nests.isEmpty()) {
            return sql.toString();
        }
        sql.insert(0, '(');
        for (QFilterNest nest : nests) {
            sql.append(' ').append(nest.getOp()).append(' ').append(nest.getFilter());
        }
        return sql.append(')').toString();
    }

    private static String literal(Object v) {
        return v == null ? "null" : v instanceof Number ? v.toString() : "'" + v.toString().replace("'", "''") + "'";
    }

    public static class QFilterNest {

        private final String op;
        private final QFilter filter;

        QFilterNest(String op, QFilter filter) {
            this.op = op;
            this.filter = filter;
        }

        public String getOp() {
            return op;
        }

        public QFilter getFilter() {
            return filter;
        }
    }
}
