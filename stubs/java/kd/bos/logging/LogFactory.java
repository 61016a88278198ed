/** Stand-in of the platform's LogFactory: debug and info are silent, warn and error go to stderr. */
package kd.bos.logging;

public final class LogFactory {

    private LogFactory() {
    }

    public static Log getLog(Class<?> cls) {
        return new Log() {
            public void debug(String msg) {
            }

            public void info(String msg) {
            }

            public void warn(String msg) {
                System.err.println("WARN " + cls.getName() + ": " + msg);
            }

            public void error(String msg) {
                System.err.println("ERROR " + cls.getName() + ": " + msg);
            }
        };
    }
}
