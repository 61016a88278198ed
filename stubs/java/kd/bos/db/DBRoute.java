/** Stand-in of the platform's DBRoute: names the database a statement goes to; this host has one (H2). */
package kd.bos.db;

public final class DBRoute {

    public static final DBRoute workflow = new DBRoute();

    private DBRoute() {
    }
}
