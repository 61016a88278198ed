/** Stand-in of the platform's PermissionServiceHelper: a permission is granted when T_PERM_GRANT holds its row. */
package kd.bos.servicehelper.permission;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;

public final class PermissionServiceHelper {

    private PermissionServiceHelper() {
    }

    public static boolean checkPermission(long userId, String appId, String formId, String permItemId) {
        try (DataSet ds = DB.queryDataSet("perm.checkPermission", DBRoute.workflow,
                "SELECT TOP 1 FID FROM T_PERM_GRANT WHERE FUSERID = ? AND FAPPID = ? AND FFORMID = ? AND FPERMITEMID = ?",
                new Object[] { userId, appId, formId, permItemId })) {
            return ds.iterator().hasNext();
        }
    }
}
