/** Stand-in of the engine's WfUtils: emptiness checks, stack traces and prompt texts. */
package kd.bos.workflow.engine;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Map;

import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;

public final class WfUtils {

    private WfUtils() {
    }

    /** True for null, "", a number equal to 0 and an empty collection or map. */
    public static boolean isEmpty(Object o) {
        return o == null || "".equals(o) || o instanceof Number && ((Number) o).doubleValue() == 0
                || o instanceof Collection && ((Collection<?>) o).isEmpty() || o instanceof Map && ((Map<?, ?>) o).isEmpty();
    }

    public static boolean isNotEmpty(Object o) {
        return !isEmpty(o);
    }

    public static boolean isEmptyForCollection(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static String getExceptionStacktrace(Throwable t) {
        StringWriter out = new StringWriter();
        t.printStackTrace(new PrintWriter(out));
        return out.toString();
    }

    public static ILocaleString getPromptWordLocaleString(String text, String id, String project) {
        return new LocaleString(ResManager.loadKDString(text, id, project));
    }
}
