/** Stand-in of the platform's DB: runs SQL on one in-memory H2 database (MSSQLServer mode); on first use it
 *  runs every classpath script in dbscript/ sorted by file name. */
package kd.bos.db;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.h2.tools.RunScript;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;

public final class DB {

    private static final String URL = "jdbc:h2:mem:wf;MODE=MSSQLServer;DB_CLOSE_DELAY=-1";
    private static final String SCRIPTS = "dbscript/";
    private static Connection conn;

    private DB() {
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql) {
        return queryDataSet(algoKey, route, sql, null);
    }

    /**
     * The route argument is ignored in this stub: every query runs on the single in-memory H2
     * connection, while the platform sends it to the database that the route names. The algoKey
     * only prefixes error messages here.
     */
    public static synchronized DataSet queryDataSet(String algoKey, DBRoute route, String sql, Object[] params) {
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            Map<String, Integer> index = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (int i = md.getColumnCount(); i >= 1; i--) {
                index.put(md.getColumnLabel(i), i - 1);
            }
            List<Row> rows = new ArrayList<>();
            while (rs.next()) {
                Object[] values = new Object[md.getColumnCount()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = rs.getObject(i + 1);
                }
                rows.add(column -> {
                    Integer i = index.get(column);
                    if (i == null) {
                        throw new IllegalArgumentException("no column " + column + " in " + index.keySet());
                    }
                    return values[i];
                });
            }
            return rows::iterator;
        } catch (SQLException e) {
            throw new IllegalStateException(algoKey + ": " + e.getMessage(), e);
        }
    }

    /**
     * As in queryDataSet, the route is ignored in this stub, and every statement goes to the one
     * H2 database instead of the database the route names.
     */
    public static synchronized int execute(DBRoute route, String sql, Object[] params) {
        try (PreparedStatement ps = prepare(sql, params)) {
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * The route is ignored here too, and the script runs on the shared H2 connection.
     */
    public static void executeScript(DBRoute route, Reader script) {
        synchronized (DB.class) {
            try {
                RunScript.execute(connection(), script);
            } catch (SQLException e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
        }
        EntityTables.clearColumns();
    }

    private static PreparedStatement prepare(String sql, Object[] params) throws SQLException {
        PreparedStatement ps = connection().prepareStatement(sql);
        for (int i = 0; params != null && i < params.length; i++) {
            Object v = params[i];
            ps.setObject(i + 1, v instanceof java.util.Date ? new Timestamp(((java.util.Date) v).getTime()) : v);
        }
        return ps;
    }

    private static Connection connection() throws SQLException {
        if (conn == null) {
            Connection c = DriverManager.getConnection(URL);
            try {
                for (URL script : scripts().values()) {
                    try (Reader r = new InputStreamReader(script.openStream(), StandardCharsets.UTF_8)) {
                        RunScript.execute(c, r);
                    }
                }
            } catch (Exception e) {
                c.close();
                throw new SQLException("dbscript failed: " + e.getMessage(), e);
            }
            conn = c;
        }
        return conn;
    }

    /** Every script in the dbscript/ folders of the classpath, by file name. */
    private static Map<String, URL> scripts() throws Exception {
        Map<String, URL> scripts = new TreeMap<>();
        Enumeration<URL> dirs = DB.class.getClassLoader().getResources(SCRIPTS);
        while (dirs.hasMoreElements()) {
            for (File f : new File(dirs.nextElement().toURI()).listFiles(File::isFile)) {
                scripts.put(f.getName(), f.toURI().toURL());
            }
        }
        return scripts;
    }
}
