/** Stand-in of the engine's WfConfigurationUtil: reads a setting from the config center table T_WF_CONFCENTER. */
package kd.bos.workflow.engine;

import java.util.Iterator;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;

public final class WfConfigurationUtil {

    private WfConfigurationUtil() {
    }

    /** FVALUE of the key, null if none. */
    public static Object getConfigCenterVal(String key) {
        try (DataSet ds = DB.queryDataSet("wf.getConfigCenterVal", DBRoute.workflow,
                "SELECT FVALUE FROM T_WF_CONFCENTER WHERE FKEY = ?", new Object[] { key })) {
            Iterator<Row> rows = ds.iterator();
            return rows.hasNext() ? rows.next().get("FVALUE") : null;
        }
    }
}
