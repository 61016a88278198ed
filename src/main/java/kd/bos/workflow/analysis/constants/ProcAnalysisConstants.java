/*
 * String keys for workflow process analysis: the first group names the fields read from analysis
 * query results, the second names the report's output columns. Several column constants hold the
 * same text as their matching query-field constant, so a value read under one key can be shown
 * under the other without renaming.
 */
package kd.bos.workflow.analysis.constants;

public final class ProcAnalysisConstants {

    private ProcAnalysisConstants() {

    }

    /**
     * Queried fields
     */
    public static final String PROCDEFID = "procdefid";

    public static final String PROCNUMBER = "procnumber";

    public static final String PROCTYPE = "proctype";

    public static final String PROCNAME = "procname";

    public static final String PROCVERSION = "procversion";

    public static final String ENTITYNUMBER = "entitynumber";

    public static final String ENTITYNAME = "entityname";

    public static final String ORGUNITID = "orgunitid";

    public static final String YEARS = "years";

    public static final String INSTANCECOUNT = "instancecount";

    public static final String TOTALDURATION = "totalduration";

    public static final String TOTALREALDURATION = "totalrealduration";

    public static final String BIZAPP = "bizapp";

    /**
     * Report column
     */
    public static final String COLUMN_PROCNUMBER = "procnumber";

    public static final String COLUMN_PROCNAME = "procname";

    public static final String COLUMN_ENTITYNAME = "entityname";

    public static final String COLUMN_INSTANCECOUNT = "instancecount";

    /**
     * Unlike the columns above, the average and summed duration columns have no query-field
     * constant with the same text.
     */
    public static final String COLUMN_AVERAGEDURATION = "averageduration";

    public static final String COLUMN_SUMDURATION = "sumduration";

}
